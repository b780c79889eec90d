/*
 * Opens VK screens through `BaseActivity` and drives them with clicks, scrolls and pulls, waiting
 * on each background load before asserting what the lists, dialogs and tabs hold. The helpers
 * `openVk`, `vkPost` and `openComments` prepare state and reach screens that several tests share.
 * Every test edits `Stubs.state()` before or during its run, and the next answer reflects the
 * edit: friend 4008 added to user 0 shows up as a seventh row after a pull. Because state is
 * edited this way, a test's setup must come before the load it is meant to affect.
 */
package com.dorvaza.social.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.dorvaza.mysio.gson.GsonParser;
import com.dorvaza.mysio.main.Authorization;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.parser.vkon.VkonHomeItemDetails;
import com.dorvaza.mysio.parser.vkon.VkonHomeParserItems;
import com.dorvaza.mysio.parser.vkon.VkonHomeParser;
import com.dorvaza.mysio.parser.vkon.VkonProfileDetailParser;
import com.dorvaza.stubs.Stubs;
import com.dorvaza.testsupport.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * VK as a user runs it, from Home's Vkontakte button, against the stand-in's data:
 * sign-in again, news with paging, comments, friends, wall post; then the rules they rest on.
 */
public class VkonTest extends AppTest {

	/** Signs in, taps Vkontakte on Home and opens the screen Home starts. */
	private static Vkon openVk() {
		// A positive argument gives a token the screen accepts at once. The first test passes a
		// negative value instead and expects the sign-in activity to start.
		signInVk(3600000);
		return open(R.id.btnVkon).vkon;
	}

	/**
	 * Scans the shared `posts` array linearly and returns the live object, so callers' edits
	 * change later answers. It returns null when no id matches, so an id missing from the data
	 * would fail with a `NullPointerException` at the caller.
	 */
	private static JsonObject vkPost(int id) {
		for (JsonElement post : Stubs.state().getAsJsonObject("vk").getAsJsonArray("posts"))
			if (post.getAsJsonObject().get("id").getAsInt() == id)
				return post.getAsJsonObject();
		return null;
	}

	/**
	 * Remembers the latest dialog before the click and waits until a different one is latest.
	 * Without this, a dialog opened earlier in the test would be taken for the comments dialog.
	 */
	private static Dialog openComments(PullToRefreshListView news, int position) throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		row(news, position).findViewById(R.id.txtComment).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void expiredTokenSignsInAgainThenShowsVk() throws Exception {
		signInVk(-1000);
		Robolectric.buildActivity(BaseActivity.class, new Intent(app(), BaseActivity.class).putExtra("fragment", 5)).setup();
		// Drawer position 3 matches the `fragment` extra of 3 that the screen intent is later
		// asserted to carry. With the token expired, this click starts `Authorization` instead of
		// showing VK.
		BaseActivity.drawerList.performItemClick(null, 3, 3);
		assertEquals(Authorization.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		Intent signIn = clickHome(R.id.btnVkon);
		assertEquals(app().getString(R.string.vkon), signIn.getStringExtra("btn_pressed"));
		// The sign-in result is read from the next started activity, so the redirect must be
		// followed before that intent is fetched.
		followRedirect(Robolectric.buildActivity(Authorization.class, signIn).setup().get());
		Intent screen = shadowOf(app()).getNextStartedActivity();
		assertEquals(3, screen.getIntExtra("fragment", 0));
		Vkon vkon = Robolectric.buildActivity(BaseActivity.class, screen).setup().visible().get().vkon;
		waitRows(list(tab(vkon, VkonNews.class)), 10);
	}

	@Test
	public void newsShowsPostsThenTheNextPage() throws Exception {
		VkonNews tab = tab(openVk(), VkonNews.class);
		PullToRefreshListView news = list(tab);
		waitRows(news, 10);
		// These rows cover a person's post, a group's post, a video and a link, and row 9 carries
		// the likes and comments counters.
		View person = row(news, 0), group = row(news, 1), video = row(news, 3), link = row(news, 4), commented = row(news, 9);
		assertEquals("Anna Lebedeva", text(person, R.id.txtName));
		assertEquals("Back from the mountains.", text(person, R.id.txtPost));
		assertEquals(View.VISIBLE, person.findViewById(R.id.fbPostImage).getVisibility());
		assertEquals("2 Likes", text(person, R.id.txtLike));
		assertEquals("Comment", text(person, R.id.txtComment));
		assertEquals("Lisbon Photo Club", text(group, R.id.txtName));
		assertEquals(View.VISIBLE, video.findViewById(R.id.fbVideoImage).getVisibility());
		assertEquals("Tram 28 at night", text(video, R.id.txtGroupImageTitle));
		assertEquals("Ten books for the train", text(link, R.id.txtGroupImageTitle));
		assertEquals("A short list.", text(link, R.id.txtGroupImageDescription));
		assertEquals("4 Likes", text(commented, R.id.txtLike));
		assertEquals("12 Comments", text(commented, R.id.txtComment));
		scrollToEnd(news);
		waitRows(news, 15);
		assertEquals("Oldest post in the data file.", text(row(news, 14), R.id.txtPost));
		// The last page has no next_from: the end of the feed asks for nothing more.
		AsyncTask<?, ?, ?> lastPage = tab.VkonHomeTaskAsync;
		scrollToEnd(news);
		// The same task object after scrolling again shows that no new load was started.
		assertSame(lastPage, tab.VkonHomeTaskAsync);
	}

	@Test
	public void commentsPageAndANewCommentShows() throws Exception {
		PullToRefreshListView news = list(tab(openVk(), VkonNews.class));
		waitRows(news, 10);
		// Row 9 has 12 comments. The first page shows 10, and scrolling to the end brings the
		// remaining 2.
		final Dialog dialog = openComments(news, 9);
		PullToRefreshListView comments = list(dialog);
		assertEquals("12 Comments", text(dialog.getWindow().getDecorView(), R.id.txtVkonCommentHeader));
		waitRows(comments, 10);
		assertEquals("Anna Lebedeva", text(row(comments, 0), R.id.txtName));
		assertEquals("First!", text(row(comments, 0), R.id.txtText));
		scrollToEnd(comments);
		waitRows(comments, 12);
		((TextView) dialog.findViewById(R.id.txtWriteComment)).setText("Lovely light & colour");
		dialog.findViewById(R.id.btnSend).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "13 Comments".equals(text(dialog.getWindow().getDecorView(), R.id.txtVkonCommentHeader));
			}
		});
		// After a send, the list goes back to its first 10 rows. The new comment is the 13th and
		// appears at index 12 only after the next page loads, so comments run oldest first.
		waitRows(comments, 10);
		scrollToEnd(comments);
		waitRows(comments, 13);
		assertEquals("Mia Lund", text(row(comments, 12), R.id.txtName));
		assertEquals("Lovely light & colour", text(row(comments, 12), R.id.txtText));
	}

	@Test
	public void friendsListRefreshesOnPull() throws Exception {
		// A slow network: the first load is still on its way when the user pulls.
		final CountDownLatch slow = new CountDownLatch(1);
		// Tasks started with `AsyncTask.execute` run one at a time on `SERIAL_EXECUTOR`. This
		// runnable holds that queue until the latch opens, so the first load and the pull's load
		// both wait behind it.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					slow.await();
				} catch (InterruptedException e) {
				}
			}
		});
		PullToRefreshListView friends = list(tab(openVk(), VkonFriends.class));
		pull(friends);
		slow.countDown();
		waitRows(friends, 6);
		// Settling after six rows arrive checks that the two queued loads left six rows, not
		// twelve.
		settle();
		assertEquals(6, adapter(friends).getCount());
		assertEquals("Anna Lebedeva", text(row(friends, 0), R.id.txtName));
		Stubs.state().getAsJsonObject("vk").getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("friends").add(4008);
		pull(friends);
		waitRows(friends, 7);
		assertEquals("Zoya Kuznetsova", text(row(friends, 6), R.id.txtName));
		assertFalse(friends.isRefreshing());
	}

	@Test
	public void wallPostShowsInTheNews() throws Exception {
		final PullToRefreshListView news = list(tab(openVk(), VkonNews.class));
		waitRows(news, 10);
		BaseActivity.btnPost.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Mia Lund", text(dialog.getWindow().getDecorView(), R.id.txtName));
		((TextView) dialog.findViewById(R.id.txtWriteComment)).setText("Sunny & warm today");
		dialog.findViewById(R.id.btnPublish).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are required: the list is reloaded to one page of 10 with the
				// new post first, rather than growing to 11.
				return adapter(news).getCount() == 10 && "Sunny & warm today".equals(text(row(news, 0), R.id.txtPost));
			}
		});
		assertEquals("Mia Lund", text(row(news, 0), R.id.txtName));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void datesShowTheTimeSinceTheirSeconds() throws Exception {
		// Dates here are in seconds. 300 s is five minutes and 7200 s is two hours, matching the
		// expected texts.
		long now = System.currentTimeMillis() / 1000;
		vkPost(306).addProperty("date", now - 300);
		vkPost(306).getAsJsonArray("comments").get(0).getAsJsonObject().addProperty("date", now - 7200);
		// With its date five minutes back, post 306 is expected at row 0, and its first comment at
		// comment row 0.
		PullToRefreshListView news = list(tab(openVk(), VkonNews.class));
		waitRows(news, 10);
		assertEquals("5 minutes ago", text(row(news, 0), R.id.txtDateTime));
		PullToRefreshListView comments = list(openComments(news, 0));
		waitRows(comments, 10);
		assertEquals("2 hours ago", text(row(comments, 0), R.id.txtDateTime));
	}

	@Test
	public void anEmptyFeedShowsNoRowsAndAsksForNoMore() throws Exception {
		Stubs.state().getAsJsonObject("vk").add("posts", new JsonArray());
		final VkonNews tab = tab(openVk(), VkonNews.class);
		// An empty feed adds no rows, so the test waits on the task reaching `FINISHED` instead of
		// on a row count.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tab.VkonHomeTaskAsync != null && tab.VkonHomeTaskAsync.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
		AsyncTask<?, ?, ?> load = tab.VkonHomeTaskAsync;
		assertEquals(0, adapter(list(tab)).getCount());
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.txtNoRecords).getVisibility());
		scrollToEnd(list(tab));
		// With no pages to come, reaching the end of the empty list starts no new task.
		assertSame(load, tab.VkonHomeTaskAsync);
		pull(list(tab));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !list(tab).isRefreshing() && tab.getView().findViewById(R.id.txtNoRecords).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void newsOpenedOfflineLoadsOnPull() throws Exception {
		// As in a new process, no profile has loaded yet.
		BaseFragment.setVkonProfile(new VkonProfileDetailParser());
		signInVk(3600000);
		Intent screen = clickHome(R.id.btnVkon);
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved before going offline, so it can be restored after the
		// screen's first load fails.
		NetworkInfo network = manager.getActiveNetworkInfo();
		offline();
		PullToRefreshListView news = list(tab(Robolectric.buildActivity(BaseActivity.class, screen).setup().visible().get().vkon, VkonNews.class));
		shadowOf(manager).setActiveNetworkInfo(network);
		// Only the pull, made after the network returns, has a connection; the 10 rows come from
		// it.
		pull(news);
		waitRows(news, 10);
	}

	@Test
	public void errorAnswersKeepWhatIsShown() throws Exception {
		Vkon vkon = openVk();
		VkonFriends friendsTab = tab(vkon, VkonFriends.class);
		final PullToRefreshListView news = list(tab(vkon, VkonNews.class)), friends = list(friendsTab);
		waitRows(news, 10);
		waitRows(friends, 6);
		// The token is revoked: every call now answers error_code 5.
		Stubs.state().getAsJsonObject("vk").getAsJsonObject("tokens").remove("vk-fixed-4001");
		BaseActivity.btnPost.performClick();
		final Dialog post = ShadowDialog.getLatestDialog();
		((TextView) post.findViewById(R.id.txtWriteComment)).setText("Lost");
		post.findViewById(R.id.btnPublish).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !post.isShowing();
			}
		});
		assertEquals(10, adapter(news).getCount());
		final Dialog dialog = openComments(news, 9);
		// The comments dialog fetches its list with the revoked token, so it opens with no rows.
		assertEquals(0, adapter(list(dialog)).getCount());
		final TextView write = (TextView) dialog.findViewById(R.id.txtWriteComment);
		write.setText("Lost too");
		dialog.findViewById(R.id.btnSend).performClick();
		// The cleared input marks that the send finished. The header still reading 12 shows the
		// failed comment was not counted.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return write.getText().length() == 0;
			}
		});
		assertEquals("12 Comments", text(dialog.getWindow().getDecorView(), R.id.txtVkonCommentHeader));
		pull(friends);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !friends.isRefreshing();
			}
		});
		// A failed refresh of friends ends the pull with no rows and shows the empty-list notice.
		assertEquals(0, adapter(friends).getCount());
		assertEquals(View.VISIBLE, friendsTab.getView().findViewById(R.id.txtNoRecords).getVisibility());
	}

	@Test
	public void gsonParserFillsTheNewsFeedFromTheStandIn() {
		// Calls the parser directly on a `newsfeed.get` URL with `count=10`, without any screen,
		// to check how the answer is mapped. The `next_from` of `"10"` is the offset the next page
		// would ask from.
		VkonHomeParserItems feed = ((VkonHomeParser) new GsonParser().getFacebookData(
				"https://api.vk.com/method/newsfeed.get?filters=post&access_token=vk-fixed-4001&v=5.37&count=10",
				new ArrayList<NameValuePair>(), new VkonHomeParser())).getResponse();
		assertEquals(10, feed.getItems().size());
		assertEquals("10", feed.getNext_from());
		VkonHomeItemDetails first = feed.getItems().get(0);
		assertEquals("4002", first.getSource_id());
		assertEquals("315", first.getPost_id());
		assertTrue(first.getAttachments().get(0).getPhoto().getPhoto_130().startsWith("https://api.vk.com/"));
		assertEquals("Lisbon Photo Club", feed.getGroups().get(0).getName());
	}
}
