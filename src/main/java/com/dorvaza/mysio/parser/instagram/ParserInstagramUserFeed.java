/*
 * Fetches one page of a user feed through ParserInstagram.getJsonData, passing isShow through. It
 * builds a POJO_Instagram_Userfeed holding an error marker, the pagination next_url, and one inner
 * POJO_Instagram_Userfeed_Data per "data" entry. Meta code 200 gives an object marked "noerror",
 * and codes 400 or 401 give one marked "error". Any other code, a missing key on the required
 * paths, or any exception returns null. The item list is a field reused across calls and handed to
 * setData each time.
 */
package com.dorvaza.mysio.parser.instagram;

import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Userfeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserInstagramUserFeed
{
	private JSONObject jobj_main = null;
	private JSONArray jarr_data = null;
	private POJO_Instagram_Userfeed pojo_instagram_userfeed = null;
	private POJO_Instagram_Userfeed.POJO_Instagram_Userfeed_Data pojo_instagram_userfeed_data = null;
	private ArrayList<POJO_Instagram_Userfeed.POJO_Instagram_Userfeed_Data> arr_pojo_instagram_userfeed_data = null;

	public ParserInstagramUserFeed()
	{
		arr_pojo_instagram_userfeed_data = new ArrayList<POJO_Instagram_Userfeed.POJO_Instagram_Userfeed_Data>();
	}

	// To parse the data which is received from the service method and return
	// it as a POJO_Instagram_Userfeed object
	public POJO_Instagram_Userfeed getData(String url, boolean isShow)
	{
		try
		{
			// Initialize the JSONObject
			jobj_main = new JSONObject(ParserInstagram.getJsonData(url, isShow));
			// Created before the checks so that the 400/401 path can return it with only its error
			// set.
			pojo_instagram_userfeed = new POJO_Instagram_Userfeed();

			if (jobj_main != null)
			{
				if (jobj_main.has("meta"))
				{
					if (jobj_main.getJSONObject("meta").has("code"))
					{
						if (jobj_main.getJSONObject("meta").getString("code").equals("200"))
						{
							pojo_instagram_userfeed.setError("noerror");
							
							// next_url becomes "" when the reply has no "pagination" object or
							// that object has no "next_url".
							if(jobj_main.has("pagination"))
							{
								if(jobj_main.getJSONObject("pagination").has("next_url"))
								{
								    pojo_instagram_userfeed.setNext_url(jobj_main.getJSONObject("pagination").getString("next_url"));
								}
								else
								{
									pojo_instagram_userfeed.setNext_url("");
								}
								
							}
							else
							{
								pojo_instagram_userfeed.setNext_url("");
							}

							// getJSONArray throws if "data" is missing, so even a code-200 reply
							// without it returns null through the catch.
							jarr_data = jobj_main.getJSONArray("data");

							if (jarr_data != null && jarr_data.length()>0)
							{
								// Cleared only once a non-empty page arrives, so the items from
								// the previous call are dropped before the new ones are added.
								arr_pojo_instagram_userfeed_data.clear();
								for (int i = 0; i < jarr_data.length(); i++)
								{
									// The item type is an inner class, so it must be created
									// through the outer result object.
									pojo_instagram_userfeed_data = pojo_instagram_userfeed.new POJO_Instagram_Userfeed_Data();

									pojo_instagram_userfeed_data.setCreated_time(jarr_data.getJSONObject(i).has("created_time")?jarr_data.getJSONObject(i).getString("created_time"):"");
									
										if (jarr_data.getJSONObject(i).has("location"))
										{
											// A JSON null location comes back from getString as
											// the text "null", so "location": null yields an empty
											// location rather than an exception on getJSONObject.
											if (jarr_data.getJSONObject(i).getString("location") != null && !jarr_data.getJSONObject(i).getString("location").equals("null"))
											{
												if (jarr_data.getJSONObject(i).getJSONObject("location").has("name"))
												{
													pojo_instagram_userfeed_data.setLocation(jarr_data.getJSONObject(i).getJSONObject("location").getString("name"));
												}
												else
												{
													pojo_instagram_userfeed_data.setLocation("");
												}
											}
											else
											{
												pojo_instagram_userfeed_data.setLocation("");
											}
												
										}
										else
										{
											pojo_instagram_userfeed_data.setLocation("");
										}

									pojo_instagram_userfeed_data.setFeed_id(jarr_data.getJSONObject(i).has("id")?jarr_data.getJSONObject(i).getString("id"):"");
									pojo_instagram_userfeed_data.setUser_has_liked(jarr_data.getJSONObject(i).has("user_has_liked")?jarr_data.getJSONObject(i).getString("user_has_liked"):"");
									// The counts are read with getString, so a numeric count of 12
									// is stored as "12". A "comments" object without "count"
									// throws, and the whole call returns null.
									pojo_instagram_userfeed_data.setComment_count(jarr_data.getJSONObject(i).has("comments")?jarr_data.getJSONObject(i).getJSONObject("comments").getString("count"):"");
									// The first present size wins, in the order
									// standard_resolution, low_resolution, thumbnail. If "images"
									// exists but holds none of them, setImage_url is not called
									// for this item.
									if(jarr_data.getJSONObject(i).has("images"))
									{
										if (jarr_data.getJSONObject(i).getJSONObject("images").has("standard_resolution"))
										{
											pojo_instagram_userfeed_data.setImage_url(jarr_data.getJSONObject(i).getJSONObject("images").has("standard_resolution")?jarr_data.getJSONObject(i).getJSONObject("images").getJSONObject("standard_resolution").getString("url"):"");
										}
										else if (jarr_data.getJSONObject(i).getJSONObject("images").has("low_resolution"))
										{
											pojo_instagram_userfeed_data.setImage_url(jarr_data.getJSONObject(i).getJSONObject("images").has("low_resolution")?jarr_data.getJSONObject(i).getJSONObject("images").getJSONObject("low_resolution").getString("url"):"");
										}
										else if(jarr_data.getJSONObject(i).getJSONObject("images").has("thumbnail"))
										{
											pojo_instagram_userfeed_data.setImage_url(jarr_data.getJSONObject(i).getJSONObject("images").has("thumbnail")?jarr_data.getJSONObject(i).getJSONObject("images").getJSONObject("thumbnail").getString("url"):"");
										}
									}
									else
									{
										pojo_instagram_userfeed_data.setImage_url("");
									}
									pojo_instagram_userfeed_data.setLike_count(jarr_data.getJSONObject(i).has("likes")?jarr_data.getJSONObject(i).getJSONObject("likes").getString("count"):"");
									// Both profile_picture and username come from the nested
									// "user" object. A "user" lacking either key throws, and the
									// whole call returns null.
									pojo_instagram_userfeed_data.setProfile_picture(jarr_data.getJSONObject(i).has("user")?jarr_data.getJSONObject(i).getJSONObject("user").getString("profile_picture"):"");
									pojo_instagram_userfeed_data.setType(jarr_data.getJSONObject(i).has("type")?jarr_data.getJSONObject(i).getString("type"):"");
									pojo_instagram_userfeed_data.setUsername(jarr_data.getJSONObject(i).has("user")?jarr_data.getJSONObject(i).getJSONObject("user").getString("username"):"");
									
									// Video size preference is standard_resolution, then
									// low_bandwidth, then low_resolution. As with images, an
									// object holding none of these leaves setVideo_url uncalled.
									if(jarr_data.getJSONObject(i).has("videos"))
									{
										if (jarr_data.getJSONObject(i).getJSONObject("videos").has("standard_resolution"))
										{
											pojo_instagram_userfeed_data.setVideo_url(jarr_data.getJSONObject(i).getJSONObject("videos").has("standard_resolution")?jarr_data.getJSONObject(i).getJSONObject("videos").getJSONObject("standard_resolution").getString("url"):"");
										}
										else if(jarr_data.getJSONObject(i).getJSONObject("videos").has("low_bandwidth"))
										{
											pojo_instagram_userfeed_data.setVideo_url(jarr_data.getJSONObject(i).getJSONObject("videos").has("low_bandwidth")?jarr_data.getJSONObject(i).getJSONObject("videos").getJSONObject("low_bandwidth").getString("url"):"");
										}
										else if (jarr_data.getJSONObject(i).getJSONObject("videos").has("low_resolution"))
										{
											pojo_instagram_userfeed_data.setVideo_url(jarr_data.getJSONObject(i).getJSONObject("videos").has("low_resolution")?jarr_data.getJSONObject(i).getJSONObject("videos").getJSONObject("low_resolution").getString("url"):"");
										}
										
									}
									else
									{
										pojo_instagram_userfeed_data.setVideo_url("");
									}
									
									arr_pojo_instagram_userfeed_data.add(pojo_instagram_userfeed_data);
								}

								// The same list instance is passed on every successful call.
								pojo_instagram_userfeed.setData(arr_pojo_instagram_userfeed_data);
							}
							else
							{
								// A code-200 reply with an empty "data" array still returns a
								// "noerror" object, with an empty item list and next_url set.
								arr_pojo_instagram_userfeed_data.clear();
								pojo_instagram_userfeed.setData(arr_pojo_instagram_userfeed_data);
							}
							
						}
						else if(jobj_main.getJSONObject("meta").getString("code").equals("400") || jobj_main.getJSONObject("meta").getString("code").equals("401"))
						{
							// The error object gets neither next_url nor a data list.
							pojo_instagram_userfeed.setError("error");
						}
						else
						{
							// Any other meta code returns null, so callers must handle null
							// separately from the "error" marker.
							pojo_instagram_userfeed = null;
						}
						
					}
					else
					{
						pojo_instagram_userfeed = null;
					}
				}
				else
				{
					pojo_instagram_userfeed = null;
				}

			}
			else
			{
				pojo_instagram_userfeed = null;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			pojo_instagram_userfeed = null;
		}

		return pojo_instagram_userfeed;
	}

}
