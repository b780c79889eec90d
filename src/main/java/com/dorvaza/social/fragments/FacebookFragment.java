/*
 * Shows the mobile Facebook site in a WebView and brands the header that BaseActivity shares: size
 * by width, title, Facebook colour, plain white text, with the post button and the twitter image
 * hidden. onCreateView does this once and then calls initComponents to set up and load the
 * WebView. onHiddenChanged repeats the header styling whenever the fragment is shown again, since
 * the other screens also write to the same static views. The nested WebClient keeps links inside
 * the WebView and ties the shared progress bar to page loading.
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
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class FacebookFragment extends BaseFragment implements View.OnClickListener {

	private View parentView;
	private WebView mWebviewContent;
	CookieManager cookieManager;
	HttpClient httpClient;
	private Display display;
	public String facebookURL = "https://m.facebook.com/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.activity_dialog, container,
				false);

		display = ((WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		// Pixel width picks the size in sp: 1280 wide gives 25, and 600 gives 20.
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
		BaseActivity.txtHeader.setText(getResources().getString(R.string.facebook));
		// With a null typeface and NORMAL, the header falls back to the default plain face.
		BaseActivity.txtHeader.setTypeface(null,Typeface.NORMAL);
		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.facebook_header));
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.facebook_header));
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
		// These are shared static views, so they stay hidden until other code makes them visible
		// again.
		BaseActivity.btnPost.setVisibility(View.GONE);
		BaseActivity.img_twitter.setVisibility(View.GONE);
		initComponents();
		addListener();

		return parentView;
	}

	/**
	 * A fragment switched by show and hide does not get onCreateView again, so the header styling
	 * is reapplied whenever it becomes visible. Here 720 to 1079 wide gets 35, as on creation.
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
			BaseActivity.txtHeader.setText(getResources().getString(R.string.facebook));
			BaseActivity.txtHeader.setTypeface(null,Typeface.NORMAL);
			// Applies facebook_header as a background resource rather than through getColor, as
			// creation does; the colour is the same.
			BaseActivity.titleBG.setBackgroundResource(R.color.facebook_header);
			BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.facebook_header));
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

		httpClient = new DefaultHttpClient();
		cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);
		mWebviewContent = (WebView) parentView.findViewById(R.id.dialog_webview);

		mWebviewContent.getSettings().setJavaScriptEnabled(true);
		WebSettings mWebSettings = mWebviewContent.getSettings();
		mWebSettings.setSavePassword(false);
		mWebSettings.setSaveFormData(true);
		// WebClient receives BaseActivity's shared progress bar, shows it at once and hides it
		// when a page finishes.
		mWebviewContent.setWebViewClient(new WebClient(BaseActivity.progressBar));

		// Loading starts after the client is set, so the first page already goes through
		// WebClient.
		mWebviewContent.loadUrl(facebookURL);
		
		// Back key walks back through the web history while there is one
		mWebviewContent.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only key-down is handled. Returning false when there is no history lets the back
				// key reach the activity as usual.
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
	 * Keeps navigation inside the WebView and drives the shared progress bar.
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
			
			// Loads every link in this same view and returns true to mark it handled, so no
			// outside browser opens.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the shared bar when a page finishes loading.
			progressBar.setVisibility(View.GONE);
		}
		
	}

}
