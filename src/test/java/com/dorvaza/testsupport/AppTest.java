package com.dorvaza.testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.service.MySioHomeService;
import com.dorvaza.social.fragments.Home;
import com.dorvaza.social.fragments.R;
import com.dorvaza.stubs.Stubs;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.scribe.model.Token;

/**
 * Base of the tests that run the app against the stand-in servers: each test starts from the data
 * file's state. Helpers do the host's part that Robolectric leaves out, and what a user does.
 */
@RunWith(SocialTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServers() {
		Stubs.start();
		Stubs.reset();
	}

	protected static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Lets bindService hand out the real MySioHomeService, as the system does. */
	protected static void serviceBinds() {
		MySioHomeService service = Robolectric.setupService(MySioHomeService.class);
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), MySioHomeService.class),
				new ComponentName(app(), MySioHomeService.class), service.onBind(null));
	}

	/**
	 * Runs the main looper until the condition holds: the app's tasks fetch on real background
	 * threads and post their results to the main thread.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			Thread.sleep(20);
		}
	}

	/** Waits until every task the app started has finished and shown its result. */
	protected static void settle() throws Exception {
		// The app's tasks run one after another; this one runs after all of them.
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return done.getCount() == 0;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device has no network. */
	protected static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Starts Home as the launcher does, its service bindable. */
	protected static Home home() {
		serviceBinds();
		return Robolectric.buildActivity(Home.class).setup().get();
	}

	/** Taps a button on a new Home and returns the intent of the screen it starts. */
	protected static Intent clickHome(int button) {
		home().findViewById(button).performClick();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Taps a network's button on Home and starts the BaseActivity it opens. */
	protected static BaseActivity open(int button) {
		return Robolectric.buildActivity(BaseActivity.class, clickHome(button)).setup().visible().get();
	}

	/** The app's preferences, where Authorization keeps its flags. */
	protected static SharedPreferences prefs() {
		return app().getSharedPreferences(app().getString(R.string.MySioPref), Context.MODE_PRIVATE);
	}

	/** Stores the fixed Twitter sign-in (Mia, 1001) the way Authorization does. */
	protected static void signInTwitter() {
		app().setTwitterToken("tw-fixed-1001");
		app().setTwitterSecret("x");
		app().setTwitterUserId("1001");
		app().setTwitterSceenName("mialund");
		app().twitter_accessToken = new Token("tw-fixed-1001", "x");
	}

	/** Stores the fixed Instagram token the way Authorization does. */
	protected static void signInInstagram() {
		app().setInstagramAccessToken("ig-fixed-3001");
		prefs().edit().putString(app().getString(R.string.instagramAuthorized), "true").commit();
	}

	/** Stores the fixed VK token and its expiry (now + validFor ms) the way Authorization does. */
	protected static void signInVk(long validFor) {
		app().setVkonAccessToken("vk-fixed-4001");
		app().setVkonAccessTokenExpiry(String.valueOf(System.currentTimeMillis() + validFor));
	}

	/** Stores a Tumblr sign-in of the blog mia-lund with the token the way Authorization does. */
	protected static void signInTumblr(String token) {
		app().setTumblrToken(token);
		app().setTumblrSecret("x");
		prefs().edit().putString(app().getString(R.string.tumblrAuthorized), "true")
				.putString(app().getString(R.string.tumblrAuthorizedName), "mia-lund").commit();
	}

	/**
	 * The browser's part, as Robolectric's WebView loads nothing: fetches the page the screen's
	 * WebView opened from the stand-in and hands the redirect it answers with to the WebView's client.
	 */
	protected static boolean followRedirect(Activity screen) throws Exception {
		WebView web = (WebView) screen.findViewById(R.id.dialog_webview);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
	}

	/** The tab of that type among a network fragment's children, null while it is not there. */
	protected static <T extends Fragment> T tab(Fragment network, Class<T> type) {
		for (Fragment f : network.getChildFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		return null;
	}

	/** The pull-to-refresh list of a tab. */
	protected static PullToRefreshListView list(Fragment tab) {
		return (PullToRefreshListView) tab.getView().findViewById(R.id.lstView);
	}

	/** The pull-to-refresh list of a likes or comments dialog. */
	protected static PullToRefreshListView list(Dialog dialog) {
		return (PullToRefreshListView) dialog.findViewById(R.id.lstAddress);
	}

	/** The app's adapter behind the list's pull-to-refresh header and footer. */
	protected static BaseAdapter adapter(PullToRefreshListView list) {
		return (BaseAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** Row i as the list draws it. */
	protected static View row(PullToRefreshListView list, int i) {
		return adapter(list).getView(i, null, list.getRefreshableView());
	}

	/** Waits until the list has that many rows and no load shows the progress bar; returns the list. */
	protected static PullToRefreshListView waitRows(final PullToRefreshListView list, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return adapter(list).getCount() == count && !BaseActivity.progressBar.isShown();
			}
		});
		return list;
	}

	/** The text of a shown TextView, null when it is hidden. */
	protected static String text(View parent, int id) {
		TextView view = (TextView) parent.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	/** Waits until the view shows a picture that wide (the stand-in's are 64 px, placeholders larger). */
	protected static void waitPicture(final ImageView view, final int width) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
			}
		});
	}

	/** A finger drags the list down from its top and lets go. */
	protected static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 600; y += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
	}

	/**
	 * Tells the list, as its ListView does on scrolling, that the last row shows and the list came
	 * to rest; true when that started a load.
	 */
	protected static boolean scrollToEnd(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		list.onScroll(view, 0, view.getCount(), view.getCount());
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return BaseActivity.progressBar.getVisibility() == View.VISIBLE;
	}

	/** Single quotes stand for double quotes, to keep JSON in a test readable. */
	public static String q(String json) {
		return json.replace('\'', '"');
	}
}
