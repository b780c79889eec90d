/*
 * Shows a Twitter user's own timeline as a list loaded ten tweets at a time, with pull-to-refresh
 * starting again from the newest tweet and reaching the list end fetching older ones. Each load
 * runs in a GetTwitterTweet task that builds a user_timeline URL, signs it with the app's OAuth
 * service and token, then parses the JSON. The task's onPostExecute appends rows to
 * twitterDataArray, the list the adapter also holds. It then records in min_val and first where
 * the next page starts, and the refresh and list-end listeners read both before starting another
 * task.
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
import com.dorvaza.mysio.adapter.TwitterTweetsAdapter;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.twitter.TwitterTweetsParser;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Home_TimeLine;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public class TwitterTweets extends BaseFragment {

	private View parentView;
	private TwitterTweetsAdapter twitterAdapter;
	private PullToRefreshListView twitterListView;
	/**
	 * Same instance the adapter was built with, so appending here and calling notifyDataSetChanged
	 * is how rows reach the screen.
	 */
	public ArrayList<POJO_Twitter_Home_TimeLine> twitterDataArray = new ArrayList<POJO_Twitter_Home_TimeLine>();
	private TextView txtNoRecords;
	/**
	 * Null until a page with tweets arrives, then one below the oldest tweet id seen, and 0 after
	 * a page comes back empty; the list-end listener pages only while it is above zero.
	 */
	private Long min_val;
	/**
	 * Becomes true once any load finishes uncancelled, even with an error or no tweets, and from
	 * then on requests carry max_id.
	 */
	boolean first = false;
	private Handler handler;
	/**
	 * Written on the background thread and read in onPostExecute; a non-empty value means the
	 * response was an error object.
	 */
	private String message = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.twitter_listview, container, false);
		initComponents();
		if (CheckConnectivity()) {
			GetTwitterTweetAsync = new GetTwitterTweet();
			GetTwitterTweetAsync.execute();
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
		twitterListView = (PullToRefreshListView) parentView.findViewById(R.id.lstView);
		twitterAdapter = new TwitterTweetsAdapter(getActivity(), twitterDataArray);
		twitterListView.setAdapter(twitterAdapter);
		twitterListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (CheckConnectivity()) {
					// Drop a load still running, reset before the task starts so this request omits
					// max_id, and clear the old rows so the first page does not land after them.
					AllowBackPressed();
					first = false;
					txtNoRecords.setVisibility(View.GONE);
					twitterDataArray.clear();
					twitterAdapter.notifyDataSetChanged();
					GetTwitterTweetAsync = new GetTwitterTweet();
					GetTwitterTweetAsync.execute();
				} else {
					// With no connection the pull indicator would stay open, so it is closed after
					// a second.
					updateListView();
					showConnectionMessage();
				}
			}
		});

		twitterListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				// Stops paging before the first load, while a load runs and after a page came back empty.
				if (min_val != null && min_val > 0 && GetTwitterTweetAsync.getStatus() != AsyncTask.Status.RUNNING) {

					if (CheckConnectivity()) {
						GetTwitterTweetAsync = new GetTwitterTweet();
						GetTwitterTweetAsync.execute();
					} else {
						updateListView();
						showConnectionMessage();
					}
				}
			}
		});
	}

	public class GetTwitterTweet extends AsyncTask<String, Void, Void> {

		private TwitterTweetsParser parserDetail;
		ArrayList<POJO_Twitter_Home_TimeLine> tmptwitterDataArray = new ArrayList<POJO_Twitter_Home_TimeLine>();
		String data;
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {

			parserDetail = new TwitterTweetsParser();
			// Without both a screen name and a user id no request is made and the task ends with
			// no rows and no message.
			if (((MyApplication) getActivity().getApplicationContext()).getTwitterSceenName() != null
					&& ((MyApplication) getActivity().getApplicationContext()).getTwitterSceenName().length() > 0
					&& ((MyApplication) getActivity().getApplicationContext()).getTwitterUserId() != null
					&& ((MyApplication) getActivity().getApplicationContext()).getTwitterUserId().length() > 0) {

				// after the first page, only tweets older than the oldest one shown are requested
				if (first) {
					// For example, with the oldest shown id 1000, min_val is 999 and the URL ends
					// in "&max_id=999".
					url = "https://api.twitter.com/1.1/statuses/user_timeline.json?count=10&user_id="
							+ ((MyApplication) getActivity().getApplicationContext()).getTwitterUserId() + "&screen_name="
							+ ((MyApplication) getActivity().getApplicationContext()).getTwitterSceenName() + "&max_id="
							+ String.valueOf(min_val);
				} else {
					url = "https://api.twitter.com/1.1/statuses/user_timeline.json?count=10&user_id="
							+ ((MyApplication) getActivity().getApplicationContext()).getTwitterUserId() + "&screen_name="
							+ ((MyApplication) getActivity().getApplicationContext()).getTwitterSceenName();
				}

				try {
					org.scribe.model.OAuthRequest twitter_request = new org.scribe.model.OAuthRequest(Verb.GET, url);
					Token token = BaseActivity.getAccessToken(((MyApplication) getActivity().getApplicationContext()).getTwitterToken(),
							((MyApplication) getActivity().getApplicationContext()).getTwitterSecret());
					((MyApplication) getActivity().getApplicationContext()).twitter_service.signRequest(token, twitter_request);
					org.scribe.model.Response response = twitter_request.send();
					data = response.getBody();
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while signing or sending turns into an empty body, handled like
					// a page without tweets.
					data = "";
				}

				if (data.length() > 0) {
					try {

						// an object means an error response, an array holds the tweets
						Object json = new JSONTokener(data).nextValue();
						if (json instanceof JSONObject) {
							JSONObject jobj_main = new JSONObject(data);
							if (jobj_main != null) {
								// Only the first error's message is kept; an object without
								// "errors" gives no message and no rows.
								if (jobj_main.has("errors")) {
									JSONArray jarrData = jobj_main.getJSONArray("errors");
									JSONObject jObjData = jarrData.getJSONObject(0);
									message = jObjData.getString("message");
								} else {
									message = "";
								}

							}
						} else if (json instanceof JSONArray) {
							tmptwitterDataArray = parserDetail.getData(data);
							message = "";
						}

					} catch (Exception e) {
						e.printStackTrace();
						// A body that fails to parse is treated as an empty page.
						tmptwitterDataArray.clear();
						message = "";
					}
				} else {
					tmptwitterDataArray.clear();
					message = "";
				}
			} else {
				tmptwitterDataArray.clear();
				message = "";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A cancelled task changes nothing, not even the progress bar, which AllowBackPressed
			// hides instead.
			if (!isCancelled()) {
				first = true;
				// On an error the message is shown and the rows and min_val stay as they were.
				if (message != null && message.length() > 0) {
					showMessage(message.toString());
					twitterListView.onRefreshComplete();
				} else if (tmptwitterDataArray != null && tmptwitterDataArray.size() > 0) {
					ArrayList<Long> tmplist = new ArrayList<Long>();
					for (int j = 0; j < tmptwitterDataArray.size(); j++) {
						// For example, ids 1005, 1003 and 1001 give a minimum of 1001 and so
						// min_val 1000.
						tmplist.add(Long.parseLong(tmptwitterDataArray.get(j).getId_str()));
					}
					Long val = Collections.min(tmplist);
					min_val = val - 1;
					twitterDataArray.addAll(tmptwitterDataArray);
					txtNoRecords.setVisibility(View.GONE);
					twitterAdapter.notifyDataSetChanged();
					twitterListView.onRefreshComplete();
				} else {
					// An empty page stops list-end paging until a pull refresh brings back a page
					// with tweets.
					min_val = 0L;
					twitterListView.onRefreshComplete();
					twitterAdapter.notifyDataSetChanged();
				}
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void addListener() {
	}

	public void updateListView() {
		// Each call makes a new Handler on the calling thread and posts the runnable once.
		handler = new Handler();
		handler.postDelayed(runnable, 1000);
	}

	Runnable runnable = new Runnable() {
		public void run() {
			// Closes the pull indicator and checks again every second while the list still reports
			// refreshing.
			twitterListView.onRefreshComplete();
			if (twitterListView.isRefreshing()) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Cancels a load that is still running and hides its progress bar. A refresh and onDestroy
	 * also call this.
	 */
	public void AllowBackPressed() {
		if (GetTwitterTweetAsync != null && GetTwitterTweetAsync.getStatus() == AsyncTask.Status.RUNNING) {
			GetTwitterTweetAsync.cancel(true);
			BaseActivity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here makes a late onPostExecute skip its work on the destroyed views.
		AllowBackPressed();
	}
}
