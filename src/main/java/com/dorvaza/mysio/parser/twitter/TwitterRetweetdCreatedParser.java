/*
 * Posts a signed OAuth request to the given URL and turns the single JSON tweet object in the
 * reply into one POJO_Twitter_Home_TimeLine. getData fetches the body, then fills the tweet's own
 * fields, its author, its place, an optional retweeted_status block with its own media list, and
 * finally the tweet's own media list. The JSON handles and the result live in fields, so one
 * parser reused across calls overwrites them each time. The network, cast and JSON failure paths
 * shown here, and an empty body, all end with a null result.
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

public class TwitterRetweetdCreatedParser {
	
	private JSONObject jobj_main = null;
	private JSONArray jarr_media , jarr_retweet = null;
	private POJO_Twitter_Home_TimeLine pojo_retweeted_detail = null;
	
	public TwitterRetweetdCreatedParser() {
		jarr_retweet = null;
		
	}
	
	/**
	 * Returns a filled POJO, or null when the body is empty or anything throws. The application
	 * context must be a MyApplication holding the Twitter token and secret; any other class makes
	 * the cast throw, and the catch turns that into null.
	 */
	public POJO_Twitter_Home_TimeLine getData(String url,Context mContext) {

		Response response = null;
		String data = "";

		try{	
			
				// Built with POST, and signRequest must run before send so the OAuth signature
				// covers this exact verb and URL.
				OAuthRequest twitter_request = new OAuthRequest(Verb.POST, url);
				Token accessToken = BaseActivity.getAccessToken(((MyApplication)mContext.getApplicationContext()).getTwitterToken(), ((MyApplication)mContext.getApplicationContext()).getTwitterSecret());
				
				((MyApplication)mContext.getApplicationContext()).twitter_service.signRequest(accessToken, twitter_request);
				
				response = twitter_request.send();	
				
				data = response.getBody();		

				if (data != null && data.length() > 0) {

					// A body that is not a JSON object, such as an array, makes this constructor
					// throw, which lands in the catch with a null result.
					jobj_main = new JSONObject(data);

					pojo_retweeted_detail = new POJO_Twitter_Home_TimeLine();

					if (jobj_main != null) {
						// When the reply has an errors key, only the string form of that value is
						// stored; the tweet fields, retweet block and media list all stay unset on
						// the returned object.
						if(jobj_main.has("errors")){
							pojo_retweeted_detail.setErrors_message(jobj_main.getString("errors"));
						}else{
							// Set to an empty string on the success path so the error message is
							// never left unset once parsing gets this far.
							pojo_retweeted_detail.setErrors_message("");
							
							// getString throws on a missing key, so a reply lacking any of these
							// yields null overall rather than a partly filled POJO; Android's
							// org.json getString also coerces numbers and booleans, so counts and
							// flags are held as text such as "3" or "true".
							pojo_retweeted_detail.setCreated_at(jobj_main.getString("created_at"));
							pojo_retweeted_detail.setId_str(jobj_main.getString("id_str"));
							pojo_retweeted_detail.setText(jobj_main.getString("text"));
							pojo_retweeted_detail.setRetweet_count(jobj_main.getString("retweet_count"));
							pojo_retweeted_detail.setFavorite_count(jobj_main.getString("favorite_count"));
							pojo_retweeted_detail.setRetweeted(jobj_main.getString("retweeted"));
							pojo_retweeted_detail.setFavorited(jobj_main.getString("favorited"));
							
							if(jobj_main.has("user")){
								pojo_retweeted_detail.setUser_name(jobj_main.getJSONObject("user").getString("name"));
								// The screen name is stored with a leading @, so "jack" becomes
								// "@jack".
								pojo_retweeted_detail.setUser_screen_name("@"+jobj_main.getJSONObject("user").getString("screen_name"));
								pojo_retweeted_detail.setUser_id_str(jobj_main.getJSONObject("user").getString("id_str"));
								pojo_retweeted_detail.setProfile_image_url(jobj_main.getJSONObject("user").getString("profile_image_url_https"));
							}else{
								pojo_retweeted_detail.setUser_name("");
								pojo_retweeted_detail.setUser_screen_name("");
								pojo_retweeted_detail.setProfile_image_url("");
							}					
							
							// Both a missing place key and a place that is JSON null give an empty
							// full name; only a real object is read for full_name.
							if(jobj_main.has("place")){
								if(!(jobj_main.isNull("place"))){
									pojo_retweeted_detail.setPlace_full_name(jobj_main.getJSONObject("place").getString("full_name"));
								}else{
									pojo_retweeted_detail.setPlace_full_name("");
								}
								
							}else{
								pojo_retweeted_detail.setPlace_full_name("");
							}
		 
							if(jobj_main.has("retweeted_status")){
								// Inner-class objects are created through the outer POJO with
								// .new, which is why the POJO must exist before any retweet or
								// media object is built.
								POJO_Twitter_Home_TimeLine.POJO_Twitter_Home_TimeLine_Retweeted pojo_retweetd_created = pojo_retweeted_detail.new POJO_Twitter_Home_TimeLine_Retweeted();
								
								pojo_retweetd_created.setRetweet_created_at(jobj_main.getJSONObject("retweeted_status").getString("created_at"));
								pojo_retweetd_created.setRetweet_id_str(jobj_main.getJSONObject("retweeted_status").getString("id_str"));
								pojo_retweetd_created.setRetweet_text(jobj_main.getJSONObject("retweeted_status").getString("text"));
								pojo_retweetd_created.setRetweet_retweet_count(jobj_main.getJSONObject("retweeted_status").getString("retweet_count"));
								pojo_retweetd_created.setRetweet_favorite_count(jobj_main.getJSONObject("retweeted_status").getString("favorite_count"));
								pojo_retweetd_created.setRetweet_retweeted(jobj_main.getJSONObject("retweeted_status").getString("retweeted"));
								pojo_retweetd_created.setRetweet_favorited(jobj_main.getJSONObject("retweeted_status").getString("favorited"));
								
								if(jobj_main.getJSONObject("retweeted_status").has("user")){
									pojo_retweetd_created.setRetweet_user_name(jobj_main.getJSONObject("retweeted_status").getJSONObject("user").getString("name"));
									pojo_retweetd_created.setRetweet_user_screen_name("@"+jobj_main.getJSONObject("retweeted_status").getJSONObject("user").getString("screen_name"));
									pojo_retweetd_created.setRetweet_user_profile_image_url(jobj_main.getJSONObject("retweeted_status").getJSONObject("user").getString("profile_image_url_https"));
								}else{
									pojo_retweetd_created.setRetweet_user_name("");
									pojo_retweetd_created.setRetweet_user_screen_name("");
									pojo_retweetd_created.setRetweet_user_profile_image_url("");
								} 
								
								// The retweet media list is set on every branch below, empty when
								// entities or media is missing or has zero items, so this block
								// never carries a null media list.
								ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet> arr_pojo_retweet_media_data = new ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet>();
								
								if(jobj_main.getJSONObject("retweeted_status").has("entities")){
									if(jobj_main.getJSONObject("retweeted_status").getJSONObject("entities").has("media")){
										// media is read as text and parsed again into a fresh
										// JSONArray; an array with two entries gives two
										// POJO_Media_Detail_Retweet objects, each holding
										// media_url_https and type, in array order.
										jarr_retweet = new JSONArray(jobj_main.getJSONObject("retweeted_status").getJSONObject("entities").getString("media"));

										if (jarr_retweet.length() > 0) {
											arr_pojo_retweet_media_data.clear();

											for (int k = 0; k < jarr_retweet.length(); k++) {
												
												POJO_Twitter_Home_TimeLine.POJO_Media_Detail_Retweet media_retweet_detail = pojo_retweeted_detail.new POJO_Media_Detail_Retweet();
												media_retweet_detail.setRetweet_media_url_https(jarr_retweet.getJSONObject(k).getString("media_url_https"));
												media_retweet_detail.setRetweet_type(jarr_retweet.getJSONObject(k).getString("type"));
												
												arr_pojo_retweet_media_data.add(media_retweet_detail);
											}
											
											pojo_retweetd_created.setRetweetmediaData(arr_pojo_retweet_media_data);

										} else {
											arr_pojo_retweet_media_data.clear();
											pojo_retweetd_created.setRetweetmediaData(arr_pojo_retweet_media_data);
										}
										
									}else{
										arr_pojo_retweet_media_data.clear();
										pojo_retweetd_created.setRetweetmediaData(arr_pojo_retweet_media_data);
									}
								}else{
									arr_pojo_retweet_media_data.clear();
									pojo_retweetd_created.setRetweetmediaData(arr_pojo_retweet_media_data);
								}
								
								pojo_retweeted_detail.setRetweetdata(pojo_retweetd_created);
							}else{
								// Null retweet data is what marks a tweet whose reply had no
								// retweeted_status key.
								pojo_retweeted_detail.setRetweetdata(null);
							}
							
							
							
							// The tweet's own media follows the same rule: the list is set on
							// every branch, empty when entities.media is missing or empty.
							ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail> arr_pojo_media_data = new ArrayList<POJO_Twitter_Home_TimeLine.POJO_Media_Detail>();

							if (jobj_main.has("entities")) {
								if (jobj_main.getJSONObject("entities").has("media")) {
									jarr_media = new JSONArray(jobj_main.getJSONObject("entities").getString("media"));
									
									if(jarr_media.length() > 0){
										arr_pojo_media_data.clear();

										for (int j = 0; j < jarr_media.length(); j++) {
											
											POJO_Twitter_Home_TimeLine.POJO_Media_Detail media_detail = pojo_retweeted_detail.new POJO_Media_Detail();
											media_detail.setMedia_url_https(jarr_media.getJSONObject(j).getString("media_url_https"));
											media_detail.setType(jarr_media.getJSONObject(j).getString("type"));
											
											arr_pojo_media_data.add(media_detail);

										}

										pojo_retweeted_detail.setData(arr_pojo_media_data);

									} else {
										arr_pojo_media_data.clear();
										pojo_retweeted_detail.setData(arr_pojo_media_data);
									}
									
								} else {
									arr_pojo_media_data.clear();
									pojo_retweeted_detail.setData(arr_pojo_media_data);
								}
							} else {
								arr_pojo_media_data.clear();
								pojo_retweeted_detail.setData(arr_pojo_media_data);
							}
						}			

					} else {
						pojo_retweeted_detail = null;
					}

				}else {
					pojo_retweeted_detail = null;
				}
		}catch(Exception ex){			
			ex.printStackTrace();
			pojo_retweeted_detail = null;
		}
		return pojo_retweeted_detail;
	}
}
