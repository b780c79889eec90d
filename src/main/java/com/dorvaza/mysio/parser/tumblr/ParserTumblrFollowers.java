/*
 * Turns the JSON text of a Tumblr followers response into a POJO_Tumblr_Followers that carries
 * total_users and one POJO_Tumblr_Followers_Data per user, each with a name and an avatar URL
 * built from it. getData checks meta.status first. "200" with both response.total_users and
 * response.users gives a result marked "noerror", and "401" gives a result marked "error" with an
 * empty total_users. Anything else, including an exception, gives null. The users value may be one
 * object or an array.
 */
package com.dorvaza.mysio.parser.tumblr;

import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Followers;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Followers_Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserTumblrFollowers {

    private JSONObject jobj_main = null;
    private POJO_Tumblr_Followers pojo_tumblr_followers = null;
    /**
     * Each getData call fills a new list and passes it to its result through setUsers_followers.
     */
    private ArrayList<POJO_Tumblr_Followers_Data> arr_pojo_tumblr_followers_data = new ArrayList<>();

    /**
     * Even with status "200", a missing total_users or users under response makes the result null.
     */
    public POJO_Tumblr_Followers getData(String data) {
        try {

            jobj_main = new JSONObject(data);

            pojo_tumblr_followers = new POJO_Tumblr_Followers();
            arr_pojo_tumblr_followers_data = new ArrayList<>();

            if (jobj_main != null) {
                if (jobj_main.has("meta")) {
                    if (jobj_main.getJSONObject("meta").has("status")) {
                        if (jobj_main.getJSONObject("meta").getString("status").equals("200")) {

                            pojo_tumblr_followers.setError("noerror");

                            if (jobj_main.has("response")) {
                                if (jobj_main.getJSONObject("response").has("total_users")) {
                                    // total_users is stored before users is checked, but a missing
                                    // users key still discards the whole result.
                                    pojo_tumblr_followers.setTotal_users(jobj_main.getJSONObject("response").getString("total_users"));

                                    if (jobj_main.getJSONObject("response").has("users")) {

                                        Object json = jobj_main.getJSONObject("response").get("users");

                                        // A single user object gives a one-entry list. An array
                                        // gives one entry per element in order, so three users
                                        // give three entries, and an empty array gives an empty
                                        // list. A user without a name gets an empty name and an
                                        // empty profile picture.
                                        if (json instanceof JSONObject) {
                                            JSONObject jsonObject = (JSONObject) json;
                                            POJO_Tumblr_Followers_Data pojo_tumblr_follower_data = new POJO_Tumblr_Followers_Data();

                                            if (jsonObject.has("name")) {
                                                pojo_tumblr_follower_data.setName(jsonObject.getString("name"));
                                                // The profile-picture field receives the URL at which
                                                // Tumblr serves that blog's avatar.
                                                pojo_tumblr_follower_data.setProfile_pic("https://api.tumblr.com/v2/blog/" + jsonObject.getString("name") + ".tumblr.com/avatar");
                                            } else {
                                                pojo_tumblr_follower_data.setName("");
                                                pojo_tumblr_follower_data.setProfile_pic("");
                                            }

                                            arr_pojo_tumblr_followers_data.add(pojo_tumblr_follower_data);

                                        } else {
                                            if (json instanceof JSONArray) {
                                                JSONArray jsonArray = (JSONArray) json;
                                                if (jsonArray.length() > 0) {
                                                    arr_pojo_tumblr_followers_data.clear();
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        POJO_Tumblr_Followers_Data pojo_tumblr_follower_data = new POJO_Tumblr_Followers_Data();

                                                        if (jsonArray.getJSONObject(i).has("name")) {
                                                            pojo_tumblr_follower_data.setName(jsonArray.getJSONObject(i).getString("name"));
                                                            // Same avatar URL form as in the single-object
                                                            // branch above.
                                                            pojo_tumblr_follower_data.setProfile_pic("https://api.tumblr.com/v2/blog/" + jsonArray.getJSONObject(i).getString("name") + ".tumblr.com/avatar");
                                                        } else {
                                                            pojo_tumblr_follower_data.setName("");
                                                            pojo_tumblr_follower_data.setProfile_pic("");
                                                        }

                                                        arr_pojo_tumblr_followers_data.add(pojo_tumblr_follower_data);
                                                    }
                                                } else
                                                    arr_pojo_tumblr_followers_data.clear();
                                            }
                                        }

                                        // The list is attached whatever shape users had. A users
                                        // value that is neither an object nor an array attaches an
                                        // empty list.
                                        pojo_tumblr_followers.setUsers_followers(arr_pojo_tumblr_followers_data);

                                    } else {
                                        pojo_tumblr_followers.setTotal_users("");
                                        arr_pojo_tumblr_followers_data.clear();
                                        pojo_tumblr_followers = null;
                                    }
                                } else {
                                    pojo_tumblr_followers.setTotal_users("");
                                    arr_pojo_tumblr_followers_data.clear();
                                    pojo_tumblr_followers = null;
                                }
                            } else {
                                pojo_tumblr_followers.setTotal_users("");
                                arr_pojo_tumblr_followers_data.clear();
                                pojo_tumblr_followers = null;
                            }

                        } else {
                            if (jobj_main.getJSONObject("meta").getString("status").equals("401")) {
                                // A "401" status keeps the result so the caller sees error
                                // "error". This call attaches no users, and total_users is empty.
                                pojo_tumblr_followers.setError("error");
                                pojo_tumblr_followers.setTotal_users("");
                                arr_pojo_tumblr_followers_data.clear();
                            } else {
                                // Every other status returns null.
                                pojo_tumblr_followers.setTotal_users("");
                                arr_pojo_tumblr_followers_data.clear();
                                pojo_tumblr_followers = null;
                            }
                        }
                    } else {
                        pojo_tumblr_followers.setTotal_users("");
                        arr_pojo_tumblr_followers_data.clear();
                        pojo_tumblr_followers = null;
                    }
                } else {
                    pojo_tumblr_followers.setTotal_users("");
                    arr_pojo_tumblr_followers_data.clear();
                    pojo_tumblr_followers = null;
                }
            } else {
                pojo_tumblr_followers.setTotal_users("");
                arr_pojo_tumblr_followers_data.clear();
                pojo_tumblr_followers = null;
            }
        } catch (Exception ex) {
            // Malformed JSON, or a key holding a value of an unexpected type, is printed and makes
            // the method return null.
            ex.printStackTrace();
            pojo_tumblr_followers = null;
        }
        return pojo_tumblr_followers;
    }
}
