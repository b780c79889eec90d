/*
 * Shows the user's Twitter followers in a pull-to-refresh list, ten per page, paged by cursor. The
 * getfollowersDetail task builds the request URL from the stored screen name and cursorcount. It
 * hands that URL to TwitterFollowersParser, which fetches and parses it, and moves cursorcount
 * forward in the background. onPostExecute then appends the rows or shows the error message.
 * mLoading keeps a scroll to the end from starting a second load while one runs, and
 * pull-to-refresh cancels the running load and restarts at the first page. The list is shared with
 * the adapter and is changed only on the UI thread.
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
import com.dorvaza.mysio.adapter.TwitterFollowersAdapter;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.twitter.TwitterFollowersParser;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Followers_Detail;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Followers_Detail.POJO_Twitter_User_Followers_Detail;

import java.util.ArrayList;

public class TwitterFollowers extends BaseFragment {
	private PullToRefreshListView twitterListView;
	private View parentView;
	private TwitterFollowersAdapter twitterAdapter;
	private Handler handler;
	private TextView txtNoRecords;
	public ArrayList<POJO_Twitter_User_Followers_Detail> twitterDataArray = new ArrayList<POJO_Twitter_User_Followers_Detail>();
	/**
	 * Base request URL ending in "?", to which the cursor, screen name and count are appended.
	 */
	private String twitter_followers_list = "https://api.twitter.com/1.1/followers/list.json?";
	/**
	 * Cursor "-1" requests the first page. It is replaced by next_cursor_str after each response
	 * without an error to a load not cancelled, and "0" means there are no more pages.
	 */
	private String cursorcount = "-1";
	/**
	 * Set in onPreExecute and cleared in onPostExecute; while it is true, reaching the last row
	 * starts no load.
	 */
	private boolean mLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.twitter_listview, container,
				false);
		initComponents();
		if (CheckConnectivity()) {
			// Start from an empty list and the first page's cursor, so the first page is not added
			// after rows that are already there, nor skipped when this view is made again.
			twitterDataArray.clear();
			cursorcount = "-1";
			getfollowersDetailAsync = new getfollowersDetail();
			getfollowersDetailAsync.execute();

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
		twitterAdapter = new TwitterFollowersAdapter(getActivity(),
				twitterDataArray);
		twitterListView.setAdapter(twitterAdapter);
		twitterListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (CheckConnectivity()) {

							// Refresh drops a load still running and starts again at the first page
							// with an empty list.
							AllowBackPressed();
							cursorcount = "-1";
							txtNoRecords.setVisibility(View.GONE);
							twitterDataArray.clear();
							twitterAdapter.notifyDataSetChanged();
							getfollowersDetailAsync = new getfollowersDetail();
							getfollowersDetailAsync.execute();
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
						// A cursor of "0" means there are no more pages
						if (cursorcount != null
								&& cursorcount.equalsIgnoreCase("0")) {

						} else {
							// A new load starts only when no other load is running and a
							// connection exists.
							if (!mLoading) {
								if (CheckConnectivity()) {
									getfollowersDetailAsync = new getfollowersDetail();
									getfollowersDetailAsync.execute();
								} else {
									updateListView();
									showConnectionMessage();
								}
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
	 * Cancels a running load and hides the shared progress bar, because onPostExecute of a
	 * cancelled task leaves it visible.
	 */
	public void AllowBackPressed() {
		if (getfollowersDetailAsync != null
				&& getfollowersDetailAsync.getStatus() == AsyncTask.Status.RUNNING) {
			getfollowersDetailAsync.cancel(true);
			BaseActivity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AllowBackPressed();
	}

	/**
	 * Asynctask to load the user's followers, paging by cursor.
	 */
	public class getfollowersDetail extends
			AsyncTask<String, Void, POJO_Twitter_Followers_Detail> {
		private TwitterFollowersParser parseFollowersDetail;
		private String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoading = true;
			BaseActivity.progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected POJO_Twitter_Followers_Detail doInBackground(String... param) {
			POJO_Twitter_Followers_Detail followersDetail;
			parseFollowersDetail = new TwitterFollowersParser();
			followersDetail = new POJO_Twitter_Followers_Detail();
			// Without a stored screen name the task returns null; onPostExecute then only clears
			// mLoading and hides the progress bar.
			if (((MyApplication) getActivity().getApplicationContext())
					.getTwitterSceenName() != null
					&& ((MyApplication) getActivity().getApplicationContext())
							.getTwitterSceenName().length() > 0) {

				// Example: the first page is requested with cursor=-1 and count=10; if
				// next_cursor_str comes back as "0", no further page is requested.
				url = twitter_followers_list + "cursor=" + cursorcount
						+ "&screen_name="
						+ ((MyApplication) getActivity()
								.getApplicationContext()).getTwitterSceenName()
						+ "&count=10";

				// The parser gets the full URL and the activity and makes the request itself; the
				// result carries the rows, the next cursor and any error message.
				followersDetail = parseFollowersDetail.getData(url,
						getActivity());
				// The cursor moves forward only on a response with no error message, so after an
				// error the next request asks for the same page again; a cancelled load leaves it.
				if (!isCancelled() && followersDetail != null
						&& followersDetail.getErrors_message().length() <= 0) {
					cursorcount = followersDetail.getNext_cursor_str()
							.toString();
				}

			} else {
				followersDetail = null;
			}

			return followersDetail;
		}

		@Override
		protected void onPostExecute(POJO_Twitter_Followers_Detail result) {
			super.onPostExecute(result);
			if (!isCancelled()) {

				if (result != null) {
					// An error message is shown together with txtNoRecords, even if rows from
					// earlier pages are still listed.
					if (result.getErrors_message().length() > 0) {
						showMessage(result.getErrors_message().toString());
						twitterListView.onRefreshComplete();
						twitterAdapter.notifyDataSetChanged();
						txtNoRecords.setVisibility(View.VISIBLE);

					} else if (result.getData().size() > 0) {
						twitterDataArray.addAll(result.getData());
						txtNoRecords.setVisibility(View.GONE);
						twitterAdapter.notifyDataSetChanged();
						twitterListView.onRefreshComplete();

					} else {

						// A page with no rows and no error shows txtNoRecords and ends the pull
						// indicator.
						twitterListView.onRefreshComplete();
						twitterAdapter.notifyDataSetChanged();
						txtNoRecords.setVisibility(View.VISIBLE);

					}
				}

				mLoading = false;
				BaseActivity.progressBar.setVisibility(View.GONE);

			}
		}
	}

}
