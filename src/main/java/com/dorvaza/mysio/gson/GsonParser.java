package com.dorvaza.mysio.gson;

import android.content.Context;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.MyApplication;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Verb;

/**
 * Fetches JSON and maps it onto model classes with Gson, and posts new tweets for the Twitter
 * parsers.
 */
public class GsonParser {

	/**
	 * Posts the pairs to the url and fills an object of the target's class from the JSON answer.
	 * The target itself comes back when the request or the mapping fails, so callers always get an
	 * object.
	 */
	public Object getFacebookData(String url, List<NameValuePair> params, Object target) {
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(httpPost);
			Object result = new Gson().fromJson(EntityUtils.toString(response.getEntity(), "UTF-8"), target.getClass());
			if (result != null)
				return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return target;
	}

	/** Sends a signed POST to the status update url, which carries the text, and returns the body. */
	public static String postNewTweet(String url, Context mContext) {
		return send(new OAuthRequest(Verb.POST, url), mContext);
	}

	/** Sends the text and the image file as a signed multipart POST and returns the body. */
	public static String postNewTweetWithImage(String url, String message, String imagePath, Context mContext) {
		try {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("status", new StringBody(message, java.nio.charset.Charset.forName("UTF-8")));
			entity.addPart("media[]", new FileBody(new File(imagePath)));
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			entity.writeTo(body);
			OAuthRequest request = new OAuthRequest(Verb.POST, url);
			request.addHeader("Content-Type", entity.getContentType().getValue());
			request.addPayload(body.toByteArray());
			return send(request, mContext);
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	private static String send(OAuthRequest request, Context mContext) {
		MyApplication app = (MyApplication) mContext.getApplicationContext();
		app.twitter_service.signRequest(BaseActivity.getAccessToken(app.getTwitterToken(), app.getTwitterSecret()), request);
		return request.send().getBody();
	}
}
