/*
 * Handles a notification tap with no lasting screen: it reads optional extras, then, when the
 * intent action is "ShowButton", opens the app store page in a viewer and cancels the notification
 * by its id. It finishes itself on every path.
 */
package com.dorvaza.social.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class NotificationActivity extends Activity {

    String text = "", action = "";
    int notificationId;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificationview);
        if(getIntent().hasExtra("Text") && getIntent().getStringExtra("Text") != null)
            text = getIntent().getStringExtra("Text");

        // A value of 0 counts as absent, so notificationId keeps its field default of 0, and that
        // 0 is what cancel receives.
        if(getIntent().hasExtra("notificationId") && getIntent().getIntExtra("notificationId", 0) != 0)
            notificationId = getIntent().getIntExtra("notificationId", 0);
        String action = getIntent().getAction();
        if(action != null && action.equals("ShowButton"))
        {
            final Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dorvaza.social.fragments&hl=en"));
            startActivity(i);
            final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationId);
        }
        // Reached on every path, so the activity closes right after creation.
        finish();
    }
}
