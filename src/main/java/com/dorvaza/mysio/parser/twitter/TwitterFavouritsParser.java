/*
 * Turns a JSON array of tweets, passed in as text that was fetched elsewhere, into a list of
 * POJO_Twitter_Home_TimeLine objects, one per element in array order. For each element, getData
 * reads the top-level fields, the user, the place, an optional retweeted_status with its media,
 * and the element's own media, mapping them the same way as the single-tweet parser. The list is
 * an instance field that getData clears and refills, so every call returns the same list object.
 * Empty input, an empty array or any exception yields an empty list, never null.
 */
package com.dorvaza.mysio.parser.twitter;

import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Home_TimeLine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwitterFavouritsParser 
{
	/**
	 * Scratch fields reused for each element and each call; only arr_pojo_twitter_main carries the
	 * result.
	 */
	private JSONArray jarr_main;
	private JSONArray jarr_media;
	private JSONArray jarr_retweet = null;
	
	private POJO_Twitter_Home_TimeLine pojo_twitter_main = null;
	/**
	 * Created once per parser and returned by every call. A list that a caller still holds is
	 * therefore cleared and refilled by the next getData on the same instance.
	 */
	private ArrayList<POJO_Twitter_Home_TimeLine> arr_pojo_twitter_main = new ArrayList<POJO_Twitter_Home_TimeLine>();
	
	/**
	 * For input "[]" the array has length zero and an empty list comes back. For a two-element
	 * array the list holds two objects in array order.
	 */
	public ArrayList<POJO_Twitter_Home_TimeLine> getData(String data)
	{
		try 
		{
			if(data != null && data.length() > 0)
			{
				jarr_main = new JSONArray(data);
				
				if(jarr_main != null && jarr_main.length() > 0)
				{						
					// Clearing before the loop drops the previous call's tweets so they are not
					// mixed with this call's.
					arr_pojo_twitter_main.clear();
					for(int i=0;i<jarr_main.length();i++)
					{
						// A new POJO is needed for each element; reusing one would make every list
						// entry point to one object holding the last tweet.
						pojo_twitter_main = new POJO_Twitter_Home_TimeLine();
						
						// Each element must carry these seven keys. getString coerces numbers and
						// booleans to text, so 5 becomes "5". A missing key throws, and the catch
						// empties the list, so one bad element discards every tweet parsed before
						// it.
						pojo_twitter_main.setCreated_at(jarr_main.getJSONObject(i).getString("created_at"));
						pojo_twitter_main.setId_str(jarr_main.getJSONObject(i).getString("id_str"));
						pojo_twitter_main.setText(jarr_main.getJSONObject(i).getString("text"));
						pojo_twitter_main.setRetweet_count(jarr_main.getJSONObject(i).getString("retweet_count"));
						pojo_twitter_main.setFavorite_count(jarr_main.getJSONObject(i).getString("favorite_count"));
						pojo_twitter_main.setFavorited(jarr_main.getJSONObject(i).getString("favorited"));
						pojo_twitter_main.setRetweeted(jarr_main.getJSONObject(i).getString("retweeted"));
						
						
						// Set User Detail
						
						if(jarr_main.getJSONObject(i).has("user"))
						{
							pojo_twitter_main.setUser_name(jarr_main.getJSONObject(i).getJSONObject("user").getString("name"));
						    // The "@" prefix is added here, so screen_name "abc" is stored as
						    // "@abc".
						    pojo_twitter_main.setUser_screen_name("@"+jarr_main.getJSONObject(i).getJSONObject("user").getString("screen_name"));
						    pojo_twitter_main.setUser_id_str(jarr_main.getJSONObject(i).getJSONObject("user").getString("id_str"));
						    pojo_twitter_main.setProfile_image_url(jarr_main.getJSONObject(i).getJSONObject("user").getString("profile_image_url_https"));
						}
						else
						{
							pojo_twitter_main.setUser_name("");
						    pojo_twitter_main.setUser_screen_name("");
						    pojo_twitter_main.setProfile_image_url("");
						}
						
						
						// Set from where it is tweeted.
						
						if(jarr_main.getJSONObject(i).has("place"))
						{
							// A JSON null place would make getJSONObject throw, so it is mapped to
							// an empty name.
							if(!jarr_main.getJSONObject(i).isNull("place"))
							{
								pojo_twitter_main.setPlace_full_name(jarr_main.getJSONObject(i).getJSONObject("place").getString("full_name"));
							}
							else
							{
								pojo_twitter_main.setPlace_full_name("");
							}
						}
						else
						{
							pojo_twitter_main.setPlace_full_name("");
						}
						
	
						// Get Retweet Data
						
						if(jarr_main.getJSONObject(i).has("retweeted_status"))
						{
							// retweeted_status is read out as text and parsed again into its own
							// JSONObject, and the retweet fields below are read from that object.
							JSONObject retweet_data = new JSONObject(jarr_main.getJSONObject(i).getString("retweeted_status"));
							
							POJO_Twitter_Home_TimeLine.POJO_Twitter_Home_TimeLine_Retweeted retweet_data_detail = pojo_twitter_main.new POJO_Twitter_Home_TimeLine_Retweeted();
							
							if(retweet_data != null)
							{
							
								retweet_data_detail.setRetweet_created_at(retweet_data.getString("created_at"));
								retweet_data_detail.setRetweet_id_str(retweet_data.getString("id_str"));
								retweet_data_detail.setRetweet_text(retweet_data.getString("text"));
								retweet_data_detail.setRetweet_retweet_count(retweet_data.getString("retweet_count"));
								retweet_data_detail.setRetweet_favorite_count(retweet_data.getString("favorite_count"));
								retweet_data_detail.setRetweet_favorited(retweet_data.getString("favorited"));
								retweet_data_detail.setRetweet_retweeted(retweet_data.getString("retweeted"));
								
								if(retweet_data.has("user"))
								{
									retweet_data_detail.setRetweet_user_name(retweet_data.getJSONObject("user").getString("name"));
									retweet_data_detail.setRetweet_user_screen_name("@"+retweet_data.getJSONObject("user").getString("screen_name"));
									retweet_data_detail.setRetweet_user_profile_image_url(retweet_data.getJSONObject("user").getString("profile_image_url_https"));
								}
								else
								{
									retweet_data_detail.setRetweet_user_name("");
									retweet_data_detail.setRetweet_user_screen_name("");
									retweet_data_detail.setRetweet_user_profile_image_url("");
								}
								
								ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet> arr_pojo_retweet_media_data = new ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet>();	
									
								if(retweet_data.has("entities"))
								{
									if(retweet_data.getJSONObject("entities").has("media"))
									{
										
									    // The media array comes back as text and is reparsed.
									    // Every entry needs media_url_https and type, or the whole
									    // call fails.
									    jarr_retweet = new JSONArray(retweet_data.getJSONObject("entities").getString("media"));
										
									    if(jarr_retweet.length() > 0)
										{
											arr_pojo_retweet_media_data.clear();
											
											for(int k=0; k<jarr_retweet.length(); k++)
											{
												POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet media_retweet_detail = pojo_twitter_main.new POJO_Media_Detail_Retweet();	
												media_retweet_detail.setRetweet_media_url_https(jarr_retweet.getJSONObject(k).getString("media_url_https"));
												media_retweet_detail.setRetweet_type(jarr_retweet.getJSONObject(k).getString("type"));
												
												arr_pojo_retweet_media_data.add(media_retweet_detail);
									    	}
											
											retweet_data_detail.setRetweetmediaData(arr_pojo_retweet_media_data);
										}
										else
										{
											arr_pojo_retweet_media_data.clear();
											
											retweet_data_detail.setRetweetmediaData(arr_pojo_retweet_media_data);
										}
										
									}
									else
									{
										arr_pojo_retweet_media_data.clear();
										
										retweet_data_detail.setRetweetmediaData(arr_pojo_retweet_media_data);
									}
								}
								else
								{
									arr_pojo_retweet_media_data.clear();
									
									// Every branch sets a list, empty when there is no media, so a
									// retweet that is present never has a null media list.
									retweet_data_detail.setRetweetmediaData(arr_pojo_retweet_media_data);
								}
								
							    pojo_twitter_main.setRetweetdata(retweet_data_detail);
							}
						}
						else
						{
							// Null marks an element that is not a retweet.
							pojo_twitter_main.setRetweetdata(null);
						}
						
				
						// Parse Media Section
						
						ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail> arr_pojo_media_data = new ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail>();	
					
						if(jarr_main.getJSONObject(i).has("entities"))
						{
							if(jarr_main.getJSONObject(i).getJSONObject("entities").has("media"))
							{
								
								// The same steps as the retweet media, applied to the element's
								// own entities.media.
								jarr_media = new JSONArray(jarr_main.getJSONObject(i).getJSONObject("entities").getString("media"));				
								
								if(jarr_media.length() > 0)
								{
									arr_pojo_media_data.clear();
									
									for(int j=0; j<jarr_media.length(); j++)
									{
										POJO_Twitter_Home_TimeLine.POJO_Media_Detail media_detail = pojo_twitter_main.new POJO_Media_Detail();	
										media_detail.setMedia_url_https(jarr_media.getJSONObject(j).getString("media_url_https"));
										media_detail.setType(jarr_media.getJSONObject(j).getString("type"));
										
										arr_pojo_media_data.add(media_detail);
									}
									
									pojo_twitter_main.setData(arr_pojo_media_data);
								}
								else
								{
									arr_pojo_media_data.clear();
									
									pojo_twitter_main.setData(arr_pojo_media_data);
								}
							}
							else
							{
								arr_pojo_media_data.clear();
								
								pojo_twitter_main.setData(arr_pojo_media_data);
							}
						}
						else
						{
							arr_pojo_media_data.clear();
							
							pojo_twitter_main.setData(arr_pojo_media_data);
						}
						
						// The element is added only after all of its sections have parsed.
						arr_pojo_twitter_main.add(pojo_twitter_main);
					}
				}
				else
				{
					arr_pojo_twitter_main.clear();
				}				
			}
			else
			{
				arr_pojo_twitter_main.clear();
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();	
			// Clearing here means a failure gives an empty list rather than the tweets parsed so
			// far.
			arr_pojo_twitter_main.clear();
		}
		
		return arr_pojo_twitter_main;
	}	
}
