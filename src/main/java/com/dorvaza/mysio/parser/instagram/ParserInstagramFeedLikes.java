/*
 * Fetches a URL through ParserInstagram.getJsonData with notifications on, then turns each entry
 * of the reply's "data" array into a POJO_Instagram_Likes. The success, error and clearing paths
 * match ParserInstagramFeedComment: on code 200 the items are marked "noerror", for 400 or 401
 * there is a single "error" item, and otherwise the list is empty. The difference is that each
 * call works on its own new list.
 */
package com.dorvaza.mysio.parser.instagram;

import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Likes;

import java.util.ArrayList;

import org.json.JSONObject;

public class ParserInstagramFeedLikes
{
	private JSONObject jobj_main = null;
	private POJO_Instagram_Likes pojo_instagram_likes = null;
	private ArrayList<POJO_Instagram_Likes> arr_pojo_instagram_likes = null;

	public ParserInstagramFeedLikes()
	{
		// getData returns the list itself; each call starts a new one.
		arr_pojo_instagram_likes = new ArrayList<POJO_Instagram_Likes>();
	}

	// To parse the data which is received from the service method and return
	// the ArrayList of POJO_Instagram_Likes object
	public ArrayList<POJO_Instagram_Likes> getData(String url)
	{
		try
		{
			// Because the list is replaced here, a list returned by an earlier call is never
			// cleared or appended to by a later one.
			arr_pojo_instagram_likes = new ArrayList<POJO_Instagram_Likes>();
			// Initialize the JSONObject
			jobj_main = new JSONObject(ParserInstagram.getJsonData(url, true));

			if (jobj_main != null)
			{
				if (jobj_main.has("meta"))
				{
					if (jobj_main.getJSONObject("meta").has("code"))
					{
						if (jobj_main.getJSONObject("meta").getString("code").equals("200"))
						{
							if (jobj_main.has("data") && jobj_main.getJSONArray("data").length()>0)
							{
								for (int i = 0; i < jobj_main.getJSONArray("data").length(); i++)
								{
									pojo_instagram_likes = new POJO_Instagram_Likes();

									pojo_instagram_likes.setError("noerror");
									// Each field is read directly from the entry, not from a
									// nested "from" object. A missing key gives "" instead of an
									// exception.
									pojo_instagram_likes.setFull_name(jobj_main.getJSONArray("data").getJSONObject(i).has("full_name")?jobj_main.getJSONArray("data").getJSONObject(i).getString("full_name"):"");
									pojo_instagram_likes.setProfile_picture(jobj_main.getJSONArray("data").getJSONObject(i).has("profile_picture")?jobj_main.getJSONArray("data").getJSONObject(i).getString("profile_picture"):"");
									
									pojo_instagram_likes.setUsername(jobj_main.getJSONArray("data").getJSONObject(i).has("username")?jobj_main.getJSONArray("data").getJSONObject(i).getString("username"):"");
									
									arr_pojo_instagram_likes.add(pojo_instagram_likes);
								}
							}
							else
							{
								arr_pojo_instagram_likes.clear();
							}
						}
						else if(jobj_main.getJSONObject("meta").getString("code").equals("400") || jobj_main.getJSONObject("meta").getString("code").equals("401"))
						{
							pojo_instagram_likes = new POJO_Instagram_Likes();
							pojo_instagram_likes.setError("error");
							// This lone item has no name, picture or username set; only its error
							// field distinguishes it.
							arr_pojo_instagram_likes.add(pojo_instagram_likes);
						}
						else
						{
							arr_pojo_instagram_likes.clear();
						}
					}
					else
					{
						arr_pojo_instagram_likes.clear();
					}
				}
				else
				{
					arr_pojo_instagram_likes.clear();
				}
			}
			else
			{
				arr_pojo_instagram_likes.clear();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			arr_pojo_instagram_likes.clear();
		}
		// This may be an empty list but is never null, since every path returns the field.
		return arr_pojo_instagram_likes;
	}

}
