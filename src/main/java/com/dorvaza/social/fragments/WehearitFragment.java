/*
 * Shows the We Heart It website in a WebView inside the app's shared screen and restyles the
 * shared header and action bar for it. onCreateView sizes the header text by display width, sets
 * the title and colours, and hides the post button and the twitter image. It then calls
 * initComponents, which enables JavaScript and DOM storage, exposes this fragment to page scripts
 * as "Android", and loads the start page through a client that hides the progress bar when a page
 * finishes. onHiddenChanged applies the same styling again when the fragment is shown, because the
 * header views are static fields of BaseActivity that other fragments also restyle.
 */
package com.dorvaza.social.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.social.R;

public class WehearitFragment extends BaseFragment implements View.OnClickListener {
	private View parentView;
	private WebView mWebviewContent;
	private Display display;
	/**
	 * The start page, loaded once in initComponents; it is public, so it can be changed before the
	 * view is created.
	 */
	public String weHeartItURL = "https://weheartit.com/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_dialog, container,
				false);
		display = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The header text size depends on the display width in pixels, checked from widest down so
		// the first match wins. For example, 800 px gives 35 here and in onHiddenChanged.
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

		BaseActivity.txtHeader.setText(getResources().getString(
				R.string.wehearit));
		BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(
				R.color.wehearitBgColor));
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(
				R.color.wehearitBgColor));
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
		BaseActivity.btnPost.setVisibility(View.GONE);
		
		BaseActivity.img_twitter.setVisibility(View.GONE);

		initComponents();
		addListener();
		return parentView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only showing the fragment triggers restyling; hiding it leaves the header as it is for
		// whichever fragment takes over.
		if (!hidden) {
			display = ((WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Same width thresholds and sizes as onCreateView, so the header looks the same
			// whether the fragment is first created or shown again.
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

			BaseActivity.txtHeader.setText(getResources().getString(
					R.string.wehearit));
			BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
			BaseActivity.titleBG.setBackgroundColor(getResources().getColor(
					R.color.wehearitBgColor));
			BaseActivity.ab.setBackgroundDrawable(getResources()
					.getDrawable(R.color.wehearitBgColor));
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

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initComponents() {

		mWebviewContent = (WebView) parentView.findViewById(R.id.dialog_webview);
		WebSettings mWebSettings = mWebviewContent.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		// Page scripts can call the methods of this fragment marked @JavascriptInterface
		// (userProfile and closeWebView) through the name Android.
		mWebviewContent.addJavascriptInterface(this, "Android");
		// The WebClient constructor shows the shared progress bar at once, so it is visible before
		// loadUrl; onPageFinished hides it again.
		mWebviewContent.setWebViewClient(new WebClient(BaseActivity.progressBar));
		mWebviewContent.loadUrl(weHeartItURL);

		mWebviewContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key down. Back with web history goes back a page and returns true
				// to consume the key; otherwise false lets the activity handle Back as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					WebView webView = (WebView) v;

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
	public void onClick(View view) {
	}

	@JavascriptInterface
	public void userProfile(String jsonList) {

	}

	@JavascriptInterface
	public void closeWebView() {

	}

	/**
	 * Holds the progress bar it is given, here BaseActivity's shared one, and hides it after each
	 * finished page load.
	 */
	public class WebClient extends WebViewClient {
		private ProgressBar progressBar;

		public WebClient(ProgressBar progressBar) {
			this.progressBar = progressBar;
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}
	}
}
