/*
 * Handles push messaging callbacks: registration results set or clear a registered-on-server flag,
 * and each incoming message becomes a system notification. onMessage drops messages without a
 * type. For the rest, it reads a counter from shared preferences, increments it, saves it and
 * keeps it in the static notificationId field. The two notification builders then put that field
 * into the tap intent's extras. Both builders depend on that field, so the counter must be updated
 * before either one runs.
 */
package com.dorvaza.social.fragments;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/** GCMIntentService - Class to Handle the Notification received **/
public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	/**
	 * Shared between onMessage and both static builders; it is only an intent extra, never the id
	 * passed to notify.
	 */
	private static int notificationId =0;
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
//FUNCTION FOR DEVICE REGISTERATION
	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Logs the registration ID's length only, not its value.
		Log.i(TAG, "Device registered: regId " +"= " + registrationId.length());
		try
		{
			GCMUtilities.displayMessage(context, getString(R.string.gcm_registered));
		   
		    // Setting this flag lets onUnregistered tell a real unregistration from a stray
		    // callback.
		    GCMRegistrar.setRegisteredOnServer(context, true);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
//FUNCTION FOR DEVICE UNREGISTERED
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		if (GCMRegistrar.isRegisteredOnServer(context)) 
		{
			GCMRegistrar.setRegisteredOnServer(context, false);
		} else 
		{
			Log.i(TAG, "Ignoring unregister callback");
		}
	}
//FUNCTION RECEIVES EVERY MESSAGE WILL BE SEND FROM APP SERVER
	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		Log.i(TAG, "Received message");
		Bundle b = intent.getExtras();
		String message = b.getString("message");
		String notificationtype = b.getString("notificationtype");
		// A null or empty type produces no notification and leaves the stored counter unchanged.
		if(!(notificationtype == null || notificationtype.length() <= 0))
		{
			// For example, a stored 4 becomes 5, and 5 is what the builders put in the intent
			// extra.
			notificationId = getNotificationId();
			notificationId++;
			setNotificationId(notificationId);
		
			// The type is matched case-insensitively; "update" gets the action button, while
			// "general" and any other type get the plain notification.
			if(notificationtype.equalsIgnoreCase("general"))
				generateNotification(context, message);
			else if(notificationtype.equalsIgnoreCase("update"))
				generateNotificationUpdate(context, message);
			else
				generateNotification(context, message);
		}	
	}
//FUNCTION FIRES DELETE MESSAGE
	@Override
	protected void onDeletedMessages(Context context, int total) 
	{
		Log.i(TAG, "Received deleted messages notification");
		// The text is formatted with the count of deleted messages; the counter is not advanced
		// here, so the extra carries the last stored value.
		String message = getString(R.string.gcm_deleted, total);
		generateNotification(context, message);
	}
//FUNCTION FIRES ERROR
	@Override
	public void onError(Context context, String errorId)
	{
		Log.i(TAG, "Received error: " + errorId);
	}
//FUNCTION RECEIVES RECOVERABLE ERROR
	@Override
	protected boolean onRecoverableError(Context context, String errorId) 
	{
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}
//FUNCTION FOR NOTIFCATION MESSAGE SHOW IN NOTIFICATION BOX	
	@SuppressWarnings("deprecation")
	private static void generateNotification(Context context, String message) 
	{
		int notification_Icon;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context,DetailBroadcastReceiver.class);
		notificationIntent.putExtra("Message", message);
		notificationIntent.putExtra("notificationId",notificationId);
		// A time-based request code makes successive broadcasts usually distinct PendingIntents,
		// so FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras.
		PendingIntent intent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(),notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);		
		// Lollipop and later draw small icons as white silhouettes, hence the white variant there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			notification_Icon=R.drawable.icon;
		} else {
			notification_Icon=R.drawable.icon_white;
		}
		Bitmap notificationLargeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		
		Notification notification = new NotificationCompat.Builder(context)
			.setSmallIcon(notification_Icon)
			.setContentTitle(context.getResources().getString(R.string.app_name))
			.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
			.setContentText(message).setContentIntent(intent)
			.setAutoCancel(true)
			.setLargeIcon(notificationLargeIconBitmap).build();
		// The fixed id 0 makes each new notification replace the previous one of this kind.
		notificationManager.notify(0, notification);
	}
	
	public static void generateNotificationUpdate(Context context, String msgText) 
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Id 1 keeps update notifications in their own slot, separate from the id 0 ones, and is
		// also passed to the activity as an extra.
		int NOTIFICATION_ID = 1;
		int notification_Icon;
		Intent Callclick = new Intent(context, NotificationActivity.class);
		Callclick.setAction("ShowButton");
		Callclick.putExtra("Text", msgText);
		Callclick.putExtra("notificationId", NOTIFICATION_ID);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// "Text" extra each time.
		PendingIntent pendingIntentCall = PendingIntent.getActivity(context,0, Callclick, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Tapping the body sends a broadcast, while the "Update Now" action opens
		// NotificationActivity.
		Intent notificationIntent = new Intent(context,DetailBroadcastReceiver.class);
		notificationIntent.putExtra("Message", msgText);
		notificationIntent.putExtra("notificationId",notificationId);
		PendingIntent intent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(),notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);		
	
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			notification_Icon=R.drawable.icon;
		} else {
			notification_Icon=R.drawable.icon_white;
		}
		Bitmap notificationLargeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		
		NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context)
		
		.setSmallIcon(notification_Icon)
		.setLargeIcon(notificationLargeIconBitmap)
		.setContentTitle(context.getResources().getString(R.string.app_name))
		.setStyle(new NotificationCompat.BigTextStyle().bigText(msgText))
		.setContentText(msgText).setContentIntent(intent)
		.addAction(R.drawable.update, "Update Now",pendingIntentCall)
		.setAutoCancel(true);
		notificationManager.notify(NOTIFICATION_ID,mBuilder.build());
	}
	
	public int getNotificationId()
	{
		// The file name comes from a string resource, and the counter defaults to 0 before
		// anything is saved.
		SharedPreferences settings =getSharedPreferences(getResources().getString(R.string.MySioPref), MODE_PRIVATE);
		int mnotificationId=settings.getInt("NotificationId", 0);
		return mnotificationId;
	}
	
	public void setNotificationId(int id)
	{
		SharedPreferences settings =getSharedPreferences(getResources().getString(R.string.MySioPref), MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("NotificationId", id);
		// commit writes synchronously, so the next message reads the incremented value.
		editor.commit();
	}
}
