/*
 * Shows a pull-to-refresh list of the Instagram accounts the user follows, loaded one page at a
 * time. onCreateView builds the views and, when the stored authorized flag allows it and the
 * network is up, clears the list and starts an instagramFollowing task on the first-page URL. A
 * pull repeats that first-page load, and reaching the last row loads the next-page URL saved from
 * the previous response. Each task parses its page off the UI thread and hands it to setUI, which
 * appends rows and updates the next-page URL and the authorized flag. The isloading flag is shared
 * by the task and both listeners to keep them from starting a load while one is in flight.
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
import com.dorvaza.mysio.adapter.InstagramUserFollowingAdapter;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.instagram.ParserInstagramUserFollowing;
import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Userfollowing;

import java.util.ArrayList;

public class InstagramFollowing extends BaseFragment {
	
	private PullToRefreshListView lstView;
	private InstagramUserFollowingAdapter adapterInstagramUserFollowing;
	private ArrayList<POJO_Instagram_Userfollowing.POJO_Instagram_Userfollowing_Data> arr_user_following;
	private RelativeLayout rl_all_listview;
	private TextView txtNoRecords;
	/**
	 * Holds the most recently started task so AllowBackPressed can cancel it.
	 */
	private instagramFollowing instagramFollowingAsync;
	private View parentView;
	
	private ParserInstagramUserFollowing parser_instagramuserfollowing;
	private POJO_Instagram_Userfollowing pojo_instagram_userfollowing = null;
	
	private SharedPreferences settings;
	private SharedPreferences.Editor shPrefEditor;

	private Handler handler;
	
	/**
	 * Set true in onPreExecute and false in onPostExecute; the refresh and last-item listeners
	 * start nothing while it is true.
	 */
	private boolean isloading = false;
	
	/**
	 * Next-page URL from the last "noerror" response; while it is empty, reaching the end of the
	 * list requests nothing.
	 */
	private String instagram_following_url_nextpage="";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// parentView must be inflated before initComponents, which looks up every view through it.
		parentView =  inflater.inflate(R.layout.all_listview, container, false);
		initComponents();
		addListener();
		
		// The editor is ready here, before any task can finish and reach setUI, which writes
		// through it.
		settings = getActivity().getSharedPreferences(getResources().getString(R.string.MySioPref), Context.MODE_PRIVATE);
		shPrefEditor = settings.edit();
		
		// A missing flag counts as "true", so a fresh install fetches at once. Only a stored
		// "false" from an earlier rejected load shows the no-records text without a request.
		if(settings.getString(getResources().getString(R.string.instagramAuthorized),"true").equals("true")){
			if (CheckConnectivity()) {
				
				txtNoRecords.setVisibility(View.GONE);

				// Clearing before the first page matters because setUI only appends, so stale rows
				// would otherwise stay above the new ones.
				arr_user_following.clear();		
				adapterInstagramUserFollowing.notifyDataSetChanged();
				
				instagramFollowingAsync = new instagramFollowing();
				// The first-page URL is the base URL, the following path and the current access
				// token joined in that order.
				instagramFollowingAsync.execute(((MyApplication) getActivity().getApplicationContext()).instagram_base_url
						+ ((MyApplication) getActivity().getApplicationContext()).instagram_following
						+ ((MyApplication) getActivity().getApplicationContext()).getInstagramAccessToken());
				
			}else{		
				showConnectionMessage();
			}		
		}else{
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
		
		arr_user_following = new ArrayList<POJO_Instagram_Userfollowing.POJO_Instagram_Userfollowing_Data>();
		adapterInstagramUserFollowing	= new InstagramUserFollowingAdapter(getActivity(), arr_user_following);
		lstView.setAdapter(adapterInstagramUserFollowing);
		
		rl_all_listview.setBackgroundColor(getResources().getColor(android.R.color.white));
	}

	@Override
	public void addListener() {
		lstView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (CheckConnectivity()) {
					if (!isloading) {
						txtNoRecords.setVisibility(View.GONE);

						// A refresh restarts from the first page; instagram_following_url_nextpage
						// is not reset here but is overwritten when the response arrives.
						arr_user_following.clear();
						adapterInstagramUserFollowing.notifyDataSetChanged();
						instagramFollowingAsync = new instagramFollowing();
						instagramFollowingAsync.execute(((MyApplication) getActivity().getApplicationContext()).instagram_base_url
								+ ((MyApplication) getActivity().getApplicationContext()).instagram_following
								+ ((MyApplication) getActivity().getApplicationContext()).getInstagramAccessToken());
					}
				} else {
					// Without a network no task runs to close the pull indicator, so
					// updateListView keeps closing it.
					updateListView();
					showConnectionMessage();
				}
			}
		});

		lstView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (instagram_following_url_nextpage.length() > 0) {
					if (CheckConnectivity()) {
						if (!isloading) {
							txtNoRecords.setVisibility(View.GONE);
							instagramFollowingAsync = new instagramFollowing();
							// Loads the saved next page without clearing, so setUI appends it
							// below the rows already shown.
							instagramFollowingAsync.execute(instagram_following_url_nextpage);
						}
					} else {
						updateListView();
						showConnectionMessage();
					}
				}
			}
		});
	}
	
	/**
	 * Takes one URL and yields the parsed page, which may be null; setUI treats null as a failed
	 * load.
	 */
	public class instagramFollowing extends AsyncTask<String, Void, POJO_Instagram_Userfollowing> {

		@Override
		protected void onPreExecute() {
			// The progress bar is a static view on BaseActivity, shared with the rest of the
			// screen.
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
			isloading = true;
		}

		@Override
		protected POJO_Instagram_Userfollowing doInBackground(String... urlString) {
			pojo_instagram_userfollowing = new POJO_Instagram_Userfollowing();
			parser_instagramuserfollowing = new ParserInstagramUserFollowing();
			pojo_instagram_userfollowing = parser_instagramuserfollowing.getData(urlString[0]);
			return pojo_instagram_userfollowing;
		}

		@Override
		protected void onPostExecute(POJO_Instagram_Userfollowing result) {
			// A cancelled task leaves the list, the progress bar and isloading untouched.
			if (!isCancelled()) {
				setUI(result);
				BaseActivity.progressBar.setVisibility(View.GONE);
				isloading = false;
			}
		}
	}
	
	/**
	 * "noerror" saves the next-page URL. Non-empty data marks Instagram authorized and is appended
	 * to the list. Empty data shows the no-records text only if the list is already empty. "error"
	 * marks it unauthorized, clears token and timestamp, and asks to log in again. A null result
	 * changes state only while the list is empty.
	 */
	public void setUI(POJO_Instagram_Userfollowing pojo) {
		if (pojo != null) {
			if (pojo.getError().equals("noerror")) {
				
				// Saved before the size check, so an empty final page still replaces the old
				// next-page URL.
				instagram_following_url_nextpage=pojo.getNext_url();
				
				if(pojo.getData().size()>0){
					shPrefEditor.putString(getResources().getString(R.string.instagramAuthorized), "true");
					shPrefEditor.commit();
					
					lstView.setVisibility(View.VISIBLE);
					// onRefreshComplete hides the pull indicator whenever a page arrives, whether
					// it came from a pull or a scroll.
					lstView.onRefreshComplete();
					txtNoRecords.setVisibility(View.GONE);
					arr_user_following.addAll(pojo.getData());
					adapterInstagramUserFollowing.notifyDataSetChanged();
					
				}else if (arr_user_following.size() <= 0) {
					lstView.setVisibility(View.VISIBLE);
					lstView.onRefreshComplete();
					txtNoRecords.setVisibility(View.VISIBLE);
				}
				
			} else if (pojo.getError().equals("error")) {
				shPrefEditor.putString(getResources().getString(R.string.instagramAuthorized), "false");
				shPrefEditor.commit();
				lstView.onRefreshComplete();
				// Token and timestamp are cleared right after the alert, so the next first-page
				// URL is built with an empty token.
				showAlertSingle("Alert", "Please relogin to continue...", "Instagram");
				((MyApplication) getActivity().getApplicationContext()).setInstagramAccessToken("");
				((MyApplication) getActivity().getApplicationContext()).setInstagramTimestamp("");
			}
		} else if (arr_user_following.size() <= 0) {
			// A failed load keeps Instagram authorized, so the next visit tries again.
			shPrefEditor.putString(getResources().getString(R.string.instagramAuthorized), "true");
			shPrefEditor.commit();
			
			lstView.setVisibility(View.VISIBLE);
			lstView.onRefreshComplete();
			txtNoRecords.setVisibility(View.VISIBLE);
			// The failure is passed to timeOutNSeverErrorMessageHandler with arg1 set to 1.
			Message progressMsg = new Message();
			progressMsg.arg1 = 1;
			timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
		}
	}
	
	// Keeps closing the pull-to-refresh indicator until it is no longer refreshing
	Runnable runnable = new Runnable() {
		public void run() {
			lstView.onRefreshComplete();
			if (lstView.isRefreshing()) {
				// Reposts itself every second while the view still reports refreshing; it uses the
				// current value of the handler field.
				handler.postDelayed(this, 1000);
			}
		}
	};

	public void updateListView() {
		// A new Handler on each call binds to the calling thread, here the UI thread that runs the
		// listeners.
		handler = new Handler();
		handler.postDelayed(runnable, 1000);
	}
	
	/**
	 * Only a task in the RUNNING state is cancelled; the progress bar is hidden here because a
	 * cancelled task skips onPostExecute.
	 */
	public void AllowBackPressed() {
		if (instagramFollowingAsync != null) {
			if (instagramFollowingAsync.getStatus() == AsyncTask.Status.RUNNING) {
				instagramFollowingAsync.cancel(true);
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a load still in progress from reaching setUI after the fragment is
		// destroyed.
		AllowBackPressed();
	}
}
