/*
 * Posts a tweet through GsonParser.postNewTweet and turns the JSON reply into a post detail. A
 * reply with "errors" keeps only the first error's message; otherwise the message is the empty
 * string and the new tweet's id string and text are stored. The fields keep the latest result
 * between calls.
 */
package com.dorvaza.mysio.parser.twitter;

import android.content.Context;

import com.dorvaza.mysio.gson.GsonParser;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_New_Tweet_Post_Detail;

import org.json.JSONObject;

public class TwitterNewTweetParser 
{
	private JSONObject jobj_main = null;
	private POJO_Twitter_New_Tweet_Post_Detail pojo_Newtweet_detail = null;
	
	public POJO_Twitter_New_Tweet_Post_Detail getData(String url, Context mContext)
	{
		try
		{
			// A null or non-JSON reply makes the constructor throw, so the method returns null.
			jobj_main = new JSONObject(GsonParser.postNewTweet(url, mContext));
			pojo_Newtweet_detail = new POJO_Twitter_New_Tweet_Post_Detail();
			
			if(jobj_main != null)
			{
				if(jobj_main.has("errors")) {
					// On an error reply the id and text stay unset.
					pojo_Newtweet_detail.setErrors_message(jobj_main.getJSONArray("errors").getJSONObject(0).getString("message"));
				}
				else {
					pojo_Newtweet_detail.setErrors_message("");
					// A success reply missing "id_str" or "text" throws and also yields null.
					pojo_Newtweet_detail.setId_str(jobj_main.getString("id_str"));
					pojo_Newtweet_detail.setText(jobj_main.getString("text"));
				}
			}
			else
			{
				pojo_Newtweet_detail = null;
			}
		}
		catch(Exception ex)
		{
			// Any failure returns null, never a previous or half-filled result.
			ex.printStackTrace();
			pojo_Newtweet_detail = null;
		}
		
		return pojo_Newtweet_detail;
	}

}
