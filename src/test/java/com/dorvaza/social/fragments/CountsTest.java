/*
 * Checks how new-item counts travel from the lists to the badges. Showing a network's first list
 * stores the newest id it showed in the app object. Items then added to the Stubs JSON state are
 * newer than that id, and MySioHomeService counts them for Home's cells and the drawer rows.
 * signInEverywhere runs before each test, so all four networks have credentials and the service
 * binding is ready. poll puts a paused executor in place of the AsyncTask executor, so the four
 * requests finish when the test runs them, not on background timing.
 */
package com.dorvaza.social.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvaza.mysio.badge.BadgeView;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.service.MySioHomeService;
import com.dorvaza.mysio.service.MySioInterface;
import com.dorvaza.stubs.Stubs;
import com.dorvaza.testsupport.AppTest;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * New-item counts: the lists store the newest id they showed, MySioHomeService asks each network
 * for newer items and Home and the drawer show the counts as badges.
 */
public class CountsTest extends AppTest {

	/**
	 * Runs before every test, so each network is signed in and the service binds before Home or
	 * BaseActivity is built.
	 */
	@Before
	public void signInEverywhere() {
		signInTwitter();
		signInInstagram();
		signInVk(3600000);
		signInTumblr("tb-fixed-mia");
		serviceBinds();
	}

	@Test
	public void newItemsSinceTheListsWereShownBecomeBadges() throws Exception {
		showFirstList(R.id.btnTwitter, "twitter");
		showFirstList(R.id.btnInstragram, "instagram");
		showFirstList(R.id.btnVkon, "vkon");
		showFirstList(R.id.btnTumblr, "tumblr");
		// These are the newest ids on the first pages just shown, and the counts below are
		// measured against them.
		assertEquals("5026", app().getTwitterTimestamp());
		assertEquals("8008", app().getInstagramTimestamp());

		long now = System.currentTimeMillis() / 1000;
		// The ids "6001" to "6003" come after the stored "5026", so three tweets are new; times
		// are in seconds like the other time fields.
		for (int i = 1; i <= 3; i++)
			add("twitter", "tweets", item("id", "600" + i, "user", "1002", "time", now, "text", "New " + i));
		add("vk", "posts", item("id", 901, "owner_id", 4002, "date", now, "text", "New on the wall"));
		add("vk", "posts", item("id", 902, "owner_id", 4003, "date", now, "text", "Also new"));
		add("tumblr", "posts", item("id", 7100, "blog", "tiny-kitchen", "time", now, "type", "text",
				"reblog_key", "k7100", "title", "New", "body", "<p>New</p>"));

		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		final Home home = controller.get();
		// Home asks the service when it is built and the badges appear as answers arrive.
		// Instagram gets no new item, so the wait does not include it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return badge(home, R.id.linearTumblr) != null && badge(home, R.id.linearTwitter) != null
						&& badge(home, R.id.linearVkon) != null;
			}
		});
		assertEquals("3", badge(home, R.id.linearTwitter));
		assertEquals("2", badge(home, R.id.linearVkon));
		assertEquals("1", badge(home, R.id.linearTumblr));
		// After a pause and a resume the Twitter badge still reads 3.
		controller.pause().resume();
		assertEquals("3", badge(home, R.id.linearTwitter));

		// Drawer rows 1, 3 and 4 show the Twitter, VK and Tumblr counts, the same numbers as on
		// Home.
		BaseActivity base = Robolectric.buildActivity(BaseActivity.class, new Intent().putExtra("fragment", 5)).setup().get();
		ListView drawer = (ListView) base.findViewById(R.id.left_drawer);
		assertEquals("3", drawerBadge(drawer, 1));
		assertEquals("2", drawerBadge(drawer, 3));
		assertEquals("1", drawerBadge(drawer, 4));

		// Opening Twitter hides its badge and empties the stored count.
		home.findViewById(R.id.btnTwitter).performClick();
		assertEquals(null, badge(home, R.id.linearTwitter));
		assertEquals("", app().getTwitterNotificationCount());
	}

	@Test
	public void nineOrMoreCountAsTenPlusAndTheSiteOnScreenIsNotCounted() throws Exception {
		// The newest ids are set directly, so this test needs no list shown first.
		app().setTwitterTimestamp("5026");
		app().setVkonTimestamp("1714874400");
		app().setTumblrTimestamp("7013");
		app().setInstagramTimestamp("8008");
		long now = System.currentTimeMillis() / 1000;
		for (int i = 1; i <= 9; i++)
			add("twitter", "tweets", item("id", "610" + i, "user", "1003", "time", now, "text", "Burst " + i));
		add("instagram", "media", item("id", "8100", "user", "3002", "time", now, "image", "red.png"));

		Map<String, String> counts = poll("");
		assertEquals("10+", counts.get("twitter"));
		assertEquals("1", counts.get("instagram"));
		assertFalse(counts.containsKey("vkon"));
		assertFalse(counts.containsKey("tumblr"));

		// With Twitter's name as the current drawer item, the service leaves Twitter out but still
		// reports Instagram.
		counts = poll(app().getString(R.string.twitter));
		assertFalse(counts.containsKey("twitter"));
		assertEquals("1", counts.get("instagram"));
	}

	/** Opens a network from Home and waits until its first list has stored the newest id it shows. */
	private static void showFirstList(int button, final String site) throws Exception {
		open(button);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				String id = site.equals("twitter") ? app().getTwitterTimestamp() : site.equals("instagram")
						? app().getInstagramTimestamp() : site.equals("vkon") ? app().getVkonTimestamp() : app().getTumblrTimestamp();
				return id.length() > 0;
			}
		});
	}

	/** Runs one poll of the service with the given site on screen and collects what it reports. */
	private static Map<String, String> poll(String onScreen) throws Exception {
		// The service reads currentDrawerItem to leave out the site on screen, as the second test
		// shows.
		app().currentDrawerItem = onScreen;
		final Map<String, String> counts = new HashMap<String, String>();
		// The four requests run on an executor the test drives, so every report is in when it ends.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// Each reported site calls onTaskCompleted with its count. A site with nothing new is not
		// reported, which is why the map can lack a key.
		Robolectric.setupService(MySioHomeService.class).getAllNotification(new MySioInterface() {
			public void onTaskCompleted(String counter, String sitename) {
				counts.put(sitename, counter);
			}
		});
		// runAll runs the queued tasks on this thread. Idling the main looper then delivers their
		// results, so counts is complete when it is returned.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return counts;
	}

	/** The badge's text on a Home network cell, null while it is hidden. */
	private static String badge(Home home, int cell) {
		// The badge is a sibling of the cell, so the search runs through the cell's parent.
		ViewGroup frame = (ViewGroup) home.findViewById(cell).getParent();
		for (int i = 0; i < frame.getChildCount(); i++)
			if (frame.getChildAt(i) instanceof BadgeView && frame.getChildAt(i).getVisibility() == View.VISIBLE)
				return ((BadgeView) frame.getChildAt(i)).getText().toString();
		return null;
	}

	private static String drawerBadge(ListView drawer, int position) {
		// Builds the drawer row fresh from the adapter, with no recycled view, and reads its badge
		// text.
		return text(drawer.getAdapter().getView(position, null, drawer), R.id.txtDrawerBadge);
	}

	private static void add(String network, String list, JsonObject item) {
		Stubs.state().getAsJsonObject(network).getAsJsonArray(list).add(item);
	}

	/**
	 * Arguments come in key, value pairs. A Number is stored as a JSON number; any other value is
	 * cast to String, so a value of another type throws ClassCastException, and an odd count runs
	 * past the array.
	 */
	private static JsonObject item(Object... keysAndValues) {
		JsonObject item = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			if (value instanceof Number)
				item.addProperty((String) keysAndValues[i], (Number) value);
			else
				item.addProperty((String) keysAndValues[i], (String) value);
		}
		return item;
	}
}
