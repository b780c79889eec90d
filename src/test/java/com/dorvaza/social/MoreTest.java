/*
 * Opens the More fragment inside BaseActivity and taps its buttons. Each tap is checked by the
 * intent it starts, and that intent is then built into a live activity so its text or loaded page
 * can be checked. The view is kept in a field because open reads it, so the test must set it
 * first. The offline part at the end needs the earlier getNextStartedActivity calls to have used
 * up the intents already started; otherwise its null check would pick up an old intent.
 */
package com.dorvaza.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.social.fragments.AboutUs;
import com.dorvaza.social.fragments.Disclaimer;
import com.dorvaza.social.fragments.Privacy;
import com.dorvaza.social.fragments.R;
import com.dorvaza.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The More screen (drawer position 13): About Us, Disclaimer, the privacy page and the feedback
 * mail; the last two need a connection.
 */
public class MoreTest extends AppTest {

	/**
	 * The More fragment's root view, found by its "more" tag. The test sets it before calling
	 * open.
	 */
	private View more;

	/** Taps the More button and starts the screen it opens. */
	private Activity open(int button, Class<? extends Activity> screen) {
		more.findViewById(button).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only
		// what this tap started.
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void moreOpensAboutDisclaimerPrivacyAndFeedbackMail() throws Exception {
		// The fragment extra selects the More screen. setup runs create, start and resume, so the
		// tagged fragment already has a view when it is looked up.
		more = Robolectric.buildActivity(BaseActivity.class, new Intent(app(), BaseActivity.class).putExtra("fragment", 13))
				.setup().get().getSupportFragmentManager().findFragmentByTag("more").getView();
		Activity about = open(R.id.btnAbout, AboutUs.class);
		assertEquals(about.getString(R.string.AboutUsText), ((TextView) about.findViewById(R.id.txtAboutUs)).getText().toString());
		Activity disclaimer = open(R.id.btnDisclaimer, Disclaimer.class);
		assertEquals(disclaimer.getString(R.string.disclaimerText),
				((TextView) disclaimer.findViewById(R.id.txtDisclaimer)).getText().toString());
		Activity privacy = open(R.id.btnPrivacy, Privacy.class);
		String page = shadowOf((WebView) privacy.findViewById(R.id.dialog_webview)).getLastLoadedUrl();
		assertEquals(privacy.getString(R.string.privacyUrl), page);
		// Opening the asset proves the privacy URL names a file packaged with the app. The file:
		// prefix is removed because AssetManager takes paths relative to the assets folder, and
		// open throws if the file is missing.
		privacy.getAssets().open(page.replace("file:///android_asset/", "")).close();

		more.findViewById(R.id.btnFeedback).performClick();
		Intent mail = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getData().toString().startsWith("mailto:feedback@mail.example?subject=.Social%20Feedback%20from%20Android"));

		// Once offline, neither button may start anything, and a connection alert appears instead.
		offline();
		more.findViewById(R.id.btnPrivacy).performClick();
		more.findViewById(R.id.btnFeedback).performClick();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(more.getContext().getString(R.string.msg_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
