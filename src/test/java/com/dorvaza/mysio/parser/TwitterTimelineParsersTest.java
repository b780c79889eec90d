/*
 * Checks that the home-timeline, own-tweets and favourites parsers read a JSON array of statuses
 * into the same list of POJO_Twitter_Home_TimeLine. parseAll runs one body through all three, and
 * each test asserts the same things in a loop over the three lists. tweet() builds a status with
 * the keys the parsers require and appends any extra keys, so each test varies only what it
 * checks. Bad statuses, error objects and empty bodies give an empty list, never null.
 */
package com.dorvaza.mysio.parser;

import static com.dorvaza.testsupport.AppTest.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvaza.mysio.parser.twitter.TwitterFavouritsParser;
import com.dorvaza.mysio.parser.twitter.TwitterHomeTimeLineParser;
import com.dorvaza.mysio.parser.twitter.TwitterTweetsParser;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Home_TimeLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The three timeline parsers (home, own tweets, favourites) on JSON arrays of statuses. Every case
 * runs through all three, which must agree.
 */
@RunWith(com.dorvaza.testsupport.SocialTestRunner.class)
public class TwitterTimelineParsersTest {

	/** A status with every required key, plus the given extra keys. */
	private static String tweet(String id, String extra) {
		// extra must start with a comma because it is spliced in before the closing brace; the id
		// serves as both the number and id_str, and the text is "t" plus the id, so tweet("11",
		// "") has text t11.
		return "{'created_at':'Mon Jan 01 10:00:00 +0000 2018','id':" + id + ",'id_str':'" + id
				+ "','text':'t" + id + "','retweet_count':5,'favorite_count':0,'favorited':false,'retweeted':true" + extra + "}";
	}

	/**
	 * Each parser gets its own q-converted copy of the body, so no parser can affect what another
	 * reads.
	 */
	private static List<ArrayList<POJO_Twitter_Home_TimeLine>> parseAll(String json) {
		return Arrays.asList(new TwitterHomeTimeLineParser().getData(q(json)), new TwitterTweetsParser().getData(q(json)),
				new TwitterFavouritsParser().getData(q(json)));
	}

	@Test
	public void plainTweetIsMappedWithNoRetweetAndNoMedia() {
		// A leading comma lets this be passed straight to tweet() as its extra keys.
		String user = ",'user':{'name':'Jack','screen_name':'jack','id_str':'12','profile_image_url_https':'https://p/j.png'}";
		for (ArrayList<POJO_Twitter_Home_TimeLine> list : parseAll("[" + tweet("11", user) + "]")) {
			assertEquals(1, list.size());
			POJO_Twitter_Home_TimeLine t = list.get(0);
			assertEquals("11", t.getId_str());
			assertEquals("t11", t.getText());
			assertEquals("Mon Jan 01 10:00:00 +0000 2018", t.getCreated_at());
			// Numbers and booleans come back as strings: "5", "0", "false", "true".
			assertEquals("5", t.getRetweet_count());
			assertEquals("0", t.getFavorite_count());
			assertEquals("false", t.getFavorited());
			assertEquals("true", t.getRetweeted());
			assertEquals("Jack", t.getUser_name());
			// The screen name gets an "@" prefix.
			assertEquals("@jack", t.getUser_screen_name());
			assertEquals("12", t.getUser_id_str());
			assertEquals("https://p/j.png", t.getProfile_image_url());
			// With no place key the place name is ""; with no retweeted_status the retweet data is
			// null; with no entities the media list is empty.
			assertEquals("", t.getPlace_full_name());
			assertNull(t.getRetweetdata());
			assertTrue(t.getData().isEmpty());
		}
	}

	@Test
	public void retweetKeepsTheRetweetedStatusAndItsOwnMedia() {
		// The inner status carries the user and the media; the outer one has neither.
		String inner = tweet("7", ",'user':{'name':'Orig','screen_name':'orig','id_str':'3','profile_image_url_https':'o.png'}"
				+ ",'entities':{'media':[{'media_url_https':'https://m/r.jpg','type':'photo'}]}");
		for (ArrayList<POJO_Twitter_Home_TimeLine> list : parseAll("[" + tweet("11", ",'retweeted_status':" + inner) + "]")) {
			POJO_Twitter_Home_TimeLine t = list.get(0);
			// The outer status has no user key, so its name and screen name come back empty.
			assertEquals("", t.getUser_name());
			assertEquals("", t.getUser_screen_name());
			POJO_Twitter_Home_TimeLine.POJO_Twitter_Home_TimeLine_Retweeted r = t.getRetweetdata();
			assertEquals("7", r.getRetweet_id_str());
			assertEquals("t7", r.getRetweet_text());
			assertEquals("5", r.getRetweet_retweet_count());
			assertEquals("Orig", r.getRetweet_user_name());
			assertEquals("@orig", r.getRetweet_user_screen_name());
			assertEquals("o.png", r.getRetweet_user_profile_image_url());
			// The inner status's media go into the retweet data, not into the outer status's media
			// list.
			assertEquals(1, r.getRetweetmediaData().size());
			assertEquals("https://m/r.jpg", r.getRetweetmediaData().get(0).getRetweet_media_url_https());
			assertTrue(t.getData().isEmpty());
		}
	}

	@Test
	public void mediaComeFromEntitiesInOrder() {
		// The second status has entities but no media key, and its media list is empty.
		String json = "[" + tweet("1", ",'entities':{'media':[{'media_url_https':'a.jpg','type':'photo'},{'media_url_https':'b.jpg','type':'photo'}]}")
				+ "," + tweet("2", ",'entities':{'hashtags':[]}") + "]";
		for (ArrayList<POJO_Twitter_Home_TimeLine> list : parseAll(json)) {
			assertEquals(2, list.get(0).getData().size());
			assertEquals("a.jpg", list.get(0).getData().get(0).getMedia_url_https());
			assertEquals("b.jpg", list.get(0).getData().get(1).getMedia_url_https());
			assertTrue(list.get(1).getData().isEmpty());
		}
	}

	@Test
	public void placeGivesItsFullNameAndNullPlaceGivesEmpty() {
		// A JSON null place gives "", the same as a missing place.
		String json = "[" + tweet("1", ",'place':{'full_name':'Paris, France'}") + "," + tweet("2", ",'place':null") + "]";
		for (ArrayList<POJO_Twitter_Home_TimeLine> list : parseAll(json)) {
			assertEquals("Paris, France", list.get(0).getPlace_full_name());
			assertEquals("", list.get(1).getPlace_full_name());
		}
	}

	@Test
	public void badStatusOrErrorBodyGivesAnEmptyList() {
		// This status lacks text; one bad status empties the whole list, dropping the valid first
		// one too.
		String missingText = "{'created_at':'x','id':2,'id_str':'2','retweet_count':0,'favorite_count':0,'favorited':false,'retweeted':false}";
		for (ArrayList<POJO_Twitter_Home_TimeLine> list : parseAll("[" + tweet("1", "") + "," + missingText + "]")) {
			assertTrue(list.isEmpty());
		}
		// An error object in place of the array also gives an empty list.
		for (ArrayList<POJO_Twitter_Home_TimeLine> list : parseAll("{'errors':[{'message':'Rate limit exceeded','code':88}]}")) {
			assertTrue(list.isEmpty());
		}
		// So does an empty body.
		for (ArrayList<POJO_Twitter_Home_TimeLine> list : parseAll("")) {
			assertTrue(list.isEmpty());
		}
	}
}
