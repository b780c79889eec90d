/*
 * Checks Home's rate dialog and where each of its twelve site buttons leads. The three arrays are
 * parallel: BUTTONS[i] opens BaseActivity at fragment position i + 1, whose fragment is tagged
 * SITES[i], and from i = 4 on that fragment's WebView must have loaded URLS[i - 4]. The rate test
 * drives RateThisApp's launch count and install date and resets isRateDialogShown between
 * launches; the button test signs in to the four API sites through AppTest helpers before
 * expecting every button to reach its site.
 */
package com.dorvaza.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.dorvaza.mysio.main.Authorization;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.social.fragments.Home;
import com.dorvaza.social.fragments.R;
import com.dorvaza.social.fragments.RateThisApp;
import com.dorvaza.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/**
 * Home: its twelve buttons, the rate dialog's rule, and where each button leads: the site in
 * BaseActivity (the eight web sites load their page), Authorization when not signed in, or the
 * no-connection dialog when offline.
 */
public class HomeTest extends AppTest {

	/** Home's buttons in the order of BaseActivity's "fragment" positions 1 to 12. */
	static final int[] BUTTONS = { R.id.btnTwitter, R.id.btnInstragram, R.id.btnVkon, R.id.btnTumblr, R.id.btnFacebook,
			R.id.btnLinkedin, R.id.btnPinterest, R.id.btnGooglePlus, R.id.btnMyspace, R.id.btnHi5, R.id.btnWehearit, R.id.btnFlickr };
	/**
	 * Also the btn_pressed values Authorization receives, index for index with BUTTONS.
	 */
	static final String[] SITES = { "Twitter", "Instagram", "Vkontakte", "Tumblr", "Facebook", "LinkedIn", "Pinterest",
			"Google+", "MySpace", "hi5", "We Heart It", "Flickr" };
	/** The mobile sites of the eight web buttons, Facebook to Flickr. */
	static final String[] URLS = { "https://m.facebook.com/", "https://m.linkedin.com/", "https://m.pinterest.com/",
			"https://plus.google.com/", "https://myspace.com/", "https://www.hi5.com/", "https://weheartit.com/", "https://m.flickr.com/" };

	@Test
	public void rateDialogFromTheFifthLaunchOrAfterSevenDaysOncePerProcess() {
		// The first launch, with the install date just set, shows no dialog.
		home();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// MyApplication counted the first launch; these are launches 2 to 5.
		for (int launch = 2; launch <= 5; launch++)
			RateThisApp.onStart(app());
		// Cleared by hand because the dialog is shown at most once per process and these launches
		// all run in one.
		app().isRateDialogShown = false;
		home();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate this app", shadowOf(rate).getTitle());
		// A further launch shows nothing new, so the latest dialog is still the same object.
		home(); // once per process
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());

		// The count goes back to 0 and the install date eight days back, so onStart makes one
		// launch, below five, and only the age rule can bring the dialog back.
		app().getSharedPreferences("OneSocialRateThisApp", Context.MODE_PRIVATE).edit().putInt("app_launch_times", 0)
				.putLong("app_install_date", System.currentTimeMillis() - 8 * 86400000L).commit();
		RateThisApp.onStart(app());
		app().isRateDialogShown = false;
		home();
		assertTrue(rate != ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void eachButtonOpensItsSiteOrAuthorizationOrTheConnectionDialog() {
		Home home = home();
		ShadowApplication shadowApp = shadowOf(app());
		// Twitter, Vkontakte and Tumblr (indices 0, 2, 3) open Authorization while signed out,
		// with the site's name as btn_pressed.
		for (int i : new int[] { 0, 2, 3 }) {
			home.findViewById(BUTTONS[i]).performClick();
			Intent auth = shadowApp.getNextStartedActivity();
			assertEquals(Authorization.class.getName(), auth.getComponent().getClassName());
			assertEquals(SITES[i], auth.getStringExtra("btn_pressed"));
		}

		// With all four API sites signed in, every button must open its site in BaseActivity.
		signInTwitter();
		signInVk(86400000L);
		signInTumblr("tb-fixed-mia");
		signInInstagram();
		for (int i = 0; i < BUTTONS.length; i++) {
			assertTrue(home.findViewById(BUTTONS[i]).isShown());
			home.findViewById(BUTTONS[i]).performClick();
			Intent site = shadowApp.getNextStartedActivity();
			assertEquals(BaseActivity.class.getName(), site.getComponent().getClassName());
			assertEquals(i + 1, site.getIntExtra("fragment", 0));
			Fragment shown = Robolectric.buildActivity(BaseActivity.class, site).setup().get()
					.getSupportFragmentManager().findFragmentByTag(SITES[i]);
			assertTrue(shown.isVisible());
			// Indices 4 to 11 are the web sites, so i = 4, Facebook, must have loaded URLS[0].
			if (i >= 4) {
				WebView web = (WebView) shown.getView().findViewById(R.id.dialog_webview);
				assertEquals(URLS[i - 4], shadowOf(web).getLastLoadedUrl());
				// The sites' sign-in pages keep no password on the device.
				assertFalse(web.getSettings().getSavePassword());
			}
		}

		// Offline, Facebook starts nothing and shows the connection message instead.
		offline();
		home.findViewById(R.id.btnFacebook).performClick();
		assertNull(shadowApp.getNextStartedActivity());
		assertEquals(home.getString(R.string.msg_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
