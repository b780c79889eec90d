/*
 * Turns the JSON text of a Tumblr liked-posts API response into a POJO_Tumblr_LikedPost that holds
 * the server's liked_count and one POJO_Tumblr_LikedPost_Data per liked post. getData is the only
 * entry point. It reads meta.status, then walks response.liked_posts and fills each post's common
 * fields, its notes list and the fields for its type (text, chat, link, audio, video, photo).
 * Missing keys become empty strings or empty lists instead of failing, but a parse error or a
 * required value of the wrong shape makes the whole call return null. The instance keeps its parse
 * state and its list of posts in fields, so calls on one instance must not overlap.
 */
package com.dorvaza.mysio.parser.tumblr;

import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_LikedPost;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_LikedPost_Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no configuration, so one instance can be reused, with each getData call overwriting the
 * fields below.
 */
public class ParserTumblrLikedPost {
    /**
     * Root object of the most recent input; replaced on each call.
     */
    private JSONObject jobj_main           = null;
    /**
     * The liked_posts array of the current response, read by index inside the post loop.
     */
    private JSONArray jarr_data            = null;
    /**
     * The result being built. A new object is made at the start of each call, and every failure
     * path except status 401 sets it to null.
     */
    private POJO_Tumblr_LikedPost pojo_tumblr_likedpost = null;
    /**
     * List of parsed posts, created once with the parser. It is cleared, never replaced: before a
     * successful parse refills it and on each failure path. So no result returned by getData
     * carries posts from an earlier call.
     */
    private ArrayList<POJO_Tumblr_LikedPost_Data> arr_pojo_tumblr_likedpost_data = new ArrayList<>();

    /**
     * Returns the filled result, or a result with error "error" and liked_count 0 for status 401.
     * It returns null for any other status, a missing meta or status, an empty or missing
     * liked_posts array, or any exception while parsing. Example: status "200" with two liked
     * posts gives error "noerror", the response's liked_count and a two-item post list.
     */
    public POJO_Tumblr_LikedPost getData(String data) {
        try {
            // Throws for text that is not a JSON object, including an empty string. The catch
            // block then turns that into a null result.
            jobj_main = new JSONObject(data);

            // Created before any status check so every branch below can write to it. The failure
            // branches then drop it by setting it to null.
            pojo_tumblr_likedpost = new POJO_Tumblr_LikedPost();

            if (jobj_main!=null) {

                //Status 200 is parsed as success, status 401 is reported as an error,
                //anything else yields null.

                if (jobj_main.has("meta")) {
                    if (jobj_main.getJSONObject("meta").has("status")) {
                        if (jobj_main.getJSONObject("meta").getString("status").equals("200")) {

                            // Set before the liked_posts checks. An empty or missing list still
                            // replaces the whole result with null, so a returned "noerror" always
                            // comes with at least one post.
                            pojo_tumblr_likedpost.setError("noerror");

                            if (jobj_main.has("response")) {
                                if (jobj_main.getJSONObject("response").has("liked_posts")) {
                                    // An empty liked_posts array is treated like a missing one:
                                    // the call returns null, not a result with zero posts.
                                    if (jobj_main.getJSONObject("response").getJSONArray("liked_posts").length() > 0) {

                                        jarr_data = jobj_main.getJSONObject("response").getJSONArray("liked_posts");

                                        // The count is the server's liked_count, the total over
                                        // all pages.
                                        pojo_tumblr_likedpost.setLiked_count(jobj_main.getJSONObject("response").getInt("liked_count"));

                                        // Clearing here keeps posts from an earlier call on this
                                        // instance out of this result, because the list is a field
                                        // and not a local.
                                        arr_pojo_tumblr_likedpost_data.clear();

                                        // Each element must be a JSON object, or getJSONObject
                                        // throws. One bad element turns the whole call's result
                                        // into null.
                                        for (int i=0;i<jarr_data.length();i++) {

                                            POJO_Tumblr_LikedPost_Data pojo_tumblr_likedpost_data = new POJO_Tumblr_LikedPost_Data();

                                            // Blog name and avatar address are set together. The
                                            // avatar address is built by putting the blog name
                                            // into the API's avatar path, and both are empty
                                            // strings when blog_name is absent.
                                            if (jarr_data.getJSONObject(i).has("blog_name")) {
                                                pojo_tumblr_likedpost_data.setBlog_name(jarr_data.getJSONObject(i).getString("blog_name"));
                                                pojo_tumblr_likedpost_data.setBlog_profilepic("https://api.tumblr.com/v2/blog/" + jarr_data.getJSONObject(i).getString("blog_name") + ".tumblr.com/avatar");
                                            } else {
                                                pojo_tumblr_likedpost_data.setBlog_name("");
                                                pojo_tumblr_likedpost_data.setBlog_profilepic("");
                                            }

                                              // Each of these keys is read with getString and
                                              // defaults to an empty string when absent, so a
                                              // missing id, timestamp or count shows up as "".
                                              pojo_tumblr_likedpost_data.setId(jarr_data.getJSONObject(i).has("id") ? jarr_data.getJSONObject(i).getString("id") : "");
                                              pojo_tumblr_likedpost_data.setReblog_key(jarr_data.getJSONObject(i).has("reblog_key") ? jarr_data.getJSONObject(i).getString("reblog_key") : "");
                                              pojo_tumblr_likedpost_data.setTimestamp(jarr_data.getJSONObject(i).has("timestamp") ? jarr_data.getJSONObject(i).getString("timestamp") : "");
                                              pojo_tumblr_likedpost_data.setFollowed(jarr_data.getJSONObject(i).has("followed") ? jarr_data.getJSONObject(i).getString("followed") : "");
                                              pojo_tumblr_likedpost_data.setLiked(jarr_data.getJSONObject(i).has("liked") ? jarr_data.getJSONObject(i).getString("liked") : "");
                                              pojo_tumblr_likedpost_data.setCan_reply(jarr_data.getJSONObject(i).has("can_reply") ? jarr_data.getJSONObject(i).getString("can_reply") : "");
                                              pojo_tumblr_likedpost_data.setNote_count(jarr_data.getJSONObject(i).has("note_count") ? jarr_data.getJSONObject(i).getString("note_count") : "");

                                            // notes may arrive as a single object or as an array.
                                            // Both are turned into a list of note entries holding
                                            // blog name and type.
                                            if (jarr_data.getJSONObject(i).has("notes")) {
                                                  Object json = jarr_data.getJSONObject(i).get("notes");
                                              // A single notes object becomes a one-item list.
                                              if (json instanceof JSONObject) {
                                                  JSONObject jsonObject = (JSONObject) json;
                                                  // Note entries are inner-class instances, so each is
                                                  // created through the post object it belongs to.
                                                  POJO_Tumblr_LikedPost_Data.POJO_Tumblr_LikedPost_Notes pojo_tumblr_likedpost_notes = pojo_tumblr_likedpost_data.new POJO_Tumblr_LikedPost_Notes();
                                                  ArrayList<POJO_Tumblr_LikedPost_Data.POJO_Tumblr_LikedPost_Notes> arr_pojo_tumblr_likedpost_notes = new ArrayList<>();
                                                  pojo_tumblr_likedpost_notes.setBlog_name(jsonObject.has("blog_name") ? jsonObject.getString("blog_name") : "");
                                                  pojo_tumblr_likedpost_notes.setType(jsonObject.has("type") ? jsonObject.getString("type") : "");
                                                  arr_pojo_tumblr_likedpost_notes.add(pojo_tumblr_likedpost_notes);
                                                  pojo_tumblr_likedpost_data.setArr_values(arr_pojo_tumblr_likedpost_notes);
                                              } else if (json instanceof JSONArray) {
                                                  ArrayList<POJO_Tumblr_LikedPost_Data.POJO_Tumblr_LikedPost_Notes> arr_pojo_tumblr_likedpost_notes = new ArrayList<>();
                                                  JSONArray jsonArray = (JSONArray) json;
                                                  // An array gives one entry per element, in order,
                                                  // and each element must be an object. An empty array
                                                  // gives an empty list. Example: two note objects
                                                  // give a list of two entries.
                                                  if (jsonArray.length() > 0) {
                                                      for (int k=0;k<jsonArray.length();k++) {
                                                          POJO_Tumblr_LikedPost_Data.POJO_Tumblr_LikedPost_Notes pojo_tumblr_likedpost_notes = pojo_tumblr_likedpost_data.new POJO_Tumblr_LikedPost_Notes();
                                                          pojo_tumblr_likedpost_notes.setBlog_name(jsonArray.getJSONObject(k).has("blog_name") ? jsonArray.getJSONObject(k).getString("blog_name") : "");
                                                          pojo_tumblr_likedpost_notes.setType(jsonArray.getJSONObject(k).has("type") ? jsonArray.getJSONObject(k).getString("type") : "");
                                                          arr_pojo_tumblr_likedpost_notes.add(pojo_tumblr_likedpost_notes);
                                                      }
                                                      pojo_tumblr_likedpost_data.setArr_values(arr_pojo_tumblr_likedpost_notes);
                                                  } else {
                                                      arr_pojo_tumblr_likedpost_notes.clear();
                                                      pojo_tumblr_likedpost_data.setArr_values(arr_pojo_tumblr_likedpost_notes);
                                                  }
                                              }
                                            } else {
                                                  // Without notes the post still gets an empty list.
                                                  // If notes holds something other than an object or
                                                  // an array, no list is set at all.
                                                  ArrayList<POJO_Tumblr_LikedPost_Data.POJO_Tumblr_LikedPost_Notes> arr_pojo_tumblr_likedpost_notes = new ArrayList<>();
                                                  arr_pojo_tumblr_likedpost_notes.clear();
                                                  pojo_tumblr_likedpost_data.setArr_values(arr_pojo_tumblr_likedpost_notes);
                                            }

                                              // The type is stored as given. The branches below
                                              // use it to choose which keys feed caption, title
                                              // and the media fields. Fields a branch does not
                                              // touch are left unset by this method.
                                              pojo_tumblr_likedpost_data.setType(jarr_data.getJSONObject(i).has("type") ? jarr_data.getJSONObject(i).getString("type") : "");

                                            if (jarr_data.getJSONObject(i).has("type")) {

                                                // Text and chat posts take their caption from body.
                                                // The title is kept unless it reads "null" in any
                                                // letter case; that, like a missing title, becomes
                                                // an empty string.
                                                if (jarr_data.getJSONObject(i).getString("type").equals("text") || jarr_data.getJSONObject(i).getString("type").equals("chat")) {

                                                    pojo_tumblr_likedpost_data.setCaption(jarr_data.getJSONObject(i).has("body") ? jarr_data.getJSONObject(i).getString("body") : "");

                                                    if (jarr_data.getJSONObject(i).has("title")) {
                                                        if (!jarr_data.getJSONObject(i).getString("title").equalsIgnoreCase("null")) {
                                                            pojo_tumblr_likedpost_data.setTitle(jarr_data.getJSONObject(i).getString("title"));
                                                        } else {
                                                            pojo_tumblr_likedpost_data.setTitle("");
                                                        }
                                                    } else {
                                                        pojo_tumblr_likedpost_data.setTitle("");
                                                    }

                                                } else if (jarr_data.getJSONObject(i).getString("type").equals("link")) {

                                                    // Link posts use description as the caption, under
                                                    // the same rule: absent or "null" text becomes an
                                                    // empty string. The title follows the text branch's
                                                    // rule.
                                                    if (jarr_data.getJSONObject(i).has("description")) {
                                                        if (!jarr_data.getJSONObject(i).getString("description").equalsIgnoreCase("null")) {
                                                            pojo_tumblr_likedpost_data.setCaption(jarr_data.getJSONObject(i).getString("description"));
                                                        } else {
                                                            pojo_tumblr_likedpost_data.setCaption("");
                                                        }
                                                    } else {
                                                        pojo_tumblr_likedpost_data.setCaption("");
                                                    }

                                                    if (jarr_data.getJSONObject(i).has("title")) {
                                                        if (!jarr_data.getJSONObject(i).getString("title").equalsIgnoreCase("null")) {
                                                            pojo_tumblr_likedpost_data.setTitle(jarr_data.getJSONObject(i).getString("title"));
                                                        } else {
                                                            pojo_tumblr_likedpost_data.setTitle("");
                                                        }
                                                    } else {
                                                        pojo_tumblr_likedpost_data.setTitle("");
                                                    }

                                                } else if (jarr_data.getJSONObject(i).getString("type").equals("audio")) {

                                                    // Audio posts use track_name as the caption, under
                                                    // the same "null" text rule.
                                                    if (jarr_data.getJSONObject(i).has("track_name")) {
                                                        if (!jarr_data.getJSONObject(i).getString("track_name").equalsIgnoreCase("null")) {
                                                            pojo_tumblr_likedpost_data.setCaption(jarr_data.getJSONObject(i).getString("track_name"));
                                                        } else {
                                                            pojo_tumblr_likedpost_data.setCaption("");
                                                        }
                                                    } else {
                                                        pojo_tumblr_likedpost_data.setCaption("");
                                                    }

                                                    // album_art is stored as the thumbnail, whereas
                                                    // video posts use thumbnail_url.
                                                    pojo_tumblr_likedpost_data.setThumbnail_url(jarr_data.getJSONObject(i).has("album_art") ? jarr_data.getJSONObject(i).getString("album_art") : "");

                                                    // audio_url follows the same absent-or-"null" rule
                                                    // as title.
                                                    if (jarr_data.getJSONObject(i).has("audio_url")) {
                                                        if (!jarr_data.getJSONObject(i).getString("audio_url").equalsIgnoreCase("null")) {
                                                            pojo_tumblr_likedpost_data.setAudio_url(jarr_data.getJSONObject(i).getString("audio_url"));
                                                        } else {
                                                            pojo_tumblr_likedpost_data.setAudio_url("");
                                                        }
                                                    } else {
                                                        pojo_tumblr_likedpost_data.setAudio_url("");
                                                    }

                                                } else if (jarr_data.getJSONObject(i).getString("type").equals("video")) {

                                                    // Video posts take the caption with no "null" text
                                                    // check.
                                                    pojo_tumblr_likedpost_data.setCaption(jarr_data.getJSONObject(i).has("caption") ? jarr_data.getJSONObject(i).getString("caption") : "");

                                                    if (jarr_data.getJSONObject(i).has("video_type")) {

                                                        // Only a video_type of exactly "tumblr" uses
                                                        // video_url. Any other value falls back to the
                                                        // post's permalink_url. With no video_type, the
                                                        // address is an empty string.
                                                        if (jarr_data.getJSONObject(i).getString("video_type").equals("tumblr")) {
                                                            pojo_tumblr_likedpost_data.setVideo_url(jarr_data.getJSONObject(i).has("video_url") ? jarr_data.getJSONObject(i).getString("video_url") : "");
                                                        } else {
                                                            pojo_tumblr_likedpost_data.setVideo_url(jarr_data.getJSONObject(i).has("permalink_url") ? jarr_data.getJSONObject(i).getString("permalink_url") : "");
                                                        }

                                                    } else {
                                                        pojo_tumblr_likedpost_data.setVideo_url("");
                                                    }

                                                    pojo_tumblr_likedpost_data.setThumbnail_url(jarr_data.getJSONObject(i).has("thumbnail_url") ? jarr_data.getJSONObject(i).getString("thumbnail_url") : "");

                                                } else if (jarr_data.getJSONObject(i).getString("type").equals("photo")) {

                                                    // Photo posts read caption the same way as video
                                                    // posts, then collect the url of each photo's
                                                    // original_size into photo_urls.
                                                    pojo_tumblr_likedpost_data.setCaption(jarr_data.getJSONObject(i).has("caption") ? jarr_data.getJSONObject(i).getString("caption") : "");

                                                    if (jarr_data.getJSONObject(i).has("photos")) {

                                                          Object json = jarr_data.getJSONObject(i).get("photos");

                                                          ArrayList<String> photo_urls = new ArrayList<>();

                                                      // A single photos object adds at most one address.
                                                      // Without original_size or its url, the list stays
                                                      // empty.
                                                      if (json instanceof JSONObject) {
                                                          JSONObject jsonObject = (JSONObject) json;

                                                          if (jsonObject.has("original_size")) {
                                                              if (jsonObject.getJSONObject("original_size").has("url")) {
                                                                  photo_urls.add(jsonObject.getJSONObject("original_size").getString("url"));
                                                              } else {
                                                                  photo_urls.clear();
                                                              }
                                                          } else {
                                                              photo_urls.clear();
                                                          }

                                                      } else if (json instanceof JSONArray) {
                                                          JSONArray jsonArray = (JSONArray) json;

                                                          if (jsonArray.length() > 0) {
                                                              for (int a=0;a<jsonArray.length();a++) {
                                                                  // In the array case, an element lacking
                                                                  // original_size empties the list built so far, and
                                                                  // the loop then goes on. An element whose
                                                                  // original_size has no url is skipped. Example:
                                                                  // photos A (with url), B (no original_size), C (with
                                                                  // url) leave only C's url.
                                                                  if (jsonArray.getJSONObject(a).has("original_size")) {

                                                                      if (jsonArray.getJSONObject(a).getJSONObject("original_size").has("url")) {
                                                                          photo_urls.add(jsonArray.getJSONObject(a).getJSONObject("original_size").getString("url"));
                                                                      }

                                                                  } else {
                                                                      photo_urls.clear();
                                                                  }
                                                              }
                                                          } else {
                                                              photo_urls.clear();
                                                          }
                                                      }

                                                          // Set even when empty, so every photo post that
                                                          // parses without an exception gets a list, possibly
                                                          // empty.
                                                          pojo_tumblr_likedpost_data.setPhoto_urls(photo_urls);

                                                    } else {
                                                          // No photos key gives an empty list, not an unset
                                                          // one.
                                                          ArrayList<String> photo_urls = new ArrayList<>();
                                                          photo_urls.clear();
                                                          pojo_tumblr_likedpost_data.setPhoto_urls(photo_urls);
                                                    }

                                                } else {
                                                    // Any other type only gets a caption from the
                                                    // caption key; title and media fields are not set
                                                    // here.
                                                    pojo_tumblr_likedpost_data.setCaption(jarr_data.getJSONObject(i).has("caption") ? jarr_data.getJSONObject(i).getString("caption") : "");
                                                }

                                            } else {
                                                // A post with no type key ends with both an empty
                                                // type and an empty caption.
                                                pojo_tumblr_likedpost_data.setCaption("");
                                            }

                                            // Posts are appended in the same order as liked_posts.
                                            arr_pojo_tumblr_likedpost_data.add(pojo_tumblr_likedpost_data);
                                            // Called on each pass with the same list object, so
                                            // after the loop the result refers to the full list.
                                            // An exception partway through still yields null, not
                                            // a partial result.
                                            pojo_tumblr_likedpost.setLiked_posts(arr_pojo_tumblr_likedpost_data);
                                        }

                                    } else {
                                        pojo_tumblr_likedpost.setLiked_count(0);

                                        arr_pojo_tumblr_likedpost_data.clear();

                                        pojo_tumblr_likedpost = null;
                                    }
                                } else {
                                    pojo_tumblr_likedpost.setLiked_count(0);

                                    arr_pojo_tumblr_likedpost_data.clear();

                                    pojo_tumblr_likedpost = null;
                                }
                            } else {
                                // The same three steps close every non-success branch: count
                                // zeroed, post list cleared, result set to null.
                                pojo_tumblr_likedpost.setLiked_count(0);

                                arr_pojo_tumblr_likedpost_data.clear();

                                pojo_tumblr_likedpost = null;
                            }

                        } else if (jobj_main.getJSONObject("meta").getString("status").equals("401")) {

                            // 401 is the only non-success status that returns an object. Callers
                            // can tell it by error "error" and liked_count 0. This method never
                            // sets its post list.
                            pojo_tumblr_likedpost.setError("error");

                            pojo_tumblr_likedpost.setLiked_count(0);

                            arr_pojo_tumblr_likedpost_data.clear();

                        } else {
                            // Any status other than "200" or "401" returns null.
                            pojo_tumblr_likedpost.setLiked_count(0);

                            arr_pojo_tumblr_likedpost_data.clear();

                            pojo_tumblr_likedpost = null;
                        }
                    } else {
                        pojo_tumblr_likedpost.setLiked_count(0);

                        arr_pojo_tumblr_likedpost_data.clear();

                        pojo_tumblr_likedpost = null;
                    }
                } else {
                    pojo_tumblr_likedpost.setLiked_count(0);

                    arr_pojo_tumblr_likedpost_data.clear();

                    pojo_tumblr_likedpost = null;
                }

            } else {
                pojo_tumblr_likedpost.setLiked_count(0);

                arr_pojo_tumblr_likedpost_data.clear();

                pojo_tumblr_likedpost = null;
            }

        } catch (Exception ex) {
            // Every exception ends here, including a missing liked_count or an element of the
            // wrong type. The stack trace is printed and null is returned.
            ex.printStackTrace();
            pojo_tumblr_likedpost = null;
        }

       // Non-null only for status 200 with at least one post, or for status 401.
       return pojo_tumblr_likedpost;
    }
}
