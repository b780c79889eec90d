/*
 * Drives the Tumblr screens from Home against the JSON state that Stubs serves. It checks the
 * three tabs of the activity's tumblr fragment, the dialogs and the intents started. Every test
 * except the gate test signs in with a token before opening. Tests wait with waitRows for rows,
 * nextPage for pages and shows for pictures, because loads and image fetches finish
 * asynchronously. An avatar is recognised by the colour of its top-left pixel, paired with its
 * blog by index through BLOGS and AVATARS. GraphicsMode NATIVE makes decoded bitmaps hold real
 * pixels, which that check needs.
 */
package com.dorvaza.social.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvaza.mysio.main.Authorization;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.stubs.Stubs;
import com.dorvaza.testsupport.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tumblr from Home as a user runs it, against the stand-in: the sign-in gates, the three tabs and
 * their paging, like, reblog, notes, relogin and logout.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TumblrTest extends AppTest {

	/** Blogs and the colour of their avatars in the stand-in's data. */
	private static final List<String> BLOGS = Arrays.asList("harbour-lights", "paper-cranes", "night-owl-radio",
			"tiny-kitchen", "moss-and-stone", "mia-lund", "velvet-tapes");
	/**
	 * Kept in the same order as BLOGS, because avatar looks up the colour at the blog's index. An
	 * unknown blog gives index -1 and throws.
	 */
	private static final int[] AVATARS = { 0xFF428BCA, 0xFFF0AD4E, 0xFF8E44AD, 0xFFF7E463, 0xFF5CB85C, 0xFFD9534F,
			0xFF95A5A6 };

	private static PullToRefreshListView list(BaseActivity a, Class<? extends Fragment> c) {
		return list(tab(a.tumblr, c));
	}

	/** The last row comes into view and the scrolling stops; waits until the page it asks for is in. */
	private static void nextPage(PullToRefreshListView list) throws Exception {
		// Waits for the progress bar to go, not for a row count, so it also works when the page
		// adds no rows.
		scrollToEnd(list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return BaseActivity.progressBar.getVisibility() == View.GONE;
			}
		});
	}

	/** Waits until the view shows a picture of the colour. */
	private static void shows(View row, int id, final int colour) throws Exception {
		// Only pixel (0, 0) is compared, so the wait goes on while the picture is missing or
		// belongs to another blog.
		final ImageView view = (ImageView) row.findViewById(id);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == colour;
			}
		});
	}

	private static int avatar(String blog) {
		return AVATARS[BLOGS.indexOf(blog)];
	}

	/**
	 * Rebuilds the row on each call and reads which drawable resource the like icon was created
	 * from.
	 */
	private static int likeIcon(BaseAdapter rows, int i) {
		return shadowOf(((ImageView) rows.getView(i, null, null).findViewById(R.id.img_tumblr_dashboard_like_post))
				.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Counts only alert dialogs still showing with exactly this message.
	 */
	private static int dialogsSaying(String message) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && message.equals(shadowOf((AlertDialog) d).getMessage().toString()))
				n++;
		return n;
	}

	@Test
	public void withoutANameOrATokenTumblrOpensAuthorization() {
		// clickHome returns the started intent. Without sign-in, Tumblr starts Authorization and
		// names itself in btn_pressed.
		Intent intent = clickHome(R.id.btnTumblr);
		assertEquals(Authorization.class.getName(), intent.getComponent().getClassName());
		assertEquals("Tumblr", intent.getStringExtra("btn_pressed"));
		// Signing in with an empty argument still leaves Tumblr closed.
		signInTumblr("");
		assertEquals(Authorization.class.getName(), clickHome(R.id.btnTumblr).getComponent().getClassName());
	}

	@Test
	public void aRefusedTokenAsksEveryTabToReloginAndLeadsToAuthorization() throws Exception {
		signInTumblr("tb-refused");
		open(R.id.btnTumblr);
		// Each of the three tabs shows its own relogin alert, and the token and the authorized
		// flag are cleared.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dialogsSaying("Please relogin to continue...") == 3;
			}
		});
		assertEquals("", app().getTumblrToken());
		assertEquals("false", prefs().getString(app().getString(R.string.tumblrAuthorized), ""));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(Authorization.class.getName(), next.getComponent().getClassName());
		assertEquals("Tumblr", next.getStringExtra("btn_pressed"));
	}

	@Test
	public void dashboardPagesByOffsetRefreshesAndDrawsEachPostTypeWithItsBlogsAvatar() throws Exception {
		signInTumblr("tb-fixed-mia");
		BaseActivity a = open(R.id.btnTumblr);
		// Pages hold five posts: 5 rows, then 10, then the last 2 make 12.
		PullToRefreshListView list = waitRows(list(a, TumblrDashboard.class), 5);
		BaseAdapter rows = adapter(list);
		nextPage(list);
		waitRows(list, 10);
		nextPage(list);
		waitRows(list, 12);
		// Past the end an empty page comes back: the list stays as it is and no error shows.
		nextPage(list);
		assertEquals(12, rows.getCount());
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		// Newest first: 7013 two photos, 7012 one photo, 7011 text, 7010 link, 7006 chat,
		// 7005 video, 7004 audio.
		String[][] posts = { { "0", "harbour-lights", "photos" }, { "1", "night-owl-radio", "photo" },
				{ "2", "tiny-kitchen", "Leeks" }, { "3", "moss-and-stone", "slow hobby" }, { "6", "mia-lund", "One rye" },
				{ "7", "moss-and-stone", "video/*" }, { "8", "night-owl-radio", "audio/*" } };
		// Each entry is a row, its blog and what the row shows. "photos" means a two-photo set and
		// "photo" a single picture. A MIME type means a playable post, and any other text must
		// appear in the caption.
		for (String[] p : posts) {
			View row = rows.getView(Integer.parseInt(p[0]), null, null);
			assertEquals(p[1], text(row, R.id.txt_tumblr_dashboard_username));
			shows(row, R.id.img_tumblr_dashboard_profilepic, avatar(p[1]));
			if (p[2].equals("photos"))
				assertEquals(2, ((ViewGroup) row.findViewById(R.id.ll_tumblr_dashboard_feedimage)).getChildCount());
			else if (p[2].equals("photo"))
				shows(row, R.id.img_tumblr_dashboard_feedimage, avatar("night-owl-radio"));
			else if (p[2].endsWith("/*")) {
				assertEquals(View.VISIBLE, row.findViewById(R.id.btn_tumblr_dashboard_play).getVisibility());
				row.findViewById(R.id.img_tumblr_dashboard_feedimage).performClick();
				assertEquals(p[2], shadowOf(a).getNextStartedActivity().getType());
			} else
				assertTrue(shadowOf((WebView) row.findViewById(R.id.web_tumblr_dashboard_caption))
						.getLastLoadDataWithBaseURL().data.contains(p[2]));
		}
		assertEquals("Soup season", text(rows.getView(2, null, null), R.id.txt_tumblr_dashboard_title));
		// A refresh starts again at offset 0, and the next page at offset 5.
		pull(list);
		waitRows(list, 5);
		nextPage(list);
		waitRows(list, 10);
		// Row 5 is the first post of the second page after the refresh.
		assertEquals("paper-cranes", text(rows.getView(5, null, null), R.id.txt_tumblr_dashboard_username));
	}

	@Test
	public void likedPostsAndFollowersTabsListTheirPagesWithAvatars() throws Exception {
		signInTumblr("tb-fixed-mia");
		BaseActivity a = open(R.id.btnTumblr);
		// The liked posts tab starts with five rows.
		PullToRefreshListView list = waitRows(list(a, TumblrLikePost.class), 5);
		View row = adapter(list).getView(1, null, null);
		assertEquals("velvet-tapes", text(row, R.id.txt_tumblr_dashboard_username));
		shows(row, R.id.img_tumblr_dashboard_profilepic, avatar("velvet-tapes"));
		// Seven liked posts: the end of the first page asks for the last two.
		nextPage(list);
		final BaseAdapter liked = adapter(waitRows(list, 7));
		assertEquals("harbour-lights", text(liked.getView(6, null, null), R.id.txt_tumblr_dashboard_username));
		// Two rows unliked before the first answers: each answer marks its own row.
		liked.getView(0, null, null).findViewById(R.id.img_tumblr_dashboard_like_post).performClick();
		liked.getView(1, null, null).findViewById(R.id.img_tumblr_dashboard_like_post).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return likeIcon(liked, 0) == R.drawable.tumblr_like && likeIcon(liked, 1) == R.drawable.tumblr_like;
			}
		});
		// Followers: five on the first page, and one more on the second, the last being
		// velvet-tapes.
		list = waitRows(list(a, TumblrFollowers.class), 5);
		nextPage(list);
		row = adapter(waitRows(list, 6)).getView(5, null, null);
		assertEquals("velvet-tapes", text(row, R.id.txtName));
		shows(row, R.id.imgUser, avatar("velvet-tapes"));
	}

	@Test
	public void aRowLikesUnlikesAndReblogsWithAComment() throws Exception {
		signInTumblr("tb-fixed-mia");
		final BaseAdapter rows = adapter(waitRows(list(open(R.id.btnTumblr), TumblrDashboard.class), 5));
		// Two rows liked before the first answers: each answer marks its own row.
		rows.getView(0, null, null).findViewById(R.id.img_tumblr_dashboard_like_post).performClick();
		rows.getView(1, null, null).findViewById(R.id.img_tumblr_dashboard_like_post).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return likeIcon(rows, 0) == R.drawable.tumblr_like_h && likeIcon(rows, 1) == R.drawable.tumblr_like_h;
			}
		});
		// A second tap on row 0 unlikes it.
		rows.getView(0, null, null).findViewById(R.id.img_tumblr_dashboard_like_post).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return likeIcon(rows, 0) == R.drawable.tumblr_like;
			}
		});
		// Reblog opens a prompt for a comment. Accepting posts the reblog, which comes first as
		// mia-lund's post with the comment after the original caption.
		rows.getView(2, null, null).findViewById(R.id.img_tumblr_dashboard_reblog_post).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.userInput)).setText("Making this tonight");
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "mia-lund".equals(text(rows.getView(0, null, null), R.id.txt_tumblr_dashboard_username));
			}
		});
		assertTrue(shadowOf((WebView) rows.getView(0, null, null).findViewById(R.id.web_tumblr_dashboard_caption))
				.getLastLoadDataWithBaseURL().data.contains("Leeks, potatoes, patience.</p><p>Making this tonight"));
	}

	/** A quote post and a photo post without photos, drawn in a row that showed a photo, show no picture. */
	@Test
	public void postsWithoutPicturesShowNoneInARecycledRow() throws Exception {
		JsonArray posts = Stubs.state().getAsJsonObject("tumblr").getAsJsonArray("posts");
		// Adds a photo post with no photos and a quote post. Both are newer than the others and
		// liked by mia-lund, so they head the dashboard and the liked posts.
		posts.add(JsonParser.parseString(q("{'id':7014,'blog':'tiny-kitchen','time':1715100000,'type':'photo','reblog_key':'k7014','likes':['mia-lund']}")));
		posts.add(JsonParser.parseString(q("{'id':7015,'blog':'tiny-kitchen','time':1715200000,'type':'quote','reblog_key':'k7015','text':'Eat well.','likes':['mia-lund']}")));
		signInTumblr("tb-fixed-mia");
		BaseActivity a = open(R.id.btnTumblr);
		// The one-photo post is row 3 of the dashboard and row 4 of the liked posts.
		int photo = 3;
		for (Class<? extends Fragment> c : Arrays.asList(TumblrDashboard.class, TumblrLikePost.class)) {
			PullToRefreshListView list = waitRows(list(a, c), 5);
			for (int i = 0; i < 2; i++) {
				// Rows 0 and 1 are the two new posts. Each is drawn into the view of the one-photo
				// row, so a leftover picture would show; the picture frame must be gone.
				View row = adapter(list).getView(i, row(list, photo), list.getRefreshableView());
				assertEquals(View.GONE, row.findViewById(R.id.frameLayoutTumblrDashboard).getVisibility());
			}
			// The photo post sits one row further down in the liked posts.
			photo++;
		}
	}

	@Test
	public void aRowShowsItsNotes() throws Exception {
		signInTumblr("tb-fixed-mia");
		BaseAdapter rows = adapter(waitRows(list(open(R.id.btnTumblr), TumblrDashboard.class), 5));
		// Row 2's note count opens a dialog listing three notes in order, each as name and type.
		rows.getView(2, null, null).findViewById(R.id.txt_tumblr_dashboard_notecount).performClick();
		Dialog notes = ShadowDialog.getLatestDialog();
		assertEquals("3 Notes", text(notes.getWindow().getDecorView(), R.id.txtTumblrNotesHeader));
		ListView list = (ListView) notes.findViewById(R.id.lstViewTumblrNotes);
		String[] expected = { "mia-lund like", "moss-and-stone like", "tiny-kitchen posted" };
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(expected[i], text(row, R.id.txtName) + " " + text(row, R.id.txtType));
		}
	}

	@Test
	public void theLogoutButtonClearsTheCredentialsAndReturnsHome() {
		signInTumblr("tb-fixed-mia");
		open(R.id.btnTumblr);
		// btnPost starts TumblrLogout on this screen.
		BaseActivity.btnPost.performClick();
		Intent logout = shadowOf(app()).getNextStartedActivity();
		assertEquals(TumblrLogout.class.getName(), logout.getComponent().getClassName());
		WebView web = (WebView) Robolectric.buildActivity(TumblrLogout.class, logout).setup().get()
				.findViewById(R.id.dialog_webview);
		// Back closes the wait dialog, which a page that never redirects would keep up.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("http://www.tumblr.com/logout", shadowOf(web).getLastLoadedUrl());
		// Giving the client the login URL ends the logout. The app returns Home, empties the token
		// and closes Tumblr again.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "https://www.tumblr.com/login");
		assertEquals(Home.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", app().getTumblrToken());
		assertEquals(Authorization.class.getName(), clickHome(R.id.btnTumblr).getComponent().getClassName());
	}

	@Test
	public void emptyListsShowNoRecords() throws Exception {
		// With no posts and no followed blogs, all three tabs come back empty.
		Stubs.state().getAsJsonObject("tumblr").add("posts", new JsonArray());
		for (JsonElement blog : Stubs.state().getAsJsonObject("tumblr").getAsJsonArray("blogs"))
			blog.getAsJsonObject().add("following", new JsonArray());
		signInTumblr("tb-fixed-mia");
		BaseActivity a = open(R.id.btnTumblr);
		for (Class<? extends Fragment> c : Arrays.asList(TumblrDashboard.class, TumblrLikePost.class, TumblrFollowers.class)) {
			final View none = ((View) list(a, c).getParent()).findViewById(R.id.txtNoRecords);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return none.getVisibility() == View.VISIBLE;
				}
			});
		}
		// The empty dashboard and likes come back as no result, which the server message reports.
		assertEquals(1, dialogsSaying(a.getString(R.string.msg_server)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, dialogsSaying(a.getString(R.string.msg_server)));
	}
}
