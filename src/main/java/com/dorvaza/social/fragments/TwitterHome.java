/*
 * Shows the signed-in user's home timeline in a pull-to-refresh list, ten tweets per request. A
 * background task signs a GET with the stored token and secret. A JSON array in the reply is
 * parsed into tweets, and a JSON object yields its first "errors" message. After each batch,
 * min_val is set to one less than the smallest tweet id, so scrolling to the end asks for older
 * tweets through max_id. The first flag chooses between that older-page URL and the newest-page
 * URL; it is set after every load that is not cancelled and cleared by a refresh. The task passes
 * its results to the main thread through its own batch field and the fragment's message field.
 */
package com.dorvaza.social.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvaza.mysio.R;
import com.dorvaza.mysio.adapter.TwitterAdapter;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.twitter.TwitterHomeTimeLineParser;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Home_TimeLine;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public class TwitterHome extends BaseFragment {

	private TextView txtNoRecords;
	private View parentView;
	private PullToRefreshListView twitterListView;
	private TwitterAdapter twitterAdapter;
	private Handler handler;
	/**
	 * Next max_id to request: null before any batch, 0 after an empty batch, otherwise the lowest
	 * loaded id minus one.
	 */
	private Long min_val;

	public ArrayList<POJO_Twitter_Home_TimeLine> twitterHomeDataArray = new ArrayList<POJO_Twitter_Home_TimeLine>();
	/**
	 * When false, the next request ignores min_val and fetches the newest tweets.
	 */
	private boolean first = false;
	/**
	 * Error text from the last response; empty when the response had no "errors" entry or could
	 * not be read.
	 */
	private String message = "";
	private GetTwitterHome GetTwitterHomeAsync;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.twitter_listview, container,
				false);
		initComponents();
		if (CheckConnectivity()) {
			GetTwitterHomeAsync = new GetTwitterHome();
			GetTwitterHomeAsync.execute();
		} else {
			showConnectionMessage();
		}
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initComponents() {
		txtNoRecords = (TextView) parentView.findViewById(R.id.txtNoRecords);
		twitterListView = (PullToRefreshListView) parentView
				.findViewById(R.id.lstView);
		twitterAdapter = new TwitterAdapter(getActivity(), twitterHomeDataArray);
		twitterListView.setAdapter(twitterAdapter);
		twitterListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (CheckConnectivity()) {
							// A load still running is dropped, and resetting first makes the refresh
							// ignore the old min_val and start again from the newest tweets.
							AllowBackPressed();
							first = false;
							txtNoRecords.setVisibility(View.GONE);
							twitterHomeDataArray.clear();
							twitterAdapter.notifyDataSetChanged();
							GetTwitterHomeAsync = new GetTwitterHome();
							GetTwitterHomeAsync.execute();
						} else {
							updateListView();
							showConnectionMessage();
						}
					}
				});
		twitterListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

						// Older tweets are requested only after a batch has set min_val above 0,
						// and not while a load runs. An empty batch sets it to 0 and stops further loads.
						if (min_val != null && min_val > 0 && GetTwitterHomeAsync.getStatus() != AsyncTask.Status.RUNNING) {
							if (CheckConnectivity()) {
								GetTwitterHomeAsync = new GetTwitterHome();
								GetTwitterHomeAsync.execute();
							} else {
								updateListView();
								showConnectionMessage();
							}
						}
					}
				});
	}

	@Override
	public void addListener() {

	}

	public void updateListView() {
		handler = new Handler();
		handler.postDelayed(runnable, 1000);
	}

	// Refresh List View
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			twitterListView.onRefreshComplete();

			if (twitterListView.isRefreshing()) {
				handler.postDelayed(this, 1000);
			}

		}
	};

	/**
	 * Cancels the timeline load only while it runs and hides its progress bar; called before a
	 * refresh and from onDestroy so a late result cannot reach a cleared list or a destroyed view.
	 */
	public void AllowBackPressed() {
		if (GetTwitterHomeAsync != null) {
			if (GetTwitterHomeAsync.getStatus() == AsyncTask.Status.RUNNING) {
				GetTwitterHomeAsync.cancel(true);
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AllowBackPressed();
	}

	// Async Task for Home TimeLine
	public class GetTwitterHome extends AsyncTask<String, Void, Void> {
		TwitterHomeTimeLineParser parserDetail;
		/**
		 * Holds one batch; every failure path leaves it empty, so onPostExecute handles a failed
		 * load like an empty batch unless a message was set.
		 */
		ArrayList<POJO_Twitter_Home_TimeLine> tmptwitterHomeDataArray = new ArrayList<POJO_Twitter_Home_TimeLine>();
		String data;
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {

			parserDetail = new TwitterHomeTimeLineParser();

			if (((MyApplication) getActivity().getApplicationContext())
					.getTwitterSceenName() != null
					&& ((MyApplication) getActivity().getApplicationContext())
							.getTwitterSceenName().length() > 0) {

				if (((MyApplication) getActivity().getApplicationContext())
						.getTwitterUserId() != null
						&& ((MyApplication) getActivity().getApplicationContext())
								.getTwitterSceenName().length() > 0) {

					// Example: if the lowest id loaded so far is 1000, min_val is 999 and this URL
					// asks for max_id=999, so the tweet with id 1000 is not fetched again.
					if (first) {
						url = "https://api.twitter.com/1.1/statuses/home_timeline.json?count=10&max_id="
								+ String.valueOf(min_val);
					} else {
						url = "https://api.twitter.com/1.1/statuses/home_timeline.json?count=10";
					}

					try {

						// Any exception while signing or sending is caught and leaves the body
						// empty, which the check below turns into an empty batch with no message.
						OAuthRequest twitter_request = new OAuthRequest(
								Verb.GET, url);
						Token token = BaseActivity.getAccessToken(
								((MyApplication) getActivity()
										.getApplicationContext())
										.getTwitterToken(),
								((MyApplication) getActivity()
										.getApplicationContext())
										.getTwitterSecret());
						MyApplication newapp = (MyApplication) getActivity()
								.getApplicationContext();
						newapp.twitter_service.signRequest(token,
								twitter_request);

						Response response = twitter_request.send();
						data = response.getBody();
					} catch (Exception e) {
						e.printStackTrace();
						data = "";
					}

					if (data.length() > 0) {
						try {

							// Reading only the first JSON value tells a tweet array apart from an
							// object carrying an error.
							Object json = new JSONTokener(data).nextValue();
							if (json instanceof JSONObject) {
								JSONObject jobj_main = new JSONObject(data);
								if (jobj_main != null) {
									if (jobj_main.has("errors")) {
										JSONArray jarr_error = jobj_main
												.getJSONArray("errors");
										// Only the first error's text is kept; an object without
										// "errors" yields neither tweets nor a message.
										message = jarr_error.getJSONObject(0).getString("message");
									} else {
										message = "";
									}
								}
							} else if (json instanceof JSONArray) {
								tmptwitterHomeDataArray = parserDetail
										.getData(data);
								message = "";
							}
						} catch (Exception ex) {
							// A body that fails to parse clears the batch and sets no message, so
							// no error is shown to the user.
							ex.printStackTrace();
							tmptwitterHomeDataArray.clear();
							message = "";
						}
					} else {
						tmptwitterHomeDataArray.clear();
						message = "";
					}
				} else {
					tmptwitterHomeDataArray.clear();
					message = "";
				}
			} else {
				tmptwitterHomeDataArray.clear();
				message = "";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// Set even after an error or an empty batch, so every later load asks for older
				// tweets below min_val until a refresh clears it.
				first = true;
				if (message != null && message.length() > 0) {
					showMessage(message.toString());
					// On an error the list and min_val are left as they were, so the next scroll
					// asks for the same older page again.
					twitterListView.onRefreshComplete();
				} else {
					if (tmptwitterHomeDataArray != null
							&& tmptwitterHomeDataArray.size() > 0) {
						ArrayList<Long> tmplist = new ArrayList<Long>();
						for (int j = 0; j < tmptwitterHomeDataArray.size(); j++) {
							// Ids are compared as numbers parsed from their string form; example:
							// ids "1005", "1002" and "1000" give a minimum of 1000 and a min_val
							// of 999.
							Long val = Long.parseLong(tmptwitterHomeDataArray
									.get(j).getId_str());
							tmplist.add(val);
						}
						Long val = Collections.min(tmplist);
						min_val = val - 1;
						twitterHomeDataArray.addAll(tmptwitterHomeDataArray);
						txtNoRecords.setVisibility(View.GONE);
						twitterAdapter.notifyDataSetChanged();
						twitterListView.onRefreshComplete();
					} else {
						// Zero blocks the last-item listener, so no more older tweets are
						// requested until a refresh.
						min_val = Long.parseLong("0");
						twitterListView.onRefreshComplete();
						twitterAdapter.notifyDataSetChanged();
					}
				}
				// Only loads that were not cancelled reach this line; AllowBackPressed hides the
				// progress bar for cancelled ones.
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}

}
