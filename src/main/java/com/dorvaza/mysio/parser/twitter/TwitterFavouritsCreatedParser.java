/*
 * Sends a signed POST request for one tweet id and turns the tweet JSON in the reply into a
 * POJO_Twitter_Home_TimeLine. getData builds the request from the token and secret held by the
 * application, sends it, then fills the top-level fields, the user, the place, an optional
 * retweeted_status with its own media list, and the tweet's own media list, in that order. A reply
 * carrying errors yields an object holding only the first error message. An empty body or any
 * exception, including a missing required key, yields null.
 */
package com.dorvaza.mysio.parser.twitter;

import android.content.Context;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Home_TimeLine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public class TwitterFavouritsCreatedParser 
{
	/**
	 * Per-call state: each getData call overwrites these fields, and the object returned is the
	 * one left in pojo_favourate_detail.
	 */
	private JSONObject 		   				jobj_main = null;
	private JSONArray 		   				jarr_media;
	private POJO_Twitter_Home_TimeLine 		pojo_favourate_detail = null;
	private JSONArray						jarr_retweet = null;
	
	/**
	 * The id is appended to url with no separator, so url must already end where the id belongs,
	 * e.g. url + "123". Scribe's send blocks until the reply arrives, so on Android this must be
	 * called off the main thread.
	 */
	public POJO_Twitter_Home_TimeLine getData(String url , String id_fav,Context mContext)
	{
		try 
		{
			OAuthRequest twitter_request = new OAuthRequest(Verb.POST, url + id_fav);
			// Both values come from the MyApplication instance, so the context's application must
			// be a MyApplication or the cast throws and the method returns null.
			Token token = BaseActivity.getAccessToken(((MyApplication)mContext.getApplicationContext()).getTwitterToken(), ((MyApplication)mContext.getApplicationContext()).getTwitterSecret());
			((MyApplication)mContext.getApplicationContext()).twitter_service.signRequest(token, twitter_request);
			// Signing has to come before send because it adds the OAuth parameters the server
			// checks.
			Response response = twitter_request.send();
			String data = response.getBody();
			
			if(data != null && data.length() > 0)
			{
				// A body that is not a JSON object, such as a top-level array, makes this throw
				// and the method returns null.
				jobj_main =  new JSONObject(data);
				pojo_favourate_detail = new POJO_Twitter_Home_TimeLine();
				
				if(jobj_main != null)
				{
					// Set Error if In Reponse
					
					if(jobj_main.has("errors"))
					{
						// Only the first entry of the errors array is read, and no other field is
						// set on this path, so callers should check the message before reading
						// tweet data.
						pojo_favourate_detail.setErrors_message(jobj_main.getJSONArray("errors").getJSONObject(0).getString("message"));
					}
					else
					{
						// An empty string, not null, marks success, so callers can tell the two
						// outcomes apart by testing the message for emptiness.
						pojo_favourate_detail.setErrors_message("");
						
						// Response Main
						
						pojo_favourate_detail.setCreated_at(jobj_main.getString("created_at"));
						pojo_favourate_detail.setId_str(jobj_main.getString("id_str"));
						pojo_favourate_detail.setText(jobj_main.getString("text"));
						// Android's org.json getString coerces non-string values, so a count of 12
						// is stored as "12" and a boolean as "true" or "false". If any of these
						// seven keys is missing, getString throws and the whole call returns null.
						pojo_favourate_detail.setRetweet_count(jobj_main.getString("retweet_count"));
						pojo_favourate_detail.setFavorite_count(jobj_main.getString("favorite_count"));
						pojo_favourate_detail.setRetweeted(jobj_main.getString("retweeted"));
						pojo_favourate_detail.setFavorited(jobj_main.getString("favorited"));
						
						if(jobj_main.has("user"))
						{
							pojo_favourate_detail.setUser_name(jobj_main.getJSONObject("user").getString("name"));
							// The handle gets an "@" prefix, so screen_name "abc" is stored as
							// "@abc".
							pojo_favourate_detail.setUser_screen_name("@"+jobj_main.getJSONObject("user").getString("screen_name"));
							pojo_favourate_detail.setUser_id_str(jobj_main.getJSONObject("user").getString("id_str"));
							pojo_favourate_detail.setProfile_image_url(jobj_main.getJSONObject("user").getString("profile_image_url_https"));
						}
						else
						{
							pojo_favourate_detail.setUser_name("");
							pojo_favourate_detail.setUser_screen_name("");
							pojo_favourate_detail.setProfile_image_url("");
						}
						
						if(jobj_main.has("place"))
						{
							// A tweet without a location carries "place": null; getJSONObject
							// would throw on that value, so isNull routes it to an empty name
							// instead.
							if(!jobj_main.isNull("place"))
							{
								pojo_favourate_detail.setPlace_full_name(jobj_main.getJSONObject("place").getString("full_name"));
							}
							else
							{
								pojo_favourate_detail.setPlace_full_name("");
							}
						}
						else
						{
							pojo_favourate_detail.setPlace_full_name("");
						}
						
						
						// Retweet Details...!!!
						
						// Response Retweeted_status
						
						if(jobj_main.has("retweeted_status"))
						{		
							// The retweet and media detail classes are inner classes of the POJO,
							// so each is created through the parent instance it belongs to.
							POJO_Twitter_Home_TimeLine.POJO_Twitter_Home_TimeLine_Retweeted  pojo_retweetd_created = pojo_favourate_detail.new POJO_Twitter_Home_TimeLine_Retweeted();
							
						    pojo_retweetd_created.setRetweet_created_at(jobj_main.getJSONObject("retweeted_status").getString("created_at"));
							pojo_retweetd_created.setRetweet_id_str(jobj_main.getJSONObject("retweeted_status").getString("id_str"));
							pojo_retweetd_created.setRetweet_text(jobj_main.getJSONObject("retweeted_status").getString("text"));
							pojo_retweetd_created.setRetweet_retweet_count(jobj_main.getJSONObject("retweeted_status").getString("retweet_count"));
							pojo_retweetd_created.setRetweet_favorite_count(jobj_main.getJSONObject("retweeted_status").getString("favorite_count"));
							pojo_retweetd_created.setRetweet_retweeted(jobj_main.getJSONObject("retweeted_status").getString("retweeted"));
							pojo_retweetd_created.setRetweet_favorited(jobj_main.getJSONObject("retweeted_status").getString("favorited"));
							
							if(jobj_main.getJSONObject("retweeted_status").has("user"))
							{
								pojo_retweetd_created.setRetweet_user_name(jobj_main.getJSONObject("retweeted_status").getJSONObject("user").getString("name"));
								pojo_retweetd_created.setRetweet_user_screen_name("@"+jobj_main.getJSONObject("retweeted_status").getJSONObject("user").getString("screen_name"));
							    pojo_retweetd_created.setRetweet_user_profile_image_url(jobj_main.getJSONObject("retweeted_status").getJSONObject("user").getString("profile_image_url_https"));
							}
							else
							{
								pojo_retweetd_created.setRetweet_user_name("");
								pojo_retweetd_created.setRetweet_user_screen_name("");
								pojo_retweetd_created.setRetweet_user_profile_image_url("");
							}
											
						
							// Parse Media Section
							
							ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet> arr_pojo_retweet_media_data = new ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet>();	
							
							if(jobj_main.getJSONObject("retweeted_status").has("entities"))
							{
								if(jobj_main.getJSONObject("retweeted_status").getJSONObject("entities").has("media"))
								{
								    // getString returns the media array as JSON text, which is
								    // parsed back into a JSONArray. Each entry must carry
								    // media_url_https and type, or the whole call fails.
								    jarr_retweet = new JSONArray(jobj_main.getJSONObject("retweeted_status").getJSONObject("entities").getString("media"));
									
								    if(jarr_retweet.length() > 0)
									{
										arr_pojo_retweet_media_data.clear();
										
										for(int k=0; k<jarr_retweet.length(); k++)
										{
											POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet media_retweet_detail = pojo_favourate_detail.new POJO_Media_Detail_Retweet();	
											media_retweet_detail.setRetweet_media_url_https(jarr_retweet.getJSONObject(k).getString("media_url_https"));
											media_retweet_detail.setRetweet_type(jarr_retweet.getJSONObject(k).getString("type"));
											
											arr_pojo_retweet_media_data.add(media_retweet_detail);
								    	}
										
										pojo_retweetd_created.setRetweetmediaData(arr_pojo_retweet_media_data);
									}
									else
									{
										arr_pojo_retweet_media_data.clear();
										
										pojo_retweetd_created.setRetweetmediaData(arr_pojo_retweet_media_data);
									}
									
								}
								else
								{
									// Each branch without media still sets an empty list, so a
									// retweet that is present never has a null media list.
									arr_pojo_retweet_media_data.clear();
									
									pojo_retweetd_created.setRetweetmediaData(arr_pojo_retweet_media_data);
								}
							}
							else
							{
								arr_pojo_retweet_media_data.clear();
								
								pojo_retweetd_created.setRetweetmediaData(arr_pojo_retweet_media_data);
							}
							
							
							pojo_favourate_detail.setRetweetdata(pojo_retweetd_created);
						}
						else
						{
							// Null marks a tweet that is not a retweet; callers check this before
							// reading any retweet fields.
							pojo_favourate_detail.setRetweetdata(null);
						}
						
						
						// Parse Media Section
								
						ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail> arr_pojo_media_data = new ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail>();	
					
						if(jobj_main.has("entities"))
						{
							if(jobj_main.getJSONObject("entities").has("media"))
							{
								// This repeats the retweet media steps for the tweet's own media.
								// For example, two entries in entities.media give a list of two
								// POJO_Media_Detail objects in the same order.
								jarr_media = new JSONArray(jobj_main.getJSONObject("entities").getString("media"));							
								
								if(jarr_media.length() > 0)
								{
									arr_pojo_media_data.clear();
									
									for(int j=0; j<jarr_media.length(); j++)
									{
										POJO_Twitter_Home_TimeLine.POJO_Media_Detail media_detail = pojo_favourate_detail.new POJO_Media_Detail();	
										media_detail.setMedia_url_https(jarr_media.getJSONObject(j).getString("media_url_https"));
										media_detail.setType(jarr_media.getJSONObject(j).getString("type"));
										
										arr_pojo_media_data.add(media_detail);
									}
									
									pojo_favourate_detail.setData(arr_pojo_media_data);
								}
								else
								{
									arr_pojo_media_data.clear();
									
									pojo_favourate_detail.setData(arr_pojo_media_data);
								}
							}
							else
							{
								// As with the retweet, a missing entities or media key gives an
								// empty list rather than null.
								arr_pojo_media_data.clear();
								
								pojo_favourate_detail.setData(arr_pojo_media_data);
							}
						}
						else
						{
							arr_pojo_media_data.clear();
							
							pojo_favourate_detail.setData(arr_pojo_media_data);
						}						
					}
				}
				else
				{
					pojo_favourate_detail =  null;
				}
			}
			else
			{
				pojo_favourate_detail =  null;
			}
		} 
		catch (Exception ex) 
		{
			// A missing key, a parse failure or a network error all land here, and the caller sees
			// only null, with no indication of which step failed.
			ex.printStackTrace();
			pojo_favourate_detail =  null;
		}
		
		return pojo_favourate_detail;
	}

}
