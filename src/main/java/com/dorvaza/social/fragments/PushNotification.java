package com.dorvaza.social.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a pushed message, passed in the "Message" extra, until the user presses OK.
 */
public class PushNotification extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_notification);
		((TextView) findViewById(R.id.txtPushMessage)).setText(getIntent().getStringExtra("Message"));
		findViewById(R.id.btnPushOk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
