/*
 * Shows one social site in a WebView, chosen by the "PlatformName" argument, under a header
 * restyled through BaseActivity's static fields. onCreateView inflates the layout, sizes and
 * titles the header, then calls initComponents. initComponents needs parentView and mPlatformName
 * set first, since it finds the WebView in parentView and matches the name to pick a page. onClick
 * sends the about, feedback, privacy and disclaimer buttons to other screens, and feedback and
 * privacy first need a connectivity check to pass.
 */
package com.dorvaza.social.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class CommonFragment extends BaseFragment implements View.OnClickListener {

	private View parentView;
	private WebView mWebviewContent;
	private String mPlatformName;
	CookieManager cookieManager;
	HttpClient httpClient;
	private Display display;
	/**
	 * Start pages for the platforms; initComponents loads one of them according to the platform
	 * name.
	 */
	public String facebookURL = "https://m.facebook.com/";
	public String linkedInURL = "https://m.linkedin.com/";
	public String pinterestURL = "https://m.pinterest.com/";
	public String flickrURL = "https://m.flickr.com/";
	public String mySpaceURL = "https://myspace.com/";
	public String googlePlusURL = "https://plus.google.com/";
	public String hi5URL = "http://www.hi5.com/";
	public String weHeartItURL = "http://weheartit.com/";
	public ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.activity_dialog, container,
				false);

		display = ((WindowManager) getActivity().getSystemService(
				Activity.WINDOW_SERVICE)).getDefaultDisplay();

		// Width ladder in pixels: 1080 and up gives 25 sp, 720 to 1079 gives 35, and anything
		// narrower gives 20.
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

		// The caller must supply arguments holding "PlatformName"; that one string becomes the
		// header title and also selects the page to load.
		Bundle mBundle = getArguments();
		mPlatformName = mBundle.getString("PlatformName");
		BaseActivity.txtHeader.setText(mPlatformName);
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));

		initComponents();
		addListener();

		return parentView;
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
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Loading...");
		dialog.setCancelable(false);

		httpClient = new DefaultHttpClient();
		// Turns on cookie acceptance in the process-wide CookieManager, so the WebView can keep
		// the sites' session cookies.
		cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);
		mWebviewContent = (WebView) parentView.findViewById(R.id.dialog_webview);

		// Turns JavaScript on for the mobile sites; password saving is off while form-data saving
		// stays on.
		mWebviewContent.getSettings().setJavaScriptEnabled(true);
		WebSettings mWebSettings = mWebviewContent.getSettings();
		mWebSettings.setSavePassword(false);
		mWebSettings.setSaveFormData(true);

		// Compares the name with the localized string resources one by one, and the first match
		// loads its URL. A name that matches none leaves the WebView with nothing loaded.
		if (mPlatformName.equals(getResources().getString(R.string.facebook))) {
			mWebviewContent.loadUrl(facebookURL);

		} else if (mPlatformName.equals(getResources().getString(
				R.string.linkedin))) {

			mWebviewContent.loadUrl(linkedInURL);

		} else if (mPlatformName.equals(getResources().getString(
				R.string.pinterest))) {

			mWebviewContent.loadUrl(pinterestURL);

		} else if (mPlatformName.equals(getResources().getString(
				R.string.myspace))) {

			mWebviewContent.loadUrl(mySpaceURL);

		} else if (mPlatformName.equals(getResources().getString(
				R.string.googleplus))) {

			mWebviewContent.loadUrl(googlePlusURL);

		} else if (mPlatformName.equals(getResources()
				.getString(R.string.hi5))) {

			mWebviewContent.loadUrl(hi5URL);

		} else if (mPlatformName.equals(getResources().getString(
				R.string.wehearit))) {

			mWebviewContent.loadUrl(weHeartItURL);

		}
	}

	@Override
	public void onClick(View v) {

		// Branches on the clicked view's id. About and disclaimer open at once; feedback and
		// privacy run only when CheckConnectivity returns true, and otherwise call
		// showConnectionMessage.
		if (v.getId() == R.id.btnAbout) {
			Intent intentAbout = new Intent(getActivity(), AboutUs.class);
			startActivity(intentAbout);

		} else if (v.getId() == R.id.btnFeedback) {

			if (CheckConnectivity()) {
				// ACTION_SENDTO with a mailto URI goes to apps that handle mailto. The subject is
				// URI-encoded, and the body carries the device manufacturer, model and Android
				// release.
				final Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SENDTO,
						Uri.parse("mailto:feedback@mail.example?subject="
								+ Uri.encode(".Social Feedback from Android")
								+ "&body=\n\n\nModel Number: "
								+ android.os.Build.MANUFACTURER
								+ " "
								+ android.os.Build.MODEL
								+ "\nFirmware Version: "
								+ android.os.Build.VERSION.RELEASE));
				startActivity(emailIntent);
			} else {
				showConnectionMessage();
			}
		} else if (v.getId() == R.id.btnPrivacy) {

			if (CheckConnectivity()) {
				Intent intentPrivacy = new Intent(getActivity(), Privacy.class);
				startActivity(intentPrivacy);
			} else {
				showConnectionMessage();
			}
		} else if (v.getId() == R.id.btnDisclaimer) {

			Intent intentDisclaimer = new Intent(getActivity(),
					Disclaimer.class);
			startActivity(intentDisclaimer);

		}

	}

}
