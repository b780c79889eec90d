/*
 * Runs the Instagram screens from Home against the JSON state that Stubs serves. It checks what
 * the user sees: list rows, dialogs, like icons, the stored token and the activities started. Most
 * tests sign in, open the network through AppTest's open and wait with waitRows before acting,
 * because loads finish asynchronously. The tab, list and posts helpers find a tab in the
 * activity's instagramFragment after idling the main looper. alert and likes poll through
 * waitUntil until a dialog or row reaches the state they expect. Several tests change the Stubs
 * state halfway, so later answers differ from earlier ones.
 */
package com.dorvaza.social.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvaza.mysio.main.Authorization;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.parser.instagram.ParserInstagramUserFeed;
import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Userfeed;
import com.dorvaza.stubs.Stubs;
import com.dorvaza.testsupport.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Instagram from Home against the stand-in: feed, likes, comments, like/unlike, followers, following, relogin, logout. */
public class InstagramTest extends AppTest {

	@Test
	public void reloginAfterTheFeedIsRefused() throws Exception {
		// There is no signInInstagram here, so every tab's request is refused.
		BaseActivity screen = open(R.id.btnInstragram);
		// Each tab's request is refused and clears the token when it answers: all answer before the new sign-in.
		settle();
		AlertDialog alert = alert();
		assertEquals("false", prefs().getString(app().getString(R.string.instagramAuthorized), ""));
		// Accepting the alert finishes this screen and starts Authorization.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		Intent login = shadowOf(app()).getNextStartedActivity();
		assertEquals(Authorization.class.getName(), login.getComponent().getClassName());
		// followRedirect from AppTest completes the sign-in. The intent started next is built and
		// must show the five-post feed.
		followRedirect(Robolectric.buildActivity(Authorization.class, login).setup().get());
		assertEquals("true", prefs().getString(app().getString(R.string.instagramAuthorized), ""));
		posts(Robolectric.buildActivity(BaseActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get(), 5);
	}

	@Test
	public void postsFeedRefreshesAndPages() throws Exception {
		signInInstagram();
		PullToRefreshListView list = posts(open(R.id.btnInstragram), 5);
		View row = adapter(list).getView(0, null, null);
		assertEquals("gus.berg", text(row, R.id.txt_instagram_userfeed_row_username));
		assertEquals("1 like", text(row, R.id.txt_instagram_userfeed_row_likes_count));
		assertEquals("0 comment", text(row, R.id.txt_instagram_userfeed_row_comment_count));
		waitPicture((ImageView) row.findViewById(R.id.img_instagram_userfeed_feedimage), 64);
		// A newer post added to the media list must come first after a refresh.
		JsonObject post = new JsonObject();
		post.addProperty("id", "8010");
		post.addProperty("user", "3002");
		post.addProperty("time", 1714900000);
		post.addProperty("image", "blue.png");
		Stubs.state().getAsJsonObject("instagram").getAsJsonArray("media").add(post);
		pull(list);
		// After the pull the list still has five rows, with the new post at the top.
		waitRows(list, 5);
		assertEquals("ann.lee", text(adapter(list).getView(0, null, null), R.id.txt_instagram_userfeed_row_username));
		// Reaching the end loads the next page, so the list grows to nine rows.
		scrollToEnd(list);
		waitRows(list, 9);
		assertEquals("chen.wei", text(adapter(list).getView(5, null, null), R.id.txt_instagram_userfeed_row_username));
	}

	@Test
	public void likesAndCommentsOfAPost() throws Exception {
		signInInstagram();
		BaseAdapter feed = adapter(posts(open(R.id.btnInstragram), 5));
		// Row 2's likes count opens a dialog listing its three likers.
		feed.getView(2, null, null).findViewById(R.id.rl_instagram_userfeed_row_likes_count).performClick();
		Dialog likes = ShadowDialog.getLatestDialog();
		waitRows(list(likes), 3);
		assertEquals("3 likes", text(likes.getWindow().getDecorView(), R.id.txtInstagramLikeHeader));
		assertEquals("mia.lund", text(adapter(list(likes)).getView(0, null, null), R.id.txtName));
		feed.getView(2, null, null).findViewById(R.id.rl_instagram_userfeed_row_comment_count).performClick();
		Dialog comments = ShadowDialog.getLatestDialog();
		waitRows(list(comments), 2);
		assertEquals("Great night!", text(adapter(list(comments)).getView(0, null, null), R.id.txtText));
		// After a refresh the comments list again holds two rows, and the header shows that count.
		pull(list(comments));
		waitRows(list(comments), 2);
		assertEquals("2 comments", text(comments.getWindow().getDecorView(), R.id.txtInstagramCommentHeader));
	}

	@Test
	public void likeAndUnlikeAPost() throws Exception {
		signInInstagram();
		final BaseAdapter feed = adapter(posts(open(R.id.btnInstragram), 5));
		// A like, then an unlike on another row before the first answers: each answer keeps to its row.
		feed.getView(1, null, null).findViewById(R.id.img_instagram_userfeed_row_like_post).performClick();
		feed.getView(2, null, null).findViewById(R.id.img_instagram_userfeed_row_like_post).performClick();
		// likes only watches row 1, which must read 3 likes with the filled icon. Row 2's unlike
		// is checked once settle has let every task finish.
		likes(feed, "3 likes", R.drawable.btn_instagram_like_hover);
		settle();
		assertEquals("2 likes", text(feed.getView(2, null, null), R.id.txt_instagram_userfeed_row_likes_count));
		// A second tap on row 1 takes it back to 2 likes and the plain icon.
		feed.getView(1, null, null).findViewById(R.id.img_instagram_userfeed_row_like_post).performClick();
		likes(feed, "2 likes", R.drawable.btn_instagram_like);
	}

	@Test
	public void followersAndFollowingPage() throws Exception {
		signInInstagram();
		BaseActivity screen = open(R.id.btnInstragram);
		// Both tabs start with five users and reach seven after one more page.
		for (Class<? extends Fragment> tab : Arrays.asList(InstagramFollowers.class, InstagramFollowing.class)) {
			PullToRefreshListView list = waitRows(list(screen, tab), 5);
			assertEquals("ann.lee", text(adapter(list).getView(0, null, null), R.id.txtName));
			scrollToEnd(list);
			waitRows(list, 7);
		}
	}

	@Test
	public void logoutClearsTheTokenAndReturnsHome() throws Exception {
		signInInstagram();
		posts(open(R.id.btnInstragram), 5);
		// btnPost is a static button of BaseActivity; on this screen it starts InstagramLogout.
		assertEquals(View.VISIBLE, BaseActivity.btnPost.getVisibility());
		BaseActivity.btnPost.performClick();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(InstagramLogout.class.getName(), intent.getComponent().getClassName());
		InstagramLogout logout = Robolectric.buildActivity(InstagramLogout.class, intent).setup().get();
		// Back closes the wait dialog, which a page that never redirects would keep up.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The redirect sends the app to Home and empties the stored token.
		followRedirect(logout);
		assertEquals(Home.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", app().getInstagramAccessToken());
	}

	/** Paging ends at the page without next_url; an empty answer to a refresh shows "no records". */
	@Test
	public void listsEndAtTheLastPageAndShowEmptyPages() throws Exception {
		signInInstagram();
		BaseActivity screen = open(R.id.btnInstragram);
		List<Class<? extends Fragment>> tabs = Arrays.asList(InstagramPosts.class, InstagramFollowers.class, InstagramFollowing.class);
		for (Class<? extends Fragment> tab : tabs) {
			PullToRefreshListView list = waitRows(list(screen, tab), 5);
			// The second scroll must add nothing, because the last page has no next_url. The count
			// stays at 8 posts or 7 users.
			for (int i = 0; i < 2; i++) {
				scrollToEnd(list);
				waitRows(list, tab == InstagramPosts.class ? 8 : 7);
			}
		}
		// Emptying media and every user's follows makes each refresh come back with no rows.
		JsonObject ig = Stubs.state().getAsJsonObject("instagram");
		ig.add("media", new JsonArray());
		for (JsonElement user : ig.getAsJsonArray("users"))
			user.getAsJsonObject().add("follows", new JsonArray());
		for (Class<? extends Fragment> tab : tabs) {
			pull(list(screen, tab));
			waitRows(list(screen, tab), 0);
			assertEquals(View.VISIBLE, tab(screen, tab).getView().findViewById(R.id.txtNoRecords).getVisibility());
		}
	}

	/** A token refused after the feed loaded: a like changes nothing, a popup and a tab ask to sign in again. */
	@Test
	public void refusedTokenAsksToSignInAgain() throws Exception {
		signInInstagram();
		BaseActivity screen = open(R.id.btnInstragram);
		BaseAdapter feed = adapter(posts(screen, 5));
		// An empty tokens object makes the Stubs answers refuse the token the app holds.
		Stubs.state().getAsJsonObject("instagram").add("tokens", new JsonObject());
		// The refused like leaves row 1 at 2 likes with the plain icon.
		feed.getView(1, null, null).findViewById(R.id.img_instagram_userfeed_row_like_post).performClick();
		likes(feed, "2 likes", R.drawable.btn_instagram_like);
		feed.getView(2, null, null).findViewById(R.id.rl_instagram_userfeed_row_likes_count).performClick();
		AlertDialog alert = alert();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The extra tells Authorization which network asked for the sign-in.
		assertEquals("Instagram", shadowOf(app()).getNextStartedActivity().getStringExtra("btn_pressed"));
		// A refresh of another tab shows the alert again, and the token and flag are cleared.
		pull(list(screen, InstagramFollowers.class));
		alert();
		assertEquals("false", prefs().getString(app().getString(R.string.instagramAuthorized), ""));
		assertEquals("", app().getInstagramAccessToken());
		// Reopened without a token, the followers tab hides its list and shows "no records".
		View followers = tab(open(R.id.btnInstragram), InstagramFollowers.class).getView();
		assertEquals(View.GONE, followers.findViewById(R.id.lstView).getVisibility());
		assertEquals(View.VISIBLE, followers.findViewById(R.id.txtNoRecords).getVisibility());
	}

	/** A load the server fails (an answer the app cannot read) is tried again on the next visit. */
	@Test
	public void failedLoadsAreTriedAgainOnTheNextVisit() throws Exception {
		signInInstagram();
		// With the instagram object removed, no answer can be read. settle lets every failing load
		// end before the object is put back.
		JsonElement ig = Stubs.state().remove("instagram");
		open(R.id.btnInstragram);
		settle();
		Stubs.state().add("instagram", ig);
		BaseActivity screen = open(R.id.btnInstragram);
		for (Class<? extends Fragment> tab : Arrays.asList(InstagramFollowers.class, InstagramFollowing.class))
			waitRows(list(screen, tab), 5);
	}

	/** The parser pages the feed over the real https URLs. */
	@Test
	public void parserPagesTheFeed() {
		// The first page's URL is the app's base and feed paths followed by an access token.
		POJO_Instagram_Userfeed first = new ParserInstagramUserFeed().getData(app().instagram_base_url + app().instagram_feeds + "ig-fixed-3001", true);
		assertEquals("noerror", first.getError());
		assertEquals(5, first.getData().size());
		assertEquals("8008", first.getData().get(0).getFeed_id());
		// next_url leads to the last three posts, and an empty next_url marks the end.
		POJO_Instagram_Userfeed next = new ParserInstagramUserFeed().getData(first.getNext_url(), true);
		assertEquals(3, next.getData().size());
		assertEquals("8003", next.getData().get(0).getFeed_id());
		assertEquals("", next.getNext_url());
	}

	private static Fragment tab(BaseActivity screen, Class<? extends Fragment> type) throws Exception {
		// Idling first lets pending fragment transactions run, so the tab can be found. A missing
		// tab fails the test.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = tab(screen.instagramFragment, type);
		if (f == null)
			throw new AssertionError("no " + type.getSimpleName() + " tab");
		return f;
	}

	private static PullToRefreshListView list(BaseActivity screen, Class<? extends Fragment> tab) throws Exception {
		return list(tab(screen, tab));
	}

	private static PullToRefreshListView posts(BaseActivity screen, int count) throws Exception {
		return waitRows(list(screen, InstagramPosts.class), count);
	}

	/** Waits for the next "Please relogin" alert. */
	private static AlertDialog alert() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Matches on the message text, so an alert with any other message does not end the
				// wait.
				AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
				return a != null && a.isShowing() && shadowOf(a).getMessage().toString().equals("Please relogin to continue...");
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void likes(final BaseAdapter feed, final String count, final int icon) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Row 1 is rebuilt on each poll. The wait ends only when the progress bar is
				// hidden, the count text matches and the icon came from the expected drawable.
				View row = feed.getView(1, null, null);
				return !BaseActivity.progressBar.isShown() && count.equals(text(row, R.id.txt_instagram_userfeed_row_likes_count)) && shadowOf(
						((ImageView) row.findViewById(R.id.img_instagram_userfeed_row_like_post)).getDrawable()).getCreatedFromResId() == icon;
			}
		});
	}
}
