package com.dorvaza.social.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Home_TimeLine;
import com.dorvaza.stubs.Stubs;
import com.dorvaza.testsupport.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Twitter from Home after signing in, against the stand-in: the five tabs, the retweets list of a
 * tweet, new tweets from the header's button, retweet and favourite from a row; then the paging
 * bounds and the error bodies these rest on.
 */
public class TwitterTest extends AppTest {

	private BaseActivity activity;

	/** Signs in with the fixed token the way Authorization stores it, then Home → Twitter. */
	private void openTwitter() throws Exception {
		signInTwitter();
		activity = open(R.id.btnTwitter);
		waitUntil(() -> tab(activity.twitter, TwitterFavourits.class) != null);
		settle();
	}

	private PullToRefreshListView list(Class<? extends Fragment> tab) {
		return list(tab(activity.twitter, tab));
	}

	private int rows(Class<? extends Fragment> tab) {
		return adapter(list(tab)).getCount();
	}

	/** Row i of the tab's list as the list draws it. */
	private View row(Class<? extends Fragment> tab, int i) {
		return row(list(tab), i);
	}

	private String text(Class<? extends Fragment> tab, int i, int id) {
		return text(row(tab, i), id);
	}

	private static JsonArray tweets() {
		return Stubs.state().getAsJsonObject("twitter").getAsJsonArray("tweets");
	}

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The header's post button opens the dialog; the text is typed in. */
	private Dialog newTweet() {
		BaseActivity.btnPost.performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Sends the dialog, waits for the toast, then pulls the home timeline to see the new tweet. */
	private void send(Dialog d, String toast) throws Exception {
		d.findViewById(R.id.btn_tweet).performClick();
		settle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
		pull(list(TwitterHome.class));
		settle();
		assertEquals(10, rows(TwitterHome.class));
	}

	@Test
	public void homeTimelinePagesRefreshesAndShowsRetweetsAndPictures() throws Exception {
		openTwitter();
		// The list drawing row 0 keeps the highest id: the since_id of the new-item count.
		assertEquals("5026", app().getTwitterTimestamp());
		assertEquals(10, rows(TwitterHome.class));
		assertEquals("Newest tweet in the data file.", text(TwitterHome.class, 0, R.id.txt_description));
		// 5022: Eli's retweet of Mia's 5010.
		View rt = row(TwitterHome.class, 4);
		assertEquals("Mia Lund", text(rt, R.id.txt_name));
		assertEquals("Look at this colour.", text(rt, R.id.txt_description));
		assertEquals("Eli Novak  retweeted", text(rt, R.id.txtretweeted));
		// 5018 carries a 64 px picture; the placeholder is larger.
		waitPicture((ImageView) row(TwitterHome.class, 8).findViewById(R.id.img_view), 64);

		assertTrue(scrollToEnd(list(TwitterHome.class)));
		settle();
		assertEquals(20, rows(TwitterHome.class));
		assertEquals("Sanded the hull today.", text(TwitterHome.class, 10, R.id.txt_description));
		assertEquals("5026", app().getTwitterTimestamp());

		tweets().add(JsonParser.parseString("{'id':'5030','user':'1002','time':1714650000,'text':'Fresh one.'}"));
		pull(list(TwitterHome.class));
		settle();
		assertEquals(10, rows(TwitterHome.class));
		assertEquals("5030", app().getTwitterTimestamp());
		assertEquals("Fresh one.", text(TwitterHome.class, 0, R.id.txt_description));
	}

	@Test
	public void ownTweetsFavouritesFollowersAndFollowingTabs() throws Exception {
		openTwitter();
		assertEquals(5, rows(TwitterTweets.class));
		assertEquals(10, rows(TwitterFavourits.class));
		assertEquals(10, rows(TwitterFollowers.class));
		assertEquals(10, rows(TwitterFollowing.class));
		assertEquals("Paging test: tweet twenty-four.", text(TwitterTweets.class, 1, R.id.txt_description));
		assertEquals("New shoes, old route.", text(TwitterFavourits.class, 0, R.id.txt_description));
		assertEquals("@annlee", text(TwitterFollowers.class, 0, R.id.txtScreenName));
		assertEquals("Chen Wei \u2713", text(TwitterFollowing.class, 2, R.id.txtName));
		scrollToEnd(list(TwitterFavourits.class));
		scrollToEnd(list(TwitterFollowers.class));
		scrollToEnd(list(TwitterFollowing.class));
		settle();
		assertEquals(12, rows(TwitterFavourits.class));
		assertEquals(12, rows(TwitterFollowers.class));
		assertEquals(11, rows(TwitterFollowing.class));
		assertEquals("Lea Roth", text(TwitterFollowers.class, 11, R.id.txtName));
		assertEquals("Morning run along the river.", text(TwitterFavourits.class, 11, R.id.txt_description));
	}

	@Test
	public void retweetsOfATweetFromItsRow() throws Exception {
		openTwitter();
		// Eli undoes his retweet of 5010 meanwhile: its rows still count one, the list comes back empty.
		tweets().remove(4);
		row(TwitterHome.class, 4).findViewById(R.id.rl_retweets).performClick();
		row(TwitterTweets.class, 3).findViewById(R.id.rl_retweets).performClick();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// 5021: Fay's retweet of 5002, which three people retweeted.
		row(TwitterHome.class, 5).findViewById(R.id.rl_retweets).performClick();
		settle();
		PullToRefreshListView retweets = (PullToRefreshListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lstrewttes);
		assertEquals(3, adapter(retweets).getCount());
		View first = row(retweets, 0);
		assertEquals("Fay Moreau", text(first, R.id.txtName));
		assertEquals("@faymoreau", text(first, R.id.txtScreenName));
	}

	@Test
	public void newTweetWithTextAndTheDialogsChecks() throws Exception {
		openTwitter();
		Dialog d = newTweet();
		EditText input = (EditText) d.findViewById(R.id.txtWriteComment);
		TextView count = (TextView) d.findViewById(R.id.txt_post_count);
		d.findViewById(R.id.btn_tweet).performClick();
		assertEquals(View.GONE, BaseActivity.progressBar.getVisibility());
		assertTrue(d.isShowing());
		input.setText("   ");
		assertFalse(d.findViewById(R.id.btn_tweet).isEnabled());
		input.setText(new String(new char[141]).replace('\0', 'x'));
		assertEquals("-1", count.getText().toString());
		assertFalse(d.findViewById(R.id.btn_tweet).isEnabled());
		input.setText("Hello from the test.");
		assertEquals("120", count.getText().toString());
		assertTrue(d.findViewById(R.id.btn_tweet).isEnabled());
		send(d, "New Tweet Post");
		assertEquals("Hello from the test.", text(TwitterHome.class, 0, R.id.txt_description));
	}

	/** Puts a picture into the device's media store, where the gallery picks it from. */
	private Uri inMediaStore(String name, byte[] content) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = activity.getContentResolver().query(picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return picked;
	}

	/** Picks the picture from the gallery through the dialog's photo button. */
	private void pick(Dialog d, Uri picked) {
		d.findViewById(R.id.btn_select_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_chioose_from_Gallery).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}

	@Test
	public void newTweetWithAPhotoFromThePicker() throws Exception {
		openTwitter();
		// A picture of 3 MB is refused, and the tweet after it carries none.
		Uri big = inMediaStore("big.png", new byte[3 * 1024 * 1024]);
		Dialog d = newTweet();
		pick(d, big);
		assertEquals("Please Select image less then 3MB size.", alert());
		((EditText) d.findViewById(R.id.txtWriteComment)).setText("No picture.");
		send(d, "New Tweet Post");
		d = newTweet();
		Uri red = inMediaStore("red.png", Files.readAllBytes(new File("stubs/media/red.png").toPath()));
		pick(d, red);
		assertEquals(View.VISIBLE, d.findViewById(R.id.img_select_photos).getVisibility());
		assertEquals("117", ((TextView) d.findViewById(R.id.txt_post_count)).getText().toString());
		// A refused pick over it takes the attached one off too: no preview, its 23 characters back.
		pick(d, big);
		assertEquals(View.GONE, d.findViewById(R.id.img_select_photos).getVisibility());
		assertEquals("140", ((TextView) d.findViewById(R.id.txt_post_count)).getText().toString());
		pick(d, red);
		((EditText) d.findViewById(R.id.txtWriteComment)).setText("Red.");
		send(d, "Photo upload sucessfully.");
		assertEquals("Red.", text(TwitterHome.class, 0, R.id.txt_description));
		waitPicture((ImageView) row(TwitterHome.class, 0).findViewById(R.id.img_view), 64);
	}

	@Test
	public void newTweetWithThePlaceFromTheGps() throws Exception {
		openTwitter();
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.71);
		here.setLongitude(-9.14);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		Dialog d = newTweet();
		d.findViewById(R.id.btn_current_location).performClick();
		settle();
		assertEquals("Praça do Comércio, 1100-148 Lisboa, Portugal", text(d.findViewById(android.R.id.content), R.id.txtaddress));
		((EditText) d.findViewById(R.id.txtWriteComment)).setText("At the square.");
		send(d, "New Tweet Post");
		assertEquals("Lisbon, Portugal", text(TwitterHome.class, 0, R.id.txt_location));
	}

	@Test
	public void retweetFavouriteAndUnfavouriteFromARow() throws Exception {
		// 5018's text is long: the retweet's own text is cut, and its picture is the original's.
		tweets().get(8).getAsJsonObject().addProperty("text",
				"Rye loaf, finally: twelve hours of slow proofing, a hot cast iron pot, and a crust that crackles as it cools.");
		openTwitter();
		// Row 0 is Mia's own tweet: its retweet link is off.
		assertEquals("Retweet", text(TwitterHome.class, 0, R.id.txt_reetweet));
		assertFalse(row(TwitterHome.class, 0).findViewById(R.id.ll_reetweet).isEnabled());
		// Row 8 (5018, Dana's picture): retweet, then favourite; row 7 (5019): unfavourite.
		row(TwitterHome.class, 8).findViewById(R.id.ll_reetweet).performClick();
		settle();
		View rt = row(TwitterHome.class, 8);
		assertEquals("Retweeted", text(rt, R.id.txt_reetweet));
		assertEquals("1", text(rt, R.id.txt_reetweetCount));
		assertEquals("Mia Lund  retweeted", text(rt, R.id.txtretweeted));
		assertEquals(View.VISIBLE, rt.findViewById(R.id.img_view).getVisibility());
		rt.findViewById(R.id.ll_favourites).performClick();
		settle();
		View fav = row(TwitterHome.class, 8);
		assertEquals("Unfavorite", text(fav, R.id.txt_favourite));
		assertEquals("1", text(fav, R.id.txt_Favourites_count));
		assertEquals(View.VISIBLE, fav.findViewById(R.id.img_view).getVisibility());
		row(TwitterHome.class, 7).findViewById(R.id.ll_favourites).performClick();
		settle();
		assertEquals("Favorite", text(TwitterHome.class, 7, R.id.txt_favourite));
		assertEquals("0", text(TwitterHome.class, 7, R.id.txt_Favourites_count));
	}

	/** Taps the view on each row, each before the answer to the one before. */
	private void tapQuickly(Class<? extends Fragment> tab, int id, int... rows) throws Exception {
		for (int i : rows)
			row(tab, i).findViewById(id).performClick();
		settle();
	}

	@Test
	public void quickTapsOnTwoRowsEachActOnTheirOwnRow() throws Exception {
		openTwitter();
		tapQuickly(TwitterHome.class, R.id.ll_reetweet, 1, 3);
		tapQuickly(TwitterHome.class, R.id.ll_favourites, 4, 8);
		tapQuickly(TwitterTweets.class, R.id.ll_favourites, 0, 1);
		tapQuickly(TwitterFavourits.class, R.id.ll_reetweet, 0, 1);
		tapQuickly(TwitterFavourits.class, R.id.ll_favourites, 2, 3);
		for (int i : new int[] { 0, 1 }) {
			assertEquals("Retweeted", text(TwitterHome.class, 1 + 2 * i, R.id.txt_reetweet));
			assertEquals("Unfavorite", text(TwitterHome.class, 4 + 4 * i, R.id.txt_favourite));
			assertEquals("Unfavorite", text(TwitterTweets.class, i, R.id.txt_favourite));
			assertEquals("Mia Lund  retweeted", text(TwitterFavourits.class, i, R.id.txtretweeted));
			assertEquals("Favorite", text(TwitterFavourits.class, i + 2, R.id.txt_favourite));
		}
	}

	@Test
	public void pagingStopsAtTheEndOfEachList() throws Exception {
		// Nobody follows Mia here: the Followers tab gets one empty page.
		for (JsonElement u : Stubs.state().getAsJsonObject("twitter").getAsJsonArray("users"))
			if (!u.getAsJsonObject().get("id").getAsString().equals("1001"))
				u.getAsJsonObject().remove("following");
		openTwitter();
		assertEquals(0, rows(TwitterFollowers.class));
		assertEquals(View.VISIBLE, ((View) list(TwitterFollowers.class).getParent()).findViewById(R.id.txtNoRecords).getVisibility());
		// Home: 10, 20, 25, then an empty page (max_id below the oldest), after which nothing loads.
		for (int n : new int[] { 20, 25, 25 }) {
			assertTrue(scrollToEnd(list(TwitterHome.class)));
			settle();
			assertEquals(n, rows(TwitterHome.class));
		}
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 25; i++)
			ids.add(((POJO_Twitter_Home_TimeLine) adapter(list(TwitterHome.class)).getItem(i)).getId_str());
		assertEquals(25, ids.size());
		// Own tweets: 5 on the first page, the next is empty. Following: 10, then 1 with cursor "0".
		assertTrue(scrollToEnd(list(TwitterTweets.class)));
		assertTrue(scrollToEnd(list(TwitterFollowing.class)));
		settle();
		assertEquals(5, rows(TwitterTweets.class));
		assertEquals(11, rows(TwitterFollowing.class));
		for (Class<? extends Fragment> tab : Arrays.asList(TwitterHome.class, TwitterTweets.class, TwitterFollowers.class, TwitterFollowing.class))
			assertFalse(scrollToEnd(list(tab)));
	}

	@Test
	public void aPageLoadsOnceAndARefreshDropsTheLoadBeforeIt() throws Exception {
		openTwitter();
		// The end reached twice while the next page loads: that page comes once.
		for (Class<? extends Fragment> tab : Arrays.asList(TwitterHome.class, TwitterFollowers.class)) {
			scrollToEnd(list(tab));
			scrollToEnd(list(tab));
		}
		settle();
		assertEquals(20, rows(TwitterHome.class));
		assertEquals(12, rows(TwitterFollowers.class));
		// A pull while the next page loads shows the first page alone.
		pull(list(TwitterFollowers.class));
		settle();
		scrollToEnd(list(TwitterFollowers.class));
		pull(list(TwitterFollowers.class));
		settle();
		assertEquals(10, rows(TwitterFollowers.class));
		assertEquals("@annlee", text(TwitterFollowers.class, 0, R.id.txtScreenName));
	}

	@Test
	public void errorBodiesShowTheirMessage() throws Exception {
		openTwitter();
		// 5025 favourited meanwhile on another device: the server refuses and the row stays as it was.
		tweets().get(1).getAsJsonObject().add("fav", JsonParser.parseString("['1001']"));
		row(TwitterHome.class, 1).findViewById(R.id.ll_favourites).performClick();
		settle();
		assertEquals("You have already favorited this status.", alert());
		assertEquals("Favorite", text(TwitterHome.class, 1, R.id.txt_favourite));
		// The token is revoked: refreshing the lists shows the server's message.
		JsonObject tokens = Stubs.state().getAsJsonObject("twitter").getAsJsonObject("tokens");
		JsonElement token = tokens.remove("tw-fixed-1001");
		for (Class<? extends Fragment> tab : Arrays.asList(TwitterHome.class, TwitterTweets.class, TwitterFavourits.class))
			pull(list(tab));
		settle();
		assertEquals("Invalid or expired token", alert());
		// Once the token is back, the next refresh shows the rows again.
		tokens.add("tw-fixed-1001", token);
		pull(list(TwitterTweets.class));
		pull(list(TwitterFavourits.class));
		settle();
		assertEquals(5, rows(TwitterTweets.class));
		assertEquals(10, rows(TwitterFavourits.class));
	}

	@Test
	@Config(qualifiers = "de")
	public void tweetTimesOnADeviceInAnotherLanguage() throws Exception {
		openTwitter();
		// Twitter's dates are English whatever the device's language.
		assertEquals("May 02 2024", text(TwitterHome.class, 0, R.id.txt_time));
	}
}
