package com.dorvaza.social.fragments;

import android.content.Context;
import android.content.Intent;

/**
 * Helpers for the GCM callbacks.
 */
public class GCMUtilities {

	/**
	 * Broadcasts a message to Home's receiver, in the String extra "message".
	 */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent("com.google.android.gcm.demo.app.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
}
