/*
 * Turns a home-timeline JSON array string into a list of tweet objects. Each array element is
 * copied field by field into a POJO_Twitter_Home_TimeLine, with the user, place, retweeted status
 * and media read from nested objects when present and filled with empty strings, empty lists or
 * null otherwise. The result list is a field reused across calls: getData clears it before
 * refilling it and returns the same object each time. Null or empty input and any parse failure
 * all leave the list empty instead of returning null, so an empty list covers both an error and a
 * timeline with no tweets.
 */
package com.dorvaza.mysio.parser.twitter;

import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Home_TimeLine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwitterHomeTimeLineParser 
{
	
	/*---------- Variables Started ----------*/
	
	private JSONArray jarr_main;
	/**
	 * Scratch arrays for the current tweet's media and its retweet's media, overwritten for every
	 * tweet.
	 */
	private JSONArray jarr_media;
	private JSONArray jarr_retweet = null;

	/**
	 * Points at the tweet being built; each loop pass replaces it with a new object.
	 */
	private POJO_Twitter_Home_TimeLine pojo_twitter_main = null;
	/**
	 * Every call returns this same list object, so a caller holding an earlier result sees it
	 * cleared and refilled by the next call.
	 */
	private ArrayList<POJO_Twitter_Home_TimeLine> arr_pojo_twitter_main = new ArrayList<POJO_Twitter_Home_TimeLine>();
	
	/*---------- Variables Ended ----------*/
	
	
	public ArrayList<POJO_Twitter_Home_TimeLine> getData(String data)
	{
		try
		{
			if(data != null && data.length() > 0)
			{
				jarr_main = new JSONArray(data);

				if(jarr_main != null && jarr_main.length() > 0)
				{
					// Clearing first drops the previous call's tweets so results never accumulate
					// across calls.
					arr_pojo_twitter_main.clear();
					
					for(int i=0; i<jarr_main.length(); i++)
					{
						pojo_twitter_main = new POJO_Twitter_Home_TimeLine();
						
						pojo_twitter_main.setCreated_at(jarr_main.getJSONObject(i).getString("created_at"));
						// getString turns the numeric id into its text form.
						pojo_twitter_main.setId(jarr_main.getJSONObject(i).getString("id"));
						pojo_twitter_main.setId_str(jarr_main.getJSONObject(i).getString("id_str"));
						pojo_twitter_main.setText(jarr_main.getJSONObject(i).getString("text"));
						// Counts and flags are numbers and booleans in JSON and are stored as
						// strings through getString's coercion, e.g. 5 becomes "5".
						pojo_twitter_main.setRetweet_count(jarr_main.getJSONObject(i).getString("retweet_count"));
						pojo_twitter_main.setFavorite_count(jarr_main.getJSONObject(i).getString("favorite_count"));
						pojo_twitter_main.setFavorited(jarr_main.getJSONObject(i).getString("favorited"));
						pojo_twitter_main.setRetweeted(jarr_main.getJSONObject(i).getString("retweeted"));
						
						// Without a "user" object the name, screen name and image fall back to "",
						// while the user id string is left unset.
						if(jarr_main.getJSONObject(i).has("user")) {
							pojo_twitter_main.setUser_name(jarr_main.getJSONObject(i).getJSONObject("user").getString("name"));
							pojo_twitter_main.setUser_screen_name("@" + jarr_main.getJSONObject(i).getJSONObject("user").getString("screen_name"));	
							pojo_twitter_main.setUser_id_str(jarr_main.getJSONObject(i).getJSONObject("user").getString("id_str"));	
							pojo_twitter_main.setProfile_image_url(jarr_main.getJSONObject(i).getJSONObject("user").getString("profile_image_url_https"));
						}
						else {
							pojo_twitter_main.setUser_name("");
							pojo_twitter_main.setUser_screen_name("");	
							pojo_twitter_main.setProfile_image_url("");
						}
						
						// Both a missing "place" key and an explicit JSON null give an empty full
						// name; calling getJSONObject on the null would throw and empty the whole
						// result.
						if(jarr_main.getJSONObject(i).has("place")) {
							if(!jarr_main.getJSONObject(i).isNull("place")) {
								pojo_twitter_main.setPlace_full_name(jarr_main.getJSONObject(i).getJSONObject("place").getString("full_name"));
							}
							else {
								pojo_twitter_main.setPlace_full_name("");
							}
						}
						else {
							pojo_twitter_main.setPlace_full_name("");
						}
						
						/* ---------- For Retweeted ---------- */
						
						if(jarr_main.getJSONObject(i).has("retweeted_status")) 
						{
							// The nested object is read back as JSON text and parsed again into
							// its own JSONObject.
							JSONObject retweet_data  = new JSONObject(jarr_main.getJSONObject(i).getString("retweeted_status"));
							
							// Inner-class instances are created through the enclosing tweet
							// object.
							POJO_Twitter_Home_TimeLine.POJO_Twitter_Home_TimeLine_Retweeted retweet_data_detail = pojo_twitter_main.new POJO_Twitter_Home_TimeLine_Retweeted();
							
							if(retweet_data != null) 
							{
								// The retweeted tweet's fields are copied like the outer tweet's,
								// but without a numeric id or a user id.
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
									retweet_data_detail.setRetweet_user_screen_name("@" + retweet_data.getJSONObject("user").getString("screen_name"));
									retweet_data_detail.setRetweet_user_profile_image_url(retweet_data.getJSONObject("user").getString("profile_image_url_https"));	
								}
								else 
								{
									retweet_data_detail.setRetweet_user_name("");
									retweet_data_detail.setRetweet_user_screen_name("");	
									retweet_data_detail.setRetweet_user_profile_image_url("");
								}
								
								/* ---------- For Retweeted Media ---------- */
								
								ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet> arr_pojo_retweet_media_data = new ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet>();
								
								if(retweet_data.has("entities")) 
								{
									if(retweet_data.getJSONObject("entities").has("media")) 
									{
										jarr_retweet = new JSONArray(retweet_data.getJSONObject("entities").getString("media"));
										
										// Each media entry keeps only its https URL and type, e.g.
										// a retweet with two photos gives two entries.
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
											// A missing "entities", a missing "media" or an empty
											// array each leave the retweet with an empty list,
											// never null.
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
									retweet_data_detail.setRetweetmediaData(arr_pojo_retweet_media_data);
								}
								
								/* ---------- For Retweeted Media ---------- */
								
								pojo_twitter_main.setRetweetdata(retweet_data_detail);
							}
						}
						else {
							// A tweet that is not a retweet gets a null retweet detail, so callers
							// must test for null.
							pojo_twitter_main.setRetweetdata(null);
						}
						
						/* ---------- For Retweeted ---------- */
						
						ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail> arr_pojo_media_data = new ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail>();
						
						if(jarr_main.getJSONObject(i).has("entities")) {
							if(jarr_main.getJSONObject(i).getJSONObject("entities").has("media")) 
							{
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
								// Every fallback branch sets an empty list, so each tweet's media
								// list is set and never null.
								arr_pojo_media_data.clear();
								pojo_twitter_main.setData(arr_pojo_media_data);
							}
						}
						else
						{
							arr_pojo_media_data.clear();
							pojo_twitter_main.setData(arr_pojo_media_data);
						}	
						
						// A tweet is added only after every field parses; a throw on any one of
						// them clears the whole list in the catch.
						arr_pojo_twitter_main.add(pojo_twitter_main);
					}
				}
				else
				{
					// An input of "[]" gives an empty list.
					arr_pojo_twitter_main.clear();
				}
			}
			else
			{
				arr_pojo_twitter_main.clear();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// An error also ends in an empty list, the same result as a timeline with no tweets.
			arr_pojo_twitter_main.clear();
		}
		
		return arr_pojo_twitter_main;
	}

}
