package com.dorvaza.social.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.mysio.main.Authorization;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.parser.instagram.ParserInstagramUserFeed;
import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Userfeed;
import com.dorvaza.stubs.Stubs;
import com.dorvaza.testsupport.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Instagram from Home against the stand-in: feed, likes, comments, like/unlike, followers, following, relogin, logout. */
public class InstagramTest extends AppTest {

	@Test
	public void reloginAfterTheFeedIsRefused() throws Exception {
		BaseActivity screen = openInstagram();
		AlertDialog alert = alert();
		assertEquals("false", prefs().getString(app().getString(R.string.instagramAuthorized), ""));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		Intent login = shadowOf(app()).getNextStartedActivity();
		assertEquals(Authorization.class.getName(), login.getComponent().getClassName());
		Authorization auth = Robolectric.buildActivity(Authorization.class, login).setup().get();
		WebView web = (WebView) auth.findViewById(R.id.dialog_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectOf(shadowOf(web).getLastLoadedUrl()));
		assertEquals("true", prefs().getString(app().getString(R.string.instagramAuthorized), ""));
		posts(Robolectric.buildActivity(BaseActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get(), 5);
	}

	@Test
	public void postsFeedRefreshesAndPages() throws Exception {
		signIn();
		PullToRefreshListView list = posts(openInstagram(), 5);
		View row = adapter(list).getView(0, null, null);
		assertEquals("gus.berg", text(row, R.id.txt_instagram_userfeed_row_username));
		assertEquals("1 like", text(row, R.id.txt_instagram_userfeed_row_likes_count));
		assertEquals("0 comment", text(row, R.id.txt_instagram_userfeed_row_comment_count));
		final ImageView picture = (ImageView) row.findViewById(R.id.img_instagram_userfeed_feedimage);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64;
			}
		});
		JsonObject post = new JsonObject();
		post.addProperty("id", "8010");
		post.addProperty("user", "3002");
		post.addProperty("time", 1714900000);
		post.addProperty("image", "blue.png");
		Stubs.state().getAsJsonObject("instagram").getAsJsonArray("media").add(post);
		pull(list);
		rows(list, 5);
		assertEquals("ann.lee", text(adapter(list).getView(0, null, null), R.id.txt_instagram_userfeed_row_username));
		scrollToEnd(list);
		rows(list, 9);
		assertEquals("chen.wei", text(adapter(list).getView(5, null, null), R.id.txt_instagram_userfeed_row_username));
	}

	@Test
	public void likesAndCommentsOfAPost() throws Exception {
		signIn();
		BaseAdapter feed = adapter(posts(openInstagram(), 5));
		feed.getView(2, null, null).findViewById(R.id.rl_instagram_userfeed_row_likes_count).performClick();
		Dialog likes = ShadowDialog.getLatestDialog();
		rows(list(likes), 3);
		assertEquals("3 likes", text(likes.findViewById(R.id.txtInstagramLikeHeader), 0));
		assertEquals("mia.lund", text(adapter(list(likes)).getView(0, null, null), R.id.txtName));
		feed.getView(2, null, null).findViewById(R.id.rl_instagram_userfeed_row_comment_count).performClick();
		Dialog comments = ShadowDialog.getLatestDialog();
		rows(list(comments), 2);
		assertEquals("Great night!", text(adapter(list(comments)).getView(0, null, null), R.id.txtText));
		pull(list(comments));
		rows(list(comments), 2);
		assertEquals("2 comments", text(comments.findViewById(R.id.txtInstagramCommentHeader), 0));
	}

	@Test
	public void likeAndUnlikeAPost() throws Exception {
		signIn();
		final BaseAdapter feed = adapter(posts(openInstagram(), 5));
		feed.getView(1, null, null).findViewById(R.id.img_instagram_userfeed_row_like_post).performClick();
		likes(feed, "3 likes", R.drawable.btn_instagram_like_hover);
		feed.getView(1, null, null).findViewById(R.id.img_instagram_userfeed_row_like_post).performClick();
		likes(feed, "2 likes", R.drawable.btn_instagram_like);
	}

	@Test
	public void followersAndFollowingPage() throws Exception {
		signIn();
		BaseActivity screen = openInstagram();
		for (Class<?> tab : new Class<?>[] { InstagramFollowers.class, InstagramFollowing.class }) {
			PullToRefreshListView list = rows(list(screen, tab), 5);
			assertEquals("ann.lee", text(adapter(list).getView(0, null, null), R.id.txtName));
			scrollToEnd(list);
			rows(list, 7);
		}
	}

	@Test
	public void logoutClearsTheTokenAndReturnsHome() throws Exception {
		signIn();
		posts(openInstagram(), 5);
		assertEquals(View.VISIBLE, BaseActivity.btnPost.getVisibility());
		BaseActivity.btnPost.performClick();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(InstagramLogout.class.getName(), intent.getComponent().getClassName());
		InstagramLogout logout = Robolectric.buildActivity(InstagramLogout.class, intent).setup().get();
		WebView web = (WebView) logout.findViewById(R.id.dialog_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectOf(shadowOf(web).getLastLoadedUrl()));
		assertEquals(Home.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", app().getInstagramAccessToken());
	}

	/** Paging ends at the page without next_url; an empty answer to a refresh shows "no records". */
	@Test
	public void listsEndAtTheLastPageAndShowEmptyPages() throws Exception {
		signIn();
		BaseActivity screen = openInstagram();
		Class<?>[] tabs = { InstagramPosts.class, InstagramFollowers.class, InstagramFollowing.class };
		for (Class<?> tab : tabs) {
			PullToRefreshListView list = rows(list(screen, tab), 5);
			for (int i = 0; i < 2; i++) {
				scrollToEnd(list);
				rows(list, tab == InstagramPosts.class ? 8 : 7);
			}
		}
		JsonObject ig = Stubs.state().getAsJsonObject("instagram");
		ig.add("media", new JsonArray());
		for (JsonElement user : ig.getAsJsonArray("users"))
			user.getAsJsonObject().add("follows", new JsonArray());
		for (Class<?> tab : tabs) {
			pull(list(screen, tab));
			rows(list(screen, tab), 0);
			assertEquals(View.VISIBLE, tab(screen, tab).getView().findViewById(R.id.txtNoRecords).getVisibility());
		}
	}

	/** A token refused after the feed loaded: a like changes nothing, a popup and a tab ask to sign in again. */
	@Test
	public void refusedTokenAsksToSignInAgain() throws Exception {
		signIn();
		BaseActivity screen = openInstagram();
		BaseAdapter feed = adapter(posts(screen, 5));
		Stubs.state().getAsJsonObject("instagram").add("tokens", new JsonObject());
		feed.getView(1, null, null).findViewById(R.id.img_instagram_userfeed_row_like_post).performClick();
		likes(feed, "2 likes", R.drawable.btn_instagram_like);
		feed.getView(2, null, null).findViewById(R.id.rl_instagram_userfeed_row_likes_count).performClick();
		AlertDialog alert = alert();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Instagram", shadowOf(app()).getNextStartedActivity().getStringExtra("btn_pressed"));
		pull(list(screen, InstagramFollowers.class));
		alert();
		assertEquals("false", prefs().getString(app().getString(R.string.instagramAuthorized), ""));
		assertEquals("", app().getInstagramAccessToken());
		View followers = tab(openInstagram(), InstagramFollowers.class).getView();
		assertEquals(View.GONE, followers.findViewById(R.id.lstView).getVisibility());
		assertEquals(View.VISIBLE, followers.findViewById(R.id.txtNoRecords).getVisibility());
	}

	/** Issue 3: the parser pages the feed over the real https URLs. */
	@Test
	public void parserPagesTheFeed() {
		POJO_Instagram_Userfeed first = new ParserInstagramUserFeed().getData(app().instagram_base_url + app().instagram_feeds + "ig-fixed-3001", true);
		assertEquals("noerror", first.getError());
		assertEquals(5, first.getData().size());
		assertEquals("8008", first.getData().get(0).getFeed_id());
		POJO_Instagram_Userfeed next = new ParserInstagramUserFeed().getData(first.getNext_url(), true);
		assertEquals(3, next.getData().size());
		assertEquals("8003", next.getData().get(0).getFeed_id());
		assertEquals("", next.getNext_url());
	}

	private static void signIn() {
		app().setInstagramAccessToken("ig-fixed-3001");
		prefs().edit().putString(app().getString(R.string.instagramAuthorized), "true").commit();
	}

	private static SharedPreferences prefs() {
		return app().getSharedPreferences(app().getString(R.string.MySioPref), Context.MODE_PRIVATE);
	}

	/** Home, then its Instagram button, as the user starts the screen. */
	private static BaseActivity openInstagram() {
		serviceBinds();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.btnInstragram).performClick();
		return Robolectric.buildActivity(BaseActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
	}

	private static Fragment tab(BaseActivity screen, Class<?> type) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : screen.instagramFragment.getChildFragmentManager().getFragments())
			if (type.isInstance(f))
				return f;
		throw new AssertionError("no " + type.getSimpleName() + " tab");
	}

	private static PullToRefreshListView list(BaseActivity screen, Class<?> tab) throws Exception {
		return (PullToRefreshListView) tab(screen, tab).getView().findViewById(R.id.lstView);
	}

	private static PullToRefreshListView posts(BaseActivity screen, int count) throws Exception {
		return rows(list(screen, InstagramPosts.class), count);
	}

	/** Waits for the next "Please relogin" alert. */
	private static AlertDialog alert() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
				return a != null && a.isShowing() && shadowOf(a).getMessage().toString().equals("Please relogin to continue...");
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static PullToRefreshListView list(Dialog dialog) {
		return (PullToRefreshListView) dialog.findViewById(R.id.lstAddress);
	}

	private static BaseAdapter adapter(PullToRefreshListView list) {
		return (BaseAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static PullToRefreshListView rows(final PullToRefreshListView list, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return adapter(list).getCount() == count && !BaseActivity.progressBar.isShown();
			}
		});
		return list;
	}

	/** What the list does when the user pulls it down and lets go. */
	private static void pull(PullToRefreshListView list) {
		list.setRefreshing(false);
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(list, "mOnRefreshListener").onRefresh(list);
	}

	/** What the list does when the user scrolls its last row into view and stops. */
	private static void scrollToEnd(PullToRefreshListView list) {
		int n = list.getRefreshableView().getCount();
		list.onScroll(list.getRefreshableView(), 0, n, n);
		list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void likes(final BaseAdapter feed, final String count, final int icon) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View row = feed.getView(1, null, null);
				return !BaseActivity.progressBar.isShown() && text(row, R.id.txt_instagram_userfeed_row_likes_count).equals(count) && shadowOf(
						((ImageView) row.findViewById(R.id.img_instagram_userfeed_row_like_post)).getDrawable()).getCreatedFromResId() == icon;
			}
		});
	}

	private static String text(View view, int id) {
		return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
	}

	/** The browser's part: the page's redirect, as the stand-in answers it. */
	private static String redirectOf(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		return c.getHeaderField("Location");
	}
}
