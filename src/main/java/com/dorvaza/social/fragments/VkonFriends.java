/*
 * Shows the friends of the account whose access token the application holds, in a pull-to-refresh
 * list. onCreateView builds the request URL and adapter through initComponents, wires the
 * listeners, then, when online, empties the shared list and starts a VkonFriendsTask. Pulling down
 * does the same after cancelling a running task. The task fetches and parses the JSON off the main
 * thread and returns the friend items or null. onPostExecute appends them to the list the adapter
 * holds and ends the refresh, or shows the no-records text.
 */
package com.dorvaza.social.fragments;

import android.graphics.Color;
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
import com.dorvaza.mysio.adapter.VkonFriendsAdapter;
import com.dorvaza.mysio.gson.GsonParser;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.vkon.VkonFriendsDetailParser;
import com.dorvaza.mysio.parser.vkon.VkonFriendsParser;
import com.dorvaza.social.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class VkonFriends extends BaseFragment {
	private View parentView;

	/**
	 * The adapter is built on this same list object, so every change here is made in place and
	 * followed by notifyDataSetChanged to redraw the rows.
	 */
	public List<VkonFriendsDetailParser> vkonFriendsDetailList = new ArrayList<VkonFriendsDetailParser>();
	private PullToRefreshListView lstView;
	private TextView txtNoRecords;
	private VkonFriendsAdapter vkonFriendsAdapter;
	private Handler handler;
	private String vkon_friends;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.vkon_friends, container, false);

		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(
				R.color.vkonHeader));
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));

		// initComponents must run first: addListener uses lstView, and the fetch below reads
		// vkon_friends and the adapter that initComponents sets.
		initComponents();
		addListener();

		if (CheckConnectivity()) {
			txtNoRecords.setVisibility(View.GONE);
			// Clearing first means a re-created view starts empty, because this list lives as long
			// as the fragment, not its view.
			vkonFriendsDetailList.clear();
			vkonFriendsAdapter.notifyDataSetChanged();

			VkonFriendsTaskAsync = new VkonFriendsTask();
			VkonFriendsTaskAsync.execute(vkon_friends);

		} else {

			showConnectionMessage();
		}

		return parentView;
	}

	@Override
	public void addListener() {
		lstView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (CheckConnectivity()) {
					txtNoRecords.setVisibility(View.GONE);
					// A load still running is cancelled, so its rows do not join the new ones.
					AllowBackPressed();
					vkonFriendsDetailList.clear();
					vkonFriendsAdapter.notifyDataSetChanged();

					VkonFriendsTaskAsync = new VkonFriendsTask();
					VkonFriendsTaskAsync.execute(vkon_friends);

				} else {
					updateListView();
					showConnectionMessage();
				}
			}
		});

		lstView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});
	}

	@Override
	public void initComponents() {
		// The query is the prefix, the method, the token, the version postfix (appended straight
		// after the token with no separator added here), then the fields each friend carries.
		vkon_friends = ((MyApplication) getActivity()
				.getApplicationContext()).vkon_prefix
				+ "friends.get?access_token="
				+ ((MyApplication) getActivity().getApplicationContext()).vkon_access_token
				+ ((MyApplication) getActivity().getApplicationContext()).vkon_postfix_version + "&fields=uid,first_name,last_name,photo";
		
		txtNoRecords = (TextView) parentView.findViewById(R.id.txtNoRecords);
		lstView = (PullToRefreshListView) parentView.findViewById(R.id.lstView);
		vkonFriendsAdapter = new VkonFriendsAdapter(getActivity(),
				vkonFriendsDetailList);
		lstView.setAdapter(vkonFriendsAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Used on the offline path: after one second it ends the pull-to-refresh animation. Each call
	 * makes a new Handler, so the runnable reposts through the latest one.
	 */
	public void updateListView() {
		handler = new Handler();
		handler.postDelayed(runnable, 1000);
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// While the list still reports refreshing after being told to complete, the runnable
			// posts itself again every 1000 ms until it stops.
			lstView.onRefreshComplete();
			if (lstView.isRefreshing()) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Cancels the friends task only while it is running, and hides the shared progress bar then,
	 * because a cancelled task skips the work in onPostExecute that would hide it.
	 */
	public void AllowBackPressed() {
		if (VkonFriendsTaskAsync != null
				&& VkonFriendsTaskAsync.getStatus() == AsyncTask.Status.RUNNING) {
			VkonFriendsTaskAsync.cancel(true);
			BaseActivity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AllowBackPressed();
	}

	public class VkonFriendsTask extends
			AsyncTask<String, Void, List<VkonFriendsDetailParser>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<VkonFriendsDetailParser> doInBackground(String... params) {
			GsonParser gsonParser = new GsonParser();
			VkonFriendsParser mObject = new VkonFriendsParser();
			List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();
			VkonFriendsParser parsedObject = (VkonFriendsParser) gsonParser
					.getFacebookData(params[0], mNameValuePairs, mObject);
			return parsedObject.getResponse() != null
					&& parsedObject.getResponse().getItems() != null ? parsedObject
					.getResponse().getItems() : null;
		}

		@Override
		protected void onPostExecute(List<VkonFriendsDetailParser> result) {
			super.onPostExecute(result);
			// A cancelled task leaves the list and views alone. A null result and an empty result
			// are handled alike: the refresh ends and the no-records text shows.
			if (!isCancelled()) {
				if (result != null && result.size() > 0) {
					txtNoRecords.setVisibility(View.GONE);
					vkonFriendsDetailList.addAll(result);
					vkonFriendsAdapter.notifyDataSetChanged();

					lstView.onRefreshComplete();
				} else {

					lstView.onRefreshComplete();
					txtNoRecords.setVisibility(View.VISIBLE);
				}
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}

	}
}
