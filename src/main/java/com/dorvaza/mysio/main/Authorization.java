/*
 * onCreate picks a flow from the site extra. For Twitter and Tumblr, RequestTokenTask runs first;
 * after the WebView redirect, AccessTokenTask runs, and the two share service and requestToken.
 * For Instagram and Vkontakte, WebClient handles the whole exchange. Once the callback arrives or
 * a step fails, each flow ends in openSite or finish.
 */
package com.dorvaza.mysio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvaza.social.fragments.R;

import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TumblrApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Signs in to the site named by the "btn_pressed" extra in a WebView: Twitter and Tumblr by OAuth
 * 1.0a, Instagram and Vkontakte by the token in the redirect. When the site redirects to the
 * callback URL, the credentials are stored and BaseActivity opens on that site's drawer position.
 */
@SuppressLint("SetJavaScriptEnabled")
public class Authorization extends Activity {

	WebView webview_authorize;
	String site;
	/**
	 * Set only for Twitter and Tumblr. WebClient treats a non-null service as the OAuth 1.0a flow,
	 * so it must stay null for the token sites.
	 */
	OAuthService service;
	/**
	 * Written by RequestTokenTask on a background thread and read by AccessTokenTask once the
	 * callback redirect comes back.
	 */
	Token requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog);
		site = getIntent().getStringExtra("btn_pressed");
		MyApplication app = (MyApplication) getApplicationContext();

		webview_authorize = (WebView) findViewById(R.id.dialog_webview);
		webview_authorize.getSettings().setJavaScriptEnabled(true);
		webview_authorize.setWebViewClient(new WebClient());

		// The constant is on the left of equals, so a missing extra gives false everywhere and
		// reaches finish instead of throwing.
		if (getString(R.string.twitter).equals(site)) {
			service = app.twitter_service;
			// Reuses the application's own Twitter service, so AccessTokenTask can tell Twitter
			// from Tumblr by comparing object identity.
			new RequestTokenTask().execute();
		} else if (getString(R.string.tumler).equals(site)) {
			// A new Tumblr service is built for each sign-in, with the shared callback URL that
			// WebClient waits for.
			service = new ServiceBuilder().provider(TumblrApi.class).apiKey(app.tumblr_consumerkey)
					.callback(app.redirect_url).apiSecret(app.tumblr_consumersecret).build();
			new RequestTokenTask().execute();
		} else if (getString(R.string.instagram).equals(site)) {
			// response_type=token asks for the token to come back directly in the redirect's
			// fragment, with no second request.
			webview_authorize.loadUrl("https://api.instagram.com/oauth/authorize/?client_id=" + getString(R.string.instagram_client_id)
					+ "&redirect_uri=" + Uri.encode(app.redirect_url) + "&response_type=token");
		} else if (getString(R.string.vkon).equals(site)) {
			webview_authorize.loadUrl("https://oauth.vk.com/authorize?client_id=" + getString(R.string.vkon_client_id)
					+ "&scope=wall,friends&redirect_uri=" + Uri.encode(app.redirect_url) + "&display=mobile&response_type=token");
		} else {
			finish();
		}
	}

	/** Gets an OAuth 1.0a request token and opens the site's authorize page with it. */
	class RequestTokenTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Both calls go over the network, which is why they run in doInBackground and not
				// on the UI thread.
				requestToken = service.getRequestToken();
				return service.getAuthorizationUrl(requestToken);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String url) {
			if (url != null)
				webview_authorize.loadUrl(url);
			else
				finish();
		}
	}

	/** Trades the verifier for the access token and stores who signed in. */
	class AccessTokenTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... verifier) {
			MyApplication app = (MyApplication) getApplicationContext();
			try {
				Token accessToken = service.getAccessToken(requestToken, new Verifier(verifier[0]));
				// Identity comparison with the application's service; any other service is taken
				// to be Tumblr.
				if (service == app.twitter_service) {
					// The raw response is form-encoded, so adding "?" lets Uri read it as a query.
					// For example, "oauth_token=a&user_id=42&screen_name=x" gives "42" for
					// user_id.
					Uri answer = Uri.parse("?" + accessToken.getRawResponse());
					app.setTwitterToken(accessToken.getToken());
					app.setTwitterSecret(accessToken.getSecret());
					app.setTwitterUserId(answer.getQueryParameter("user_id"));
					app.setTwitterSceenName(answer.getQueryParameter("screen_name"));
					app.twitter_accessToken = accessToken;
				} else {
					OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.tumblr.com/v2/user/info");
					service.signRequest(accessToken, request);
					// The user info is read before any token is stored, so a failed request, or a
					// body without response.user, stores nothing and ends in finish.
					JSONObject user = new JSONObject(request.send().getBody()).getJSONObject("response").getJSONObject("user");
					app.setTumblrToken(accessToken.getToken());
					app.setTumblrSecret(accessToken.getSecret());
					getSharedPreferences(getString(R.string.MySioPref), MODE_PRIVATE).edit()
							.putString(getString(R.string.tumblrAuthorized), "true")
							.putString(getString(R.string.tumblrAuthorizedName), user.getJSONArray("blogs").getJSONObject(0).getString("name"))
							.commit();
				}
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean signedIn) {
			if (signedIn)
				openSite();
			else
				finish();
		}
	}

	/** Opens BaseActivity on the drawer position of the site just signed in to. */
	void openSite() {
		// Drawer positions: Twitter is the default 1, Instagram 2, Vkontakte 3, Tumblr 4.
		int position = 1;
		if (getString(R.string.instagram).equals(site))
			position = 2;
		else if (getString(R.string.vkon).equals(site))
			position = 3;
		else if (getString(R.string.tumler).equals(site))
			position = 4;
		// CLEAR_TOP brings back an existing BaseActivity in the task, dropping the screens above
		// it, rather than stacking a second one.
		Intent intent = new Intent(this, BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fragment", position);
		startActivity(intent);
		finish();
	}

	/**
	 * Waits for the redirect to the callback URL. OAuth 1.0a sites put the verifier in its query,
	 * Instagram and Vkontakte put the token in its fragment.
	 */
	public class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MyApplication app = (MyApplication) getApplicationContext();
			// Any other URL, such as the sites' own login pages, loads in the WebView as usual.
			if (!url.startsWith(app.redirect_url))
				return false;
			Uri callback = Uri.parse(url);
			// The token sites put form pairs in the fragment. For example,
			// "access_token=abc&expires_in=86400" is parsed here as a query.
			Uri answer = Uri.parse("?" + callback.getEncodedFragment());
			if (service != null) {
				new AccessTokenTask().execute(callback.getQueryParameter("oauth_verifier"));
				return true;
			}
			String token = answer.getQueryParameter("access_token");
			if (token == null) {
				finish();
			} else if (getString(R.string.instagram).equals(site)) {
				app.setInstagramAccessToken(token);
				getSharedPreferences(getString(R.string.MySioPref), MODE_PRIVATE).edit()
						.putString(getString(R.string.instagramAuthorized), "true").commit();
				openSite();
			} else {
				app.setVkonAccessToken(token);
				// Converts the lifetime in seconds to an absolute time. For example, expires_in
				// 86400 gives now plus 86,400,000 ms.
				app.setVkonAccessTokenExpiry(String.valueOf(System.currentTimeMillis()
						+ Long.parseLong(answer.getQueryParameter("expires_in")) * 1000));
				openSite();
			}
			return true;
		}
	}
}
