/*
 * Covers push messages. Home registers with GCM, and the app's GCMIntentService handles the
 * registration and incoming c2dm RECEIVE intents. Messages become notifications whose intents open
 * PushNotification or the store page. push builds the intent the push service would send and runs
 * the service at once with handleIntent, so the notification exists as soon as push returns.
 * Notifications are read by id from the shadow NotificationManager, so the messages shown earlier
 * in the same test decide which id a message gets.
 */
package com.dorvaza.social.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorvaza.mysio.main.DeviceUuidFactory;
import com.dorvaza.stubs.Stubs;
import com.dorvaza.testsupport.AppTest;
import com.google.android.gcm.GCMRegistrar;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** Registration for push messages and pushed messages shown as notifications. */
public class PushTest extends AppTest {

	@Test
	public void homeRegistersTheDeviceAtThePushServer() throws Exception {
		// Building Home starts the registration. The next started service intent is handed to
		// GCMIntentService, which then reports to the server.
		Home home = home();
		// The push service answers the registration by starting the app's GCMIntentService.
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app()).getNextStartedService()).create().handleIntent();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Stubs.registrations().size() == 1;
			}
		});
		// Stubs records each registration as a pair: the GCM registration id first, then the
		// device UUID.
		assertEquals(GCMRegistrar.getRegistrationId(home), Stubs.registrations().get(0)[0]);
		assertEquals(new DeviceUuidFactory(home).getDeviceUuid().toString(), Stubs.registrations().get(0)[1]);
		assertEquals(true, GCMRegistrar.isRegisteredOnServer(home));
	}

	@Test
	public void aGeneralMessageIsShownAndOpensPushNotification() throws Exception {
		push("Hello from .Social", "general");
		Notification notification = notifications().getNotification(0);
		assertEquals("Hello from .Social", notification.extras.getString(Notification.EXTRA_TEXT));

		// The content PendingIntent's saved intent is given to DetailBroadcastReceiver by hand,
		// and the receiver starts PushNotification.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		new DetailBroadcastReceiver().onReceive(app(), opened);
		Intent detail = shadowOf(app()).getNextStartedActivity();
		assertEquals(PushNotification.class.getName(), detail.getComponent().getClassName());
		PushNotification screen = Robolectric.buildActivity(PushNotification.class, detail).setup().get();
		assertEquals("Hello from .Social", ((TextView) screen.findViewById(R.id.txtPushMessage)).getText().toString());
	}

	@Test
	public void anUpdateMessageOffersTheStoreLink() throws Exception {
		push("Version 2 is out", "update");
		Notification notification = notifications().getNotification(1);
		assertEquals("Update Now", notification.actions[0].title.toString());

		Intent update = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
		// NotificationActivity opens the store page and cancels the notification, so id 1 is empty
		// afterwards.
		Robolectric.buildActivity(NotificationActivity.class, update).setup();
		assertEquals("https://play.google.com/store/apps/details?id=com.dorvaza.social.fragments&hl=en",
				shadowOf(app()).getNextStartedActivity().getDataString());
		assertNull(notifications().getNotification(1));
	}

	@Test
	public void untypedMessagesAreDroppedAndEachShownMessageGetsTheNextId() throws Exception {
		// A message without a notificationtype extra shows no notification.
		push("no type", null);
		assertEquals(0, notifications().size());

		push("first", "general");
		// A message of an unknown type is still shown. It is read at id 0, and its content intent
		// carries notificationId 2, one past the message shown before it.
		push("second", "whatever");
		Notification second = notifications().getNotification(0);
		assertEquals("second", second.extras.getString(Notification.EXTRA_TEXT));
		Intent opened = shadowOf(second.contentIntent).getSavedIntent();
		assertEquals(2, opened.getIntExtra("notificationId", 0));

		// A deleted_messages intent reports how many messages were dropped, using the gcm_deleted
		// string.
		Intent deleted = new Intent("com.google.android.c2dm.intent.RECEIVE");
		deleted.putExtra("message_type", "deleted_messages");
		deleted.putExtra("total_deleted", "3");
		Robolectric.buildIntentService(GCMIntentService.class, deleted).create().handleIntent();
		assertEquals(app().getString(R.string.gcm_deleted, 3),
				notifications().getNotification(0).extras.getString(Notification.EXTRA_TEXT));
	}

	/** Delivers a message as the push service does. */
	private static void push(String message, String type) {
		// Uses the same action and extras as the push service. The type extra is left out when it
		// is null.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra("message", message);
		if (type != null)
			intent.putExtra("notificationtype", type);
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
