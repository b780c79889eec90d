/*
 * Shows the LinkedIn mobile site in an embedded WebView and restyles the header that BaseActivity
 * shares between screens. onCreateView and onHiddenChanged, when the fragment is shown again, both
 * set the header text size from the screen width, the title, colours and typeface, and hide the
 * post button and Twitter icon. This is repeated because the header views are static and other
 * screens change them. initComponents configures the WebView, loads the start page and sends the
 * back key to the page history.
 */
package com.dorvaza.social.fragments;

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

public class LinkedinFragment extends BaseFragment implements View.OnClickListener {
	private WebView mWebviewContent;
	private View parentView;
	private Display display;
	/**
	 * The start page, loaded once in initComponents; showing the fragment again does not reload
	 * it.
	 */
	public String linkedInURL = "https://m.linkedin.com/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_dialog, container,
				false);

		display = ((WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Widths are checked from the largest threshold down: a width of 800 fails >=1080 and
		// matches >=720, giving size 35, and any width below 720 gives 20.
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

		BaseActivity.txtHeader.setText(getResources().getString(R.string.linkedin));
		BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(
				R.color.linkedin_header));
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(
				R.color.linkedin_header));

		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
		BaseActivity.btnPost.setVisibility(View.GONE);
		BaseActivity.img_twitter.setVisibility(View.GONE);

		initComponents();
		addListener();

		return parentView;
	}

	/**
	 * Runs when the fragment is shown or hidden; only the shown case restyles the header, and the
	 * WebView keeps its current page.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			display = ((WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay();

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

			BaseActivity.txtHeader.setText(getResources().getString(R.string.linkedin));
			BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
			BaseActivity.titleBG.setBackgroundColor(getResources().getColor(
					R.color.linkedin_header));
			BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(
					R.color.linkedin_header));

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

	/**
	 * Empty; onCreateView and onHiddenChanged call it, so listeners added here would be added
	 * again on every show.
	 */
	public void addListener() {
	}

	public void initComponents() {
		mWebviewContent = (WebView) parentView.findViewById(R.id.dialog_webview);
		mWebviewContent.getSettings().setJavaScriptEnabled(true);
		WebSettings mWebSettings = mWebviewContent.getSettings();
		// The WebView is set not to save passwords but to keep form data.
		mWebSettings.setSavePassword(false);
		mWebSettings.setSaveFormData(true);
		// The WebClient constructor shows the shared progress bar at once, so it stays visible
		// until the first page finishes loading.
		mWebviewContent.setWebViewClient(new WebClient(BaseActivity.progressBar));

		mWebviewContent.loadUrl(linkedInURL);

		// On key-down, back moves within the page history and consumes the event; on the first
		// page it returns false so the activity handles back. Key-up events always return false.
		mWebviewContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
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
	public void onClick(View v) {

	}

	public class WebClient extends WebViewClient {
		private ProgressBar progressBar;

		public WebClient(ProgressBar progressBar) {
			this.progressBar = progressBar;
			progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * Every link opens inside this WebView rather than in another app; returning true tells
		 * the WebView the host has handled the load.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the shared bar that the constructor showed.
			progressBar.setVisibility(View.GONE);
		}
	}

}
