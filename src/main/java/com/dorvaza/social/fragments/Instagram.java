/*
 * Shows the Instagram section as a three-tab pager of posts, followers and following, and restyles
 * the app's shared header for it. onCreateView styles the static header views held by
 * BaseActivity, then initComponents builds the pager and tab strip from the display width stored
 * just before it. onHiddenChanged repeats the header styling and listener binding whenever the
 * fragment is shown again, because the header views and post button are shared statics. The post
 * button opens the logout screen, and onDestroy cancels any of the three inherited loading tasks
 * still running.
 */
package com.dorvaza.social.fragments;

import android.app.Activity;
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

import com.dorvaza.mysio.customactivity.PagerSlidingTabStrip;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;

public class Instagram extends BaseFragment implements View.OnClickListener{

	private View parentView;
	private ViewPager pager;
	private InstagramPagerAdapter instagramPagerAdapter;
	private PagerSlidingTabStrip tabs;
	
	private InstagramPosts instagramPosts;
	private InstagramFollowing instagramFollowing;
	private InstagramFollowers instagramFollowers;

	private Display display;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
	}
	
	/**
	 * Runs on both show and hide, but only the show case acts, putting the Instagram styling back
	 * on the shared header views each time the fragment becomes visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if(!hidden) {
			display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			// Header size is picked by pixel width from the widest bucket down, so a 720-pixel
			// display gets 40f and a 1080-pixel one 30f; everything below 600 gets 25f.
			if(display.getWidth() >= 1080) {
				BaseActivity.txtHeader.setTextSize(30f);
			} else if(display.getWidth() >= 720) {
				BaseActivity.txtHeader.setTextSize(40f);
			} else if(display.getWidth() >= 600) {
				BaseActivity.txtHeader.setTextSize(35f);
			} else if(display.getWidth() >= 480) {
				BaseActivity.txtHeader.setTextSize(25f);
			} else {
				BaseActivity.txtHeader.setTextSize(25f);
			} 
			
			BaseActivity.img_twitter.setVisibility(View.GONE);
			
			BaseActivity.txtHeader.setText("Instagram");
			
			Typeface tf=Typeface.createFromAsset(getActivity().getAssets(), "instagramFont.ttf");
			BaseActivity.txtHeader.setTypeface(tf, Typeface.BOLD);
			
			BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.instagram_header));
			BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));

			// The post button shows the logout image, and onClick opens the logout screen.
			BaseActivity.btnPost.setVisibility(View.VISIBLE);
			BaseActivity.btnPost.setBackgroundResource(R.drawable.logout);
			
			BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.instagram_header));
			// Rebinding makes this fragment the click target of the static post button again.
			addListener();
		} 

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		parentView = inflater.inflate(R.layout.sliding_tabs_common, container, false);
		
		// display must be set here before initComponents, which reads its width to size the tabs.
		display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		if(display.getWidth() >= 1080) {
			BaseActivity.txtHeader.setTextSize(30f);
		} else if(display.getWidth() >= 720) {
			BaseActivity.txtHeader.setTextSize(40f);
		} else if(display.getWidth() >= 600) {
			BaseActivity.txtHeader.setTextSize(35f);
		} else if(display.getWidth() >= 480) {
			BaseActivity.txtHeader.setTextSize(25f);
		} else {
			BaseActivity.txtHeader.setTextSize(25f);
		} 
		
		BaseActivity.img_twitter.setVisibility(View.GONE);
		
		BaseActivity.txtHeader.setText("Instagram");
		
		Typeface tf=Typeface.createFromAsset(getActivity().getAssets(), "instagramFont.ttf");
		BaseActivity.txtHeader.setTypeface(tf, Typeface.BOLD);
		
		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.instagram_header));
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
		
		initComponents();
		addListener();
		
		return parentView;
	}
	
	@Override
	public void initComponents() {
		BaseActivity.btnPost.setVisibility(View.VISIBLE);
		BaseActivity.btnPost.setBackgroundResource(R.drawable.logout);
		
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.instagram_header));
		
		pager = (ViewPager) parentView.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) parentView.findViewById(R.id.tabs);
		
		// The child fragment manager nests the tab fragments under this fragment's lifecycle
		// rather than the activity's.
		instagramPagerAdapter = new InstagramPagerAdapter(getChildFragmentManager());
		pager.setAdapter(instagramPagerAdapter);
		// With three pages, a limit of 3 keeps every tab's fragment alive while swiping, so their
		// lists are not rebuilt.
		pager.setOffscreenPageLimit(3);
		
		tabs.setViewPager(pager);
		
		tabs.setTextColor(getResources().getColor(R.color.instagram_tabs_selector));
		tabs.setIndicatorColor(getResources().getColor(R.color.instagram_tabs_selector));
		
		
		// Indicator height and tab text grow with width: 1080 pixels or more gives 20 and 40, 720
		// to 1079 gives 10 and 30, 600 to 719 gives 10 and 25, and anything under 600 gives 10 and
		// 18.
		if(display.getWidth() >= 1080) {
			tabs.setIndicatorHeight(20);
			tabs.setTextSize(40);
		} else if(display.getWidth() >= 720) {
			tabs.setIndicatorHeight(10);
			tabs.setTextSize(30);
		} else if(display.getWidth() >= 600) {
			tabs.setIndicatorHeight(10);
			tabs.setTextSize(25);
		} else if(display.getWidth() >= 480) {
			tabs.setIndicatorHeight(10);
			tabs.setTextSize(18);
		} else {
			tabs.setIndicatorHeight(10);
			tabs.setTextSize(18);
		}
	}
	
	/**
	 * TITLES fixes both the tab labels and the page count, so positions run 0 to 2.
	 */
	public class InstagramPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] TITLES = { "Posts", "Followers", "Following"};

        public InstagramPagerAdapter(FragmentManager fm) {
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

		/**
		 * FragmentStatePagerAdapter calls this when it needs a page it does not hold, so each call
		 * makes a new fragment and the matching field keeps only the latest instance; positions
		 * beyond 2 fall back to posts.
		 */
		@Override
		public Fragment getItem(int position) {
			if(position == 0) {
				instagramPosts = new InstagramPosts();
				return instagramPosts;
			} else if(position == 1) {
				instagramFollowers = new InstagramFollowers();
				return instagramFollowers;
			} else if(position == 2) {
				instagramFollowing = new InstagramFollowing();
				return instagramFollowing;
			} else {
				instagramPosts = new InstagramPosts();
				return instagramPosts;
			}
		}

	}
	
	@Override
	public void addListener() {
		BaseActivity.btnPost.setOnClickListener(this);
	}
	
	/**
	 * Only the post button is handled; without a connection it shows a message instead of opening
	 * the logout activity with request code 0.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.btnPost:
				if(CheckConnectivity()) {
					startActivityForResult(new Intent(getActivity(), InstagramLogout.class), 0);
				} else {
					showConnectionMessage();
				}
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Cancels whichever of the three inherited loading tasks is still running, passing true so a
	 * busy background thread is interrupted.
	 */
	public void AllowBackPressed() {
		if(instagramFollowersAsync != null && instagramFollowersAsync.getStatus() == AsyncTask.Status.RUNNING) {
			instagramFollowersAsync.cancel(true);
		}
		
		if(instagramFollowingAsync != null && instagramFollowingAsync.getStatus() == AsyncTask.Status.RUNNING) {
			instagramFollowingAsync.cancel(true);
		}
		
		if(instagramPostAsync != null && instagramPostAsync.getStatus() == AsyncTask.Status.RUNNING) {
			instagramPostAsync.cancel(true);
		}
	}
	
	@Override
	public void onDestroy() {
		// A task cancelled here will not deliver its result through onPostExecute to this
		// fragment's views.
		super.onDestroy();
		
		AllowBackPressed();
	}
	
}
