/*
 * Shows the Instagram login page in a WebView and restyles the header shared through
 * BaseActivity's static views with Instagram colours and a width-based text size. The header setup
 * runs on creation and again in onHiddenChanged each time the fragment becomes visible, because
 * other screens restyle the same views. WebClient keeps every link inside the WebView and hides
 * the shared progress bar when a page finishes. The back key steps back through the WebView's
 * history before the activity handles it.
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

public class InstagramFragment extends BaseFragment implements View.OnClickListener {
	
	private View parentView;

	private WebView mWebviewContent;
	private Display display;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_dialog, container,	false);
		
		
		display  = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// Width is in pixels: 1080 and up gives 25, 720 to 1079 gives 35, anything narrower gives
		// 20; a 720-pixel screen gets 35.
		if(display.getWidth() >= 1080){
			BaseActivity.txtHeader.setTextSize(25);
		}else if(display.getWidth() >= 720){
			BaseActivity.txtHeader.setTextSize(35);
		}else if(display.getWidth() >= 600){
			BaseActivity.txtHeader.setTextSize(20);
		}else if(display.getWidth() >= 480){
			BaseActivity.txtHeader.setTextSize(20);
		}else{
			BaseActivity.txtHeader.setTextSize(20);
		}
		
		BaseActivity.txtHeader.setText(getResources().getString(R.string.instagram));
		BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.instagramBgColor));
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.instagramBgColor));		
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
		// The post button and the Twitter image are hidden on this screen.
		BaseActivity.btnPost.setVisibility(View.GONE);
		BaseActivity.img_twitter.setVisibility(View.GONE);
		
		initComponents();
		addListener();
		return parentView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {	
		super.onHiddenChanged(hidden);
		// Header views are static and shared, so the Instagram look is reapplied whenever this
		// fragment is shown again.
		if (!hidden) {
			
			display  = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			// Same bands as on creation. For example, 800 px gives 35 and 1080 px gives 25.
			if(display.getWidth() >= 1080){
				BaseActivity.txtHeader.setTextSize(25);
			}else if(display.getWidth() >= 720){
				BaseActivity.txtHeader.setTextSize(35);
			}else if(display.getWidth() >= 600){
				BaseActivity.txtHeader.setTextSize(20);
			}else if(display.getWidth() >= 480){
				BaseActivity.txtHeader.setTextSize(20);
			}else{
				BaseActivity.txtHeader.setTextSize(20);
			}
			
			BaseActivity.txtHeader.setText(getResources().getString(R.string.instagram));
			BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
			BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.instagramBgColor));
			BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.instagramBgColor));	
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
		mWebviewContent = (WebView)parentView.findViewById(R.id.dialog_webview);		
		// JavaScript is switched on before the first load so the login page can run its scripts.
		mWebviewContent.getSettings().setJavaScriptEnabled(true);
		
	    WebSettings mWebSettings = mWebviewContent.getSettings(); 
	    // The WebView saves form data but not passwords.
	    mWebSettings.setSavePassword(false); 
	    mWebSettings.setSaveFormData(true); 
	    
		// Constructing WebClient shows the progress bar at once; onPageFinished hides it again.
		mWebviewContent.setWebViewClient(new WebClient(BaseActivity.progressBar));   			
		// instaURL is set by its field initializer when the fragment is constructed, so it already
		// holds the login address here.
		mWebviewContent.loadUrl(instaURL);		
		
		// Back key navigates back inside the web view while it has history
		mWebviewContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					WebView webView = (WebView) v;

					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack()) {
							webView.goBack();
							// Returning true consumes the back key; with no history it falls
							// through to false and the activity handles it.
							return true;
						}
						break;
					}
				}
				return false;
			}
		});
	}
			 
	/**
	 * Public and not final, so a different start page can be set before onCreateView runs
	 * initComponents.
	 */
	public  String instaURL ="https://www.instagram.com/accounts/login/";
	
	public class WebClient extends WebViewClient {

		private ProgressBar progressBar;

		public WebClient(ProgressBar progesscBar) {
			this.progressBar = progesscBar;
			this.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// Every link is loaded in this same WebView; returning true tells the WebView that the
			// app handled the navigation.
			view.loadUrl(url);			
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
