/*
 * Shows a web page inside the host activity in the same way as the other web fragments.
 * onCreateView restyles BaseActivity's static header, title background and action bar and hides
 * its post button and image. initComponents then loads pinterestURL with JavaScript and DOM
 * storage on. onHiddenChanged repeats the styling whenever the fragment is shown again, because
 * those widgets are shared. Page script can reach this fragment's @JavascriptInterface methods
 * through the name "Android". The inner WebClient only hides the activity's progress bar once a
 * page finishes.
 */
package com.dorvaza.social.fragments;

import android.annotation.SuppressLint;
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

public class PinterestFragment extends BaseFragment implements android.view.View.OnClickListener {
	/**
	 * Inflated in onCreateView; initComponents finds the WebView in it, so inflation must come
	 * first.
	 */
	private View parentView;
	private WebView mWebviewContent;
	private Display display;
	/**
	 * Read only in initComponents, so it must be changed before onCreateView to affect the first
	 * load.
	 */
	public String pinterestURL = "https://m.pinterest.com/";

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_dialog, container, false);

		// Width in pixels picks the header size. For example, 1080 px or more gives 25, 720–1079
		// px gives 35, and anything smaller gives 20.
		display = ((WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE)).getDefaultDisplay();
		if (display.getWidth() >= 1080)
			BaseActivity.txtHeader.setTextSize(25);
		else if (display.getWidth() >= 720)
			BaseActivity.txtHeader.setTextSize(35);
		else if (display.getWidth() >= 600)
			BaseActivity.txtHeader.setTextSize(20);
		else if (display.getWidth() >= 480)
			BaseActivity.txtHeader.setTextSize(20);
		else
			BaseActivity.txtHeader.setTextSize(20);

		BaseActivity.txtHeader.setText(getResources().getString(R.string.pinterest));
		BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
		BaseActivity.titleBG.setBackgroundColor((getResources().getColor(R.color.pinterestBgColor)));
        // The same color resource serves as the title color and as the action bar drawable.
        BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.pinterestBgColor));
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
		// Restyles only when shown; the header is static and shared, so it would otherwise keep
		// the last styling applied to it.
		if (!hidden) {
			display = ((WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE)).getDefaultDisplay();
			if (display.getWidth() >= 1080)
				BaseActivity.txtHeader.setTextSize(25);
			else if (display.getWidth() >= 720)
				BaseActivity.txtHeader.setTextSize(35);
			else if (display.getWidth() >= 600)
				BaseActivity.txtHeader.setTextSize(20);
			else if (display.getWidth() >= 480)
				BaseActivity.txtHeader.setTextSize(20);
			else
				BaseActivity.txtHeader.setTextSize(20);

			BaseActivity.txtHeader.setText(getResources().getString(R.string.pinterest));
			BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
			BaseActivity.titleBG.setBackgroundColor((getResources().getColor(R.color.pinterestBgColor)));
            BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.pinterestBgColor));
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

	@SuppressLint("SetJavaScriptEnabled")
	public void initComponents() {
		mWebviewContent = (WebView) parentView.findViewById(R.id.dialog_webview);

		final WebSettings mWebSettings = mWebviewContent.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		// DOM storage lets the site keep data in the page's local storage between loads in this
		// WebView.
		mWebSettings.setDomStorageEnabled(true);
		// Exposes this fragment's methods marked @JavascriptInterface to page script as the object
		// "Android".
		mWebviewContent.addJavascriptInterface(this, "Android");

		// Constructing the client shows BaseActivity's progress bar immediately, before loadUrl
		// starts the page.
		mWebviewContent.setWebViewClient(new WebClient(BaseActivity.progressBar));

		mWebviewContent.loadUrl(pinterestURL);

		// On key down, Back moves back through the WebView's history and consumes the event. When
		// there is no history it returns false and the key goes to default handling.
		mWebviewContent.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					final WebView webView = (WebView) v;
					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK: {
							if (webView.canGoBack()) {
								webView.goBack();
								return true;
							}
							break;
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * No shouldOverrideUrlLoading override here, so the base WebViewClient's default applies and
	 * links load inside this WebView.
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
			// Fires at the end of each page load, but the bar is shown only by the constructor, so
			// later loads are not indicated.
			progressBar.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {

	}

	@Override
	public void addListener() {

	}

	@JavascriptInterface
	public void userProfile(String message){

	}

	@JavascriptInterface
	public void closeWebView(){

	}
}
