/*
 * Logs the user out of Instagram by loading the logout page in a WebView while a cancelable
 * progress dialog is shown. WebClient checks each URL it is sent to; a redirect to the Instagram
 * start page or the login page counts as a finished logout. At that point it closes the dialog,
 * opens Home in a new task, finishes this activity and clears the Instagram token and timestamp
 * held by MyApplication.
 */
package com.dorvaza.social.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvaza.mysio.main.MyApplication;

@SuppressLint("SetJavaScriptEnabled")
public class InstagramLogout extends Activity
{
	WebView webview_logout;
	ProgressDialog dialog; 
	Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog);		
		 
		activity = this;
		
		dialog = new ProgressDialog(activity);
		dialog.setTitle("Please Wait...");	
		dialog.setMessage("Loading...");	
		// A matching redirect closes the dialog; back cancels it when that redirect never comes
		// (no network, a failed page).
		dialog.setCancelable(true);		
		dialog.show();
		
		webview_logout = (WebView)findViewById(R.id.dialog_webview);	
		// JavaScript is on so the logout page can run its scripts.
		webview_logout.getSettings().setJavaScriptEnabled(true);	
		webview_logout.loadUrl("https://instagram.com/accounts/logout/");
		webview_logout.setWebViewClient(new WebClient());
	}
	
	public class WebClient extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {		
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);			
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The URL is loaded before it is checked, so a non-matching redirect keeps the logout
			// flow going.
			view.loadUrl(url);			
			// A redirect to the start or login page means the logout went through
			if((url.equals("https://instagram.com/") || url.equals("http://instagram.com/") ||  url.equals("https://instagram.com/accounts/login/?next=/accounts/logout/"))
					&& !url.equalsIgnoreCase("https://instagram.com/accounts/logout/")){
				view.stopLoading();	
				dialog.dismiss();	
				// FLAG_ACTIVITY_NEW_TASK starts Home as a new task.
				startActivity(new Intent(InstagramLogout.this,Home.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				// finish() does not end this method, so the token and timestamp below are still
				// cleared.
				finish();
				((MyApplication) getApplicationContext()).setInstagramAccessToken("");
				((MyApplication) getApplicationContext()).setInstagramTimestamp("");		
			}				
			// Returning true for every URL keeps all navigation inside this WebView.
			return true;
		}
	}
}
