/*
 * Menu screen with four buttons: About, Feedback, Privacy and Disclaimer. onCreateView inflates
 * the layout, restyles the header shared through BaseActivity and sends all four clicks to this
 * fragment's onClick. onClick opens the About, Privacy or Disclaimer activity, or writes a
 * feedback email. Feedback and Privacy need a network connection; About and Disclaimer do not.
 * onHiddenChanged restyles the header whenever the fragment is shown again, because other screens
 * change the same static views.
 */
package com.dorvaza.social.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;

public class More extends BaseFragment implements View.OnClickListener {
	private Display display;
	private Button btnAbout, btnFeedback, btnPrivacy, btnDisclaimer;
	private View parentView;

	/**
	 * Covers deprecated calls such as Display.getWidth, getColor, getDrawable and
	 * setBackgroundDrawable.
	 */
	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.more, container, false);
		display = ((WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Same width thresholds as the other screens: 720 to 1079 pixels gives 35, 1080 and above
		// gives 25, anything narrower gives 20.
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

		// Unlike onHiddenChanged, this path leaves the typeface, post button and Twitter icon as
		// the previous screen set them.
		BaseActivity.txtHeader.setText("More");

		BaseActivity.titleBG.setBackgroundColor(getResources().getColor(R.color.moreHeader));
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(
				R.color.moreHeader));

		BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));

		initComponents();
		addListener();

		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void addListener() {
		// The fragment is the one listener for all four buttons, and onClick tells them apart by
		// view id.
		btnAbout.setOnClickListener(this);
		btnFeedback.setOnClickListener(this);
		btnPrivacy.setOnClickListener(this);
		btnDisclaimer.setOnClickListener(this);

	}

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

			BaseActivity.img_twitter.setVisibility(View.GONE);
			BaseActivity.txtHeader.setText("More");
			BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
			BaseActivity.titleBG.setBackgroundColor(getResources().getColor(
					R.color.moreHeader));
			BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(
					R.color.moreHeader));

			BaseActivity.txtHeader.setTextColor(Color.parseColor("#FFFFFF"));
			BaseActivity.btnPost.setVisibility(View.GONE);
			// The post button is hidden but given the logout image, so a later screen that shows
			// it without setting its own background shows that image.
			BaseActivity.btnPost.setBackgroundResource(R.drawable.logout);
		}
	}

	public void initComponents() {
		btnAbout = (Button) parentView.findViewById(R.id.btnAbout);
		btnFeedback = (Button) parentView.findViewById(R.id.btnFeedback);
		btnPrivacy = (Button) parentView.findViewById(R.id.btnPrivacy);
		btnDisclaimer = (Button) parentView.findViewById(R.id.btnDisclaimer);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAbout) {
			Intent in = new Intent(getActivity(), AboutUs.class);
			startActivity(in);
		} else if (v.getId() == R.id.btnFeedback) {
			// Offline, the email is not written and the shared connection message is shown.
			if (CheckConnectivity()) {

				// A SENDTO intent with a mailto URI opens an email app. The subject is
				// URI-encoded, and the body holds the device manufacturer, model and Android
				// release after three blank lines.
				Intent mailto = new Intent(
						android.content.Intent.ACTION_SENDTO,
						Uri.parse("mailto:"
								+ "feedback@mail.example"
								+ "?subject="
								+ Uri.encode(".Social"
										+ " Feedback from Android") + "&body="
								+ "\n\n\n"
								+ ("Model Number: " + Build.MANUFACTURER + " " + Build.MODEL)
								+ "\n" + "Firmware Version: "
								+ Build.VERSION.RELEASE));

				startActivity(mailto);
			} else {
				showConnectionMessage();
			}

		} else if (v.getId() == R.id.btnPrivacy) {
			// Privacy needs a connection before it opens; About and Disclaimer open without any
			// check.
			if (CheckConnectivity()) {

				Intent in = new Intent(getActivity(), Privacy.class);
				startActivity(in);
			} else {
				showConnectionMessage();
			}
		} else if (v.getId() == R.id.btnDisclaimer) {
			Intent in = new Intent(getActivity(), Disclaimer.class);
			startActivity(in);
		}

	}

}
