/*
 * Fetches one page of a Twitter following list and turns it into a detail object holding inner
 * user objects. getData builds a GET request for the given URL, signs it with an access token made
 * from the token and secret stored in the application object, sends it and parses the body as a
 * JSON object. The first error message, the two paging cursors and each entry of "users" are
 * copied into the detail. The fields keep the latest parse between calls, and an empty body or any
 * exception makes the method return null.
 */
package com.dorvaza.mysio.parser.twitter;

import android.content.Context;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Following_Detail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public class TwitterFollowingParser 
{	
	/*---------- Variables Started ----------*/
	
	
	private JSONObject jobj_main = null;
	private JSONArray jarr_data = null;

	/**
	 * Holds the result of the latest call; each call either replaces it with a new detail or sets
	 * it to null.
	 */
	private POJO_Twitter_Following_Detail pojo_following_detail = null;
	/**
	 * Each call gives its detail a new list.
	 */
	private ArrayList<POJO_Twitter_Following_Detail.POJO_Twitter_User_Following_Detail> arr_pojo_following_data = new ArrayList<POJO_Twitter_Following_Detail.POJO_Twitter_User_Following_Detail>();
	
	/*---------- Variables Ended ----------*/
	
	
	public POJO_Twitter_Following_Detail getData(String url, Context mContext)
	{
		try
		{
			OAuthRequest twitter_request = new OAuthRequest(Verb.GET, url);
			// The application context is cast to MyApplication, so any other application class
			// throws here and the method returns null.
			Token token = BaseActivity.getAccessToken(((MyApplication) mContext.getApplicationContext()).getTwitterToken(), ((MyApplication) mContext.getApplicationContext()).getTwitterSecret());
			((MyApplication) mContext.getApplicationContext()).twitter_service.signRequest(token, twitter_request);
			Response response = twitter_request.send();
			
			String data = response.getBody();
			
			// A null or empty body skips parsing entirely and yields null.
			if(data != null && data.length() > 0)
			{
				jobj_main = new JSONObject(data);
				pojo_following_detail = new POJO_Twitter_Following_Detail();
				arr_pojo_following_data = new ArrayList<POJO_Twitter_Following_Detail.POJO_Twitter_User_Following_Detail>();
				
				if(jobj_main != null)
				{
					// Only the first error's message is kept, and an empty message marks a
					// response without an "errors" key.
					if(jobj_main.has("errors")) {
						pojo_following_detail.setErrors_message(jobj_main.getJSONArray("errors").getJSONObject(0).getString("message"));
					}
					else {
						pojo_following_detail.setErrors_message("");
					}
					
					// getString throws when a key is absent, so an error reply that carries no
					// cursors ends in the catch and returns null, losing the error message set
					// above.
					pojo_following_detail.setNext_cursor_str(jobj_main.getString("next_cursor_str"));
					pojo_following_detail.setPrevious_cursor_str(jobj_main.getString("previous_cursor_str"));
					
					
					if(jobj_main.has("users"))
					{
						jarr_data = jobj_main.getJSONArray("users");
						
						if(jarr_data != null && jarr_data.length() > 0)
						{
							arr_pojo_following_data.clear();
							
							for(int i=0; i<jarr_data.length(); i++)
							{
								// The user type is an inner class, so each instance is created
								// through the enclosing detail.
								POJO_Twitter_Following_Detail.POJO_Twitter_User_Following_Detail pojo_user_following_detail = pojo_following_detail.new POJO_Twitter_User_Following_Detail();
								
								pojo_user_following_detail.setName(jarr_data.getJSONObject(i).getString("name"));
								// Screen names are stored with a leading "@", so "jack" becomes
								// "@jack".
								pojo_user_following_detail.setScreen_name("@" + jarr_data.getJSONObject(i).getString("screen_name"));
								pojo_user_following_detail.setProfile_image_url(jarr_data.getJSONObject(i).getString("profile_image_url_https"));
								// "verified" is a JSON boolean; Android's getString coerces it to
								// the text "true" or "false".
								pojo_user_following_detail.setVerified(jarr_data.getJSONObject(i).getString("verified"));
								pojo_user_following_detail.setDescription(jarr_data.getJSONObject(i).getString("description"));
								
								arr_pojo_following_data.add(pojo_user_following_detail);
							}
							
							pojo_following_detail.setData(arr_pojo_following_data);
						}
						else
						{
							// An empty "users" array gives the detail an empty list.
							arr_pojo_following_data.clear();
							pojo_following_detail.setData(arr_pojo_following_data);
						}
					}
					else
					{
						// A reply with no "users" key gives a null list rather than an empty one,
						// so callers must handle both.
						arr_pojo_following_data = null;
						pojo_following_detail.setData(arr_pojo_following_data);
					}
				}
				else
				{
					pojo_following_detail = null;
				}
			}
			else
			{
				pojo_following_detail = null;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			pojo_following_detail = null;
		}
		
		return pojo_following_detail;
	}

}
