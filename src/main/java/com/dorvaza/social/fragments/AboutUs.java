/*
 * Shows the about-us text in a title-less activity and, while creating it, restyles the header
 * that BaseActivity keeps in static fields: text size by screen width, the title "More", the
 * moreHeader colour and white text. onCreate must set the layout before initComponents, because
 * initComponents looks up the text view in that layout.
 */
package com.dorvaza.social.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvaza.mysio.main.BaseActivity;

public class AboutUs extends Activity {
	private TextView txtAboutUs;
	private Display display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus);

		display = ((WindowManager) getSystemService(Activity.WINDOW_SERVICE))
				.getDefaultDisplay();

		// Picks the header size in sp from the width in pixels. For example, an 800-wide screen
		// fails the first test, passes the second and gets 35, while 1080 or wider gets 25.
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
		BaseActivity.txtHeader.setText("More");
		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.moreHeader));
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.moreHeader));
		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));

		initComponents();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initComponents() {
		txtAboutUs = (TextView) findViewById(R.id.txtAboutUs);
		// The body text comes from the AboutUsText string resource.
		txtAboutUs.setText(getResources().getString(R.string.AboutUsText));
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
