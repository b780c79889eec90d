/*
 * Shows a web page inside the host activity. onCreateView inflates the dialog layout and restyles
 * the static header, title background and action bar held by BaseActivity. It also hides that
 * activity's post button and image, then calls initComponents to load mySpaceURL in a WebView.
 * Those header widgets are static and shared, so onHiddenChanged repeats the same styling each
 * time this fragment becomes visible again. The inner WebClient keeps every navigation inside the
 * WebView and hides the activity's shared progress bar when a page finishes.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;

public class MySpaceFragment extends BaseFragment implements android.view.View.OnClickListener
{
	/**
	 * Set once in onCreateView; initComponents looks up the WebView inside it, so it must be
	 * inflated before that call.
	 */
	private View parentView;
	private WebView mWebviewContent;
	private Display display;
	/**
	 * Public and read only by initComponents, so a new value changes the page only if set before
	 * onCreateView runs.
	 */
	public String mySpaceURL = "https://myspace.com/";
	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
		parentView = inflater.inflate(R.layout.activity_dialog, container, false);

		// The pixel width picks the header size. For example, 800 px fails the 1080 test and takes
		// the 720 branch, giving 35; 1200 px gives 25; anything under 720 px gives 20.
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

		BaseActivity.txtHeader.setText(getResources().getString(R.string.myspace));
		BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
		BaseActivity.titleBG.setBackgroundColor((getResources().getColor(R.color.myspaceBgColor)));
		// Reuses the same color resource as a drawable, so the title strip and the action bar
		// match.
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.myspaceBgColor));
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
		BaseActivity.btnPost.setVisibility(View.GONE);
		BaseActivity.img_twitter.setVisibility(View.GONE);

		// Runs after inflation because it reads parentView, and before the view is returned so the
		// page starts loading at once.
		initComponents();
		addListener();

		return parentView;
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only the visible transition restyles. The header widgets are static, so without this the
		// header would keep whatever styling was applied to it last.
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

			BaseActivity.txtHeader.setText(getResources().getString(R.string.myspace));
			BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
			BaseActivity.titleBG.setBackgroundColor((getResources().getColor(R.color.myspaceBgColor)));
            BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.myspaceBgColor));
			BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
			BaseActivity.btnPost.setVisibility(View.GONE);
			BaseActivity.img_twitter.setVisibility(View.GONE);

			addListener();
		}
	}

	@Override
    public void onResume()
    {
    	super.onResume();
    }

	@SuppressLint("SetJavaScriptEnabled")
	public void initComponents()
	{
		mWebviewContent = (WebView)parentView.findViewById(R.id.dialog_webview);
		// JavaScript is enabled for the loaded site; the SuppressLint annotation only silences the
		// lint check for this call.
		mWebviewContent.getSettings().setJavaScriptEnabled(true);

		final WebSettings mWebSettings = mWebviewContent.getSettings();
		// The WebView is told not to store passwords but to keep form data.
		mWebSettings.setSavePassword(false);
		mWebSettings.setSaveFormData(true);

		// The client is built with BaseActivity's shared progress bar and makes it visible in its
		// constructor, so the bar shows until the first onPageFinished.
		mWebviewContent.setWebViewClient(new WebClient(BaseActivity.progressBar));
		mWebviewContent.loadUrl(mySpaceURL);

		// On key down, Back steps through the WebView's history and consumes the event. With no
		// history it returns false, so the key falls through to the default handling.
		mWebviewContent.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN )
				{
					final WebView webView = (WebView) v;
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_BACK :
						{
							if (webView.canGoBack())
							{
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
			// Loading every requested URL in this same view and returning true keeps links from
			// leaving the WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// The bar is shown only in the constructor, so after the first page finishes, later
			// link loads run without it.
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void addListener()
	{

	}
}
