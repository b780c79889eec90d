/*
 * Turns the JSON text of a Tumblr dashboard response into a POJO_Tumblr_Dashboard that holds one
 * POJO_Tumblr_Dashboard_Data per post. getData checks meta.status first. The text "200" with a
 * non-empty response.posts array yields a filled result marked "noerror". "401" yields a result
 * marked "error" with a count of 0. Any other status, a missing key, an empty posts array or an
 * exception yields null. Each post is read key by key, with absent keys stored as empty strings,
 * and its type then decides where the caption, title, media URLs and thumbnail come from.
 */
package com.dorvaza.mysio.parser.tumblr;

import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Dashboard;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Dashboard_Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every getData call overwrites the instance fields, so calls on one instance share the same
 * parsed JSON, posts array and output list.
 */
public class ParserTumblrDashboard {

    private JSONObject jobj_main = null;
    private JSONArray jarr_data = null;
    private POJO_Tumblr_Dashboard pojo_tumblr_dashboard = null;
    /**
     * Output list for posts. Unlike the other fields, it is created once with the instance and is
     * cleared rather than replaced when a non-empty posts array is parsed. The same instance is
     * handed to the result after each appended post.
     */
    private ArrayList<POJO_Tumblr_Dashboard_Data> arr_pojo_tumblr_dashboard = new ArrayList<>();

    /**
     * Callers must tell three outcomes apart. Null means the input was malformed or unusable. An
     * error of "noerror" means the result carries posts. An error of "error" (status "401") means
     * count is 0 and this call never set the post list.
     */
    public POJO_Tumblr_Dashboard getData(String data) {
        try {

            // Text that is not a JSON object throws here and reaches the catch at the end, which
            // makes the method return null. The result object is created only after parsing
            // succeeds.
            jobj_main = new JSONObject(data);
            pojo_tumblr_dashboard = new POJO_Tumblr_Dashboard();

            if (jobj_main != null) {
                if (jobj_main.has("meta")) {
                    if (jobj_main.getJSONObject("meta").has("status")) {

                        // Only the exact text "200" reaches the post-reading path. "401" is
                        // handled in its own branch below, and any other value falls through to
                        // null.
                        if (jobj_main.getJSONObject("meta").getString("status").equals("200")) {
                            pojo_tumblr_dashboard.setError("noerror");

                            if (jobj_main.has("response")) {
                                if (jobj_main.getJSONObject("response").has("posts")) {
                                    // An empty posts array counts as unusable: its else branch
                                    // returns null, not an empty dashboard.
                                    if (jobj_main.getJSONObject("response").getJSONArray("posts").length() > 0) {
                                        jarr_data = jobj_main.getJSONObject("response").getJSONArray("posts");
                                        // Count is the array length and is set before the loop. It
                                        // matches the number of appended posts because a throw
                                        // partway through the loop discards the whole result
                                        // through the catch.
                                        pojo_tumblr_dashboard.setCount(jarr_data.length());
                                        // Removes entries left by an earlier call on this
                                        // instance, since the list field is reused rather than
                                        // recreated.
                                        arr_pojo_tumblr_dashboard.clear();

                                        for (int i = 0; i < jarr_data.length(); i++) {
                                            POJO_Tumblr_Dashboard_Data pojo_tumblr_dashboard_data = new POJO_Tumblr_Dashboard_Data();

                                            // Blog name and avatar URL are set together. Without a
                                            // blog_name, both become empty strings rather than a
                                            // URL with an empty name in it.
                                            if (jarr_data.getJSONObject(i).has("blog_name")) {
                                                pojo_tumblr_dashboard_data.setBlog_name(jarr_data.getJSONObject(i).getString("blog_name"));
                                                // The profile-picture field receives the URL at which
                                                // Tumblr serves that blog's avatar.
                                                pojo_tumblr_dashboard_data.setBlog_profilepic("https://api.tumblr.com/v2/blog/" + jarr_data.getJSONObject(i).getString("blog_name") + ".tumblr.com/avatar");
                                            } else {
                                                pojo_tumblr_dashboard_data.setBlog_name("");
                                                pojo_tumblr_dashboard_data.setBlog_profilepic("");
                                            }

                                            // The plain fields all follow one pattern: the value
                                            // is read with getString when the key is present,
                                            // otherwise it is an empty string. Getters on the data
                                            // object therefore return "" for missing keys instead
                                            // of null.
                                            pojo_tumblr_dashboard_data.setId(jarr_data.getJSONObject(i).has("id") ? jarr_data.getJSONObject(i).getString("id") : "");
                                            pojo_tumblr_dashboard_data.setReblog_key(jarr_data.getJSONObject(i).has("reblog_key") ? jarr_data.getJSONObject(i).getString("reblog_key") : "");
                                            pojo_tumblr_dashboard_data.setTimestamp(jarr_data.getJSONObject(i).has("timestamp") ? jarr_data.getJSONObject(i).getString("timestamp") : "");
                                            pojo_tumblr_dashboard_data.setFollowed(jarr_data.getJSONObject(i).has("followed") ? jarr_data.getJSONObject(i).getString("followed") : "");
                                            pojo_tumblr_dashboard_data.setLiked(jarr_data.getJSONObject(i).has("liked") ? jarr_data.getJSONObject(i).getString("liked") : "");
                                            pojo_tumblr_dashboard_data.setCan_reply(jarr_data.getJSONObject(i).has("can_reply") ? jarr_data.getJSONObject(i).getString("can_reply") : "");
                                            pojo_tumblr_dashboard_data.setNote_count(jarr_data.getJSONObject(i).has("note_count") ? jarr_data.getJSONObject(i).getString("note_count") : "");

                                            // Notes may arrive as a single object or as an array.
                                            // Both are turned into a list of
                                            // POJO_Tumblr_Dashboard_Notes that keeps blog_name and
                                            // type, and an absent notes key gives an empty list. A
                                            // notes value of any other JSON type leaves arr_values
                                            // unset for that post.
                                            if (jarr_data.getJSONObject(i).has("notes")) {

                                                Object json = jarr_data.getJSONObject(i).get("notes");

                                                if (json instanceof JSONObject) {
                                                    JSONObject jsonObject = (JSONObject) json;

                                                    // Notes are inner-class instances, so they are
                                                    // created through the owning post object with the
                                                    // qualified new.
                                                    POJO_Tumblr_Dashboard_Data.POJO_Tumblr_Dashboard_Notes pojo_tumblr_dashboard_notes = pojo_tumblr_dashboard_data.new POJO_Tumblr_Dashboard_Notes();
                                                    ArrayList<POJO_Tumblr_Dashboard_Data.POJO_Tumblr_Dashboard_Notes> arr_pojo_tumblr_dashboard_notes = new ArrayList<>();

                                                    pojo_tumblr_dashboard_notes.setBlog_name(jsonObject.has("blog_name") ? jsonObject.getString("blog_name") : "");
                                                    pojo_tumblr_dashboard_notes.setType(jsonObject.has("type") ? jsonObject.getString("type") : "");

                                                    arr_pojo_tumblr_dashboard_notes.add(pojo_tumblr_dashboard_notes);
                                                    pojo_tumblr_dashboard_data.setArr_values(arr_pojo_tumblr_dashboard_notes);
                                                } else {
                                                    if (json instanceof JSONArray) {

                                                        ArrayList<POJO_Tumblr_Dashboard_Data.POJO_Tumblr_Dashboard_Notes> arr_pojo_tumblr_dashboard_notes = new ArrayList<>();
                                                        JSONArray jsonArray = (JSONArray) json;

                                                        // Three note objects, for example, produce a list of
                                                        // three notes in array order. An empty array yields
                                                        // an empty list, the same as when notes is missing.
                                                        if (jsonArray.length() > 0) {
                                                            for (int k = 0; k < jsonArray.length(); k++) {
                                                                POJO_Tumblr_Dashboard_Data.POJO_Tumblr_Dashboard_Notes pojo_tumblr_dashboard_notes = pojo_tumblr_dashboard_data.new POJO_Tumblr_Dashboard_Notes();

                                                                pojo_tumblr_dashboard_notes.setBlog_name(jsonArray.getJSONObject(k).has("blog_name") ? jsonArray.getJSONObject(k).getString("blog_name") : "");
                                                                pojo_tumblr_dashboard_notes.setType(jsonArray.getJSONObject(k).has("type") ? jsonArray.getJSONObject(k).getString("type") : "");

                                                                arr_pojo_tumblr_dashboard_notes.add(pojo_tumblr_dashboard_notes);
                                                            }
                                                            pojo_tumblr_dashboard_data.setArr_values(arr_pojo_tumblr_dashboard_notes);
                                                        } else {
                                                            arr_pojo_tumblr_dashboard_notes.clear();
                                                            pojo_tumblr_dashboard_data.setArr_values(arr_pojo_tumblr_dashboard_notes);
                                                        }
                                                    }
                                                }
                                            } else {
                                                ArrayList<POJO_Tumblr_Dashboard_Data.POJO_Tumblr_Dashboard_Notes> arr_pojo_tumblr_dashboard_notes = new ArrayList<>();
                                                arr_pojo_tumblr_dashboard_notes.clear();
                                                pojo_tumblr_dashboard_data.setArr_values(arr_pojo_tumblr_dashboard_notes);
                                            }

                                            // Type is stored as "" when absent. The chain below
                                            // then takes its outer else and sets only an empty
                                            // caption, so a post without a type gets no title,
                                            // media URL or thumbnail here.
                                            pojo_tumblr_dashboard_data.setType(jarr_data.getJSONObject(i).has("type") ? jarr_data.getJSONObject(i).getString("type") : "");

                                            if (jarr_data.getJSONObject(i).has("type")) {
                                                // The caption source depends on the type. Text and
                                                // chat use body, link uses description, audio uses
                                                // track_name, and video, photo and every other type
                                                // use caption. Only text, chat and link set a title.
                                                if (jarr_data.getJSONObject(i).getString("type").equals("text") || jarr_data.getJSONObject(i).getString("type").equals("chat")) {
                                                    pojo_tumblr_dashboard_data.setCaption(jarr_data.getJSONObject(i).has("body") ? jarr_data.getJSONObject(i).getString("body") : "");

                                                    if (jarr_data.getJSONObject(i).has("title")) {
                                                        // A title whose text equals "null" in any letter
                                                        // case is stored as an empty string, so the word
                                                        // never reaches the UI. The same check guards
                                                        // description, track_name and audio_url below.
                                                        if (!jarr_data.getJSONObject(i).getString("title").equalsIgnoreCase("null"))
                                                            pojo_tumblr_dashboard_data.setTitle(jarr_data.getJSONObject(i).getString("title"));
                                                        else
                                                            pojo_tumblr_dashboard_data.setTitle("");
                                                    } else
                                                        pojo_tumblr_dashboard_data.setTitle("");

                                                } else if (jarr_data.getJSONObject(i).getString("type").equals("link")) {

                                                    if (jarr_data.getJSONObject(i).has("description")) {
                                                        if (!jarr_data.getJSONObject(i).getString("description").equalsIgnoreCase("null"))
                                                            pojo_tumblr_dashboard_data.setCaption(jarr_data.getJSONObject(i).getString("description"));
                                                        else
                                                            pojo_tumblr_dashboard_data.setCaption("");
                                                    } else
                                                        pojo_tumblr_dashboard_data.setCaption("");

                                                    if (jarr_data.getJSONObject(i).has("title")) {
                                                        if (!jarr_data.getJSONObject(i).getString("title").equalsIgnoreCase("null"))
                                                            pojo_tumblr_dashboard_data.setTitle(jarr_data.getJSONObject(i).getString("title"));
                                                        else
                                                            pojo_tumblr_dashboard_data.setTitle("");
                                                    } else
                                                        pojo_tumblr_dashboard_data.setTitle("");

                                                } else if (jarr_data.getJSONObject(i).getString("type").equals("audio")) {

                                                    if (jarr_data.getJSONObject(i).has("track_name")) {
                                                        if (!jarr_data.getJSONObject(i).getString("track_name").equalsIgnoreCase("null"))
                                                            pojo_tumblr_dashboard_data.setCaption(jarr_data.getJSONObject(i).getString("track_name"));
                                                        else
                                                            pojo_tumblr_dashboard_data.setCaption("");
                                                    } else
                                                        pojo_tumblr_dashboard_data.setCaption("");

                                                    // Audio posts put the album_art image into the same
                                                    // thumbnail_url field that video posts use for their
                                                    // thumbnail.
                                                    pojo_tumblr_dashboard_data.setThumbnail_url(jarr_data.getJSONObject(i).has("album_art") ? jarr_data.getJSONObject(i).getString("album_art") : "");

                                                    if (jarr_data.getJSONObject(i).has("audio_url")) {
                                                        if (!jarr_data.getJSONObject(i).getString("audio_url").equalsIgnoreCase("null"))
                                                            pojo_tumblr_dashboard_data.setAudio_url(jarr_data.getJSONObject(i).getString("audio_url"));
                                                        else
                                                            pojo_tumblr_dashboard_data.setAudio_url("");
                                                    } else
                                                        pojo_tumblr_dashboard_data.setAudio_url("");

                                                } else if (jarr_data.getJSONObject(i).getString("type").equals("video")) {

                                                    pojo_tumblr_dashboard_data.setCaption(jarr_data.getJSONObject(i).has("caption") ? jarr_data.getJSONObject(i).getString("caption") : "");

                                                    // A video_type of "tumblr" takes the URL from
                                                    // video_url. Any other video_type takes
                                                    // permalink_url instead, and a missing video_type
                                                    // leaves the URL empty.
                                                    if (jarr_data.getJSONObject(i).has("video_type")) {
                                                        if (jarr_data.getJSONObject(i).getString("video_type").equals("tumblr"))
                                                            pojo_tumblr_dashboard_data.setVideo_url(jarr_data.getJSONObject(i).has("video_url") ? jarr_data.getJSONObject(i).getString("video_url") : "");
                                                        else
                                                            pojo_tumblr_dashboard_data.setVideo_url(jarr_data.getJSONObject(i).has("permalink_url") ? jarr_data.getJSONObject(i).getString("permalink_url") : "");
                                                    } else
                                                        pojo_tumblr_dashboard_data.setVideo_url("");

                                                    pojo_tumblr_dashboard_data.setThumbnail_url(jarr_data.getJSONObject(i).has("thumbnail_url") ? jarr_data.getJSONObject(i).getString("thumbnail_url") : "");

                                                } else if (jarr_data.getJSONObject(i).getString("type").equals("photo")) {

                                                    pojo_tumblr_dashboard_data.setCaption(jarr_data.getJSONObject(i).has("caption") ? jarr_data.getJSONObject(i).getString("caption") : "");

                                                    // Photos may be one object or an array. A usable
                                                    // entry contributes its original_size.url, so a post
                                                    // with two photos that each have that URL gets a
                                                    // two-item list in array order.
                                                    if (jarr_data.getJSONObject(i).has("photos")) {

                                                        Object json = jarr_data.getJSONObject(i).get("photos");

                                                        ArrayList<String> photo_urls = new ArrayList<>();

                                                        if (json instanceof JSONObject) {
                                                            JSONObject jsonObject = (JSONObject) json;

                                                            // For a single photo object, a missing original_size
                                                            // or url leaves the list empty.
                                                            if (jsonObject.has("original_size")) {
                                                                if (jsonObject.getJSONObject("original_size").has("url"))
                                                                    photo_urls.add(jsonObject.getJSONObject("original_size").getString("url"));
                                                                else
                                                                    photo_urls.clear();
                                                            } else
                                                                photo_urls.clear();
                                                        } else {
                                                            if (json instanceof JSONArray) {
                                                                JSONArray jsonArray = (JSONArray) json;
                                                                if (jsonArray.length() > 0) {
                                                                    // Entries are read with getJSONObject, so a
                                                                    // non-object element throws and the whole call
                                                                    // returns null through the catch.
                                                                    for (int j = 0; j < jsonArray.length(); j++) {
                                                                        if (jsonArray.getJSONObject(j).has("original_size")) {
                                                                            if (jsonArray.getJSONObject(j).getJSONObject("original_size").has("url"))
                                                                                photo_urls.add(jsonArray.getJSONObject(j).getJSONObject("original_size").getString("url"));
                                                                        } else
                                                                            photo_urls.clear();
                                                                    }
                                                                } else
                                                                    photo_urls.clear();
                                                            }
                                                        }

                                                        // Every photo post gets a non-null list, even when
                                                        // photos holds a value that is neither an object nor
                                                        // an array.
                                                        pojo_tumblr_dashboard_data.setPhoto_urls(photo_urls);

                                                    } else {
                                                        ArrayList<String> photo_urls = new ArrayList<>();
                                                        photo_urls.clear();
                                                        pojo_tumblr_dashboard_data.setPhoto_urls(photo_urls);
                                                    }

                                                } else {
                                                    // Any type string not matched above gets only its
                                                    // caption field set.
                                                    pojo_tumblr_dashboard_data.setCaption(jarr_data.getJSONObject(i).has("caption") ? jarr_data.getJSONObject(i).getString("caption") : "");
                                                }
                                            } else
                                                pojo_tumblr_dashboard_data.setCaption("");

                                            // Each finished post is appended in posts order, and
                                            // the result receives the list after every post, so it
                                            // holds the list even when there is a single post.
                                            arr_pojo_tumblr_dashboard.add(pojo_tumblr_dashboard_data);
                                            pojo_tumblr_dashboard.setArr_dashboard_data(arr_pojo_tumblr_dashboard);
                                        }
                                    } else {
                                        // Status 200 with no posts still returns null. Clearing
                                        // here empties the reused list field, and the count is set
                                        // only on the object about to be discarded.
                                        pojo_tumblr_dashboard.setCount(0);
                                        arr_pojo_tumblr_dashboard.clear();
                                        pojo_tumblr_dashboard = null;
                                    }
                                } else {
                                    pojo_tumblr_dashboard.setCount(0);
                                    arr_pojo_tumblr_dashboard.clear();
                                    pojo_tumblr_dashboard = null;
                                }
                            } else {
                                pojo_tumblr_dashboard.setCount(0);
                                arr_pojo_tumblr_dashboard.clear();
                                pojo_tumblr_dashboard = null;
                            }
                        } else if (jobj_main.getJSONObject("meta").getString("status").equals("401")) {
                            // A "401" status, the HTTP code for unauthorised requests, keeps the
                            // result instead of returning null so the caller can read error
                            // "error". The list is cleared but not attached to this result.
                            pojo_tumblr_dashboard.setError("error");
                            pojo_tumblr_dashboard.setCount(0);
                            arr_pojo_tumblr_dashboard.clear();
                        } else {
                            // Any other status returns null, as do a missing status or a missing
                            // meta below.
                            pojo_tumblr_dashboard.setCount(0);
                            arr_pojo_tumblr_dashboard.clear();
                            pojo_tumblr_dashboard = null;
                        }

                    } else {
                        pojo_tumblr_dashboard.setCount(0);
                        arr_pojo_tumblr_dashboard.clear();
                        pojo_tumblr_dashboard = null;
                    }
                } else {
                    pojo_tumblr_dashboard.setCount(0);
                    arr_pojo_tumblr_dashboard.clear();
                    pojo_tumblr_dashboard = null;
                }
            } else {
                pojo_tumblr_dashboard.setCount(0);
                arr_pojo_tumblr_dashboard.clear();
                pojo_tumblr_dashboard = null;
            }

        } catch (Exception ex) {
            // Any exception during parsing, such as a key holding a value of the wrong JSON type,
            // is printed and turned into a null return. Posts already read are dropped.
            ex.printStackTrace();
            pojo_tumblr_dashboard = null;
        }
        return pojo_tumblr_dashboard;
    }
}
