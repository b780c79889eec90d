/*
 * Turns a JSON reply that lists follower accounts into a POJO_Instagram_Userfollowers result, and
 * also offers a plain HTTP GET helper. getData gets its text from ParserInstagram.getJsonData and
 * reads meta.code first. When that code is 200 it then reads pagination.next_url and the data
 * array, and it keeps the parsed JSON and list in instance fields across calls on one instance.
 * getJsonData reports non-200 replies and timeouts to InstagramFollowers through a static message
 * handler, and returns an empty string when its request fails.
 */
package com.dorvaza.mysio.parser.instagram;

import android.os.Message;

import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Userfollowers;
import com.dorvaza.social.fragments.InstagramFollowers;

import java.net.HttpRetryException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse state lives in instance fields rather than locals, so concurrent getData calls on one
 * instance would share them.
 */
public class ParserInstagramUserFollowers {

	private JSONObject jobj_main=null;	
	private JSONArray jarr_data=null;	
	
	private POJO_Instagram_Userfollowers pojo_instagram_userfollowers=null;
	private POJO_Instagram_Userfollowers.POJO_Instagram_Userfollowers_Data pojo_instagram_userfollowers_data=null;
	/**
	 * Created once per instance; every getData call clears this same list, refills it and hands it
	 * to the result.
	 */
	private ArrayList<POJO_Instagram_Userfollowers.POJO_Instagram_Userfollowers_Data> arr_pojo_instagram_userfollowers_data=new ArrayList<POJO_Instagram_Userfollowers.POJO_Instagram_Userfollowers_Data>();	
	
/**
 * Returns a result marked "noerror" with next_url and data for code 200, and one marked "error"
 * for code 400 or 401. It returns null when meta or code is missing, for any other code, and on
 * any exception. An empty reply makes new JSONObject throw, so it also ends in null.
 */
public POJO_Instagram_Userfollowers getData(String url) {
		
		try {
			// Creating JSON Parser instance
			jobj_main = new JSONObject(ParserInstagram.getJsonData(url, true));
			pojo_instagram_userfollowers=new POJO_Instagram_Userfollowers();
			
			// checking for MetaData Tag
			if (jobj_main != null) {	
				if(jobj_main.has("meta"))
				{
					if(jobj_main.getJSONObject("meta").has("code"))
					{
						// when error is none
						if (jobj_main.getJSONObject("meta").getString("code").equals("200")) 
						{
							pojo_instagram_userfollowers.setError("noerror");
							
							// next_url falls back to "" when pagination or its next_url is absent,
							// so a 200 result never leaves it unset.
							if(jobj_main.has("pagination"))
							{
								if(jobj_main.getJSONObject("pagination").has("next_url"))
								{
									pojo_instagram_userfollowers.setNext_url(jobj_main.getJSONObject("pagination").getString("next_url"));
								}
								else
								{
									pojo_instagram_userfollowers.setNext_url("");
								}
							}
							else
							{								
								pojo_instagram_userfollowers.setNext_url("");
							}
							
							// getJSONArray throws when data is missing, so a 200 reply without a
							// data array still ends in the catch and returns null.
							jarr_data = jobj_main.getJSONArray("data");

							// An empty data array still gives a non-null result, whose data is an
							// empty list.
							if (jarr_data != null && jarr_data.length()>0) 
							{
								arr_pojo_instagram_userfollowers_data.clear();
								
								for (int i = 0; i < jarr_data.length(); i++) 
								{	
									// Inner-class instance bound to this result. Each missing key
									// becomes "", so {"username":"a"} gives username a with an
									// empty bio and picture.
									pojo_instagram_userfollowers_data=pojo_instagram_userfollowers.new POJO_Instagram_Userfollowers_Data();
									pojo_instagram_userfollowers_data.setUsername((jarr_data.getJSONObject(i).has("username"))?jarr_data.getJSONObject(i).getString("username"):"");
									pojo_instagram_userfollowers_data.setBio((jarr_data.getJSONObject(i).has("bio"))?jarr_data.getJSONObject(i).getString("bio"):"");
									pojo_instagram_userfollowers_data.setProfile_picture((jarr_data.getJSONObject(i).has("profile_picture"))?jarr_data.getJSONObject(i).getString("profile_picture"):"");									
									
									arr_pojo_instagram_userfollowers_data.add(pojo_instagram_userfollowers_data);
								}
								
								pojo_instagram_userfollowers.setData(arr_pojo_instagram_userfollowers_data);	
							}
							else
							{
								arr_pojo_instagram_userfollowers_data.clear();
								pojo_instagram_userfollowers.setData(arr_pojo_instagram_userfollowers_data);	
							}
						}
						// mark the result as an error for 400/401 codes
						else if (jobj_main.getJSONObject("meta").getString("code").equals("400") || jobj_main.getJSONObject("meta").getString("code").equals("401")) 
						{
							pojo_instagram_userfollowers.setError("error");
						}
						else
						{	
							// Codes other than 200, 400 and 401, such as 500, discard the partly
							// built result so the caller gets null.
							pojo_instagram_userfollowers=null;							
						}
					}
					else
					{					
						pojo_instagram_userfollowers=null;						
					}
				}
				else
				{					
					pojo_instagram_userfollowers=null;				
				}				
			} 
			else 
			{				
				pojo_instagram_userfollowers=null;			
			}			
			
		} 
		catch(Exception ex) 
		{
			ex.printStackTrace();
			pojo_instagram_userfollowers=null;
			
		}
		return pojo_instagram_userfollowers;
	}

	@SuppressWarnings("deprecation")
	public static String getJsonData(String URI, int setTimeOutFor) {
		HttpGet httpget = new HttpGet(URI);
		String Response = "";

		try
		{
			@SuppressWarnings("resource")
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams mHttpParams = httpclient.getParams();

			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(mHttpParams, setTimeOutFor);

			// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(mHttpParams, setTimeOutFor);

			// setting content type
			httpget.setHeader("Content-Type","application/x-www-form-urlencoded");

			// Execute HTTP GET request
			HttpResponse httpResponse = httpclient.execute(httpget);

			// checking response
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				// getting response into string
				Response = EntityUtils.toString(httpResponse.getEntity());
			}
			else
			{
				// A non-200 status such as 404 posts a Message with arg1=1 to
				// InstagramFollowers.timeOutNSeverErrorMessageHandler; both timeout catches below
				// post the same message.
				Response = "";
				Message progressMsg = new Message();					
				progressMsg.arg1=1;
				InstagramFollowers.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
			}
		}
		catch (ConnectTimeoutException e) 
		{
			Response = "";
			Message progressMsg = new Message();					
			progressMsg.arg1=1;
			InstagramFollowers.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
		}
		catch (SocketTimeoutException e) 
		{
			Response = "";
			Message progressMsg = new Message();					
			progressMsg.arg1=1;
			InstagramFollowers.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
		} 
		catch (HttpRetryException e) {
			Response = "";
		} catch (Exception e) {			
			Response = "";			
		}
		
		return Response;
	}	

}
