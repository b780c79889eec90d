/*
 * Checks that Gson maps VK API v5 bodies straight onto the VK model classes, with no parser code
 * in between. parse swaps the quotes through q and calls Gson.fromJson for the requested class,
 * and the tests read the result back through getters that return numeric JSON values as strings.
 * The cases cover the newsfeed with its three attachment kinds, an error body, profile fields that
 * Gson never sets, friends, and post comments with their profiles and groups.
 */
package com.dorvaza.mysio.parser;

import static com.dorvaza.testsupport.AppTest.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvaza.mysio.parser.vkon.VkonFriendsDetailParser;
import com.dorvaza.mysio.parser.vkon.VkonFriendsParser;
import com.dorvaza.mysio.parser.vkon.VkonGetPostCommentsDetailParser;
import com.dorvaza.mysio.parser.vkon.VkonGetPostCommentsParser;
import com.dorvaza.mysio.parser.vkon.VkonHomeItemAttachments;
import com.dorvaza.mysio.parser.vkon.VkonHomeItemDetails;
import com.dorvaza.mysio.parser.vkon.VkonHomeParser;
import com.dorvaza.mysio.parser.vkon.VkonHomeParserItems;
import com.dorvaza.mysio.parser.vkon.VkonProfileDetailParser;
import com.dorvaza.mysio.parser.vkon.VkonProfileParser;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The VK models as Gson fills them from API v5 bodies: field names are the JSON keys, and numbers
 * arrive as strings.
 */
@RunWith(com.dorvaza.testsupport.SocialTestRunner.class)
public class VkonModelsTest {

	/** Single quotes stand for double quotes, to keep the JSON readable. */
	private static <T> T parse(String json, Class<T> type) {
		// A new Gson with default settings on every call; the body must be valid JSON once the
		// quotes are swapped.
		return new Gson().fromJson(q(json), type);
	}

	@Test
	public void newsfeedHasItemsWithAttachmentsProfilesGroupsAndNextFrom() {
		// One newsfeed item with a photo, a video and a link attachment, each holding its data
		// under a key named after its type, plus likes and comments counts, the profiles and
		// groups lists, and next_from.
		VkonHomeParserItems r = parse("{'response':{'items':[{'source_id':-5,'date':1500000000,'post_id':7,'text':'hi',"
				+ "'attachments':[{'type':'photo','photo':{'photo_130':'p.jpg'}},"
				+ "{'type':'video','video':{'photo_130':'v.jpg','title':'vt','description':'vd'}},"
				+ "{'type':'link','link':{'title':'lt','description':'ld','image_src':'l.jpg'}}],"
				+ "'likes':{'count':3,'user_likes':0,'can_like':1},'comments':{'count':2,'can_post':1}}],"
				+ "'profiles':[{'id':1,'first_name':'Ann','last_name':'Lee','photo_50':'a.jpg'}],"
				+ "'groups':[{'id':5,'name':'Club','photo_50':'g.jpg'}],'next_from':'5/abc'}}", VkonHomeParser.class).getResponse();
		VkonHomeItemDetails item = r.getItems().get(0);
		// A negative number keeps its sign as the string "-5".
		assertEquals("-5", item.getSource_id());
		// The date stays the raw number as a string; nothing converts it.
		assertEquals("1500000000", item.getDate());
		assertEquals("7", item.getPost_id());
		assertEquals("hi", item.getText());
		assertEquals("3", item.getLikes().getCount());
		assertEquals("1", item.getComments().getCan_post());
		assertEquals("2", item.getComments().getCount());
		// Attachments keep their array order, so index 0 is the photo.
		VkonHomeItemAttachments photo = item.getAttachments().get(0);
		assertEquals("photo", photo.getType());
		assertEquals("p.jpg", photo.getPhoto().getPhoto_130());
		VkonHomeItemAttachments video = item.getAttachments().get(1);
		assertEquals("v.jpg", video.getVideo().getPhoto_130());
		assertEquals("vt", video.getVideo().getTitle());
		assertEquals("vd", video.getVideo().getDescription());
		VkonHomeItemAttachments link = item.getAttachments().get(2);
		assertEquals("lt", link.getLink().getTitle());
		assertEquals("ld", link.getLink().getDescription());
		assertEquals("l.jpg", link.getLink().getImage_src());
		assertEquals("1", r.getProfiles().get(0).getId());
		assertEquals("Ann", r.getProfiles().get(0).getFirst_name());
		assertEquals("Lee", r.getProfiles().get(0).getLast_name());
		assertEquals("a.jpg", r.getProfiles().get(0).getPhoto_50());
		assertEquals("5", r.getGroups().get(0).getId());
		assertEquals("Club", r.getGroups().get(0).getName());
		// next_from is copied as is.
		assertEquals("5/abc", r.getNext_from());
	}

	@Test
	public void errorBodyLeavesAnEmptyNewsfeed() {
		// The body has only an error key, yet getResponse() and getItems() return non-null values,
		// and the list is empty.
		VkonHomeParser p = parse("{'error':{'error_code':5,'error_msg':'User authorization failed'}}", VkonHomeParser.class);
		assertTrue(p.getResponse().getItems().isEmpty());
		// next_from, absent from the body, stays null.
		assertNull(p.getResponse().getNext_from());
	}

	@Test
	public void profileKeepsEmptyUserIdAndImageUntilTheFeedFillsThem() {
		// user_id and profile_image return "" when the body lacks them, while an absent post_id
		// returns null.
		VkonProfileDetailParser profile = parse("{'response':{'first_name':'Ann','last_name':'Lee'}}", VkonProfileParser.class).getResponse();
		assertEquals("Ann", profile.getFirst_name());
		assertEquals("Lee", profile.getLast_name());
		assertEquals("", profile.getUser_id());
		assertEquals("", profile.getProfile_image());
		assertNull(profile.getPost_id());
		// A numeric post_id 123 reads back as "123"; comment_id behaves the same.
		assertEquals("123", parse("{'response':{'post_id':123}}", VkonProfileParser.class).getResponse().getPost_id());
		assertEquals("9", parse("{'response':{'comment_id':9}}", VkonProfileParser.class).getResponse().getComment_id());
	}

	@Test
	public void friendsHaveIdNamesAndPhoto() {
		// A friend's picture is read from the key photo.
		VkonFriendsDetailParser friend = parse("{'response':{'count':1,'items':[{'id':3,'first_name':'Bo','last_name':'Ng','photo':'b.jpg'}]}}",
				VkonFriendsParser.class).getResponse().getItems().get(0);
		assertEquals("3", friend.getId());
		assertEquals("Bo", friend.getFirst_name());
		assertEquals("Ng", friend.getLast_name());
		assertEquals("b.jpg", friend.getPhoto());
	}

	@Test
	public void commentsHaveAuthorTextDateLikesAndTheirProfiles() {
		// Comment likes carry count and user_likes, and the profiles list sits next to the items.
		VkonGetPostCommentsParser p = parse("{'response':{'count':1,'items':[{'id':9,'from_id':1,'date':1500000100,'text':'nice',"
				+ "'likes':{'count':2,'user_likes':1,'can_like':0}}],'profiles':[{'id':1,'first_name':'Ann','last_name':'Lee'}],'groups':[]}}",
				VkonGetPostCommentsParser.class);
		VkonGetPostCommentsDetailParser c = p.getResponse().getItems().get(0);
		assertEquals("9", c.getId());
		assertEquals("1", c.getFrom_id());
		assertEquals("1500000100", c.getDate());
		assertEquals("nice", c.getText());
		assertEquals("2", c.getLikes().getCount());
		assertEquals("1", c.getLikes().getUser_likes());
		assertEquals("Ann", p.getResponse().getProfiles().get(0).getFirst_name());
		// An empty groups array gives an empty, non-null list.
		assertTrue(p.getResponse().getGroups().isEmpty());
	}
}
