/*
 * Shows the mobile Flickr site in a WebView under a header restyled through BaseActivity's static
 * views. onCreateView sets the header size by screen width, the Flickr title and colour, plain
 * white text, and hides the post button and the twitter image. It then calls initComponents, which
 * needs parentView already inflated. onHiddenChanged repeats that styling each time the fragment
 * is shown again, because other screens write to the same header. The inner WebClient keeps link
 * clicks in the WebView and shows the shared progress bar until a page finishes.
 */
package com.dorvaza.social.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;

public class FlickrFragment extends BaseFragment implements View.OnClickListener {

	private View parentView;
	private WebView mWebviewContent;
	private Display display;
	public String flickrURL = "https://m.flickr.com/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.activity_dialog, container,
				false);

		display = ((WindowManager) getActivity().getSystemService(
				Activity.WINDOW_SERVICE)).getDefaultDisplay();

		// Width in pixels decides the size in sp: a 900-wide screen skips the first test, meets
		// the second and gets 35, while 1080 and up gets 25.
		if (display.getWidth() >= 1080) {
			BaseActivity.txtHeader.setTextSize(25);
		} else if (display.getWidth() >= 720) {
			BaseActivity.txtHeader.setTextSize(35);
		} else if (display.getWidth() >= 600) {
			BaseActivity.txtHeader.setTextSize(20);
		} else if (display.getWidth() >= 480) {
			BaseActivity.txtHeader.setTextSize(20);
		} else {
			BaseActivity.txtHeader.setTextSize(20);
		}
		BaseActivity.txtHeader.setText(getResources().getString(R.string.flickr));
		// A null typeface with NORMAL leaves the header in the default plain face.
		BaseActivity.txtHeader.setTypeface(null,Typeface.NORMAL);
		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.flickrHeader));
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.flickrHeader));
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
		// Because these views are static and shared, they stay gone until some other screen shows
		// them.
		BaseActivity.btnPost.setVisibility(View.GONE);
		BaseActivity.img_twitter.setVisibility(View.GONE);

		initComponents();
		addListener();

		return parentView;
	}

	/**
	 * A hidden fragment shown again skips onCreateView, so the header is restyled here. Widths 720
	 * to 1079 get 35, as on creation.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if(!hidden)
		{
			display = ((WindowManager) getActivity()
					.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();

			if (display.getWidth() >= 1080) {
				BaseActivity.txtHeader.setTextSize(25);
			} else if (display.getWidth() >= 720) {
				BaseActivity.txtHeader.setTextSize(35);
			} else if (display.getWidth() >= 600) {
				BaseActivity.txtHeader.setTextSize(20);
			} else if (display.getWidth() >= 480) {
				BaseActivity.txtHeader.setTextSize(20);
			} else {
				BaseActivity.txtHeader.setTextSize(20);
			}
			BaseActivity.txtHeader.setText(getResources().getString(R.string.flickr));
			BaseActivity.txtHeader.setTypeface(null,Typeface.NORMAL);
			BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.flickrHeader));
			BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.flickrHeader));
			BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
			BaseActivity.btnPost.setVisibility(View.GONE);
			BaseActivity.img_twitter.setVisibility(View.GONE);
			addListener();

		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void addListener() {

	}

	@Override
	public void initComponents() {

		mWebviewContent = (WebView) parentView.findViewById(R.id.dialog_webview);

		mWebviewContent.getSettings().setJavaScriptEnabled(true);
		WebSettings mWebSettings = mWebviewContent.getSettings();
		mWebSettings.setSavePassword(false);
		mWebSettings.setSaveFormData(true);
		// The client must be set before loadUrl so that the first page's finish hides the progress
		// bar it has just shown.
		mWebviewContent.setWebViewClient(new WebClient(BaseActivity.progressBar));

		mWebviewContent.loadUrl(flickrURL);

		// Back key walks back through the web history while there is one
		mWebviewContent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Acts on key-down only. With no history, it returns false so the back key falls
				// through to the activity.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					WebView webView = (WebView) view;
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack()) {
							webView.goBack();
							return true;
						}
						break;
					}
				}

				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Routes every navigation back into the same WebView and hides the given progress bar once a
	 * page has loaded.
	 */
	public class WebClient extends WebViewClient
	{
		private ProgressBar progressBar;
		
		public WebClient(ProgressBar progressBar)
		{
			this.progressBar = progressBar;
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true after loading the URL here means the request is handled, so links
			// never leave the app's WebView.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the shared bar after each finished page.
			progressBar.setVisibility(View.GONE);
		}
	}
}
