/*
 * Signs the user out of Tumblr by loading the service's logout page in a full-screen WebView
 * behind a cancelable progress dialog. The nested WebClient keeps every navigation inside the
 * WebView and waits for a redirect to the login page, over http or https. It then stops loading,
 * closes the dialog, opens Home in a new task and finishes this activity. It also blanks the
 * Tumblr token, secret and timestamp held by MyApplication and stores "false" under the
 * tumblrAuthorized preference key. onCreate sets up the dialog and the preference editor before
 * the page loads, because the client uses both.
 */
package com.dorvaza.social.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvaza.mysio.main.MyApplication;

@SuppressLint("SetJavaScriptEnabled")
public class TumblrLogout extends Activity{

	WebView webview_logout;
	Activity activity;
	ProgressDialog dialog;
	private SharedPreferences settings;
	private SharedPreferences.Editor shPrefEditor;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog);
		activity = this;
		dialog=new ProgressDialog(this);
		dialog.setTitle("Please Wait...");
		dialog.setMessage("Loading...");
		// The redirect to the login page dismisses the dialog; back cancels it when that redirect
		// never comes (no network, a failed page).
		dialog.setCancelable(true);
		dialog.show();
		// Preferences are opened privately under the name from R.string.MySioPref, and the editor
		// is kept so the client can write the authorized flag later.
		settings = getSharedPreferences( 
 				getResources().getString(R.string.MySioPref),
 				MODE_PRIVATE);
 		shPrefEditor = settings.edit();
		webview_logout = (WebView) findViewById(R.id.dialog_webview);
		webview_logout.getSettings().setJavaScriptEnabled(true);
		webview_logout.loadUrl("http://www.tumblr.com/logout");
		// The client handles every redirect that follows the logout page.
		webview_logout.setWebViewClient(new WebClient());
	}

	/**
	 * The Class WebClient waits for the redirect to the login page, then
	 * clears the stored Tumblr credentials and returns to Home.
	 */
	public class WebClient extends WebViewClient {

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL, the login page included, is loaded in this same WebView and true is
			// returned, so no outside browser is opened.
			view.loadUrl(url);
			if (url.equals("http://www.tumblr.com/login")||url.equals("https://www.tumblr.com/login")) {
				if(!url.equalsIgnoreCase("http://www.tumblr.com/logout"))
				{
				view.stopLoading();
				dialog.dismiss();
				// Home is started with FLAG_ACTIVITY_NEW_TASK.
				startActivity(new Intent(TumblrLogout.this,Home.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				finish();
				((MyApplication)getApplicationContext()).setTumblrToken("");
		    	((MyApplication)getApplicationContext()).setTumblrSecret("");
		    	((MyApplication)getApplicationContext()).setTumblrTimestamp("");
		    	// The flag is stored as the string "false", not as a boolean, and commit writes it
		    	// before returning.
		    	shPrefEditor.putString(getResources().getString(R.string.tumblrAuthorized),"false");
				shPrefEditor.commit();
				}
			}
			return true;

		}

	}

}
