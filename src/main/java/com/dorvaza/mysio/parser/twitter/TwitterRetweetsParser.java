/*
 * Fetches retweets with a signed OAuth GET and maps each array entry to a
 * POJO_Twitter_Retweets_Detail holding the retweet id and the retweeting user's name, @-prefixed
 * screen name, image URL and description. Results go into one list field that getData clears,
 * refills and then returns itself, so a caller holding the list from an earlier call sees it
 * change on the next call to the same parser.
 */
package com.dorvaza.mysio.parser.twitter;

import android.content.Context;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Retweets_Detail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public class TwitterRetweetsParser {

	private JSONArray jarr_main = null;
	private POJO_Twitter_Retweets_Detail pojo_twitter_main = null;	
	/**
	 * Created once per parser; every return from getData hands back this same instance.
	 */
	private ArrayList<POJO_Twitter_Retweets_Detail> arr_pojo_twitter_main = new ArrayList<POJO_Twitter_Retweets_Detail>();
		
	public TwitterRetweetsParser() {	
		
	}
	
	public ArrayList<POJO_Twitter_Retweets_Detail> getData(String url,Context mContext) {

		Response response = null;
		String data = "";

		try{
				OAuthRequest twitter_request = new OAuthRequest(Verb.GET, url);
				Token accessToken = BaseActivity.getAccessToken(((MyApplication)mContext.getApplicationContext()).getTwitterToken(), ((MyApplication)mContext.getApplicationContext()).getTwitterSecret());				
				((MyApplication)mContext.getApplicationContext()).twitter_service.signRequest(accessToken, twitter_request);
				
				response = twitter_request.send();	
				
				data = response.getBody();		

			if (data != null && data.length() > 0) {

				jarr_main = new JSONArray(data);

				if (jarr_main != null && jarr_main.length() > 0) {
					// Cleared before the loop so entries from an earlier call are not left ahead
					// of the new ones.
					arr_pojo_twitter_main.clear();

					for (int i = 0; i < jarr_main.length(); i++) {
						pojo_twitter_main = new POJO_Twitter_Retweets_Detail();
						
						pojo_twitter_main.setId_str(jarr_main.getJSONObject(i).getString("id_str"));
						if(jarr_main.getJSONObject(i).has("user")){
							pojo_twitter_main.setName(jarr_main.getJSONObject(i).getJSONObject("user").getString("name"));
							pojo_twitter_main.setScreen_name("@"+jarr_main.getJSONObject(i).getJSONObject("user").getString("screen_name"));
							pojo_twitter_main.setProfile_image_url(jarr_main.getJSONObject(i).getJSONObject("user").getString("profile_image_url_https"));
							// description is read with getString, so a user object without it
							// throws and empties the whole list.
							pojo_twitter_main.setDescription(jarr_main.getJSONObject(i).getJSONObject("user").getString("description"));
						}else{
							pojo_twitter_main.setName("");
							pojo_twitter_main.setScreen_name("");
							pojo_twitter_main.setProfile_image_url("");
							pojo_twitter_main.setDescription("");
						}					
						
						arr_pojo_twitter_main.add(pojo_twitter_main);
					}
					
				}else {
					arr_pojo_twitter_main.clear();
				}

			}else {
				arr_pojo_twitter_main.clear();
			}

		}catch(Exception ex){			
			ex.printStackTrace();
			// A failure partway through the loop also drops the entries already added, so the
			// result is either a full list or an empty one, never null.
			arr_pojo_twitter_main.clear();
		}
		return arr_pojo_twitter_main;
	}
}
