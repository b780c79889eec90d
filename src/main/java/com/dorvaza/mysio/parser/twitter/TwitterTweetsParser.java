/*
 * Parses an already fetched JSON array of tweets, with no network step, into a list of
 * POJO_Twitter_Home_TimeLine. Each entry is mapped as in the single-tweet parser: own fields,
 * author, place, an optional retweeted_status block with its media, and its own media. The result
 * is one list field, cleared and refilled on each call and returned itself, so an earlier result
 * still held elsewhere changes on the next call. Failures give an empty list rather than null.
 */
package com.dorvaza.mysio.parser.twitter;

import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Home_TimeLine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwitterTweetsParser {

	private JSONArray jarr_main , jarr_media , jarr_retweet = null;
	private POJO_Twitter_Home_TimeLine pojo_twitter_main = null;		
	private ArrayList<POJO_Twitter_Home_TimeLine> arr_pojo_twitter_main = new ArrayList<POJO_Twitter_Home_TimeLine>();
		
	public TwitterTweetsParser() {
		jarr_retweet = null;
		
	}
	
	/**
	 * data is the raw response text; null or empty text clears and returns the list, and text that
	 * is not a JSON array throws into the catch.
	 */
	public ArrayList<POJO_Twitter_Home_TimeLine> getData(String data) {

		try{
			
			if (data != null && data.length() > 0) {

				jarr_main = new JSONArray(data);

				if (jarr_main != null && jarr_main.length() > 0) {
					arr_pojo_twitter_main.clear();

					for (int i = 0; i < jarr_main.length(); i++) {
						pojo_twitter_main = new POJO_Twitter_Home_TimeLine();

						// getString coerces numbers and booleans to text in Android's org.json, so
						// counts become strings such as "12"; a missing key throws and empties the
						// whole result, not just this tweet.
						pojo_twitter_main.setCreated_at(jarr_main.getJSONObject(i).getString("created_at"));
						pojo_twitter_main.setId_str(jarr_main.getJSONObject(i).getString("id_str"));
						pojo_twitter_main.setText(jarr_main.getJSONObject(i).getString("text"));
						pojo_twitter_main.setRetweet_count(jarr_main.getJSONObject(i).getString("retweet_count"));
						pojo_twitter_main.setFavorite_count(jarr_main.getJSONObject(i).getString("favorite_count"));
						pojo_twitter_main.setFavorited(jarr_main.getJSONObject(i).getString("favorited"));
						pojo_twitter_main.setRetweeted(jarr_main.getJSONObject(i).getString("retweeted"));
						
						if(jarr_main.getJSONObject(i).has("user")){
							pojo_twitter_main.setUser_name(jarr_main.getJSONObject(i).getJSONObject("user").getString("name"));
							// Stored with a leading @, so "jack" becomes "@jack".
							pojo_twitter_main.setUser_screen_name("@"+jarr_main.getJSONObject(i).getJSONObject("user").getString("screen_name"));
							pojo_twitter_main.setUser_id_str(jarr_main.getJSONObject(i).getJSONObject("user").getString("id_str"));
							pojo_twitter_main.setProfile_image_url(jarr_main.getJSONObject(i).getJSONObject("user").getString("profile_image_url_https"));
						}else{
							pojo_twitter_main.setUser_name("");
							pojo_twitter_main.setUser_screen_name("");
							pojo_twitter_main.setProfile_image_url("");
						}
						
						// A missing place key and a JSON null place both give an empty full name.
						if(jarr_main.getJSONObject(i).has("place")){
							if(!(jarr_main.getJSONObject(i).isNull("place"))){
								pojo_twitter_main.setPlace_full_name(jarr_main.getJSONObject(i).getJSONObject("place").getString("full_name"));
							}else{
								pojo_twitter_main.setPlace_full_name("");
							}
							
						}else{
							pojo_twitter_main.setPlace_full_name("");
						}

						if(jarr_main.getJSONObject(i).has("retweeted_status")){
							// retweeted_status is turned into text and parsed again, so
							// retweet_data is a separate JSONObject built from that text.
							JSONObject retweet_data = new JSONObject(jarr_main.getJSONObject(i).getString("retweeted_status"));
							POJO_Twitter_Home_TimeLine.POJO_Twitter_Home_TimeLine_Retweeted retweet_data_detail = pojo_twitter_main.new POJO_Twitter_Home_TimeLine_Retweeted();
							
							if(retweet_data != null){
								retweet_data_detail.setRetweet_created_at(retweet_data.getString("created_at"));
								retweet_data_detail.setRetweet_id_str(retweet_data.getString("id_str"));
								retweet_data_detail.setRetweet_text(retweet_data.getString("text"));
								retweet_data_detail.setRetweet_retweet_count(retweet_data.getString("retweet_count"));
								retweet_data_detail.setRetweet_favorite_count(retweet_data.getString("favorite_count"));
								retweet_data_detail.setRetweet_favorited(retweet_data.getString("favorited"));
								retweet_data_detail.setRetweet_retweeted(retweet_data.getString("retweeted"));
								
								if(retweet_data.has("user")){
									retweet_data_detail.setRetweet_user_name(retweet_data.getJSONObject("user").getString("name"));
									retweet_data_detail.setRetweet_user_screen_name("@"+retweet_data.getJSONObject("user").getString("screen_name"));
									retweet_data_detail.setRetweet_user_profile_image_url(retweet_data.getJSONObject("user").getString("profile_image_url_https"));
								}else{
									retweet_data_detail.setRetweet_user_name("");
									retweet_data_detail.setRetweet_user_screen_name("");
									retweet_data_detail.setRetweet_user_profile_image_url("");
								} 

								// Set on every branch below, so a retweet block that gets stored
								// always has a non-null media list, empty when entities.media is
								// missing or empty.
								ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet> arr_pojo_retweet_media_data = new ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet>();
								
								if(retweet_data.has("entities")){
									if(retweet_data.getJSONObject("entities").has("media")){
										// Two media entries here become two
										// POJO_Media_Detail_Retweet objects, each with
										// media_url_https and type, in array order.
										jarr_retweet = new JSONArray(retweet_data.getJSONObject("entities").getString("media"));

										if (jarr_retweet.length() > 0) {
											arr_pojo_retweet_media_data.clear();

											for (int k = 0; k < jarr_retweet.length(); k++) {
												
												// Created through pojo_twitter_main.new, which ties
												// the media object to the current tweet's outer
												// POJO.
												POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet media_retweet_detail = pojo_twitter_main.new POJO_Media_Detail_Retweet();
												media_retweet_detail.setRetweet_media_url_https(jarr_retweet.getJSONObject(k).getString("media_url_https"));
												media_retweet_detail.setRetweet_type(jarr_retweet.getJSONObject(k).getString("type"));
												
												arr_pojo_retweet_media_data.add(media_retweet_detail);
											}
											
											retweet_data_detail.setRetweetmediaData(arr_pojo_retweet_media_data);

										} else {
											arr_pojo_retweet_media_data.clear();
											retweet_data_detail.setRetweetmediaData(arr_pojo_retweet_media_data);
										}
										
									}else{
										arr_pojo_retweet_media_data.clear();
										retweet_data_detail.setRetweetmediaData(arr_pojo_retweet_media_data);
									}
								}else{
									arr_pojo_retweet_media_data.clear();
									retweet_data_detail.setRetweetmediaData(arr_pojo_retweet_media_data);
								}

								pojo_twitter_main.setRetweetdata(retweet_data_detail);	
							}
							
						}else{
							pojo_twitter_main.setRetweetdata(null);
						}
						
						// The tweet's own media list is likewise set on every branch, empty when
						// entities.media is missing or has zero items.
						ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail> arr_pojo_media_data = new ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail>();

						if (jarr_main.getJSONObject(i).has("entities")) {
							if (jarr_main.getJSONObject(i).getJSONObject("entities").has("media")) {
								jarr_media = new JSONArray(jarr_main.getJSONObject(i).getJSONObject("entities").getString("media"));
								
								if(jarr_media.length() > 0){
									arr_pojo_media_data.clear();

									for (int j = 0; j < jarr_media.length(); j++) {
										
										POJO_Twitter_Home_TimeLine.POJO_Media_Detail media_detail = pojo_twitter_main.new POJO_Media_Detail();
										media_detail.setMedia_url_https(jarr_media.getJSONObject(j).getString("media_url_https"));
										media_detail.setType(jarr_media.getJSONObject(j).getString("type"));
										
										arr_pojo_media_data.add(media_detail);

									}

									pojo_twitter_main.setData(arr_pojo_media_data);

								} else {
									arr_pojo_media_data.clear();
									pojo_twitter_main.setData(arr_pojo_media_data);
								}
								
							} else {
								arr_pojo_media_data.clear();
								pojo_twitter_main.setData(arr_pojo_media_data);
							}
						} else {
							arr_pojo_media_data.clear();
							pojo_twitter_main.setData(arr_pojo_media_data);
						}					

						// A tweet is added only after all its parts are read, so a throw mid-entry
						// never leaves a half-filled tweet in the list; the catch then clears the
						// earlier tweets too.
						arr_pojo_twitter_main.add(pojo_twitter_main);
					}
					
				}else {
					arr_pojo_twitter_main.clear();
				}

			}else {
				arr_pojo_twitter_main.clear();
			}

		}catch(Exception ex){			
			// Unlike the single-tweet parser, which returns null on failure, this path returns the
			// same list emptied.
			ex.printStackTrace();
			arr_pojo_twitter_main.clear();
		}
		return arr_pojo_twitter_main;
	}
}
