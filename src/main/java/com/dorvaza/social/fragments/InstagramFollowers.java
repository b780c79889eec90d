/*
 * Loads the Instagram followers list page by page into a pull-to-refresh list. onCreateView, a
 * pull to refresh and reaching the last row each start an instagramFollowers task, and isloading
 * keeps a second task from starting while one runs. The task parses a URL in the background and
 * passes the result to setUI, which appends rows, stores the next-page URL for paging, or records
 * in shared preferences that Instagram needs a new login. initComponents must run before any load,
 * because it creates the list and adapter that setUI fills.
 */
package com.dorvaza.social.fragments;

import android.content.Context;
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
import com.dorvaza.mysio.adapter.InstagramUserFollowersAdapter;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.instagram.ParserInstagramUserFollowers;
import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Userfollowers;

import java.util.ArrayList;

public class InstagramFollowers extends BaseFragment {

	private View parentView;
	private RelativeLayout rl_all_listview;
	private TextView txtNoRecords;
	private PullToRefreshListView lstView;

	/**
	 * Backing list shared with the adapter; loads append to it and refreshes clear it, so the
	 * adapter must be notified after each change.
	 */
	private ArrayList<POJO_Instagram_Userfollowers.POJO_Instagram_Userfollowers_Data> arr_user_followers;
	private InstagramUserFollowersAdapter adapterInstagramUserFollowers;
	
	private ParserInstagramUserFollowers parser_instagramuserfollowers;
	private POJO_Instagram_Userfollowers pojo_instagram_userfollowers = null;
	private SharedPreferences settings;
	private SharedPreferences.Editor shPrefEditor;
	private Handler handler;
	/**
	 * True from onPreExecute until a non-cancelled onPostExecute, so refresh and paging requests
	 * are ignored meanwhile.
	 */
	private boolean isloading = false;
	/**
	 * Empty until a response sets it, so paging at the last row does nothing before the first page
	 * arrives.
	 */
	private String instagram_followers_url_nextpage ="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		parentView = inflater.inflate(R.layout.all_listview, container, false);
		
		initComponents();
		addListener();
		settings = getActivity().getSharedPreferences(getResources().getString(R.string.MySioPref),
				Context.MODE_PRIVATE);
		shPrefEditor = settings.edit();
		
		// A missing key counts as authorized; only an "error" response stores "false", and then
		// this screen shows the no-records text without fetching.
		if(settings.getString(getResources().getString(R.string.instagramAuthorized), "true").equals("true")) {
			
			if(CheckConnectivity()) {
				txtNoRecords.setVisibility(View.GONE);
				
				arr_user_followers.clear();
				
				instagramFollowersAsync = new instagramFollowers();
				// The first page URL is the base URL, followers path and access token joined;
				// later pages use the next URL from the response instead.
				instagramFollowersAsync.execute(((MyApplication) getActivity().getApplicationContext()).instagram_base_url + ((MyApplication) getActivity().getApplicationContext()).instagram_followers + ((MyApplication) getActivity().getApplicationContext()).getInstagramAccessToken());
			} else {
				showConnectionMessage();
			}
		} else {
			lstView.setVisibility(View.GONE);
			txtNoRecords.setVisibility(View.VISIBLE);
		}
		
		return parentView;
	}
	
	@Override
	public void initComponents() {
		rl_all_listview = (RelativeLayout) parentView.findViewById(R.id.rl_all_listview);
		
		txtNoRecords = (TextView) parentView.findViewById(R.id.txtNoRecords);
		lstView = (PullToRefreshListView) parentView.findViewById(R.id.lstView);
		
		arr_user_followers = new ArrayList<POJO_Instagram_Userfollowers.POJO_Instagram_Userfollowers_Data>();
		adapterInstagramUserFollowers = new InstagramUserFollowersAdapter(getActivity(), arr_user_followers);
		lstView.setAdapter(adapterInstagramUserFollowers);

		rl_all_listview.setBackgroundColor(getResources().getColor(android.R.color.white));
	}

	@Override
	public void addListener() {
		lstView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(CheckConnectivity()) {
					if (!isloading) {
						txtNoRecords.setVisibility(View.GONE);
						arr_user_followers.clear();
						adapterInstagramUserFollowers.notifyDataSetChanged();
						instagramFollowersAsync = new instagramFollowers();
						instagramFollowersAsync.execute(((MyApplication) getActivity().getApplicationContext()).instagram_base_url + ((MyApplication) getActivity().getApplicationContext()).instagram_followers + ((MyApplication) getActivity().getApplicationContext()).getInstagramAccessToken());
					}
				} else {
					// Offline, the refresh indicator still has to be stopped, which updateListView
					// does after a delay.
					updateListView();
					showConnectionMessage();
				}
				
			}
		});

		lstView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				// Paging happens only while the last response gave a next URL, and the new page is
				// appended without clearing.
				if(instagram_followers_url_nextpage.length() > 0) {
					if(CheckConnectivity()) {
						if (!isloading) {
							txtNoRecords.setVisibility(View.GONE);
							instagramFollowersAsync = new instagramFollowers();
							instagramFollowersAsync.execute(instagram_followers_url_nextpage);
						}
					} else {
						updateListView();
						showConnectionMessage();
					}
				}
				
			}
		});

	}

	public class instagramFollowers extends AsyncTask<String, Void, POJO_Instagram_Userfollowers> {

		@Override
		protected void onPreExecute() {
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
			isloading = true;
		}

		@Override
		protected POJO_Instagram_Userfollowers doInBackground(String... details) {
			pojo_instagram_userfollowers = new POJO_Instagram_Userfollowers();
			parser_instagramuserfollowers = new ParserInstagramUserFollowers();
			pojo_instagram_userfollowers = parser_instagramuserfollowers.getData(details[0]);

			return pojo_instagram_userfollowers;
		}

		@Override
		protected void onPostExecute(POJO_Instagram_Userfollowers result) {
			if (!isCancelled()) {
				setUI(result);
				BaseActivity.progressBar.setVisibility(View.GONE);
				isloading = false;
			}
		}

	}

	/**
	 * Handles three outcomes: a "noerror" response stores the next-page URL and appends its rows,
	 * an "error" response marks Instagram unauthorized and clears the saved token and timestamp,
	 * and a null result counts as a failed load. Any other error string leaves the views and the
	 * refresh indicator unchanged.
	 */
	public void setUI(POJO_Instagram_Userfollowers pojo_instagram_userfollowers) {
		if (pojo_instagram_userfollowers != null) {

			if(pojo_instagram_userfollowers.getError().equals("noerror")) {
				
				instagram_followers_url_nextpage = pojo_instagram_userfollowers.getNext_url();
				
				if(pojo_instagram_userfollowers.getData().size() > 0) {
					
					shPrefEditor.putString(getResources().getString(R.string.instagramAuthorized), "true");
					shPrefEditor.commit();
					
					lstView.setVisibility(View.VISIBLE);
					
					lstView.onRefreshComplete();
					txtNoRecords.setVisibility(View.GONE);
					
					arr_user_followers.addAll(pojo_instagram_userfollowers.getData());
					adapterInstagramUserFollowers.notifyDataSetChanged();
				} else {
					// An empty page shows the no-records text only when nothing is listed yet, so
					// an empty last page keeps earlier rows.
					if(arr_user_followers.size() <= 0) {
						lstView.setVisibility(View.VISIBLE);
						lstView.onRefreshComplete();
						txtNoRecords.setVisibility(View.VISIBLE);
					}
				}
			
			} else if(pojo_instagram_userfollowers.getError().equals("error")) {
				
				shPrefEditor.putString(getResources().getString(R.string.instagramAuthorized), "false");
				shPrefEditor.commit();
				
				lstView.onRefreshComplete();
				showAlertSingle("Alert", "Please relogin to continue...", "Instagram");
				
				((MyApplication) getActivity().getApplicationContext()).setInstagramAccessToken("");
				((MyApplication) getActivity().getApplicationContext()).setInstagramTimestamp("");
			}
			
		} else {
			if(arr_user_followers.size() <= 0) {
				// A failed load keeps Instagram authorized, so the next visit tries again.
				shPrefEditor.putString(getResources().getString(R.string.instagramAuthorized), "true");
				shPrefEditor.commit();
				
				lstView.setVisibility(View.VISIBLE);
				lstView.onRefreshComplete();
				txtNoRecords.setVisibility(View.VISIBLE);
				
				// A message with arg1 set to 1 goes to the inherited
				// timeOutNSeverErrorMessageHandler, and only when no rows are listed.
				Message progressMsg = new Message();
				progressMsg.arg1 = 1;
				timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
			}
		}
	}
	
	/**
	 * handler is set only by updateListView, the one place that first posts this runnable, so run
	 * never sees a null handler.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			// Stops the refresh indicator, checking again every second while it still refreshes
			lstView.onRefreshComplete();
			if (lstView.isRefreshing()) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Each call makes a new Handler on the calling thread and waits one second before the first
	 * stop attempt.
	 */
	public void updateListView() {
		handler = new Handler();
		handler.postDelayed(runnable, 1000);

	}
	
	/**
	 * The progress bar is hidden here because a cancelled task skips the hide in onPostExecute.
	 */
	public void AllowBackPressed() {
		if(instagramFollowersAsync != null && instagramFollowersAsync.getStatus() == AsyncTask.Status.RUNNING) {
			instagramFollowersAsync.cancel(true);
			BaseActivity.progressBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancelling on destroy keeps a late result from reaching setUI after the views are gone.
		AllowBackPressed();
	}
}
