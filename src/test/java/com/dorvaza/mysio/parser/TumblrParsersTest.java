/*
 * Checks that the Tumblr dashboard, liked-posts and followers parsers turn a v2 body into their
 * result objects. Each test builds the body with status(), which wraps a response in a meta block
 * with the given status code, and hands it to a fresh parser's getData. Success shows as
 * getError() returning "noerror". A 401 still gives an object, marked "error", while every other
 * failure the tests try (other codes, missing keys, empty lists, non-JSON) gives null.
 */
package com.dorvaza.mysio.parser;

import static com.dorvaza.testsupport.AppTest.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvaza.mysio.parser.tumblr.ParserTumblrDashboard;
import com.dorvaza.mysio.parser.tumblr.ParserTumblrFollowers;
import com.dorvaza.mysio.parser.tumblr.ParserTumblrLikedPost;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Dashboard;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Dashboard_Data;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Followers;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_LikedPost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The Tumblr dashboard, liked-posts and followers parsers on API v2 bodies: post types, the
 * meta.status branches and the empty cases.
 */
@RunWith(com.dorvaza.testsupport.SocialTestRunner.class)
public class TumblrParsersTest {

	/**
	 * q turns the apostrophes into double quotes, so status(200, "{}") gives a body whose
	 * meta.status is 200 and whose msg is always 'm'; response is spliced in raw, so it must
	 * itself be valid JSON such as "[]" or an object.
	 */
	private static String status(int code, String response) {
		return q("{'meta':{'status':" + code + ",'msg':'m'},'response':" + response + "}");
	}

	/**
	 * posts is a comma-separated list of post objects without the brackets; an empty string gives
	 * an empty posts array, which the parser answers with null.
	 */
	private static POJO_Tumblr_Dashboard dashboard(String posts) {
		return new ParserTumblrDashboard().getData(status(200, "{'posts':[" + posts + "]}"));
	}

	@Test
	public void dashboardCaptionAndTitleFollowThePostType() {
		// One post each of the text, link, audio and quote types; the text post's null title and
		// the quote's unused body show which key feeds caption and title for each type.
		POJO_Tumblr_Dashboard d = dashboard("{'type':'text','blog_name':'ann','id':1,'reblog_key':'rk','note_count':3,'body':'<p>b</p>','title':null},"
				+ "{'type':'link','description':'d','title':'T'},"
				+ "{'type':'audio','track_name':'song','album_art':'a.jpg','audio_url':'a.mp3'},"
				+ "{'type':'quote','caption':'c','body':'no'}");
		assertEquals("noerror", d.getError());
		assertEquals(4, d.getCount());
		POJO_Tumblr_Dashboard_Data text = d.getArr_dashboard_data().get(0);
		assertEquals("ann", text.getBlog_name());
		// The avatar link is built from blog_name ("ann" gives ann.tumblr.com inside the v2 avatar
		// path), not read from the body.
		assertEquals("https://api.tumblr.com/v2/blog/ann.tumblr.com/avatar", text.getBlog_profilepic());
		// The numeric id and note_count come back as the strings "1" and "3".
		assertEquals("1", text.getId());
		assertEquals("rk", text.getReblog_key());
		assertEquals("3", text.getNote_count());
		assertEquals("<p>b</p>", text.getCaption());
		// A JSON null title comes back as an empty string, not null.
		assertEquals("", text.getTitle());
		// For a link post the description becomes the caption and title is kept.
		assertEquals("d", d.getArr_dashboard_data().get(1).getCaption());
		assertEquals("T", d.getArr_dashboard_data().get(1).getTitle());
		POJO_Tumblr_Dashboard_Data audio = d.getArr_dashboard_data().get(2);
		// For audio the track name is the caption and the album art serves as thumbnail.
		assertEquals("song", audio.getCaption());
		assertEquals("a.jpg", audio.getThumbnail_url());
		assertEquals("a.mp3", audio.getAudio_url());
		// For a quote, caption wins over body, so "no" must never appear.
		assertEquals("c", d.getArr_dashboard_data().get(3).getCaption());
	}

	@Test
	public void dashboardVideoUrlIsTheFileOnlyForTumblrVideos() {
		// Only video_type tumblr uses video_url as the video link; the youtube post also has a
		// video_url, yet it gets its permalink_url instead.
		POJO_Tumblr_Dashboard d = dashboard("{'type':'video','video_type':'tumblr','video_url':'v.mp4','permalink_url':'p','thumbnail_url':'t.jpg'},"
				+ "{'type':'video','video_type':'youtube','video_url':'v','permalink_url':'https://youtu.be/x'}");
		assertEquals("v.mp4", d.getArr_dashboard_data().get(0).getVideo_url());
		assertEquals("t.jpg", d.getArr_dashboard_data().get(0).getThumbnail_url());
		assertEquals("https://youtu.be/x", d.getArr_dashboard_data().get(1).getVideo_url());
	}

	@Test
	public void dashboardPhotosAndNotesMayBeAnArrayOrOneObject() {
		// The first photo post has arrays, the second a single object in place of each array, the
		// third neither key; all three parse, the last to empty lists rather than null.
		POJO_Tumblr_Dashboard d = dashboard("{'type':'photo','photos':[{'original_size':{'url':'u1'}},{'original_size':{'url':'u2'}}],"
				+ "'notes':[{'blog_name':'bob','type':'like'},{'blog_name':'cy','type':'reblog'}]},"
				+ "{'type':'photo','photos':{'original_size':{'url':'u3'}},'notes':{'blog_name':'di','type':'like'}},"
				+ "{'type':'photo'}");
		POJO_Tumblr_Dashboard_Data first = d.getArr_dashboard_data().get(0);
		// Photo links are each photo's original_size.url, in array order.
		assertEquals(Arrays.asList("u1", "u2"), first.getPhoto_urls());
		// Notes land in getArr_values, each keeping its blog_name and type.
		assertEquals(2, first.getArr_values().size());
		assertEquals("cy", first.getArr_values().get(1).getBlog_name());
		assertEquals("reblog", first.getArr_values().get(1).getType());
		POJO_Tumblr_Dashboard_Data second = d.getArr_dashboard_data().get(1);
		assertEquals(Arrays.asList("u3"), second.getPhoto_urls());
		assertEquals(1, second.getArr_values().size());
		assertEquals("di", second.getArr_values().get(0).getBlog_name());
		assertTrue(d.getArr_dashboard_data().get(2).getPhoto_urls().isEmpty());
		assertTrue(d.getArr_dashboard_data().get(2).getArr_values().isEmpty());
	}

	@Test
	public void dashboardStatus401IsAnErrorAndEveryOtherFailureIsNull() {
		// A 401 whose response is an empty array still yields an object, with count 0.
		POJO_Tumblr_Dashboard unauthorised = new ParserTumblrDashboard().getData(status(401, "[]"));
		assertEquals("error", unauthorised.getError());
		assertEquals(0, unauthorised.getCount());
		// A 500 gives null even though the body holds a valid post.
		assertNull(new ParserTumblrDashboard().getData(status(500, "{'posts':[{'type':'text'}]}")));
		assertNull(dashboard(""));
		// Without a meta block there is no status, and the result is null.
		assertNull(new ParserTumblrDashboard().getData(q("{'response':{'posts':[{'type':'text'}]}}")));
		// A non-JSON body also gives null rather than an exception.
		assertNull(new ParserTumblrDashboard().getData("<html>"));
	}

	@Test
	public void likedPostsAreReadFromLikedPostsAndCounted() {
		// liked_count is read as the number 40 from its own key, not counted from the two posts.
		POJO_Tumblr_LikedPost l = new ParserTumblrLikedPost().getData(status(200,
				"{'liked_posts':[{'type':'text','blog_name':'ann','body':'b','liked':true},{'type':'photo','photos':{'original_size':{'url':'u'}}}],'liked_count':40}"));
		assertEquals("noerror", l.getError());
		assertEquals(40, l.getLiked_count());
		assertEquals("b", l.getLiked_posts().get(0).getCaption());
		// The boolean liked comes back as the string "true".
		assertEquals("true", l.getLiked_posts().get(0).getLiked());
		assertEquals(Arrays.asList("u"), l.getLiked_posts().get(1).getPhoto_urls());
	}

	@Test
	public void likedPostsStatus401IsAnErrorAndEveryOtherFailureIsNull() {
		POJO_Tumblr_LikedPost unauthorised = new ParserTumblrLikedPost().getData(status(401, "[]"));
		assertEquals("error", unauthorised.getError());
		assertEquals(0, unauthorised.getLiked_count());
		assertNull(new ParserTumblrLikedPost().getData(status(404, "{'liked_posts':[{'type':'text'}]}")));
		// A 200 with an empty liked_posts array gives null, as does a body that uses posts instead
		// of liked_posts.
		assertNull(new ParserTumblrLikedPost().getData(status(200, "{'liked_posts':[]}")));
		assertNull(new ParserTumblrLikedPost().getData(status(200, "{'posts':[{'type':'text'}]}")));
	}

	@Test
	public void followersMayBeAnArrayOneObjectOrNone() {
		// total_users comes back as the string "2", and each follower's avatar link is built from
		// its name.
		POJO_Tumblr_Followers f = new ParserTumblrFollowers().getData(status(200, "{'total_users':2,'users':[{'name':'ann'},{'name':'bob'}]}"));
		assertEquals("noerror", f.getError());
		assertEquals("2", f.getTotal_users());
		assertEquals(2, f.getUsers_followers().size());
		assertEquals("bob", f.getUsers_followers().get(1).getName());
		assertEquals("https://api.tumblr.com/v2/blog/bob.tumblr.com/avatar", f.getUsers_followers().get(1).getProfile_pic());
		// users may be one object instead of an array; it becomes a one-element list.
		POJO_Tumblr_Followers one = new ParserTumblrFollowers().getData(status(200, "{'total_users':1,'users':{'name':'cy'}}"));
		assertEquals("cy", one.getUsers_followers().get(0).getName());
		// An empty users array is a success: total "0" and an empty, non-null list.
		POJO_Tumblr_Followers none = new ParserTumblrFollowers().getData(status(200, "{'total_users':0,'users':[]}"));
		assertEquals("0", none.getTotal_users());
		assertTrue(none.getUsers_followers().isEmpty());
	}

	@Test
	public void followersStatus401IsAnErrorAndEveryOtherFailureIsNull() {
		POJO_Tumblr_Followers unauthorised = new ParserTumblrFollowers().getData(status(401, "[]"));
		assertEquals("error", unauthorised.getError());
		// On a 401 total_users is "", not null.
		assertEquals("", unauthorised.getTotal_users());
		// Missing users or missing total_users each give null.
		assertNull(new ParserTumblrFollowers().getData(status(200, "{'users':[{'name':'ann'}]}")));
		assertNull(new ParserTumblrFollowers().getData(status(200, "{'total_users':1}")));
		assertNull(new ParserTumblrFollowers().getData(status(503, "{'total_users':1,'users':[]}")));
	}
}
