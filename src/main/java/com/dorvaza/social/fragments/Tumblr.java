/*
 * Shows the Tumblr section: it restyles the activity's shared header for Tumblr and hosts a
 * three-tab pager of dashboard, followers and liked-post fragments. onCreateView styles the header
 * and then calls initComponents to build the pager and tabs and addListener to wire the shared
 * header button. The header views are static fields on BaseActivity, so onHiddenChanged reapplies
 * the same styling whenever this fragment is shown again. The header button opens the logout
 * screen when a connection exists. onDestroy cancels any of the three loading tasks that is still
 * running.
 */
package com.dorvaza.social.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorvaza.mysio.R;
import com.dorvaza.mysio.customactivity.PagerSlidingTabStrip;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;

public class Tumblr extends BaseFragment implements View.OnClickListener {

	/**
	 * Default display, read again on each creation or re-show so its pixel width can pick header
	 * and tab sizes.
	 */
	private Display display;

	private View parentView;

	private TumblrPagerAdapter tumblrPagerAdapter;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	private TumblrDashboard tumblrDashboard;
	private TumblrFollowers tumblrFollowers;
	private TumblrLikePost tumblrLikePost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.sliding_tabs_common, container,
				false);
		display = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Width ladder in pixels: 1080 and up or 720 to 1079 give 35, 600 to 719 gives 40,
		// anything below 600 gives 30; for example, a width of 800 fails the first test and gets
		// 35 from the second.
		if (display.getWidth() >= 1080) {
			BaseActivity.txtHeader.setTextSize(35);
		} else if (display.getWidth() >= 720) {
			BaseActivity.txtHeader.setTextSize(35);
		} else if (display.getWidth() >= 600) {
			BaseActivity.txtHeader.setTextSize(40);
		} else if (display.getWidth() >= 480) {
			BaseActivity.txtHeader.setTextSize(30);
		}

		else {
			BaseActivity.txtHeader.setTextSize(30);
		}

		BaseActivity.img_twitter.setVisibility(View.GONE);
		BaseActivity.txtHeader.setText("tumblr.");
		// The typeface is loaded from the app's assets on every call, not cached.
		Typeface externalTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "tumblrFont.ttf");
		BaseActivity.txtHeader.setTypeface(externalTypeface, Typeface.BOLD);
		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(
				R.color.tumblr_header));
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));

		initComponents();
		addListener();
		return parentView;
	}

	@Override
	public void initComponents() {
		// The shared post button is reused here as a logout button, so its visibility and image
		// must be set by this screen.
		BaseActivity.btnPost.setVisibility(View.VISIBLE);
		BaseActivity.btnPost.setBackgroundResource(R.drawable.logout);

		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(
				R.color.tumblr_header));
		pager = (ViewPager) parentView.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) parentView.findViewById(R.id.tabs);
		// The child fragment manager makes the three tab fragments children of this fragment
		// rather than of the activity.
		tumblrPagerAdapter = new TumblrPagerAdapter(getChildFragmentManager());

		pager.setAdapter(tumblrPagerAdapter);
		// A limit of 3 pages on each side covers all three tabs, so once a page is built its
		// neighbours stay alive while the user swipes.
		pager.setOffscreenPageLimit(3);

		// The tab strip builds its tabs from the pager's adapter, so the adapter has to be set
		// before this call.
		tabs.setViewPager(pager);
		tabs.setTextColor(getResources().getColor(
				R.color.instagram_tabs_selector));
		tabs.setIndicatorColor(getResources().getColor(R.color.tumblr_header));
		// Same width ladder for the tabs; for example, a 720-pixel screen gets a 10-pixel
		// indicator and text size 25.
		if (display.getWidth() >= 1080) {
			tabs.setIndicatorHeight(20);
			tabs.setTextSize(40);
		} else if (display.getWidth() >= 720) {
			tabs.setIndicatorHeight(10);
			tabs.setTextSize(25);
		} else if (display.getWidth() >= 600) {
			tabs.setIndicatorHeight(10);
			tabs.setTextSize(30);
		} else if (display.getWidth() >= 480) {
			tabs.setIndicatorHeight(10);
			tabs.setTextSize(20);
		} else {
			tabs.setIndicatorHeight(10);
			tabs.setTextSize(20);
		}
	}

	@Override
	public void addListener() {
		// btnPost is shared, so the logout listener is set again each time this screen shows.
		BaseActivity.btnPost.setOnClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs only when the fragment becomes visible, because another section may have restyled
		// the shared header while this one was hidden.
		if (!hidden) {
			display = ((WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (display.getWidth() >= 1080) {
				BaseActivity.txtHeader.setTextSize(35);
			} else if (display.getWidth() >= 720) {
				BaseActivity.txtHeader.setTextSize(35);
			} else if (display.getWidth() >= 600) {
				BaseActivity.txtHeader.setTextSize(40);
			} else if (display.getWidth() >= 480) {
				BaseActivity.txtHeader.setTextSize(30);
			}

			else {
				BaseActivity.txtHeader.setTextSize(30);
			}

			BaseActivity.img_twitter.setVisibility(View.GONE);
			BaseActivity.txtHeader.setText("tumblr.");
			Typeface externalTypeface = Typeface.createFromAsset(getActivity()
					.getAssets(), "tumblrFont.ttf");

			BaseActivity.txtHeader.setTypeface(externalTypeface, Typeface.BOLD);
			BaseActivity.titleBG.setBackgroundColor(getResources().getColor(
					R.color.tumblr_header));
			BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
			BaseActivity.btnPost.setVisibility(View.VISIBLE);
			BaseActivity.btnPost.setBackgroundResource(R.drawable.logout);

			BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(
					R.color.tumblr_header));
			// Another screen may have replaced the shared button's listener, so it is
			// re-registered here.
			addListener();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPost:
			// Opens the logout screen with request code 0 when connected; otherwise it only shows
			// the connection message.
			if (CheckConnectivity())
				startActivityForResult(new Intent(getActivity(),
						TumblrLogout.class), 0);
			else
				showConnectionMessage();
			break;
		}
	}

	public class TumblrPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The title array fixes both the tab labels and the page count at three.
		 */
		private final String[] TITLES = { "Blogs", "Followers", "Liked Posts" };

		public TumblrPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new fragment and stores it in the matching field, so the field
			// always points to the most recently created page; any position outside 0 to 2 falls
			// back to a dashboard.
			BaseFragment fragment = null;
			if (position == 0) {
				tumblrDashboard = new TumblrDashboard();
				fragment = tumblrDashboard;
			} else if (position == 1) {
				tumblrFollowers = new TumblrFollowers();
				fragment = tumblrFollowers;
			} else if (position == 2) {
				tumblrLikePost = new TumblrLikePost();
				fragment = tumblrLikePost;
			} else {
				tumblrDashboard = new TumblrDashboard();
				fragment = tumblrDashboard;
			}
			return fragment;
		}
	}

	/**
	 * Cancels each of the three loading tasks that exists and is still running, interrupting its
	 * thread; tasks that are finished or were never started are left alone.
	 */
	public void AllowBackPressed() {
		if (tumblrDashboardAsync != null
				&& tumblrDashboardAsync.getStatus() == AsyncTask.Status.RUNNING)
			tumblrDashboardAsync.cancel(true);
		if (tumblrFollowersAsync != null
				&& tumblrFollowersAsync.getStatus() == AsyncTask.Status.RUNNING)
			tumblrFollowersAsync.cancel(true);
		if (tumblrLikedPostAsync != null
				&& tumblrLikedPostAsync.getStatus() == AsyncTask.Status.RUNNING)
			tumblrLikedPostAsync.cancel(true);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Running tasks are cancelled on destroy so their results are not delivered to views that
		// are gone.
		AllowBackPressed();
	}

}
