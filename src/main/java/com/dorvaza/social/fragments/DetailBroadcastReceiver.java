package com.dorvaza.social.fragments;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Cancels the notification whose id comes with the intent, closes system
 * dialogs and opens PushNotification with the received message.
 */
public class DetailBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// A missing id falls back to 0, so notification 0 is the one cancelled.
		int nId = intent.getIntExtra("notificationId", 0);
		String Message = intent.getStringExtra("Message");

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(nId);

		// Collapses the notification shade so the opened screen is not left behind it.
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast(it);

		Intent detailIntent = new Intent(context, PushNotification.class);
		detailIntent.putExtra("Message", Message);
		// The receiver's Context is not an Activity, so NEW_TASK is needed to start one from here.
		detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(detailIntent);

	}
}
