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

/** GooglePlusFragment - fragment to display Google+ in a web view **/
public class GooglePlusFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Start page loaded into the web view by initComponents.
	 */
	public String googlePlusURL = "https://plus.google.com/";
	private WebView mWebviewContent;
	private Display display;

	private View parentView;// use for store original view who is create
							// initially

	// This method of fragment lifecycle first call [like main of java program]
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_dialog, container, false);
		display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Widths are checked largest first, so each width takes the first bucket it reaches. For
		// example, 1080 px gives 25 and 800 px gives 35.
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
		// The header views are static on BaseActivity and shared with other screens, so this
		// fragment sets every one of them itself.
		BaseActivity.txtHeader.setText(getResources().getString(R.string.googleplus));
		// The normal style undoes bold or italic left by another screen.
		BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.googleplusBgColor));
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.googleplusBgColor));
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
		BaseActivity.btnPost.setVisibility(View.GONE);
		BaseActivity.img_twitter.setVisibility(View.GONE);
		// Must run after the inflate above, since the web view is looked up inside parentView.
		initComponents();// get all component ID's
		addListener();// add listener to the button
		return parentView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reapplies the header each time the fragment is shown again, since another screen may
		// have restyled it meanwhile. Here 800 px gives 35.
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
			BaseActivity.txtHeader.setText(getResources().getString(R.string.googleplus));
			BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
			BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.googleplusBgColor));
			BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.googleplusBgColor));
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

		// The client is set before loadUrl so that the first page's finish hides the progress bar.
		mWebviewContent.setWebViewClient(new WebClient(BaseActivity.progressBar));
		mWebviewContent.loadUrl(googlePlusURL);
		mWebviewContent.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on key down only. Back steps through page history, then returns false so
				// the activity handles it once no history is left.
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
		 * The shared bar is made visible only here, so later page loads run without it showing.
		 */
		public WebClient(ProgressBar progressBar) {
			this.progressBar = progressBar;
			progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads links in this same web view instead of handing them to an outside browser.
			// Returning true marks the load as handled.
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
