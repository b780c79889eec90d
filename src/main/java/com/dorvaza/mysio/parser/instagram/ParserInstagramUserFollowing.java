/*
 * Turns a JSON reply that lists followed accounts into a POJO_Instagram_Userfollowing result. It
 * uses the same rules as the followers parser: meta.code 200 gives "noerror" with next_url and
 * data, 400 or 401 gives "error", and anything else gives null. The raw text comes from
 * ParserInstagram.getJsonData, and the parsed JSON and current item are kept in instance fields.
 */
package com.dorvaza.mysio.parser.instagram;

import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Userfollowing;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserInstagramUserFollowing {
	
	private JSONObject jobj_main=null;	
	private JSONArray jarr_data=null;	
	
	private POJO_Instagram_Userfollowing pojo_instagram_userfollowing=null;
	private POJO_Instagram_Userfollowing.POJO_Instagram_Userfollowing_Data pojo_instagram_userfollowing_data=null;
	/**
	 * Each call fills a new list, so results returned earlier keep theirs.
	 */
	private ArrayList<POJO_Instagram_Userfollowing.POJO_Instagram_Userfollowing_Data> arr_pojo_instagram_userfollowing_data=new ArrayList<POJO_Instagram_Userfollowing.POJO_Instagram_Userfollowing_Data>();	

	/**
	 * The result object is rebuilt before any checks, so a null return never alters a result
	 * handed out by an earlier call. An empty reply or a missing data array throws inside the try
	 * and yields null.
	 */
	public POJO_Instagram_Userfollowing getData(String url) {
		
		try {
			// Creating JSON Parser instance
			jobj_main = new JSONObject(ParserInstagram.getJsonData(url, true));
			pojo_instagram_userfollowing=new POJO_Instagram_Userfollowing();
			arr_pojo_instagram_userfollowing_data=new ArrayList<POJO_Instagram_Userfollowing.POJO_Instagram_Userfollowing_Data>();
			
			// checking for MetaData Tag
			if (jobj_main != null) {	
				if(jobj_main.has("meta"))
				{
					if(jobj_main.getJSONObject("meta").has("code"))
					{
						// when error is none
						if (jobj_main.getJSONObject("meta").getString("code").equals("200")) 
						{
							pojo_instagram_userfollowing.setError("noerror");
							
							// A reply without pagination, or with pagination but no next_url, gets
							// next_url "".
							if(jobj_main.has("pagination"))
							{
								if(jobj_main.getJSONObject("pagination").has("next_url"))
								{
									pojo_instagram_userfollowing.setNext_url(jobj_main.getJSONObject("pagination").getString("next_url"));
								}
								else
								{
									pojo_instagram_userfollowing.setNext_url("");
								}
							}
							else
							{								
								pojo_instagram_userfollowing.setNext_url("");
							}
							
							jarr_data = jobj_main.getJSONArray("data");

							if (jarr_data != null && jarr_data.length()>0) 
							{
								arr_pojo_instagram_userfollowing_data.clear();
								
								for (int i = 0; i < jarr_data.length(); i++) 
								{	
									// Each missing username, bio or profile_picture becomes "", so
									// {"bio":"x"} gives an empty username and picture.
									pojo_instagram_userfollowing_data=pojo_instagram_userfollowing.new POJO_Instagram_Userfollowing_Data();
									pojo_instagram_userfollowing_data.setUsername((jarr_data.getJSONObject(i).has("username"))?jarr_data.getJSONObject(i).getString("username"):"");
									pojo_instagram_userfollowing_data.setBio((jarr_data.getJSONObject(i).has("bio"))?jarr_data.getJSONObject(i).getString("bio"):"");
									pojo_instagram_userfollowing_data.setProfile_picture((jarr_data.getJSONObject(i).has("profile_picture"))?jarr_data.getJSONObject(i).getString("profile_picture"):"");
									
									arr_pojo_instagram_userfollowing_data.add(pojo_instagram_userfollowing_data);
								}
								
								pojo_instagram_userfollowing.setData(arr_pojo_instagram_userfollowing_data);	
							}
							else
							{
								// An empty data array still produces a non-null result with an
								// empty list.
								arr_pojo_instagram_userfollowing_data.clear();
								pojo_instagram_userfollowing.setData(arr_pojo_instagram_userfollowing_data);	
							}
						}
						// mark the result as an error for 400/401 codes
						else if (jobj_main.getJSONObject("meta").getString("code").equals("400") || jobj_main.getJSONObject("meta").getString("code").equals("401")) 
						{
							pojo_instagram_userfollowing.setError("error");
						}
						else
						{	
							// Any other code, for example 429, returns null rather than an "error"
							// result.
							pojo_instagram_userfollowing=null;							
						}
					}
					else
					{					
						pojo_instagram_userfollowing=null;						
					}
				}
				else
				{					
					pojo_instagram_userfollowing=null;				
				}				
			} 
			else 
			{				
				pojo_instagram_userfollowing=null;			
			}			
			
		} 
		catch(Exception ex) 
		{
			// Exceptions are only printed; the caller sees null, the same as for a malformed
			// reply.
			ex.printStackTrace();
			pojo_instagram_userfollowing=null;
			
		}
		return pojo_instagram_userfollowing;
	}

}
