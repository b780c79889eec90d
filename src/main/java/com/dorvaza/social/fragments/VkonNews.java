/*
 * Loads a news feed of posts into a pull-to-refresh list, one page at a time. On view creation a
 * VkonProfileTask fetches the account's profile and stores it with BaseFragment.setVkonProfile,
 * and only then starts a VkonHomeTask for the first page. A pull refresh and RefreshWallAfterPost
 * fetch the first page directly, and reaching the last row fetches the next page from the
 * next_from cursor of the last response. Each page appends its items, profiles and groups to three
 * lists the adapter shares. The isLoading flag keeps a second page from starting while one is in
 * flight.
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
import com.dorvaza.mysio.adapter.VkonNewsAdapter;
import com.dorvaza.mysio.gson.GsonParser;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.vkon.VkonHomeGroupsDetails;
import com.dorvaza.mysio.parser.vkon.VkonHomeItemDetails;
import com.dorvaza.mysio.parser.vkon.VkonHomeParser;
import com.dorvaza.mysio.parser.vkon.VkonHomeProfileDetails;
import com.dorvaza.mysio.parser.vkon.VkonProfileDetailParser;
import com.dorvaza.mysio.parser.vkon.VkonProfileParser;
import com.dorvaza.social.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class VkonNews extends BaseFragment {
	private View parentView;
	private PullToRefreshListView lstView;
	private TextView txtNoRecords;
	private VkonNewsAdapter vkonAdapter;

	/**
	 * These three lists are passed to the adapter by reference. They are appended together for
	 * each page and cleared together on every reload.
	 */
	private List<VkonHomeItemDetails> vkonHomeItemDetails = new ArrayList<VkonHomeItemDetails>();
	private List<VkonHomeProfileDetails> vkonHomeProfileDetails = new ArrayList<VkonHomeProfileDetails>();
	private List<VkonHomeGroupsDetails> vkonHomeGroupsDetails = new ArrayList<VkonHomeGroupsDetails>();

	/**
	 * Replaced by each non-null page result; its next_from value is the cursor onLastItemVisible
	 * uses for the following page.
	 */
	private VkonHomeParser vkonHomeParser = new VkonHomeParser();

	private Handler handler;

	/**
	 * Set true in VkonHomeTask.onPreExecute and false at the end of a non-cancelled onPostExecute;
	 * onLastItemVisible starts no page while it is true.
	 */
	private boolean isLoading = false;
	private String vkon_profile;
	private String vkon_news;
	private String vkon_paging;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.all_listview, container, false);

		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(
				R.color.vkonHeader));
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));

		initComponents();
		addListener();

		if (CheckConnectivity()) {
			txtNoRecords.setVisibility(View.GONE);
			vkonHomeItemDetails.clear();
			vkonHomeProfileDetails.clear();
			vkonHomeGroupsDetails.clear();
			vkonAdapter.notifyDataSetChanged();
			// The profile is fetched first because the feed task compares feed profiles against
			// the stored one; the first page starts from the profile task's onPostExecute.
			VkonProfileTaskAsync = new VkonProfileTask();
			VkonProfileTaskAsync.execute();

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
					// A page still loading is cancelled, so its rows do not join the new first page.
					if (VkonHomeTaskAsync != null)
						VkonHomeTaskAsync.cancel(true);
					vkonHomeItemDetails.clear();
					vkonHomeProfileDetails.clear();
					vkonHomeGroupsDetails.clear();
					vkonAdapter.notifyDataSetChanged();
					VkonHomeTaskAsync = new VkonHomeTask();
					VkonHomeTaskAsync.execute(vkon_news);

				} else {
					updateListView();
					showConnectionMessage();
				}
			}
		});

		lstView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Paging needs a previous page with a next_from cursor and at least one item, so
				// an empty page stops further requests. For example, a cursor value c gives
				// vkon_news followed by "&start_from=c".
				if (vkonHomeParser != null
						&& vkonHomeParser.getResponse() != null
						&& vkonHomeParser.getResponse().getNext_from() != null
						&& vkonHomeParser.getResponse().getItems().size() > 0) {
					vkon_paging = vkon_news
							+ "&start_from="
							+ vkonHomeParser.getResponse().getNext_from();
					if (CheckConnectivity()) {
						// The progress bar is shown here rather than in onPreExecute, because
						// VkonHomeTask itself only sets isLoading.
						if (!isLoading) {
							txtNoRecords.setVisibility(View.GONE);
							BaseActivity.progressBar
									.setVisibility(View.VISIBLE);
							VkonHomeTaskAsync = new VkonHomeTask();
							VkonHomeTaskAsync.execute(vkon_paging);
						}
					} else {
						updateListView();
						showConnectionMessage();
					}
				}
			}
		});
	}

	@Override
	public void initComponents() {

		// count=10 asks for ten posts per page, and filters=post limits the feed to posts. The
		// version postfix follows the token directly.
		vkon_news = ((MyApplication) getActivity()
				.getApplicationContext()).vkon_prefix
				+ "newsfeed.get?filters=post&access_token="
				+ ((MyApplication) getActivity().getApplicationContext()).vkon_access_token
				+ ((MyApplication) getActivity().getApplicationContext()).vkon_postfix_version + "&count=10";
		
		// Used only by VkonProfileTask, which reads this field instead of its params.
		vkon_profile = ((MyApplication) getActivity()
				.getApplicationContext()).vkon_prefix
				+ "account.getProfileInfo?access_token="
				+ ((MyApplication) getActivity().getApplicationContext()).vkon_access_token
				+ ((MyApplication) getActivity().getApplicationContext()).vkon_postfix_version;
		
		txtNoRecords = (TextView) parentView.findViewById(R.id.txtNoRecords);
		lstView = (PullToRefreshListView) parentView.findViewById(R.id.lstView);
		vkonAdapter = new VkonNewsAdapter(getActivity(), vkonHomeItemDetails,
				vkonHomeProfileDetails, vkonHomeGroupsDetails);
		lstView.setAdapter(vkonAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Public reload of the first page for use after posting. It shows the progress bar itself and
	 * does not cancel a page load already in progress.
	 */
	public void RefreshWallAfterPost() {
		if (CheckConnectivity()) {
			txtNoRecords.setVisibility(View.GONE);
			vkonHomeItemDetails.clear();
			vkonHomeProfileDetails.clear();
			vkonHomeGroupsDetails.clear();
			vkonAdapter.notifyDataSetChanged();
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
			VkonHomeTaskAsync = new VkonHomeTask();
			VkonHomeTaskAsync.execute(vkon_news);

		} else {
			showConnectionMessage();
		}
	}

	public void updateListView() {
		handler = new Handler();
		handler.postDelayed(runnable, 1000);
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			lstView.onRefreshComplete();
			if (lstView.isRefreshing()) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Checks each of the two tasks separately and cancels whichever is running, hiding the shared
	 * progress bar for each.
	 */
	public void AllowBackPressed() {
		if (VkonProfileTaskAsync != null
				&& VkonProfileTaskAsync.getStatus() == AsyncTask.Status.RUNNING) {
			VkonProfileTaskAsync.cancel(true);
			BaseActivity.progressBar.setVisibility(View.GONE);
		}
		if (VkonHomeTaskAsync != null
				&& VkonHomeTaskAsync.getStatus() == AsyncTask.Status.RUNNING) {
			VkonHomeTaskAsync.cancel(true);
			BaseActivity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AllowBackPressed();
	}

	public class VkonProfileTask extends
			AsyncTask<String, Void, VkonProfileDetailParser> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected VkonProfileDetailParser doInBackground(String... params) {
			GsonParser gsonParser = new GsonParser();
			VkonProfileParser mObject = new VkonProfileParser();
			List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();
			VkonProfileParser parsedObject = (VkonProfileParser) gsonParser
					.getFacebookData(vkon_profile, mNameValuePairs, mObject);
			return parsedObject.getResponse();
		}

		@Override
		protected void onPostExecute(VkonProfileDetailParser result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// Without a profile the feed is never requested; the load ends with the progress
				// bar hidden and the no-records text shown.
				if (result != null) {

					BaseFragment.setVkonProfile(result);

					VkonHomeTaskAsync = new VkonHomeTask();
					VkonHomeTaskAsync.execute(vkon_news);

				} else {
					BaseActivity.progressBar.setVisibility(View.GONE);
					txtNoRecords.setVisibility(View.VISIBLE);
				}

			}
		}

	}

	public class VkonHomeTask extends
			AsyncTask<String, Void, VkonHomeParser> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}

		@Override
		protected VkonHomeParser doInBackground(String... params) {
			GsonParser gsonParser = new GsonParser();
			VkonHomeParser mObject = new VkonHomeParser();
			List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();
			// Returns the parsed page as it is; onPostExecute decides between the page, empty and
			// null cases.
			return (VkonHomeParser) gsonParser
					.getFacebookData(params[0], mNameValuePairs, mObject);
		}

		@Override
		protected void onPostExecute(VkonHomeParser result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null) {
					// Stored before the empty check, so the cursor from the latest response drives
					// the next scroll.
					vkonHomeParser = result;

					if (vkonHomeParser.getResponse().getItems().size() > 0) {
						txtNoRecords.setVisibility(View.GONE);

						vkonHomeItemDetails.addAll(result.getResponse()
								.getItems());
						vkonHomeProfileDetails.addAll(result.getResponse()
								.getProfiles());
						vkonHomeGroupsDetails.addAll(result.getResponse()
								.getGroups());

						// If the stored profile has an empty user id or image, both are copied
						// from the first feed profile whose first and last names match
						// case-insensitively. A profile that never loaded has no names and matches none.
						if (BaseFragment.getVkonProfile().getUser_id()
								.equalsIgnoreCase("")
								|| BaseFragment.getVkonProfile()
										.getProfile_image()
										.equalsIgnoreCase("")) {
							if (vkonHomeProfileDetails != null
									&& vkonHomeProfileDetails.size() > 0) {
								// The loop stops at the first matching profile, so later feed
								// profiles with the same names are ignored.
								for (int i = 0; i < vkonHomeProfileDetails.size(); i++) {
									if (vkonHomeProfileDetails
											.get(i)
											.getFirst_name()
											.equalsIgnoreCase(
													BaseFragment
															.getVkonProfile()
															.getFirst_name())
											&& vkonHomeProfileDetails
													.get(i)
													.getLast_name()
													.equalsIgnoreCase(
															BaseFragment
																	.getVkonProfile()
																	.getLast_name())) {
										BaseFragment
												.getVkonProfile()
												.setUser_id(
														vkonHomeProfileDetails
																.get(i)
																.getId());
										BaseFragment
												.getVkonProfile()
												.setProfile_image(
														vkonHomeProfileDetails
																.get(i)
																.getPhoto_50());
										break;
									}
								}
							}
						}

						vkonAdapter.notifyDataSetChanged();

						lstView.onRefreshComplete();
					} else {
						// An empty page ends the refresh too, and an empty list says so.
						lstView.onRefreshComplete();
						if (vkonHomeItemDetails.size() == 0) {
							txtNoRecords.setVisibility(View.VISIBLE);
						}
					}
				} else {

					// A null result ends the refresh, and the no-records text shows only if no
					// rows are on screen.
					lstView.onRefreshComplete();
					if (vkonHomeItemDetails != null
							&& vkonHomeItemDetails.size() == 0) {
						txtNoRecords.setVisibility(View.VISIBLE);
					}
				}
				// The progress bar is hidden and isLoading is cleared for every non-cancelled
				// result, whatever its outcome.
				BaseActivity.progressBar.setVisibility(View.GONE);
				isLoading = false;
			}
		}

	}

}
