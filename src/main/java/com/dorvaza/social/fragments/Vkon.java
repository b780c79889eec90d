/*
 * Hosts two VK tabs, News and Friends, in a ViewPager and styles the activity's shared header,
 * post button and bar for VK whenever it is created or shown again. The shared post button opens a
 * dialog; publishing builds a wall.post URL from a stored base plus owner and message and runs
 * VkonWallPostTask. When that task gets back a post id, it closes the dialog and has the News page
 * reload its wall, taking that page from the pager adapter. The header and button are statics on
 * BaseActivity, so onHiddenChanged redoes the setup each time this fragment becomes visible.
 */
package com.dorvaza.social.fragments;

import android.app.Dialog;
import android.content.Context;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.mysio.customactivity.PagerSlidingTabStrip;
import com.dorvaza.mysio.gson.GsonParser;
import com.dorvaza.mysio.lazylist.ImageLoader;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.vkon.VkonProfileDetailParser;
import com.dorvaza.mysio.parser.vkon.VkonProfileParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class Vkon extends BaseFragment implements View.OnClickListener {

	/**
	 * Full URL the wall post task requests; each publish rebuilds it from vkon_post_base, so
	 * parameters from an earlier post never carry over.
	 */
	private String vkon_post;
	// wall.post URL without owner and message parameters
	private String vkon_post_base;
	private Display display;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private View parentView;
	private ImageLoader imageLoader;
	private VkonPagerAdapter vkonPagerAdapter;
	private Dialog dialog;
	/**
	 * Set both by getItem and by the post task, which gets the page from the pager.
	 */
	private VkonNews vkonNews;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.sliding_tabs_common, container, false);
		initComponents();
		addListener();
		return parentView;
	}

	@Override
	public void addListener() {
		// The post button is one static view shared by fragments, so each call makes this fragment
		// its listener again.
		BaseActivity.btnPost.setOnClickListener(this);
	}

	@Override
	public void initComponents() {
		display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Widths are in pixels; for example a 1080 wide screen gets size 25 and an 800 wide one
		// 30.
		if (display.getWidth() >= 1080) {
			BaseActivity.txtHeader.setTextSize(25);
		} else if (display.getWidth() >= 720) {
			BaseActivity.txtHeader.setTextSize(30);
		} else if (display.getWidth() >= 600) {
			BaseActivity.txtHeader.setTextSize(20);
		} else if (display.getWidth() >= 480) {
			BaseActivity.txtHeader.setTextSize(20);
		} else {
			BaseActivity.txtHeader.setTextSize(20);
		}

		// These views are shared by the activity, so every property set here has to be set again
		// when this fragment is shown after another has changed them.
		BaseActivity.progressBar.setVisibility(View.GONE);
		BaseActivity.btnPost.setVisibility(View.VISIBLE);
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.vkonHeader));
		BaseActivity.img_twitter.setVisibility(View.VISIBLE);
		BaseActivity.img_twitter.setBackgroundResource(R.drawable.vk_header);
		BaseActivity.btnPost.setBackgroundResource(R.drawable.btn_post);
		BaseActivity.txtHeader.setText("News");
		BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.vkonHeader));

		// Built once from the application's prefix, token and version; a token changed later is
		// picked up only when initComponents runs again.
		vkon_post = ((MyApplication) getActivity().getApplicationContext()).vkon_prefix
				+ "wall.post?access_token="
				+ ((MyApplication) getActivity().getApplicationContext()).vkon_access_token
				+ ((MyApplication) getActivity().getApplicationContext()).vkon_postfix_version;
		vkon_post_base = vkon_post;

		pager = (ViewPager) parentView.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) parentView.findViewById(R.id.tabs);

		vkonPagerAdapter = new VkonPagerAdapter(getChildFragmentManager());
		pager.setAdapter(vkonPagerAdapter);
		// With two pages, a limit of 2 keeps both tab fragments alive while switching.
		pager.setOffscreenPageLimit(2);

		tabs.setViewPager(pager);
		tabs.setTextColor(getResources().getColor(R.color.fbLikeComment));
		tabs.setIndicatorColor(getResources().getColor(R.color.vkonFriends));
		if (display.getWidth() >= 1080) {
			tabs.setIndicatorHeight(15);
			tabs.setTextSize(45);
		} else if (display.getWidth() >= 720) {
			tabs.setIndicatorHeight(10);
			tabs.setTextSize(30);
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

		// The tab strip takes the page listener, so it is set on the tabs; only positions 0 and 1
		// exist, and each sets the header to its tab title.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					BaseActivity.txtHeader.setText("News");
				} else if (position == 1) {
					BaseActivity.txtHeader.setText("Friends");
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * Requests vkon_post through GsonParser with an empty parameter list and hands the response
	 * part of the parsed profile object to the UI thread.
	 */
	public class VkonWallPostTask extends AsyncTask<String, Void, VkonProfileDetailParser> {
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
			VkonProfileParser parsedObject = (VkonProfileParser) gsonParser.getFacebookData(vkon_post, mNameValuePairs,
					mObject);
			return parsedObject.getResponse();
		}

		@Override
		protected void onPostExecute(VkonProfileDetailParser result) {
			super.onPostExecute(result);

			if (!isCancelled()) {
				// The dialog is the one from the latest AlertPostComment and stays open until the
				// post returns.
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				// Only a response carrying post_id reloads the news tab. vkonNews is taken from the
				// pager, which also holds the News page it restored without calling getItem.
				if (result != null && result.getPost_id() != null) {
					vkonNews = (VkonNews) vkonPagerAdapter.instantiateItem(pager, 0);
					vkonNews.RefreshWallAfterPost();
				}
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// Redoes the header setup from initComponents but keeps the existing pager; the header
		// reads News whatever tab is selected, until the next page change.
		if(!hidden)
		{
			display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (display.getWidth() >= 1080) {
				BaseActivity.txtHeader.setTextSize(25);
			} else if (display.getWidth() >= 720) {
				BaseActivity.txtHeader.setTextSize(30);
			} else if (display.getWidth() >= 600) {
				BaseActivity.txtHeader.setTextSize(20);
			} else if (display.getWidth() >= 480) {
				BaseActivity.txtHeader.setTextSize(20);
			} else {
				BaseActivity.txtHeader.setTextSize(20);
			}

			BaseActivity.progressBar.setVisibility(View.GONE);
			BaseActivity.btnPost.setVisibility(View.VISIBLE);
			BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.vkonHeader));
			BaseActivity.img_twitter.setVisibility(View.VISIBLE);
			BaseActivity.img_twitter.setBackgroundResource(R.drawable.vk_header);
			BaseActivity.btnPost.setBackgroundResource(R.drawable.btn_post);
			BaseActivity.txtHeader.setText("News");
			BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
			BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.vkonHeader));
			addListener();

		}
	}

	public class VkonPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * The order here fixes the positions getItem and the page listener use: 0 is News, 1 is
		 * Friends.
		 */
		private final String[] TITLES = { "News", "Friends" };

		public VkonPagerAdapter(FragmentManager fm) {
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
			Fragment fragment = null;

			if (position == 0) {
				vkonNews = new VkonNews();
				fragment = vkonNews;
			} else if (position == 1) {
				fragment = new VkonFriends();
			} else {
				vkonNews = new VkonNews();
				fragment = vkonNews;
			}
			return fragment;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnPost) {
			AlertPostComment();
		}
	}

	public void AlertPostComment() {

		imageLoader = new ImageLoader(getActivity());
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.wall_post_dialog);

		ImageView imgUser = (ImageView) dialog.findViewById(R.id.imgVkonUserImage);
		ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
		final EditText txtWriteComment = (EditText) dialog.findViewById(R.id.txtWriteComment);
		TextView txtName = (TextView) dialog.findViewById(R.id.txtName);
		Button btnPublish = (Button) dialog.findViewById(R.id.btnPublish);
		// The picture loads only when a profile with a non-empty image URL exists; otherwise the
		// layout's own image stays.
		if (getVkonProfile() != null && getVkonProfile().getProfile_image() != null
				&& !getVkonProfile().getProfile_image().equalsIgnoreCase("")) {

			imageLoader.DisplayImage(getVkonProfile().getProfile_image(), imgUser, R.drawable.user_image);
		}

		// The name is shown if either the first or the last name is non-empty.
		if (getVkonProfile() != null
				&& ((getVkonProfile().getFirst_name() != null && !getVkonProfile().getFirst_name().equalsIgnoreCase(""))
				|| (getVkonProfile().getLast_name() != null && !getVkonProfile().getLast_name().equalsIgnoreCase("")))) {

			txtName.setText(getVkonProfile().getFirst_name() + " " + getVkonProfile().getLast_name());
		}

		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text does nothing and leaves the dialog open; text of only spaces is still
				// posted.
				if (!txtWriteComment.getText().toString().equalsIgnoreCase("")) {
					if (CheckConnectivity()) {

						// The single-argument encoder uses the platform charset and turns spaces
						// into plus signs, so "hi there" is sent as "hi+there".
						vkon_post = vkon_post_base + "&owner_id=" + Vkon.getVkonProfile().getUser_id() + "&message="
								+ URLEncoder.encode(txtWriteComment.getText().toString());
						// A fresh task per click; a second click while one runs starts another.
						VkonWallPostTaskAsync = new VkonWallPostTask();
						VkonWallPostTaskAsync.execute();
					} else {
						showConnectionMessage();
					}
				}
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

	/**
	 * Cancels whichever of the four tasks is still running and leaves the progress bar as it is.
	 */
	public void AllowBackPressed() {
		if (VkonWallPostTaskAsync != null && VkonWallPostTaskAsync.getStatus() == AsyncTask.Status.RUNNING) {
			VkonWallPostTaskAsync.cancel(true);
		}
		if (VkonFriendsTaskAsync != null && VkonFriendsTaskAsync.getStatus() == AsyncTask.Status.RUNNING) {
			VkonFriendsTaskAsync.cancel(true);
		}
		if (VkonProfileTaskAsync != null && VkonProfileTaskAsync.getStatus() == AsyncTask.Status.RUNNING) {
			VkonProfileTaskAsync.cancel(true);
		}
		if (VkonHomeTaskAsync != null && VkonHomeTaskAsync.getStatus() == AsyncTask.Status.RUNNING) {
			VkonHomeTaskAsync.cancel(true);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here makes a late onPostExecute skip its work with the dialog and pager.
		AllowBackPressed();
	}

}
