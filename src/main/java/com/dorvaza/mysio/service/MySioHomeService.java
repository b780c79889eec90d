/*
 * Counts new items on four networks and reports each count to a caller-supplied MySioInterface. A
 * client binds, gets the instance through MySioHomeBinder and calls getAllNotification, which does
 * nothing offline and otherwise starts one AsyncTask per network. Each task reads credentials,
 * endpoints and a per-network timestamp from the MyApplication context and fetches in
 * doInBackground. In onPostExecute it turns a non-zero result into a label such as "3" or "10+",
 * tagged with the network name. A task stays silent when its credentials or timestamp are missing,
 * the request fails or returns nothing, or the matching drawer item is current.
 */
package com.dorvaza.mysio.service;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.dorvaza.mysio.gson.GsonParser;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.instagram.ParserInstagramUserFeed;
import com.dorvaza.mysio.parser.tumblr.ParserTumblrDashboard;
import com.dorvaza.mysio.parser.twitter.TwitterHomeTimeLineParser;
import com.dorvaza.mysio.parser.vkon.VkonHomeParser;
import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Userfeed;
import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Userfeed.POJO_Instagram_Userfeed_Data;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Dashboard;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Home_TimeLine;
import com.dorvaza.social.fragments.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TumblrApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class MySioHomeService extends Service {

	/**
	 * The same binder instance is returned for every bind; clients in the same process use it to
	 * reach this service object directly.
	 */
	private final IBinder mBinder = new MySioHomeBinder();
	/**
	 * Reset to the current time each time getAllNotification finds a connection.
	 */
	Calendar calendar;
	/**
	 * Written by TumblrNotificationTask on a worker thread; holds the token from
	 * getTumblrCombinedToken that signs the dashboard request.
	 */
	private Token token;
	/**
	 * These fields hold the last request URL each task built; vkon_notification and
	 * instagram_notification are assigned inside doInBackground on a worker thread.
	 */
	private String vkon_notification;
	private String instagram_notification;
	private String facebook_notification;
	private String linkedin_notification;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * getService hands the bound client the running service, so it can call getAllNotification
	 * with its own listener.
	 */
	public class MySioHomeBinder extends Binder {
		public MySioHomeService getService() {
			return MySioHomeService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * True only when an active network exists and reports both available and connected; the &&
	 * chain stops at null, so the later getActiveNetworkInfo calls run only after a non-null
	 * result.
	 */
	public boolean CheckConnectivity() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		return mConnectivityManager.getActiveNetworkInfo() != null
				&& mConnectivityManager.getActiveNetworkInfo().isAvailable()
				&& mConnectivityManager.getActiveNetworkInfo().isConnected();
	}

	/**
	 * The four tasks finish independently and in any order, and each calls listener at most once,
	 * so one call here yields between zero and four callbacks on the main thread.
	 */
	public void getAllNotification(MySioInterface listener) {
		// Without a connection no task is created, and the listener never hears back from this
		// call.
		if (CheckConnectivity()) {
			calendar = Calendar.getInstance();
			// From Honeycomb on, plain execute() runs tasks one at a time, so the pool executor is
			// used to let the four requests overlap.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				InstagramNotificationTask instagramNotificationTask = new InstagramNotificationTask(
						listener);
				instagramNotificationTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

				VkonNotificationTask vkonNotificationTask = new VkonNotificationTask(
						listener);
				vkonNotificationTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

				TumblrNotificationTask tumblrNotificationTask = new TumblrNotificationTask(
						listener);
				tumblrNotificationTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				
				TwitterNotificationTask twitterNotificationTask=new TwitterNotificationTask(listener);
				twitterNotificationTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

			} else {
				// Older versions start the same four tasks in the same order with execute().
				new InstagramNotificationTask(listener).execute(new String[0]);
				new VkonNotificationTask(listener).execute(new String[0]);
				new TumblrNotificationTask(listener).execute(new String[0]);
				new TwitterNotificationTask(listener).execute(new String[0]);

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches the Instagram feed with the stored timestamp as min_id and reports the number of
	 * entries returned.
	 */
	private class InstagramNotificationTask
			extends
			AsyncTask<String, Void, ArrayList<POJO_Instagram_Userfeed_Data>> {

		private MySioInterface listener;

		public InstagramNotificationTask(MySioInterface listener) {
			this.listener = listener;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected ArrayList<POJO_Instagram_Userfeed_Data> doInBackground(
				String... params) {
			// Without a non-null, non-empty Instagram timestamp no request is made and null is
			// returned.
			if (((MyApplication) getApplicationContext())
					.getInstagramTimestamp() != null
					&& !((MyApplication) getApplicationContext())
							.getInstagramTimestamp().equalsIgnoreCase("")) {
				// The parts are joined as base URL, feeds path, access token, "&min_id=" and
				// timestamp, with no separator added between the first three.
				instagram_notification = ((MyApplication) getApplicationContext()).instagram_base_url
						+ ((MyApplication) getApplicationContext()).instagram_feeds
						+ ((MyApplication) getApplicationContext())
								.getInstagramAccessToken()
						+ "&min_id="
						+ ((MyApplication) getApplicationContext())
								.getInstagramTimestamp();

				ParserInstagramUserFeed parser_instagramuserfeeds = new ParserInstagramUserFeed();
				POJO_Instagram_Userfeed pojo_instagram_userfeeds = new POJO_Instagram_Userfeed();
				// The freshly created POJO is replaced by whatever getData returns, and that
				// result is tested for null below.
				pojo_instagram_userfeeds = parser_instagramuserfeeds.getData(
						MySioHomeService.this.instagram_notification, false);

				// A null result, a null list and an empty list all end in null, so onPostExecute
				// needs only one test.
				if (pojo_instagram_userfeeds != null) {
					if (pojo_instagram_userfeeds.getData() != null) {
						if (pojo_instagram_userfeeds.getData().size() > 0) {
							return pojo_instagram_userfeeds.getData();
						}
					}
				}
			}
			return null;
		}

		protected void onPostExecute(
				ArrayList<POJO_Instagram_Userfeed_Data> result) {
			super.onPostExecute(result);

			if (result != null && result.size() > 0) {
				// Nothing is reported while the current drawer item equals the Instagram string
				// resource.
				if (!((MyApplication) getApplicationContext()).currentDrawerItem
						.equalsIgnoreCase(getResources().getString(
								R.string.instagram))) {
					// Nine or more entries report "10+": 9 gives "10+" and 8 gives "8".
					if (result.size() >= 9) {
						listener.onTaskCompleted("10+", "instagram");
					} else {
						listener.onTaskCompleted(String.valueOf(result.size()),
								"instagram");
					}
				}
			}
		}
	}

	/**
	 * Queries the Vkon newsfeed with the stored start time and reports a count derived from the
	 * size of the items list.
	 */
	private class VkonNotificationTask extends
			AsyncTask<String, Void, VkonHomeParser> {

		private MySioInterface listener;

		public VkonNotificationTask(MySioInterface listener) {
			this.listener = listener;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected VkonHomeParser doInBackground(String... param) {

			// Both the access token and the Vkon timestamp must be non-null and non-empty;
			// otherwise null is returned and nothing is reported.
			if (((MyApplication) getApplicationContext()).vkon_access_token != null
					&& !((MyApplication) getApplicationContext()).vkon_access_token
							.equalsIgnoreCase("")) {
				if (((MyApplication) getApplicationContext())
						.getVkonTimestamp() != null
						&& !((MyApplication) getApplicationContext())
								.getVkonTimestamp().equalsIgnoreCase("")) {
					// vkon_postfix_version is appended straight after the token value, so unless
					// it starts with "&" it runs into the token.
					vkon_notification = ((MyApplication) getApplicationContext()).vkon_prefix
							+ "newsfeed.get?filters=post"
							+ "&access_token="
							+ ((MyApplication) getApplicationContext()).vkon_access_token
							+ ((MyApplication) getApplicationContext()).vkon_postfix_version
							+ "&start_time="
							+ ((MyApplication) getApplicationContext())
									.getVkonTimestamp();

					GsonParser gsonParser = new GsonParser();
					VkonHomeParser mObject = new VkonHomeParser();
					List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();
					// An empty parameter list and a fresh VkonHomeParser go to
					// GsonParser.getFacebookData, and the returned Object is cast back, so it must
					// be a VkonHomeParser or null.
					return (VkonHomeParser) gsonParser.getFacebookData(
							vkon_notification, mNameValuePairs, mObject);
				}
			}
			return null;
		}

		protected void onPostExecute(VkonHomeParser result) {
			super.onPostExecute(result);

			if (result != null) {
				// At least two items are needed before anything is reported; one item or none
				// stays silent.
				if (result.getResponse().getItems().size() > 1) {
					if (!((MyApplication) getApplicationContext()).currentDrawerItem
							.equalsIgnoreCase(getResources().getString(
									R.string.vkon))) {
						// Ten or more items report "10+"; otherwise the label is one less than the
						// item count, so 4 items give "3" and 2 give "1".
						if (result.getResponse().getItems().size() >= 10) {
							listener.onTaskCompleted("10+", "vkon");
						} else {
							listener.onTaskCompleted(
									String.valueOf(result.getResponse()
											.getItems().size() - 1), "vkon");
						}
					}
				}
			}
		}
	}

	/**
	 * Sends a Scribe OAuth-signed dashboard GET and reports the count taken from the parsed
	 * dashboard.
	 */
	private class TumblrNotificationTask extends
			AsyncTask<String, Void, POJO_Tumblr_Dashboard> {

		private MySioInterface listener;

		public TumblrNotificationTask(MySioInterface listener) {
			this.listener = listener;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected POJO_Tumblr_Dashboard doInBackground(String... params) {
			// Token, secret and timestamp must all be non-null, token and secret non-empty, and
			// the next test also needs a non-empty timestamp; any gap returns null.
			if (((MyApplication) getApplicationContext()).getTumblrToken() != null
					&& ((MyApplication) getApplicationContext()).getTumblrSecret() != null
					&& ((MyApplication) getApplicationContext()).getTumblrToken()
							.length() > 0
					&& ((MyApplication) getApplicationContext())
							.getTumblrSecret().length() > 0
					&& ((MyApplication) getApplicationContext())
							.getTumblrTimestamp() != null) {
				if (((MyApplication) getApplicationContext())
						.getTumblrTimestamp().length() > 0) {
					token = ((MyApplication) getApplicationContext())
							.getTumblrCombinedToken();

					// A null token from getTumblrCombinedToken also ends in null with no report.
					if (token != null) {
						try {
							OAuthRequest tumblr_request_scribe = new OAuthRequest(
									Verb.GET,
									((MyApplication) getApplicationContext()).tumblr_dashboard);
							tumblr_request_scribe.addQuerystringParameter(
									"reblog_info", "true");
							tumblr_request_scribe.addQuerystringParameter(
									"notes_info", "true");
							tumblr_request_scribe.addQuerystringParameter(
									"offset", "0");
							tumblr_request_scribe.addQuerystringParameter(
									"since_id",
									((MyApplication) getApplicationContext())
											.getTumblrTimestamp());
							// A new OAuthService is built on every run from the consumer key,
							// consumer secret and redirect URL in MyApplication; signRequest then
							// adds the OAuth signature using the user token.
							OAuthService tumblr_service_scribe = new ServiceBuilder()
									.provider(TumblrApi.class)
									.apiKey(((MyApplication) getApplicationContext()).tumblr_consumerkey)
									.callback(((MyApplication) getApplicationContext()).redirect_url)
									.apiSecret(
											((MyApplication) getApplicationContext()).tumblr_consumersecret)
									.build();

							tumblr_service_scribe.signRequest(token,
									tumblr_request_scribe);
							// send() is a blocking network call, which is why this runs in
							// doInBackground.
							Response response = tumblr_request_scribe.send();

							ParserTumblrDashboard mparsertumblr = new ParserTumblrDashboard();
							return mparsertumblr
									.getData(response.getBody());
						} catch (Exception e) {
							// Any failure in building, signing, sending or parsing is printed and
							// falls through to return null, so the task stays silent.
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}

		protected void onPostExecute(POJO_Tumblr_Dashboard result) {
			super.onPostExecute(result);
			if (result != null) {
				// Zero or negative counts are ignored; 9 or more give "10+", and 5 gives "5".
				if (result.getCount() > 0) {
					if (!((MyApplication) getApplicationContext()).currentDrawerItem
							.equalsIgnoreCase(getResources().getString(
									R.string.tumler))) {
						if (result.getCount() >= 9) {
							listener.onTaskCompleted("10+", "tumblr");
						} else {
							listener.onTaskCompleted(
									String.valueOf(result.getCount()), "tumblr");
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike the other tasks, results travel through the tmptwitterHomeDataArray field rather than
	 * the AsyncTask result, which is always null.
	 */
	private class TwitterNotificationTask extends AsyncTask<String, Void, Void> {
		private MySioInterface listener;
		TwitterHomeTimeLineParser parserDetail = new TwitterHomeTimeLineParser();
		/**
		 * Starts as an empty list, so onPostExecute sees size 0 when no request was made or the
		 * body was not a JSON array.
		 */
		public ArrayList<POJO_Twitter_Home_TimeLine> tmptwitterHomeDataArray = new ArrayList<POJO_Twitter_Home_TimeLine>();
		String url;

		public TwitterNotificationTask(MySioInterface listener) {
			this.listener = listener;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void doInBackground(String... params) {
			// Requires a stored access token with non-empty token and secret, plus a non-empty
			// timestamp; otherwise the list stays empty.
			if (((MyApplication) getApplicationContext()).twitter_accessToken != null) {
				if (((MyApplication) getApplicationContext()).twitter_accessToken
						.getToken()
						.length() > 0
						&& ((MyApplication) getApplicationContext()).twitter_accessToken
								.getSecret()
								.length() > 0
						&& ((MyApplication) getApplicationContext())
								.getTwitterTimestamp() != null
						&& ((MyApplication) getApplicationContext())
								.getTwitterTimestamp()
								.length() > 0) {
					// Asks for at most 20 statuses, with since_id set to the stored Twitter
					// timestamp.
					url = "https://api.twitter.com/1.1/statuses/home_timeline.json?count=20&since_id="
							+ ((MyApplication) getApplicationContext())
									.getTwitterTimestamp();
					// Starts empty, so a failed request leaves a zero-length body, which the
					// length test below turns into an empty list.
					String data = "";
					try {

						OAuthRequest twitter_request = new OAuthRequest(
								Verb.GET, url);
						// The signing token is built from getTwitterToken and getTwitterSecret,
						// and the request is then signed with the application's shared
						// twitter_service.
						Token token = BaseActivity
								.getAccessToken(
										((MyApplication) getApplicationContext())
												.getTwitterToken(),
										((MyApplication) getApplicationContext())
												.getTwitterSecret());

						((MyApplication) getApplicationContext()).twitter_service
								.signRequest(token, twitter_request);
						Response response = twitter_request.send();
						data = response.getBody();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (data != null) {
						if (data.length() > 0) {

							try {
								// nextValue only tells whether the body is an object or an array;
								// only an array body is passed to the parser.
								Object json = new JSONTokener(data).nextValue();
								if (json instanceof JSONObject) {
									// an object response carries no timeline entries
								} else if (json instanceof JSONArray) {
									tmptwitterHomeDataArray = parserDetail
											.getData(data);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Any parse failure leaves the list empty, so nothing is reported
								// for this round.
								tmptwitterHomeDataArray.clear();
							}
						} else {
							tmptwitterHomeDataArray.clear();
						}
					} else {
						tmptwitterHomeDataArray.clear();
					}
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The null test covers a null list returned by parserDetail.getData.
			if (tmptwitterHomeDataArray != null
					&& tmptwitterHomeDataArray.size() > 0) {
				if (!((MyApplication) getApplicationContext()).currentDrawerItem
						.equalsIgnoreCase(getResources().getString(
								R.string.twitter))) {
					// This uses the same threshold as Instagram and Tumblr: 12 gives "10+", 9
					// gives "10+" and 3 gives "3".
					if (tmptwitterHomeDataArray.size() >= 9) {
						listener.onTaskCompleted("10+", "twitter");
					} else {
						listener.onTaskCompleted(
								String.valueOf(tmptwitterHomeDataArray.size()),
								"twitter");
					}
				}
			}
		}
	}
}
