/*
 * Runs one long scenario on BaseActivity's drawer, so each step depends on the fragments and
 * checked row the earlier steps left. tap clicks a row and then idles the main looper so that the
 * fragment transactions the click posts have run before the assertions. The activity opens on
 * position 5 with currentDrawerItem preset, then the test taps We Heart It, More and Facebook
 * again, taps LinkedIn while offline, and finally presses back.
 */
package com.dorvaza.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.social.fragments.R;
import com.dorvaza.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * BaseActivity's drawer: its fourteen items, switching to a new site, showing an existing one again,
 * the rollback of the checked row when offline, and back.
 */
public class DrawerTest extends AppTest {

	private static void tap(ListView drawer, int position) {
		// The row view is built fresh from the adapter rather than taken from the list on screen,
		// and the position is passed as both position and id.
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int highlight(ListView drawer, int position) {
		// A row's highlight is the colour of its background, which must be a ColorDrawable or the
		// cast throws.
		return ((ColorDrawable) drawer.getAdapter().getView(position, null, drawer).getBackground()).getColor();
	}

	@Test
	public void drawerSwitchesShowsAgainRollsBackOfflineAndBackFinishes() {
		// Set before the activity is built, so it starts with Facebook as the current item.
		app().currentDrawerItem = "Facebook";
		BaseActivity base = Robolectric.buildActivity(BaseActivity.class,
				new Intent(app(), BaseActivity.class).putExtra("fragment", 5)).setup().visible().get();
		FragmentManager fragments = base.getSupportFragmentManager();
		Fragment facebook = fragments.findFragmentByTag("Facebook");
		ListView drawer = (ListView) base.findViewById(R.id.left_drawer);
		// Fourteen rows, the last (index 13) labelled More.
		assertEquals(14, drawer.getAdapter().getCount());
		assertEquals("More", ((TextView) drawer.getAdapter().getView(13, null, drawer).findViewById(R.id.txtDrawerName)).getText());

		// We Heart It (11) is the one branch that does not refresh the adapter itself.
		tap(drawer, 11);
		assertTrue(fragments.findFragmentByTag("We Heart It").isVisible());
		assertEquals("We Heart It", app().currentDrawerItem);

		// Screens are added over each other: More on top covers the sites and takes the touches meant for them.
		tap(drawer, 13);
		View more = fragments.findFragmentByTag("more").getView();
		assertTrue(more.isOpaque());
		// A touch near the bottom middle of More is consumed by More's own view.
		assertTrue(more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, more.getWidth() / 2, more.getHeight() - 10, 0)));

		tap(drawer, 5);
		// Tapping Facebook again shows the same fragment instance rather than a new one, and hides
		// We Heart It.
		assertSame(facebook, fragments.findFragmentByTag("Facebook"));
		assertTrue(facebook.isVisible());
		assertTrue(fragments.findFragmentByTag("We Heart It").isHidden());

		offline();
		// Offline, tapping LinkedIn adds no fragment; the checked row rolls back to 5, row 6 keeps
		// the same colour as the unselected row 0, the current item stays Facebook, and the
		// connection dialog appears.
		tap(drawer, 6);
		assertNull(fragments.findFragmentByTag("LinkedIn"));
		assertEquals(5, drawer.getCheckedItemPosition());
		assertNotEquals(highlight(drawer, 6), highlight(drawer, 5));
		assertEquals(highlight(drawer, 0), highlight(drawer, 6));
		assertEquals("Facebook", app().currentDrawerItem);
		assertEquals(base.getString(R.string.msg_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Back finishes the activity and clears currentDrawerItem to "".
		base.onBackPressed();
		assertTrue(base.isFinishing());
		assertEquals("", app().currentDrawerItem);
	}
}
