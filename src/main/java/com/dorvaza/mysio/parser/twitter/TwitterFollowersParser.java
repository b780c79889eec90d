/*
 * Fetches one page of a user list with a signed GET request and maps the JSON object in the reply
 * into a POJO_Twitter_Followers_Detail. getData reads the error message if there is one, then the
 * next and previous cursor strings, then turns each entry of the users array into a
 * POJO_Twitter_User_Followers_Detail. The result is null when the body is empty. On an exception,
 * the result is kept only if it holds an error message.
 */
package com.dorvaza.mysio.parser.twitter;

import android.content.Context;
import android.text.TextUtils;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Followers_Detail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public class TwitterFollowersParser 
{
	private JSONObject 		jobj_main = null;
	private JSONArray 		jarr_data = null;
	private POJO_Twitter_Followers_Detail pojo_followers_detail = null;
	/**
	 * Replaced by a new list on every call that gets a body, so a list set on an earlier result is
	 * not touched by later calls.
	 */
	private ArrayList<POJO_Twitter_Followers_Detail.POJO_Twitter_User_Followers_Detail> arr_pojo_followers_data = new ArrayList<POJO_Twitter_Followers_Detail.POJO_Twitter_User_Followers_Detail>();
	
	/**
	 * Nothing is appended to url, so it must already hold any cursor parameter. Scribe's send
	 * blocks, so this must run off the Android main thread.
	 */
	public POJO_Twitter_Followers_Detail getData(String url, Context mContext)
	{
		try 
		{
			OAuthRequest twitter_request = new OAuthRequest(Verb.GET, url);
			Token token = BaseActivity.getAccessToken(((MyApplication)mContext.getApplicationContext()).getTwitterToken(), ((MyApplication)mContext.getApplicationContext()).getTwitterSecret());
			((MyApplication)mContext.getApplicationContext()).twitter_service.signRequest(token, twitter_request);
			Response response = twitter_request.send();
			String data = response.getBody();
			
			if(data != null && data.length() > 0)
			{
				jobj_main =  new JSONObject(data);
				
				pojo_followers_detail = new POJO_Twitter_Followers_Detail();
				arr_pojo_followers_data = new ArrayList<POJO_Twitter_Followers_Detail.POJO_Twitter_User_Followers_Detail>();
				
				if(jobj_main != null)
				{
					// Set Error Message
						
					if(jobj_main.has("errors"))
					{
						// Only the first error message is kept. An error body has no cursors, so the
						// reads below throw and the catch returns the message alone.
						pojo_followers_detail.setErrors_message(jobj_main.getJSONArray("errors").getJSONObject(0).getString("message"));
					}
					else
					{
						pojo_followers_detail.setErrors_message("");
					}	
					
					// The cursors are kept as the strings the server sends, so they pass through
					// unchanged. A reply without them throws here.
					pojo_followers_detail.setNext_cursor_str(jobj_main.getString("next_cursor_str"));
					pojo_followers_detail.setPrevious_cursor_str(jobj_main.getString("previous_cursor_str"));
					
					// Set Data
					
					if(jobj_main.has("users"))
					{
						jarr_data = jobj_main.getJSONArray("users");
						
						if(jarr_data != null && jarr_data.length() > 0)
						{			
							arr_pojo_followers_data.clear();
							for(int i=0; i<jarr_data.length(); i++)
							{					
								POJO_Twitter_Followers_Detail.POJO_Twitter_User_Followers_Detail pojo_user_followers_detail = pojo_followers_detail.new POJO_Twitter_User_Followers_Detail();
								
								pojo_user_followers_detail.setName(jarr_data.getJSONObject(i).getString("name"));
								// The handle gets an "@" prefix, and verified is coerced to the
								// text "true" or "false".
								pojo_user_followers_detail.setScreen_name("@"+jarr_data.getJSONObject(i).getString("screen_name"));
								pojo_user_followers_detail.setProfile_image_url(jarr_data.getJSONObject(i).getString("profile_image_url_https"));
								pojo_user_followers_detail.setVerified(jarr_data.getJSONObject(i).getString("verified"));
								pojo_user_followers_detail.setDescription(jarr_data.getJSONObject(i).getString("description"));
								
								arr_pojo_followers_data.add(pojo_user_followers_detail);
							}
							
							// Set Data From Array List.
										
					    	pojo_followers_detail.setData(arr_pojo_followers_data);
						}
						else
						{
							arr_pojo_followers_data.clear();
							
							// Set Data From Array List.
							
							pojo_followers_detail.setData(arr_pojo_followers_data);
						}
					}
					else
					{
						// A reply with no users key gives null data, while an empty users array
						// gives an empty list, so callers must handle both.
						arr_pojo_followers_data = null;
						// Set Data From Array List.
						
						pojo_followers_detail.setData(arr_pojo_followers_data);
					}
				}
				else
				{
					pojo_followers_detail =  null;
				}
			}
			else
			{
				pojo_followers_detail =  null;
			}
		} 
		catch (Exception ex) 
		{			
			ex.printStackTrace();
			// Only a result that carries an error message survives a failure.
			if (pojo_followers_detail != null && TextUtils.isEmpty(pojo_followers_detail.getErrors_message()))
				pojo_followers_detail = null;
		}		
	
		return pojo_followers_detail;
	}
}
