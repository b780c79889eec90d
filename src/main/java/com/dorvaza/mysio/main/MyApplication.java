package com.dorvaza.mysio.main;

import android.app.Application;
import android.content.SharedPreferences;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

import com.dorvaza.social.fragments.R;
import com.dorvaza.social.fragments.RateThisApp;

/**
 * Application state shared by every screen: the site on screen, the sign-in tokens of each network,
 * the last seen ids that the new-item counts start from, and the counts themselves. Tokens, ids and
 * counts live in the MySioPref preferences, so they survive a restart.
 */
public class MyApplication extends Application {

	/** GCM registration id; "" until registered. */
	public static String reg_id = "";
	/** The app's push-registration server, without a trailing slash. */
	public static String URLPrefix = "https://push.mysio.example/api/register";
	private static boolean activityVisible;

	/** Tag of the site on screen: a site name string, "more" or "". */
	public String currentDrawerItem = "";
	public boolean isRateDialogShown = false;

	public Token twitter_accessToken;
	public OAuthService twitter_service;

	public String vkon_prefix = "https://api.vk.com/method/";
	public String vkon_access_token;
	public String vkon_postfix_version = "&v=5.37";

	public String instagram_base_url = "https://api.instagram.com/v1/";
	public String instagram_feeds = "users/self/feed?access_token=";
	public String instagram_followers = "users/self/followed-by?access_token=";
	public String instagram_following = "users/self/follows?access_token=";
	public String instagram_comment_mediaTag = "media/";
	public String instagram_like = "/likes?access_token=";
	public String instagram_comment = "/comments?access_token=";

	public String tumblr_consumerkey;
	public String tumblr_consumersecret;
	public String redirect_url;
	public String tumblr_dashboard = "https://api.tumblr.com/v2/user/dashboard";
	public String tumblr_likedpost = "https://api.tumblr.com/v2/user/likes";
	public String tumblr_followers = "https://api.tumblr.com/v2/blog/";
	public String tumblr_followers_endpoint = ".tumblr.com/followers";
	public String tumblr_reblog = "https://api.tumblr.com/v2/blog/";
	public String tumblr_reblog_endpoint = ".tumblr.com/post/reblog";
	public String tumblr_like = "https://api.tumblr.com/v2/user/like";
	public String tumblr_unlike = "https://api.tumblr.com/v2/user/unlike";

	private SharedPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = getSharedPreferences(getString(R.string.MySioPref), MODE_PRIVATE);
		tumblr_consumerkey = getString(R.string.tumblr_consumer_key);
		tumblr_consumersecret = getString(R.string.tumblr_consumer_secret);
		redirect_url = getString(R.string.callback_url);
		twitter_service = new ServiceBuilder().provider(TwitterApi.class)
				.apiKey(getString(R.string.twitter_consumer_key))
				.apiSecret(getString(R.string.twitter_consumer_secret))
				.callback(redirect_url).build();
		if (getTwitterToken().length() > 0 && getTwitterSecret().length() > 0)
			twitter_accessToken = new Token(getTwitterToken(), getTwitterSecret());
		vkon_access_token = get("vkonAccessToken", "");
		// Counts the launches that the rate dialog waits for.
		RateThisApp.onStart(this);
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	private String get(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	private void put(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void setRegId(String regId) { put("regId", regId); }

	public String getTwitterToken() { return get("twitterToken", ""); }
	public void setTwitterToken(String token) { put("twitterToken", token); }
	public String getTwitterSecret() { return get("twitterSecret", ""); }
	public void setTwitterSecret(String secret) { put("twitterSecret", secret); }
	public String getTwitterUserId() { return get("twitterUserId", ""); }
	public void setTwitterUserId(String userId) { put("twitterUserId", userId); }
	public String getTwitterSceenName() { return get("twitterScreenName", ""); }
	public void setTwitterSceenName(String screenName) { put("twitterScreenName", screenName); }
	/** Highest tweet id seen on the home timeline, sent as since_id. */
	public String getTwitterTimestamp() { return get("twitterTimestamp", ""); }
	public void setTwitterTimestamp(String id) { put("twitterTimestamp", id); }
	public String getTwitterNotificationCount() { return get("twitterCount", ""); }
	public void setTwitterNotificationCount(String count) { put("twitterCount", count); }

	public void setVkonAccessToken(String token) {
		vkon_access_token = token;
		put("vkonAccessToken", token);
	}
	/** Expiry of the VK token in epoch milliseconds; "0" reads as expired. */
	public String getVkonAccessTokenExpiry() { return get("vkonExpiry", "0"); }
	public void setVkonAccessTokenExpiry(String expiry) { put("vkonExpiry", expiry); }
	/** Date (seconds) of the newest VK news item seen, sent as start_time. */
	public String getVkonTimestamp() { return get("vkonTimestamp", ""); }
	public void setVkonTimestamp(String date) { put("vkonTimestamp", date); }
	public String getVkonNotificationCount() { return get("vkonCount", ""); }
	public void setVkonNotificationCount(String count) { put("vkonCount", count); }

	public String getTumblrToken() { return get("tumblrToken", ""); }
	public void setTumblrToken(String token) { put("tumblrToken", token); }
	public String getTumblrSecret() { return get("tumblrSecret", ""); }
	public void setTumblrSecret(String secret) { put("tumblrSecret", secret); }
	/** The signed-in Tumblr token, or null when there is none. */
	public Token getTumblrCombinedToken() {
		if (getTumblrToken().length() == 0 || getTumblrSecret().length() == 0)
			return null;
		return new Token(getTumblrToken(), getTumblrSecret());
	}
	/** Id of the newest dashboard post seen, sent as since_id. */
	public String getTumblrTimestamp() { return get("tumblrTimestamp", ""); }
	public void setTumblrTimestamp(String id) { put("tumblrTimestamp", id); }
	public String getTumblrNotificationCount() { return get("tumblrCount", ""); }
	public void setTumblrNotificationCount(String count) { put("tumblrCount", count); }

	public String getInstagramAccessToken() { return get("instagramAccessToken", ""); }
	public void setInstagramAccessToken(String token) { put("instagramAccessToken", token); }
	/** Id of the newest feed item seen, sent as min_id. */
	public String getInstagramTimestamp() { return get("instagramTimestamp", ""); }
	public void setInstagramTimestamp(String id) { put("instagramTimestamp", id); }
	public String getInstagramNotificationCount() { return get("instagramCount", ""); }
	public void setInstagramNotificationCount(String count) { put("instagramCount", count); }

	public void setFbNotificationCount(String count) { put("facebookCount", count); }
	public void setLinkedinNotificationCount(String count) { put("linkedinCount", count); }
}
