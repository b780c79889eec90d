/*
 * Drives Authorization through a full sign-in for each of the four API sites and checks what it
 * stores and which screen it opens. Robolectric's WebView loads nothing, so signIn waits until the
 * activity has asked its WebView to load a page, calls followRedirect to hand the site's callback
 * to the activity, waits for the activity to finish, then builds the BaseActivity it started. The
 * second test feeds URLs to the WebViewClient directly to see which ones stay in the WebView and
 * that a denied callback only closes the screen.
 */
package com.dorvaza.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvaza.mysio.main.Authorization;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.social.fragments.R;
import com.dorvaza.testsupport.AppTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * Sign-in through Authorization for each of the four sites. Robolectric's WebView loads nothing, so
 * the test does the browser's part: it fetches the authorize page from the stand-in and hands the
 * redirect to the activity's WebViewClient.
 */
public class AuthorizationTest extends AppTest {

	@Test
	public void signInEndsOnTheSiteWithItsTokensStored() throws Exception {
		// The position is BaseActivity's fragment position: Twitter 1, Instagram 2, Vkontakte 3,
		// Tumblr 4.
		signIn("Twitter", 1);
		assertTrue(app().getTwitterToken().startsWith("twitter-"));
		assertTrue(app().getTwitterSecret().length() > 0);
		assertEquals("1001", app().getTwitterUserId());
		assertEquals("mialund", app().getTwitterSceenName());
		// The stored token must match the one in the access-token object kept in memory.
		assertEquals(app().getTwitterToken(), app().twitter_accessToken.getToken());

		signIn("Instagram", 2);
		assertTrue(app().getInstagramAccessToken().startsWith("instagram-"));

		// now is taken before sign-in, so the stored expiry in milliseconds must fall between now
		// plus one day (86400000 ms) and the time after sign-in plus one day.
		long now = System.currentTimeMillis();
		signIn("Vkontakte", 3);
		assertTrue(app().vkon_access_token.startsWith("vk-"));
		long expiry = Long.parseLong(app().getVkonAccessTokenExpiry());
		assertTrue(expiry >= now + 86400000L && expiry <= System.currentTimeMillis() + 86400000L);

		signIn("Tumblr", 4);
		assertTrue(app().getTumblrToken().startsWith("tumblr-"));
		assertTrue(app().getTumblrSecret().length() > 0);
		// Tumblr sign-in also writes its flag and blog name into MySioPref as strings.
		SharedPreferences prefs = app().getSharedPreferences("MySioPref", Context.MODE_PRIVATE);
		assertEquals("true", prefs.getString("tumblrAuthorized", ""));
		assertEquals("mia-lund", prefs.getString("tumblrAuthorizedName", ""));
	}

	@Test
	public void sitePagesStayInTheWebViewAndADeniedSignInOpensNothing() {
		Authorization auth = start("Vkontakte");
		WebView view = (WebView) auth.findViewById(R.id.dialog_webview);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// A site page returns false, so the WebView loads it itself and the activity stays open.
		assertFalse(client.shouldOverrideUrlLoading(view, "https://oauth.vk.com/login?role=fast"));
		assertFalse(auth.isFinishing());
		// The callback with an error fragment is handled (true): the activity finishes, starts
		// nothing and leaves the VK token "".
		assertTrue(client.shouldOverrideUrlLoading(view, "http://localhost/mysio-callback#error=access_denied"));
		assertTrue(auth.isFinishing());
		assertNull(shadowOf(auth).getNextStartedActivity());
		assertEquals("", app().vkon_access_token);
	}

	private static Authorization start(String site) {
		// The btn_pressed extra picks the site; setup() runs the activity through create, start
		// and resume.
		return Robolectric.buildActivity(Authorization.class, new Intent(app(), Authorization.class).putExtra("btn_pressed", site))
				.setup().get();
	}

	/** Signs in to the site as its Home button does, then opens the screen Authorization starts. */
	private void signIn(String site, int position) throws Exception {
		final Authorization auth = start(site);
		final ShadowWebView web = shadowOf((WebView) auth.findViewById(R.id.dialog_webview));
		// Loading starts asynchronously, so the redirect can only be followed once a URL has been
		// loaded.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return web.getLastLoadedUrl() != null;
			}
		});
		assertTrue(followRedirect(auth));
		// Authorization finishes after the token exchange, which does not happen within
		// followRedirect itself.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return auth.isFinishing();
			}
		});
		// The started screen must be BaseActivity with the site's position, and building it must
		// add a fragment tagged with the site name.
		Intent next = shadowOf(auth).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(position, next.getIntExtra("fragment", 0));
		BaseActivity base = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
		assertNotNull(base.getSupportFragmentManager().findFragmentByTag(site));
	}
}
