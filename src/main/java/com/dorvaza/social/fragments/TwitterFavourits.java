/*
 * Shows the signed-in user's favourite tweets in a pull-to-refresh list, ten per request, loaded
 * by the GetTwitterFavouritsDetail task through an OAuth-signed GET. The first request of a
 * sequence has no max_id. After a load that returns rows, first is true and min_val holds one less
 * than the smallest id returned, so scrolling to the last row fetches only older tweets. A
 * response with no rows sets min_val to 0, which stops further paging. Pull-to-refresh cancels a
 * running load, clears the rows and resets first. twitterDataArray is shared with the adapter and
 * is changed only on the UI thread, each time followed by notifyDataSetChanged.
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
import com.dorvaza.mysio.adapter.TwitterFavouritsAdapter;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.twitter.TwitterFavouritsParser;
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

public class TwitterFavourits extends BaseFragment {
	private PullToRefreshListView twitterListView;
	private View parentView;
	private TextView txtNoRecords;
	/**
	 * Null until rows arrive, then the smallest loaded id minus one, or 0 after a load with no
	 * rows; it is sent as max_id for the next page.
	 */
	private Long min_val;

	public ArrayList<POJO_Twitter_Home_TimeLine> twitterDataArray = new ArrayList<POJO_Twitter_Home_TimeLine>();
	private TwitterFavouritsAdapter twitterAdapter;
	private Handler handler;
	/**
	 * While false, the request leaves out max_id and fetches the newest page; it is set true when
	 * a load that was not cancelled finishes.
	 */
	private boolean first = false;
	/**
	 * Error text from the API's errors array, written in doInBackground and read in onPostExecute;
	 * it is empty when there is no error.
	 */
	private String message = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.twitter_listview, container,
				false);
		initComponents();

		// The first page loads as soon as the view is made; without a connection only a message is
		// shown.
		if (CheckConnectivity()) {
			GetTwitterFavouritsDetailAsync = new GetTwitterFavouritsDetail();
			GetTwitterFavouritsDetailAsync.execute();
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
		twitterAdapter = new TwitterFavouritsAdapter(getActivity(),
				twitterDataArray);
		twitterListView.setAdapter(twitterAdapter);
		twitterListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (CheckConnectivity()) {
							// Drop a load still running, reset paging and clear the rows so the
							// fresh first page is not appended to the old list.
							AllowBackPressed();
							first = false;
							txtNoRecords.setVisibility(View.GONE);
							twitterDataArray.clear();
							twitterAdapter.notifyDataSetChanged();
							GetTwitterFavouritsDetailAsync = new GetTwitterFavouritsDetail();
							GetTwitterFavouritsDetailAsync.execute();

						} else {
							// Without a connection, the pull indicator is ended a second later by
							// updateListView.
							updateListView();
							showConnectionMessage();
						}
					}
				});

		twitterListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Fetch older tweets only after a load has set a positive min_val, and
						// not while a load runs.
						if (min_val != null && min_val > 0 && GetTwitterFavouritsDetailAsync.getStatus() != AsyncTask.Status.RUNNING) {
							if (CheckConnectivity()) {
								GetTwitterFavouritsDetailAsync = new GetTwitterFavouritsDetail();
								GetTwitterFavouritsDetailAsync.execute();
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

	/**
	 * Ends the pull-to-refresh indicator after one second and, while the list still reports
	 * refreshing, tries again every second.
	 */
	public void updateListView() {
		handler = new Handler();
		handler.postDelayed(runnable, 1000);
	}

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
	 * Cancels a running load. onPostExecute checks isCancelled, so a cancelled task leaves the
	 * views alone, and its progress bar is hidden here.
	 */
	public void AllowBackPressed() {
		if (GetTwitterFavouritsDetailAsync != null
				&& GetTwitterFavouritsDetailAsync.getStatus() == AsyncTask.Status.RUNNING) {
			GetTwitterFavouritsDetailAsync.cancel(true);
			BaseActivity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AllowBackPressed();
	}

	/**
	 * Asynctask to load the user's favourite tweets, paging by max_id.
	 */
	public class GetTwitterFavouritsDetail extends
			AsyncTask<String, Void, Void> {
		private TwitterFavouritsParser parserDetail;
		private String data;
		/**
		 * Rows of this one page only; they join twitterDataArray in onPostExecute, on the UI
		 * thread.
		 */
		public ArrayList<POJO_Twitter_Home_TimeLine> tmptwitterDataArray = new ArrayList<POJO_Twitter_Home_TimeLine>();
		private String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			BaseActivity.progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(String... params) {

			parserDetail = new TwitterFavouritsParser();
			// The request is sent only when both the screen name and the user id are non-empty;
			// otherwise the page has no rows and no message, which onPostExecute treats as the end
			// of the list.
			if (((MyApplication) getActivity().getApplicationContext())
					.getTwitterSceenName() != null
					&& ((MyApplication) getActivity().getApplicationContext())
							.getTwitterSceenName().length() > 0
					&& ((MyApplication) getActivity().getApplicationContext())
							.getTwitterUserId() != null
					&& ((MyApplication) getActivity().getApplicationContext())
							.getTwitterUserId().length() > 0) {

				if (first) {
					// Example: if the smallest id loaded so far was 1000, min_val is 999, and
					// max_id=999 returns tweets up to id 999, so tweet 1000 is not listed twice.
					url = "https://api.twitter.com/1.1/favorites/list.json?count=10"
							+ "&screen_name="
							+ ((MyApplication) getActivity()
									.getApplicationContext())
									.getTwitterSceenName()
							+ "&user_id="
							+ ((MyApplication) getActivity()
									.getApplicationContext()).getTwitterUserId()
							+ "&max_id=" + String.valueOf(min_val);
				} else {

					url = "https://api.twitter.com/1.1/favorites/list.json?count=10"
							+ "&screen_name="
							+ ((MyApplication) getActivity()
									.getApplicationContext())
									.getTwitterSceenName()
							+ "&user_id="
							+ ((MyApplication) getActivity()
									.getApplicationContext()).getTwitterUserId();

				}
				try {

					OAuthRequest twitter_request = new OAuthRequest(Verb.GET,
							url);

					// The stored token and secret sign the request with the service kept in
					// MyApplication; any failure to build, sign or send it leaves data empty.
					Token token = BaseActivity.getAccessToken(
							((MyApplication) getActivity()
									.getApplicationContext()).getTwitterToken(),
							((MyApplication) getActivity()
									.getApplicationContext())
									.getTwitterSecret());
					((MyApplication) getActivity().getApplicationContext()).twitter_service
							.signRequest(token, twitter_request);

					Response response = twitter_request.send();
					data = response.getBody();

				} catch (Exception e) {
					e.printStackTrace();
					data = "";
				}
				if (data.length() > 0) {
					try {
						// A success response is an array of tweets and a failure is an object; an
						// object without an errors key yields no rows and no message.
						Object json = new JSONTokener(data).nextValue();
						if (json instanceof JSONObject) {
							JSONObject jobj_main = new JSONObject(data);
							if (jobj_main != null) {
								if (jobj_main.has("errors")) {
									message = jobj_main.getJSONArray("errors")
											.getJSONObject(0).getString(
													"message");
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

		@SuppressWarnings("unused")
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A cancelled task changes no view, flag or paging state.
			if (!isCancelled()) {
				first = true;
				if (message != null && message.length() > 0) {
					showMessage(message.toString());
					twitterListView.onRefreshComplete();
				} else if (tmptwitterDataArray != null
						&& tmptwitterDataArray.size() > 0) {
					// Ids are parsed from id_str into Longs and the smallest is taken; for
					// example, ids 1005, 1003 and 1001 give a min_val of 1000.
					ArrayList<Long> tmplist = new ArrayList<Long>();
					for (int j = 0; j < tmptwitterDataArray.size(); j++) {
						tmplist.add(Long.parseLong(tmptwitterDataArray.get(j)
								.getId_str()));
					}
					Long val = Collections.min(tmplist);

					min_val = val - 1;

					twitterDataArray.addAll(tmptwitterDataArray);

					txtNoRecords.setVisibility(View.GONE);
					twitterAdapter.notifyDataSetChanged();
					twitterListView.onRefreshComplete();
				} else {
					// With no rows, min_val 0 stops onLastItemVisible from asking for more until a
					// later load returns rows; txtNoRecords is left as it is.
					min_val = 0l;
					twitterListView.onRefreshComplete();
					twitterAdapter.notifyDataSetChanged();
				}
				// The progress bar is hidden here only for a task that was not cancelled;
				// AllowBackPressed hides it for a cancelled one.
				BaseActivity.progressBar.setVisibility(View.GONE);

			}
		}

	}

}
