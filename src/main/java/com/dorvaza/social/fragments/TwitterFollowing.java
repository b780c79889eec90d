/*
 * Shows the accounts the signed-in user follows in a pull-to-refresh list, fetched from the
 * Twitter friends list endpoint ten at a time by a background task. Creating the view loads the
 * first page. A pull-to-refresh clears the list and starts again from cursor "-1". Reaching the
 * last item requests the next page with the stored cursorcount. The task reads the screen name
 * from the application object and moves the cursor forward in the background. It appends the
 * results on the main thread, while mLoading keeps a scroll from starting a second load alongside
 * a running one.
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
import com.dorvaza.mysio.adapter.TwitterFollowingAdapter;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.twitter.TwitterFollowingParser;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Following_Detail;

import java.util.ArrayList;

public class TwitterFollowing extends BaseFragment {

	private TextView txtNoRecords;
	private View parentView;
	private PullToRefreshListView twitterListView;
	private TwitterFollowingAdapter twitterAdapter;
	private Handler handler;
	public ArrayList<POJO_Twitter_Following_Detail.POJO_Twitter_User_Following_Detail> twitterDataArray = new ArrayList<POJO_Twitter_Following_Detail.POJO_Twitter_User_Following_Detail>();
	/**
	 * Paging cursor for the next request: "-1" asks for the first page, and a returned cursor of
	 * "0" means there are no more pages, which the last-item listener checks before loading.
	 */
	private String cursorcount="-1";
	/**
	 * Set true in onPreExecute and cleared only after a non-cancelled result has been handled, so
	 * scrolling to the end while a page loads does not start another task.
	 */
	private boolean mLoading = false;
	private getfollowingDetail getfollowingDetailAsync;
	private String twitter_following_list="https://api.twitter.com/1.1/friends/list.json?";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.twitter_listview, container,
				false);
		initComponents();
		if (CheckConnectivity()) {
			// The list and cursor fields outlive the view, so both start again before the first page
			// is loaded into the new adapter.
			twitterDataArray.clear();
			cursorcount="-1";
			getfollowingDetailAsync = new getfollowingDetail();
			getfollowingDetailAsync.execute();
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
		twitterAdapter = new TwitterFollowingAdapter(getActivity(),
				twitterDataArray);
		twitterListView.setAdapter(twitterAdapter);
		twitterListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (CheckConnectivity()) {
							// A pull-to-refresh drops a load still running and restarts paging from
							// the first page, so the cursor and the list are reset before fetching.
							AllowBackPressed();
							cursorcount="-1";
							txtNoRecords.setVisibility(View.GONE);
							twitterDataArray.clear();
							twitterAdapter.notifyDataSetChanged();
							getfollowingDetailAsync = new getfollowingDetail();
							getfollowingDetailAsync.execute();
						} else {
							updateListView();
							showConnectionMessage();
						}
					}
				});
		twitterListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					
						// Example: once a page returns next cursor "0", this check fails and
						// scrolling to the end fetches nothing more until a refresh puts the
						// cursor back to "-1"; a null cursor still lets a load start.
						if((cursorcount==null || !cursorcount.equalsIgnoreCase("0")) && !mLoading){
						if (CheckConnectivity()) {
							getfollowingDetailAsync = new getfollowingDetail();
							getfollowingDetailAsync.execute();
						} 
						else {
							updateListView();
							showConnectionMessage();
						}
					}}
				});
	}


	@Override
	public void addListener() {

	}

	/**
	 * Used on the offline paths, where no task will end the pull-to-refresh spinner, to close it
	 * after one second.
	 */
	public void updateListView() {
		handler = new Handler();
		handler.postDelayed(runnable, 1000);
	}


	// Refresh List View
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			twitterListView.onRefreshComplete();
			// Keeps re-posting itself every second for as long as the list still reports that it
			// is refreshing.
			if (twitterListView.isRefreshing()) {
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	/**
	 * Cancels the page load only if it is running, and hides its progress bar; called from
	 * onDestroy and a refresh so a finished load does not update a destroyed view or a new list.
	 */
	public void AllowBackPressed() {
		if (getfollowingDetailAsync != null) {
			if (getfollowingDetailAsync.getStatus() == AsyncTask.Status.RUNNING) {
				getfollowingDetailAsync.cancel(true);
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AllowBackPressed();
	}


	// Async Task for friend following list
	public class getfollowingDetail extends
			AsyncTask<String, Void, POJO_Twitter_Following_Detail> {

		private String url;
		private TwitterFollowingParser parseFollowingDetail;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoading = true;
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected POJO_Twitter_Following_Detail doInBackground(String... params) {

			parseFollowingDetail = new TwitterFollowingParser();
			POJO_Twitter_Following_Detail data = new POJO_Twitter_Following_Detail();

			// Without a stored screen name no request is made and null is returned, so
			// onPostExecute shows nothing and only clears the loading state.
			if (((MyApplication) getActivity().getApplicationContext())
					.getTwitterSceenName() != null
					&& ((MyApplication) getActivity().getApplicationContext())
							.getTwitterSceenName().length() > 0) {

				// Example: on the first page with screen name "abc", the query becomes
				// cursor=-1&screen_name=abc&count=10.
				url = twitter_following_list+"cursor="+cursorcount+"&screen_name="+((MyApplication) getActivity().getApplicationContext())
				.getTwitterSceenName()+"&count=10";
				
				data = parseFollowingDetail.getData(url,getActivity());

				if (!isCancelled() && data != null && data.getErrors_message().length() <= 0) {
					// The cursor advances only on a response without an error, so a failed page is
					// requested again on the next scroll; a cancelled load leaves it.
					cursorcount=data.getNext_cursor_str();
				}
			} else {
				data = null;
			}
			return data;
		}

		@Override
		protected void onPostExecute(POJO_Twitter_Following_Detail result) {
			super.onPostExecute(result);
			// A cancelled task leaves the list, the flags and the progress bar to the load that
			// replaced it.
			if (!isCancelled()) {

				if (result != null) {
					// On an error response the message is shown and the no-records text appears,
					// but the entries already loaded stay in the list.
					if (result.getErrors_message().length() > 0) {
						showMessage(result.getErrors_message().toString());
						twitterListView.onRefreshComplete();
						twitterAdapter.notifyDataSetChanged();
						txtNoRecords.setVisibility(View.VISIBLE);
					} 
					else {
						if (result.getData().size() > 0) {
							// Pages are appended in the order they arrive, so the list only grows
							// until a refresh clears it.
							twitterDataArray.addAll(result.getData());
							txtNoRecords.setVisibility(View.GONE);
							twitterAdapter.notifyDataSetChanged();
							twitterListView.onRefreshComplete();
						} else {
							twitterListView.onRefreshComplete();
							twitterAdapter.notifyDataSetChanged();
							txtNoRecords.setVisibility(View.VISIBLE);
						}
					}
				}
				// Also reached when result is null, so a missing screen name still frees the
				// last-item listener and hides the progress bar.
				mLoading = false;
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}

}
