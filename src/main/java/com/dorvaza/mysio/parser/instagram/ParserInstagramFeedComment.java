/*
 * Fetches a URL through ParserInstagram.getJsonData with notifications on, then turns each entry
 * of the reply's "data" array into a POJO_Instagram_Comment. The returned list carries the
 * outcome. On meta code 200 it holds the items marked "noerror". For codes 400 or 401 it gets one
 * item marked "error". Any other case or exception clears it. The list is a field created once in
 * the constructor and never replaced, so a later call on the same instance appends to it unless
 * that call takes a clearing path.
 */
package com.dorvaza.mysio.parser.instagram;

import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Comment;

import java.util.ArrayList;

import org.json.JSONObject;

public class ParserInstagramFeedComment
{
	private JSONObject jobj_main = null;
	private POJO_Instagram_Comment pojo_instagram_comment = null;
	private ArrayList<POJO_Instagram_Comment> arr_pojo_instagram_comment = null;

	public ParserInstagramFeedComment()
	{
		arr_pojo_instagram_comment = new ArrayList<POJO_Instagram_Comment>();
	}

	// To parse the data which is received from the service method and return
	// the ArrayList of POJO_Instagram_Comment object
	public ArrayList<POJO_Instagram_Comment> getData(String url)
	{
		try
		{
			// Initialize the JSONObject
			jobj_main = new JSONObject(ParserInstagram.getJsonData(url, true));

			if (jobj_main != null)
			{
				if (jobj_main.has("meta"))
				{
					if (jobj_main.getJSONObject("meta").has("code"))
					{
						// getString coerces a numeric code, so a JSON code of 200 still matches
						// "200".
						if (jobj_main.getJSONObject("meta").getString("code").equals("200"))
						{
							if (jobj_main.has("data") && jobj_main.getJSONArray("data").length()>0)
							{
								for (int i = 0; i < jobj_main.getJSONArray("data").length(); i++)
								{
									pojo_instagram_comment = new POJO_Instagram_Comment();

									  pojo_instagram_comment.setError("noerror");
									  pojo_instagram_comment.setCreated_time(jobj_main.getJSONArray("data").getJSONObject(i).has("created_time")?jobj_main.getJSONArray("data").getJSONObject(i).getString("created_time"):"");
									  pojo_instagram_comment.setText(jobj_main.getJSONArray("data").getJSONObject(i).has("text")?jobj_main.getJSONArray("data").getJSONObject(i).getString("text"):"");
									
									  // If "from" is present but lacks "username" or
									  // "profile_picture", getString throws. The catch then clears
									  // the whole list, including items already added.
									  pojo_instagram_comment.setUsername(jobj_main.getJSONArray("data").getJSONObject(i).has("from")?jobj_main.getJSONArray("data").getJSONObject(i).getJSONObject("from").getString("username"):"");
									  pojo_instagram_comment.setProfile_picture(jobj_main.getJSONArray("data").getJSONObject(i).has("from")?jobj_main.getJSONArray("data").getJSONObject(i).getJSONObject("from").getString("profile_picture"):"");
									
									arr_pojo_instagram_comment.add(pojo_instagram_comment);
								}
							}
							else
							{
								arr_pojo_instagram_comment.clear();
							}
						}
						else if(jobj_main.getJSONObject("meta").getString("code").equals("400") || jobj_main.getJSONObject("meta").getString("code").equals("401"))
						{
							// The placeholder item has only its error set to "error", so callers
							// tell this case apart from the success case by checking the error
							// field.
							pojo_instagram_comment = new POJO_Instagram_Comment();
							pojo_instagram_comment.setError("error");
							arr_pojo_instagram_comment.add(pojo_instagram_comment);
						}
						else
						{
							arr_pojo_instagram_comment.clear();
						}
					}
					else
					{
						arr_pojo_instagram_comment.clear();
					}
				}
				else
				{
					arr_pojo_instagram_comment.clear();
				}
			}
			else
			{
				arr_pojo_instagram_comment.clear();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			arr_pojo_instagram_comment.clear();
		}
		return arr_pojo_instagram_comment;
	}

}
