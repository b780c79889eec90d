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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;

/** Hi5Fragment - fragment to display hi5 in a web view **/
public class Hi5Fragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Start page loaded into the web view by initComponents.
	 */
	public String hi5URL = "https://www.hi5.com/";
	private WebView mWebviewContent;
	private Display display;

	private View parentView;// use for store original view who is create
							// initially

	// This method of fragment lifecycle first call [like main of java program]
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_dialog, container, false);
		display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Buckets run from widest down, and the first match wins. For example, 1080 px gives 25
		// and 720 px gives 35.
		if (display.getWidth() >= 1080) {
			BaseActivity.txtHeader.setTextSize(25);
		} else if (display.getWidth() >= 720) {
			BaseActivity.txtHeader.setTextSize(35);
		} else if (display.getWidth() >= 600) {
			BaseActivity.txtHeader.setTextSize(20);
		} else if (display.getWidth() >= 480) {
			BaseActivity.txtHeader.setTextSize(20);
		} else
			BaseActivity.txtHeader.setTextSize(20);
		// BaseActivity's header views are static and shared, so every attribute is set here rather
		// than relying on an earlier screen's values.
		BaseActivity.txtHeader.setText(getResources().getString(R.string.hi5));
		// The normal style clears any bold or italic set elsewhere.
		BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.hi5BgColor));
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.hi5BgColor));
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
		BaseActivity.btnPost.setVisibility(View.GONE);
		BaseActivity.img_twitter.setVisibility(View.GONE);
		// Depends on parentView already being inflated above.
		initComponents();// get all component ID's
		addListener();// add listener to the button
		return parentView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Restores the header whenever the fragment becomes visible again, because other screens
		// share it. Here 720 px gives 35.
		if (hidden == false) {
			display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (display.getWidth() >= 1080) {
				BaseActivity.txtHeader.setTextSize(25);
			} else if (display.getWidth() >= 720) {
				BaseActivity.txtHeader.setTextSize(35);
			} else if (display.getWidth() >= 600) {
				BaseActivity.txtHeader.setTextSize(20);
			} else if (display.getWidth() >= 480) {
				BaseActivity.txtHeader.setTextSize(20);
			} else
				BaseActivity.txtHeader.setTextSize(20);
			BaseActivity.txtHeader.setText(getResources().getString(R.string.hi5));
			BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
			BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.hi5BgColor));
			BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.hi5BgColor));
			BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
			BaseActivity.btnPost.setVisibility(View.GONE);
			BaseActivity.img_twitter.setVisibility(View.GONE);
			addListener();// add listener
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Add listener with the button
	@Override
	public void addListener() {
	}

	// initialization of all view's
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void initComponents() {

		mWebviewContent = (WebView) parentView.findViewById(R.id.dialog_webview);
		mWebviewContent.getSettings().setJavaScriptEnabled(true);
		WebSettings mWebSettings = mWebviewContent.getSettings();
		mWebSettings.setSavePassword(false);
		mWebSettings.setSaveFormData(true);

		// The client is attached before the first load so its finish callback hides the progress
		// bar.
		mWebviewContent.setWebViewClient(new WebClient(BaseActivity.progressBar));
		mWebviewContent.loadUrl(hi5URL);
		mWebviewContent.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key down is handled. Back walks the page history, then is passed to the
				// activity when nothing is left.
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
	}// end of the method

	// keeps navigation inside the web view and hides the progress bar once a page is loaded
	public class WebClient extends WebViewClient {
		private ProgressBar progressBar;

		/**
		 * The bar is shown only when the client is built, not on later page loads.
		 */
		public WebClient(ProgressBar progressBar) {
			this.progressBar = progressBar;
			progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps every link inside this web view. Returning true means the app has handled the
			// load.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}
	}

	// button on click listner
	@Override
	public void onClick(View v) {

	}

}// end of the class
