/*
 * Activity with no title bar that shows the page named by the privacyUrl string resource in a
 * zoomable WebView. On creation it also restyles BaseActivity's static header with the "More" text
 * and colors. initComponents tints this screen's own progress bar white, shows it through the
 * WebClient constructor and hides it when the page finishes. All links open inside the same
 * WebView.
 */
package com.dorvaza.social.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvaza.mysio.main.BaseActivity;

public class Privacy extends Activity
{
	private Display display;
	private WebView webview;
	public ProgressBar progressBar;



	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacy);
		// Pixel width picks the shared header size. For example, 720–1079 px gives 35, 1080 px or
		// more gives 25, and below 720 px gives 20.
		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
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

		BaseActivity.txtHeader.setText("More");
		BaseActivity.titleBG.setBackgroundColor((getResources().getColor(R.color.moreHeader)));
        BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.moreHeader));
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
		// Runs after setContentView because it looks up views in the privacy layout.
		initComponents();
	}


	@Override
	public void onResume()
	{
		super.onResume();
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void initComponents()
	{
		progressBar = (ProgressBar) this.findViewById(R.id.progressIndicator);
		// SRC_IN keeps the spinner's shape and replaces its color with white.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE,
				android.graphics.PorterDuff.Mode.SRC_IN);

			webview=(WebView)findViewById(R.id.dialog_webview);
			webview.getSettings().setJavaScriptEnabled(true);
	        webview.getSettings().setBuiltInZoomControls(true);


	        // The client makes the bar visible as it is built, so the bar is already showing when
	        // loadUrl starts.
	        final WebClient webclient = new WebClient(progressBar);
            webview.setWebViewClient(webclient);
            webview.loadUrl(getResources().getString(R.string.privacyUrl));

	}
	
	public class WebClient extends WebViewClient
	{
		private ProgressBar progressBar;
		public WebClient(ProgressBar progressBar)
		{
			this.progressBar = progressBar;
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url)
		{
			// Loads each link here and returns true, so navigation stays in this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Closes the activity even if the superclass handling did not.
		finish();
	}
}
