/*
 * Shows a paged Instagram feed in a pull-to-refresh list. onCreateView and a pull-to-refresh clear
 * the shared list and start an instagramPost task on the base URL plus feeds path plus access
 * token. Scrolling to the last row starts a task on the next-page URL saved from the previous
 * response. Each task parses its URL in the background and hands the result to setUI on the UI
 * thread. setUI appends rows, stores the next URL and records in shared preferences whether
 * Instagram is authorized. The isloading flag, set in onPreExecute and cleared in onPostExecute,
 * stops refresh and paging from starting a second task while one runs.
 */
package com.dorvaza.social.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvaza.mysio.adapter.InstagramUserFeedsAdapter;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.instagram.ParserInstagramUserFeed;
import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Userfeed;

import java.util.ArrayList;

public class InstagramPosts extends BaseFragment {
	private View parentView;
	private SharedPreferences.Editor shPrefEditor;
	private PullToRefreshListView lstView;
	/**
	 * The task started last; AllowBackPressed cancels it only while it is running.
	 */
	private instagramPost instagramPostAsync;
	private TextView txtNoRecords;
	private SharedPreferences settings;
	private POJO_Instagram_Userfeed pojo_instagram_userfeeds = null;
	private ParserInstagramUserFeed parser_instagramuserfeeds;
	private InstagramUserFeedsAdapter adapterInstagramUserFeeds;
	private ArrayList<POJO_Instagram_Userfeed.POJO_Instagram_Userfeed_Data> arr_pojo_instagram_userfeed_data;
	private RelativeLayout rl_all_listview;
	/**
	 * Set by setUI from each successful response; while it is empty, reaching the last row
	 * requests nothing more.
	 */
	private String instagram_post_url_nextpage = "";
	/**
	 * True from onPreExecute until a non-cancelled task's onPostExecute; the refresh and paging
	 * listeners start no new task while it is set.
	 */
	private boolean isloading = false;
	private Handler handler;

	/**
	 * Used on the offline path: it ends the pull-to-refresh animation and posts itself again every
	 * second for as long as the list still reports refreshing.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			lstView.onRefreshComplete();

			if (lstView.isRefreshing()) {
				// still refreshing, so try again after 1 second
				handler.postDelayed(this, 1 * 1000);
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initComponents must run before addListener and the first fetch, because both use
		// lstView, the list and the adapter it creates.
		parentView = inflater.inflate(R.layout.twitter_listview, container,
				false);
		initComponents();
		addListener();

		settings = getActivity().getSharedPreferences(
				getResources().getString(R.string.MySioPref),
				Activity.MODE_PRIVATE);

		// The editor is ready before any task can finish, because setUI only runs from
		// onPostExecute, after onCreateView has returned.
		shPrefEditor = settings.edit();

		if (CheckConnectivity()) {
			txtNoRecords.setVisibility(View.GONE);
			// Clearing first makes the first page fill an empty list, since setUI only appends.
			arr_pojo_instagram_userfeed_data.clear();
			adapterInstagramUserFeeds.notifyDataSetChanged();
			instagramPostAsync = new instagramPost();
			// The first-page URL is built from the current token in MyApplication, so a token
			// cleared by setUI's error branch goes into the next request as an empty value.
			instagramPostAsync
					.execute(((MyApplication) getActivity()
							.getApplicationContext()).instagram_base_url
							+ ((MyApplication) getActivity()
									.getApplicationContext()).instagram_feeds
							+ ((MyApplication) getActivity()
									.getApplicationContext())
									.getInstagramAccessToken());
		} else {
			showConnectionMessage();
		}

		return parentView;
	}

	public void initComponents() {
		rl_all_listview = (RelativeLayout) parentView
				.findViewById(R.id.rl_all_listview);
		txtNoRecords = (TextView) parentView.findViewById(R.id.txtNoRecords);
		lstView = (PullToRefreshListView) parentView
				.findViewById(R.id.lstView);
		arr_pojo_instagram_userfeed_data = new ArrayList<POJO_Instagram_Userfeed.POJO_Instagram_Userfeed_Data>();
		adapterInstagramUserFeeds = new InstagramUserFeedsAdapter(
				getActivity(), arr_pojo_instagram_userfeed_data);
		lstView.setAdapter(adapterInstagramUserFeeds);
		rl_all_listview.setBackgroundColor(getResources().getColor(
				android.R.color.white));
	}

	public void addListener() {

		lstView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (CheckConnectivity()) {
					// Do work to refresh the list here.
					if (!isloading) {
						txtNoRecords.setVisibility(View.GONE);
						arr_pojo_instagram_userfeed_data.clear();
						adapterInstagramUserFeeds.notifyDataSetChanged();
						instagramPostAsync = new instagramPost();
						instagramPostAsync
								.execute(((MyApplication) getActivity()
										.getApplicationContext()).instagram_base_url
										+ ((MyApplication) getActivity()
												.getApplicationContext()).instagram_feeds
										+ ((MyApplication) getActivity()
												.getApplicationContext())
												.getInstagramAccessToken());
					}
				} else {
					// Offline: the spinner is stopped one second later through updateListView, and
					// the rows already shown stay in place.
					updateListView();
					showConnectionMessage();
				}
			}
		});

		lstView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				// Paging runs only when the last response gave a next URL; the list is not
				// cleared, so the new page is appended after the rows already shown.
				if (instagram_post_url_nextpage.length() > 0) {

					if (CheckConnectivity()) {
						if (!isloading) {
							txtNoRecords.setVisibility(View.GONE);
							instagramPostAsync = new instagramPost();
							instagramPostAsync
									.execute(instagram_post_url_nextpage);
						}
					} else {
						updateListView();
						showConnectionMessage();
					}
				}
			}
		});
	}

	public void setUI(POJO_Instagram_Userfeed pojo_instagram_userfeeds) {
		if (pojo_instagram_userfeeds != null) {
			// On "noerror" the next URL is saved before the size check, so an empty page still
			// updates the paging state.
			if (pojo_instagram_userfeeds.getError().equals("noerror")) {
				instagram_post_url_nextpage = pojo_instagram_userfeeds
						.getNext_url();
				// Only a non-empty page marks Instagram as authorized ("true") and adds rows; for
				// example, a 20-item page on top of 20 shown rows leaves 40.
				if (pojo_instagram_userfeeds.getData().size() > 0) {
					shPrefEditor.putString(
							getResources().getString(
									R.string.instagramAuthorized), "true");
					shPrefEditor.commit();
					lstView.setVisibility(View.VISIBLE);
					lstView.onRefreshComplete();
					txtNoRecords.setVisibility(View.GONE);
					arr_pojo_instagram_userfeed_data
							.addAll(pojo_instagram_userfeeds.getData());
					adapterInstagramUserFeeds.notifyDataSetChanged();
				} else {
					// An empty page keeps the existing rows; "no records" appears only when
					// nothing has been loaded yet.
					if (!(arr_pojo_instagram_userfeed_data.size() > 0)) {
						lstView.setVisibility(View.VISIBLE);
						lstView.onRefreshComplete();
						txtNoRecords.setVisibility(View.VISIBLE);
					}
				}
			} else if (pojo_instagram_userfeeds.getError().equals("error")) {
				shPrefEditor.putString(
						getResources().getString(R.string.instagramAuthorized),
						"false");
				shPrefEditor.commit();
				lstView.onRefreshComplete();
				showAlertSingle("Alert", "Please relogin to continue...",
						"Instagram");
				((MyApplication) getActivity().getApplicationContext())
						.setInstagramAccessToken("");
				((MyApplication) getActivity().getApplicationContext())
						.setInstagramTimestamp("");

			}

		} else {
			// A null result changes the UI only while the list is empty. It then shows "no
			// records", sends arg1 = 1 to the timeout/server error handler and keeps Instagram
			// authorized, so the next visit tries again.
			if (!(arr_pojo_instagram_userfeed_data.size() > 0)) {
				lstView.setVisibility(View.VISIBLE);
				lstView.onRefreshComplete();
				txtNoRecords.setVisibility(View.VISIBLE);
				Message progressMsg = new Message();
				progressMsg.arg1 = 1;
				timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
				shPrefEditor.putString(getResources().getString(
						R.string.instagramAuthorized), "true");
				shPrefEditor.commit();

			}
		}
	}

	public void updateListView() {
		// Each call makes a new Handler on the calling thread's looper and replaces the field that
		// the runnable uses to post itself again.
		handler = new Handler();
		handler.postDelayed(runnable, 1 * 1000);

	}

	/**
	 * Takes one URL, parses the feed in the background and passes the result, which may be null,
	 * to setUI on the UI thread.
	 */
	public class instagramPost extends
			AsyncTask<String, Void, POJO_Instagram_Userfeed> {

		@Override
		protected void onPreExecute() {
			// The progress bar is a static view shared through BaseActivity, so this task and
			// other screens show and hide the same bar.
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
			isloading = true;

		}

		@Override
		protected POJO_Instagram_Userfeed doInBackground(String... urls) {
			// The parsed result is also written to the fragment's fields from the background
			// thread; onPostExecute receives the value returned here.
			pojo_instagram_userfeeds = new POJO_Instagram_Userfeed();
			parser_instagramuserfeeds = new ParserInstagramUserFeed();
			pojo_instagram_userfeeds = parser_instagramuserfeeds.getData(
					urls[0], true);
			return pojo_instagram_userfeeds;
		}

		@Override
		protected void onPostExecute(POJO_Instagram_Userfeed pojo_instagram) {
			// The result of a cancelled task is dropped, so a page that arrives after cancel never
			// reaches setUI.
			if (!isCancelled()) {
				setUI(pojo_instagram);
				BaseActivity.progressBar.setVisibility(View.GONE);
				isloading = false;
			}
		}
	}

	/**
	 * Only a task whose status is RUNNING is cancelled and hides the shared progress bar; a task
	 * that is pending or finished is left alone. onDestroy also calls this.
	 */
	public void AllowBackPressed() {
		if (instagramPostAsync != null
				&& instagramPostAsync.getStatus() == AsyncTask.Status.RUNNING) {
			instagramPostAsync.cancel(true);
			BaseActivity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AllowBackPressed();
	}

}
