/*
 * Shows the disclaimer text in an activity without a title bar. Before filling in the text,
 * onCreate restyles the header shared through BaseActivity's static fields: a size chosen by
 * screen width, the title "More", the moreHeader background and white text. setContentView has to
 * run before initComponents so that the text view can be found.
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

public class Disclaimer extends Activity {
	private TextView txtDisclaimer;
	private Display display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclaimer);

		display = ((WindowManager) getSystemService(Activity.WINDOW_SERVICE))
				.getDefaultDisplay();

		// Width in pixels sets the size in sp: 1440 gives 25, 720 gives 35, and 600, 480 or
		// anything smaller gives 20.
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
		txtDisclaimer = (TextView) findViewById(R.id.txtDisclaimer);
		// The text is taken from the disclaimerText string resource.
		txtDisclaimer.setText(getResources().getString(R.string.disclaimerText));
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
