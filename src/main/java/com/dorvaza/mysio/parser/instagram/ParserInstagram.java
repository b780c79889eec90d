/*
 * Sends POST, GET or DELETE requests through Apache HttpClient, with the static timeout used for
 * both connecting and reading. Each method returns the response body only for status 200 and an
 * empty string otherwise. On a non-200 status or a connect or socket timeout, a Message with arg1
 * = 1 is posted to BaseFragment.timeOutNSeverErrorMessageHandler; getJsonData does this only when
 * isShow is true. Other exceptions are only logged. Each call builds its own DefaultHttpClient, so
 * the timeout is the only state shared between calls.
 */
package com.dorvaza.mysio.parser.instagram;

import android.os.Message;

import com.dorvaza.mysio.main.BaseFragment;

import java.net.HttpRetryException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ParserInstagram
{
	/**
	 * Milliseconds, so 60000 gives 60 seconds each for connection setup and for socket reads. It
	 * is static and not final, so a change affects every later request from all three methods.
	 */
	static int timeout = 60000;

	// To get the jsonData from the url and return it in the form of String
	public String postJsonData(String URL)
	{
		// Starts empty so that every failure path returns "" rather than null.
		String httpResponseData = "";
		HttpPost httppost = new HttpPost(URL);
		Message progressMsg;

		try
		{
			// Nothing is ever added to this list, so the form entity sent as the body has no
			// parameters; the 2 is only an initial capacity.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpClient httpclient = new DefaultHttpClient();

			HttpParams mHttpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(mHttpParams, timeout);
			HttpConnectionParams.setSoTimeout(mHttpParams, timeout);

			httppost.setHeader("Content-Type", "application/json");

			HttpResponse httpResponse = httpclient
					.execute(httppost);
			HttpEntity responseEntity = httpResponse.getEntity();

			// Only an exact 200 counts as success, so a 201 or 204 reply also returns "" and
			// notifies the handler.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				httpResponseData = EntityUtils.toString(responseEntity);
			}
			else
			{
				httpResponseData = "";
				progressMsg = new Message();
				// All three methods use arg1 = 1 for both server errors and timeouts, so the
				// handler gets the same signal for either cause.
				progressMsg.arg1 = 1;
				BaseFragment.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
			}

		}
		catch (ConnectTimeoutException e)
		{
			httpResponseData = "";
			e.printStackTrace();
			progressMsg = new Message();
			progressMsg.arg1 = 1;
			BaseFragment.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
		}
		catch (SocketTimeoutException e)
		{
			httpResponseData = "";
			e.printStackTrace();
			progressMsg = new Message();
			progressMsg.arg1 = 1;
			BaseFragment.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
		}
		catch (HttpRetryException e)
		{
			// Retry and all other failures are only logged, with no handler message, so the caller
			// sees just the empty string.
			httpResponseData = "";
			e.printStackTrace();
		}
		catch (Exception e)
		{
			httpResponseData = "";
			e.printStackTrace();
		}

		return httpResponseData;
	}

	/**
	 * Static, unlike the other two methods, so the parser classes call it without an instance.
	 * When isShow is false, a non-200 status or a timeout still returns "" but never notifies the
	 * handler.
	 */
	public static String getJsonData(String url, boolean isShow)
	{
		String httpResponseData = "";
		HttpGet httpget = new HttpGet(url);
		Message progressMsg;

		try
		{
			HttpClient httpclient = new DefaultHttpClient();

			HttpParams mHttpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(mHttpParams, timeout);
			HttpConnectionParams.setSoTimeout(mHttpParams, timeout);

			httpget.setHeader("Content-Type","application/x-www-form-urlencoded");
			HttpResponse httpResponse = httpclient
					.execute(httpget);
			HttpEntity responseEntity = httpResponse.getEntity();

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				httpResponseData = EntityUtils.toString(responseEntity);
			}
			else
			{
				httpResponseData = "";
				if (isShow == true)
				{
					progressMsg = new Message();
					progressMsg.arg1 = 1;
					BaseFragment.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
				}
			}

		}
		catch (ConnectTimeoutException e)
		{
			httpResponseData = "";
			e.printStackTrace();
			if (isShow == true)
			{
				progressMsg = new Message();
				progressMsg.arg1 = 1;
				BaseFragment.timeOutNSeverErrorMessageHandler
						.sendMessage(progressMsg);
			}

		}
		catch (SocketTimeoutException e)
		{
			httpResponseData = "";
			e.printStackTrace();
			if (isShow == true)
			{
				progressMsg = new Message();
				progressMsg.arg1 = 1;
				BaseFragment.timeOutNSeverErrorMessageHandler
						.sendMessage(progressMsg);
			}

		}
		catch (HttpRetryException e)
		{
			httpResponseData = "";
			e.printStackTrace();
		}
		catch (Exception e)
		{
			httpResponseData = "";
			e.printStackTrace();
		}

		return httpResponseData;
	}

	/**
	 * Same flow as getJsonData but sends DELETE, and it always notifies the handler on a non-200
	 * status or a timeout.
	 */
	public String deleteJsonData(String url)
	{
		String httpResponseData = "";
		HttpDelete httpdelete = new HttpDelete(url);
		Message progressMsg;

		try
		{
			HttpClient httpclient = new DefaultHttpClient();

			HttpParams mHttpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(mHttpParams, timeout);
			HttpConnectionParams.setSoTimeout(mHttpParams, timeout);

			httpdelete.setHeader("Content-Type","application/x-www-form-urlencoded");
			HttpResponse httpResponse = httpclient
					.execute(httpdelete);
			HttpEntity responseEntity = httpResponse.getEntity();

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				httpResponseData = EntityUtils.toString(responseEntity);
			}
			else
			{
				httpResponseData = "";
				progressMsg = new Message();
				progressMsg.arg1 = 1;
				BaseFragment.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
			}

		}
		catch (ConnectTimeoutException e)
		{
			httpResponseData = "";
			e.printStackTrace();
			progressMsg = new Message();
			progressMsg.arg1 = 1;
			BaseFragment.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
		}
		catch (SocketTimeoutException e)
		{
			httpResponseData = "";
			e.printStackTrace();
			progressMsg = new Message();
			progressMsg.arg1 = 1;
			BaseFragment.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
		}
		catch (HttpRetryException e)
		{
			httpResponseData = "";
			e.printStackTrace();
		}
		catch (Exception e)
		{
			httpResponseData = "";
			e.printStackTrace();
		}

		return httpResponseData;
	}
}
