/*
 * Stand-in for the servers the app calls (Twitter, Google geocoding, Instagram, VK, Tumblr, the push
 * server, their sign-in pages): a small working replacement, not those services. See the class comment.
 */
package com.dorvaza.stubs;

import static com.dorvaza.stubs.Json.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * A stand-in for the servers the app calls, which cannot be reached from here: Twitter REST 1.1,
 * Google's reverse geocoder, Instagram v1, VK, Tumblr v2, the app's push-registration server and
 * the sign-in pages of the four networks. It is not those services. It keeps one small world in
 * memory, loaded from a JSON data file (system property stubs.data, default stubs/data.json; the
 * pictures it names are in the media/ directory beside it), and answers every call from that
 * state: paging, since/max ids, cursors, offsets, posting, likes, retweets, reblogs, comments,
 * tokens. Sign-in approves the data file's account of each network at once.
 * <p>
 * It listens on 127.0.0.1 port 443 (TLS; key from the PKCS12 keystore named by the system
 * properties stubs.keystore and stubs.password) and port 80, and tells the services apart by the
 * Host header; the app's JVM points the host names here with -Djdk.net.hosts.file=stubs/hosts.
 * Image URLs in answers are https://&lt;API host&gt;/media/&lt;file&gt;, served for any host.
 * Page sizes when a call names none: Twitter 20, Instagram 5, VK news 50 and comments 10,
 * Tumblr 5.
 */
public class Stubs implements HttpHandler {

	private static final String TW = "api.twitter.com", IG = "api.instagram.com", VK = "api.vk.com",
			TB = "api.tumblr.com", JSON = "application/json; charset=utf-8",
			FORM = "application/x-www-form-urlencoded", HTML = "text/html; charset=utf-8";
	private static final Charset UTF8 = Charset.forName("UTF-8"), RAW = Charset.forName("ISO-8859-1");
	private static boolean started;
	private static File dataFile;
	private static JsonObject state;
	/** Photos posted with update_with_media, by file name. */
	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** OAuth 1.0a request tokens: token to {callback, verifier}. */
	private static final Map<String, String[]> pending = new HashMap<String, String[]>();
	private static final List<String[]> registrations = Collections.synchronizedList(new ArrayList<String[]>());

	/** One request: host, path, method, its parameters (query, form, multipart text, OAuth header) and file. */
	private static class Req {
		HttpExchange ex;
		String host, path, method;
		Map<String, String> p = new HashMap<String, String>();
		byte[] file;
		String fileName = "";
	}

	/** Starts the servers once per JVM, loading the data file. */
	public static synchronized void start() {
		if (started)
			return;
		try {
			reset();
			String ks = System.getProperty("stubs.keystore");
			char[] pw = System.getProperty("stubs.password", "changeit").toCharArray();
			if (ks == null)
				throw new IllegalStateException("system property stubs.keystore is not set");
			KeyStore keys = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(ks);
			try {
				keys.load(in, pw);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pw);
			// The default provider: inside Robolectric that is Conscrypt, and forcing SunJSSE breaks.
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			for (HttpServer s : new HttpServer[] { https, http }) {
				s.createContext("/", new Stubs());
				s.start();
			}
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in servers did not start", e);
		}
	}

	/** Reloads the state from the data file and forgets uploads, sign-ins in progress and registrations. */
	public static void reset() {
		synchronized (Stubs.class) {
			dataFile = new File(System.getProperty("stubs.data", "stubs/data.json")).getAbsoluteFile();
			try {
				Reader in = new InputStreamReader(new FileInputStream(dataFile), UTF8);
				try {
					state = JsonParser.parseReader(in).getAsJsonObject();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + dataFile, e);
			}
			uploads.clear();
			pending.clear();
			registrations.clear();
		}
	}

	/** The live state; changes show in the next answers. */
	public static JsonObject state() {
		return state;
	}

	/** Device registrations received by the push server: {devicetoken, unique_id}. */
	public static List<String[]> registrations() {
		return registrations;
	}

	/** Starts the servers; their threads keep running after main returns. */
	public static void main(String[] args) {
		start();
		System.out.println("stand-in servers on 127.0.0.1:443 and 127.0.0.1:80, data " + dataFile);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		synchronized (Stubs.class) {
			try {
				route(parse(ex));
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, JSON, o("error", String.valueOf(e)).toString().getBytes(UTF8), null);
			} finally {
				ex.close();
			}
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.ex = ex;
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host"), type = ex.getRequestHeaders().getFirst("Content-Type");
		r.host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.US);
		form(r, ex.getRequestURI().getRawQuery());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = ex.getRequestBody().read(buf)) > 0;)
			body.write(buf, 0, n);
		if (type != null && type.startsWith("multipart/form-data"))
			multipart(r, new String(body.toByteArray(), RAW), type);
		else
			form(r, new String(body.toByteArray(), UTF8));
		// Twitter and Tumblr calls are signed by scribe: oauth_token etc. come in this header.
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth == null ? "" : auth);
		while (m.find())
			r.p.put(m.group(1), dec(m.group(2)));
		return r;
	}

	private static void form(Req r, String s) {
		if (s != null && s.length() > 0)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				r.p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
			}
	}

	/** Text parts become parameters; the (last) file part is the uploaded photo. */
	private static void multipart(Req r, String body, String type) {
		String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : body.split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!name.find())
				continue;
			String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (file.find()) {
				r.file = value.getBytes(RAW);
				r.fileName = file.group(1);
			} else
				r.p.put(name.group(1), new String(value.getBytes(RAW), UTF8));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body, String location) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		if (location != null)
			ex.getResponseHeaders().set("Location", location);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}

	private static void json(Req r, int code, JsonElement e) throws IOException {
		send(r.ex, code, JSON, e.toString().getBytes(UTF8), null);
	}

	private static void text(Req r, int code, String type, String s) throws IOException {
		send(r.ex, code, type, s.getBytes(UTF8), null);
	}

	private static void redirect(Req r, String url) throws IOException {
		send(r.ex, 302, null, new byte[0], url);
	}

	private static void route(Req r) throws IOException {
		String h = r.host, p = r.path;
		if (p.startsWith("/media/"))
			media(r, p.substring(7));
		else if (p.startsWith("/oauth/") && (h.equals(TW) || h.equals("www.tumblr.com")))
			oauth1(r, h.equals(TW) ? "twitter" : "tumblr");
		else if (h.equals(IG) && p.matches("/oauth/authorize/?") || h.equals("oauth.vk.com") && p.equals("/authorize"))
			oauth2(r, h.equals(IG) ? "instagram" : "vk");
		else if (h.equals(TW))
			twitter(r);
		else if (h.equals(IG))
			instagram(r);
		else if (h.equals(VK))
			vk(r);
		else if (h.equals(TB))
			tumblr(r);
		else if (h.equals("maps.googleapis.com"))
			geocode(r);
		else if (h.equals("push.mysio.example"))
			push(r);
		else if (p.equals("/accounts/logout/"))
			redirect(r, "https://instagram.com/accounts/login/?next=/accounts/logout/");
		else if (p.equals("/logout"))
			redirect(r, "https://www.tumblr.com/login");
		else
			text(r, 200, HTML, "<html><body><p>" + h + p + "</p></body></html>");
	}

	/** Bytes of a posted photo or of a file in the media directory. */
	private static void media(Req r, String name) throws IOException {
		byte[] b = uploads.get(name);
		File f = new File(new File(dataFile.getParentFile(), "media"), name);
		if (b == null && f.isFile())
			b = Files.readAllBytes(f.toPath());
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		if (b == null)
			text(r, 404, "text/plain", "no such file");
		else
			send(r.ex, 200, ext.equals("png") ? "image/png" : ext.startsWith("jp") ? "image/jpeg" : "application/octet-stream", b, null);
	}

	private static String url(String host, String file) {
		return file.length() == 0 ? "" : "https://" + host + "/media/" + file;
	}

	private static long num(Req r, String k, long def) {
		try {
			return Long.parseLong(r.p.get(k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String date(String pattern, long seconds) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(seconds * 1000));
	}

	private static String uuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The account a token stands for in a network, or null. */
	private static String who(JsonObject net, String token) {
		String id = token == null ? "" : s(net.getAsJsonObject("tokens"), token);
		return id.length() == 0 ? null : id;
	}

	/** A new token for the network's account. */
	private static String issue(JsonObject net, String prefix) {
		if (!net.has("tokens"))
			net.add("tokens", new JsonObject());
		String t = prefix + "-" + uuid();
		net.getAsJsonObject("tokens").addProperty(t, s(net, "account"));
		return t;
	}

	/** OAuth 1.0a of Twitter and Tumblr: request token, an authorize page that approves at once, access token. */
	private static void oauth1(Req r, String name) throws IOException {
		JsonObject net = state.getAsJsonObject(name);
		// Neither the consumer key nor the request signature is checked at any OAuth 1.0a step, so
		// any oauth_token held in pending is accepted. Twitter and Tumblr verify both.
		String step = r.path.substring(7), t = r.p.get("oauth_token"), a = s(net, "account");
		String[] req = t == null ? null : pending.get(t);
		if (step.equals("request_token")) {
			t = "request-" + uuid();
			pending.put(t, new String[] { r.p.containsKey("oauth_callback") ? r.p.get("oauth_callback") : "oob", uuid() });
			text(r, 200, FORM, "oauth_token=" + t + "&oauth_token_secret=" + uuid() + "&oauth_callback_confirmed=true");
		} else if (req == null) {
			text(r, 401, "text/plain", "Invalid or expired request token");
		} else if (step.equals("authorize") || step.equals("authenticate")) {
			String q = "oauth_token=" + t + "&oauth_verifier=" + req[1];
			if (req[0].equals("oob"))
				text(r, 200, HTML, "<html><body><p>" + q + "</p></body></html>");
			else
				redirect(r, req[0] + (req[0].contains("?") ? "&" : "?") + q);
		} else if (step.equals("access_token") && req[1].equals(r.p.get("oauth_verifier"))) {
			pending.remove(t);
			String body = "oauth_token=" + issue(net, name) + "&oauth_token_secret=" + uuid();
			if (name.equals("twitter"))
				body += "&user_id=" + a + "&screen_name=" + s(find(list(net, "users"), "id", a), "screen_name");
			text(r, 200, FORM, body);
		} else
			text(r, 401, "text/plain", "Invalid oauth_verifier");
	}

	/** Instagram and VK sign-in: approves the account and redirects with the token in the fragment. */
	private static void oauth2(Req r, String name) throws IOException {
		// client_id, response_type and scope are not read, and any redirect_uri gets a fresh
		// token. Instagram and VK refuse an unregistered client or redirect address.
		JsonObject net = state.getAsJsonObject(name);
		String uri = r.p.get("redirect_uri");
		if (uri == null)
			text(r, 400, "text/plain", "redirect_uri is missing");
		else
			redirect(r, uri + "#access_token=" + issue(net, name)
					+ (name.equals("vk") ? "&expires_in=86400&user_id=" + s(net, "account") : ""));
	}

	/** The app's push server: records a device registration. */
	private static void push(Req r) throws IOException {
		Matcher m = Pattern.compile("/api/register/devicetype/[^/]*/devicetoken/([^/]*)/unique_id/([^/]*)").matcher(r.path);
		if (m.matches())
			registrations.add(new String[] { m.group(1), m.group(2) });
		json(r, m.matches() ? 200 : 404, o("status", m.matches() ? "ok" : "not found"));
	}

	/** The place of the data file nearest to lat, lng; null for none or (0, 0). */
	private static JsonObject nearest(String lat, String lng) {
		double a, b, best = Double.MAX_VALUE;
		try {
			a = Double.parseDouble(lat);
			b = Double.parseDouble(lng);
		} catch (Exception e) {
			return null;
		}
		JsonObject found = null;
		for (JsonObject pl : list(state, "places")) {
			double x = pl.get("lat").getAsDouble() - a, y = pl.get("lng").getAsDouble() - b;
			if ((a != 0 || b != 0) && x * x + y * y < best) {
				best = x * x + y * y;
				found = pl;
			}
		}
		return found;
	}

	/** Google's reverse geocoder: the nearest place. */
	private static void geocode(Req r) throws IOException {
		String[] ll = (r.p.containsKey("latlng") ? r.p.get("latlng") : "").split(",");
		JsonObject pl = ll.length == 2 ? nearest(ll[0].trim(), ll[1].trim()) : null;
		JsonArray res = new JsonArray();
		if (pl != null)
			res.add(o("formatted_address", s(pl, "address"), "geometry", o("location", o("lat", pl.get("lat"), "lng", pl.get("lng")))));
		// At most one result comes back: the data file's nearest place, with only
		// formatted_address and geometry. Google's reverse geocoder returns several results per
		// point, each with address_components and types.
		json(r, 200, o("status", ll.length != 2 ? "INVALID_REQUEST" : pl == null ? "ZERO_RESULTS" : "OK", "results", res));
	}

	private static JsonObject twErr(int code, String message) {
		return o("errors", a(o("message", message, "code", code)));
	}

	/** Twitter REST 1.1; the oauth_token of the OAuth header names the user. */
	private static void twitter(Req r) throws IOException {
		JsonObject net = state.getAsJsonObject("twitter");
		// The oauth_token is looked up directly in the data file's tokens, and the OAuth
		// signature, nonce and timestamp are never checked. Twitter, by contrast, rejects a
		// request whose signature does not verify.
		String me = who(net, r.p.get("oauth_token")), p = r.path.replaceFirst("^/1\\.1/", "").replaceFirst("\\.json$", "");
		List<JsonObject> all = list(net, "tweets"), users = list(net, "users"), sel = new ArrayList<JsonObject>();
		JsonObject u = find(users, "id", me), t;
		if (r.p.containsKey("user_id"))
			u = find(users, "id", r.p.get("user_id"));
		else if (r.p.containsKey("screen_name"))
			u = find(users, "screen_name", r.p.get("screen_name"));
		if (me == null) {
			json(r, 401, twErr(89, "Invalid or expired token"));
		} else if (p.equals("statuses/home_timeline")) {
			JsonObject mine = find(users, "id", me);
			for (JsonObject x : all)
				if (s(x, "user").equals(me) || in(mine, "following", s(x, "user")))
					sel.add(x);
			json(r, 200, timeline(net, sel, r, me));
		} else if (u == null && (p.endsWith("_timeline") || p.endsWith("/list"))) {
			json(r, 404, twErr(34, "Sorry, that page does not exist."));
		} else if (p.equals("statuses/user_timeline") || p.equals("favorites/list")) {
			for (JsonObject x : all)
				if (p.startsWith("fav") ? in(x, "fav", s(u, "id")) : s(x, "user").equals(s(u, "id")))
					sel.add(x);
			json(r, 200, timeline(net, sel, r, me));
		} else if (p.equals("followers/list") || p.equals("friends/list")) {
			for (JsonObject x : users)
				if (p.startsWith("friends") ? in(u, "following", s(x, "id")) : in(x, "following", s(u, "id")))
					sel.add(x);
			// Cursors are offsets into the list; -1 is the start, 0 the end.
			long count = num(r, "count", 20), from = Math.max(num(r, "cursor", -1), 0);
			long next = from + count < sel.size() ? from + count : 0, prev = from == 0 ? 0 : from - count <= 0 ? -1 : from - count;
			JsonArray out = new JsonArray();
			for (JsonObject x : slice(sel, from, count))
				out.add(twUser(net, s(x, "id"), me));
			json(r, 200, o("users", out, "next_cursor", next, "next_cursor_str", "" + next, "previous_cursor", prev,
					"previous_cursor_str", "" + prev));
		} else if (p.startsWith("statuses/retweets/")) {
			for (JsonObject x : all)
				if (s(x, "retweet_of").equals(p.substring(18)))
					sel.add(x);
			// Twitter takes only count here: since_id and max_id are ignored.
			r.p.remove("since_id");
			r.p.remove("max_id");
			json(r, 200, timeline(net, sel, r, me));
		} else if (p.startsWith("statuses/retweet/") || p.equals("favorites/create") || p.equals("favorites/destroy")) {
			boolean fav = p.startsWith("fav"), on = p.endsWith("create");
			t = find(all, "id", fav ? r.p.get("id") : p.substring(17));
			if (t != null && !fav && t.has("retweet_of"))
				t = find(all, "id", s(t, "retweet_of"));
			if (t == null || fav && !on && !in(t, "fav", me)) {
				json(r, 404, twErr(144, "No status found with that ID."));
			} else if (fav && on && in(t, "fav", me)) {
				json(r, 403, twErr(139, "You have already favorited this status."));
			} else if (!fav && retweeted(all, s(t, "id"), me)) {
				json(r, 403, twErr(327, "You have already retweeted this Tweet."));
			} else {
				if (fav)
					mark(t, "fav", me, on);
				else
					add(net, "tweets", t = o("id", "" + next(all, "id"), "user", me, "time", now(), "retweet_of", s(t, "id")));
				json(r, 200, tweet(net, t, me));
			}
		} else if (p.equals("statuses/update") || p.equals("statuses/update_with_media")) {
			String text = r.p.containsKey("status") ? r.p.get("status") : "", id = "" + next(all, "id");
			JsonObject place = nearest(r.p.get("lat"), r.p.get("long"));
			t = o("id", id, "user", me, "time", now(), "text", text);
			if (place != null)
				t.addProperty("place", s(place, "city"));
			if (r.file != null) {
				String name = "upload-" + id + (r.fileName.toLowerCase(Locale.US).endsWith(".png") ? ".png" : ".jpg");
				uploads.put(name, r.file);
				t.addProperty("media", name);
			}
			if (text.length() == 0 && r.file == null) {
				json(r, 403, twErr(170, "Missing required parameter: status."));
			} else {
				add(net, "tweets", t);
				json(r, 200, tweet(net, t, me));
			}
		} else
			json(r, 404, twErr(34, "Sorry, that page does not exist."));
	}

	private static boolean retweeted(List<JsonObject> all, String id, String me) {
		for (JsonObject x : all)
			if (s(x, "user").equals(me) && s(x, "retweet_of").equals(id))
				return true;
		return false;
	}

	/** Tweets newest first with ids after since_id and up to max_id, count of them. */
	private static JsonArray timeline(JsonObject net, List<JsonObject> sel, Req r, String me) {
		// count is used as given with no upper bound. Twitter caps it, at 200 for the home and
		// user timelines.
		long since = num(r, "since_id", 0), max = num(r, "max_id", Long.MAX_VALUE), count = num(r, "count", 20);
		JsonArray out = new JsonArray();
		for (JsonObject t : newest(sel, "id"))
			if (n(t, "id") > since && n(t, "id") <= max && out.size() < count)
				out.add(tweet(net, t, me));
		return out;
	}

	/** A tweet as the user me sees it; a retweet shares the original's counts, flags and media. */
	private static JsonObject tweet(JsonObject net, JsonObject t, String me) {
		List<JsonObject> all = list(net, "tweets");
		JsonObject orig = t.has("retweet_of") ? find(all, "id", s(t, "retweet_of")) : null, b = orig == null ? t : orig;
		// hashtags, urls and user_mentions come back empty here whatever the text holds. Twitter
		// fills them from the tweet's text.
		JsonObject entities = o("hashtags", a(), "urls", a(), "user_mentions", a());
		String id = s(b, "id"), by = s(find(list(net, "users"), "id", s(b, "user")), "screen_name");
		int retweets = 0;
		for (JsonObject x : all)
			if (s(x, "retweet_of").equals(id))
				retweets++;
		// A photo's link (23 characters, not written here) ends its tweet's text. Twitter cuts a
		// retweet's "RT @name: " text at 140 characters, and the photo's entity goes with the link.
		if (b.has("media") && (orig == null || ("RT @" + by + ": " + s(orig, "text")).length() + 24 <= 140))
			entities.add("media", a(o("type", "photo", "media_url_https", url(TW, s(b, "media")))));
		JsonObject o = o("created_at", date("EEE MMM dd HH:mm:ss Z yyyy", n(t, "time")), "id", n(t, "id"), "id_str", s(t, "id"),
				"text", orig == null ? s(t, "text") : "RT @" + by + ": " + s(orig, "text"), "retweet_count", retweets,
				"favorite_count", arr(b, "fav").size(), "favorited", in(b, "fav", me), "retweeted", retweeted(all, id, me),
				"user", twUser(net, s(t, "user"), me), "place", t.has("place") ? o("full_name", s(t, "place")) : null,
				"entities", entities);
		if (orig != null)
			o.add("retweeted_status", tweet(net, orig, me));
		return o;
	}

	private static JsonObject twUser(JsonObject net, String id, String me) {
		List<JsonObject> users = list(net, "users");
		JsonObject u = find(users, "id", id);
		int followers = 0;
		for (JsonObject x : users)
			if (in(x, "following", id))
				followers++;
		return o("id", Long.parseLong(id), "id_str", id, "name", s(u, "name"), "screen_name", s(u, "screen_name"),
				"description", s(u, "description"), "verified", s(u, "verified").equals("true"),
				"profile_image_url_https", url(TW, s(u, "image")), "followers_count", followers,
				"friends_count", arr(u, "following").size(), "following", in(find(users, "id", me), "following", id));
	}

	private static JsonObject igErr(String type, String message) {
		return o("meta", o("code", 400, "error_type", type, "error_message", message));
	}

	/** Instagram v1; access_token names the user. Errors are HTTP 200 with meta.code 400 (the app reads only 200s). */
	private static void instagram(Req r) throws IOException {
		JsonObject net = state.getAsJsonObject("instagram"), page = new JsonObject(), m = null;
		String tok = r.p.get("access_token"), me = who(net, tok), p = r.path.replaceFirst("^/v1/", "");
		List<JsonObject> users = list(net, "users"), sel = new ArrayList<JsonObject>();
		JsonObject mine = find(users, "id", me);
		JsonArray data = new JsonArray();
		long count = num(r, "count", 5);
		String next = "https://" + r.host + r.path + "?access_token=" + tok + (r.p.containsKey("count") ? "&count=" + count : "");
		if (p.matches("media/[^/]+/(likes|comments)"))
			m = find(list(net, "media"), "id", p.split("/")[1]);
		if (me == null) {
			// Instagram answers an invalid token with HTTP status 400 as well as meta.code 400,
			// while here the status is 200.
			json(r, 200, igErr("OAuthAccessTokenException", "The access_token provided is invalid."));
			return;
		} else if (p.equals("users/self/feed")) {
			// Newest first; max_id pages back, min_id asks for newer media only.
			long max = num(r, "max_id", Long.MAX_VALUE), min = num(r, "min_id", -1);
			for (JsonObject x : newest(list(net, "media"), "id"))
				if ((s(x, "user").equals(me) || in(mine, "follows", s(x, "user"))) && n(x, "id") < max && n(x, "id") > min)
					sel.add(x);
			for (JsonObject x : slice(sel, 0, count))
				data.add(igMedia(net, x, me));
			if (sel.size() > count) {
				String last = s(sel.get((int) count - 1), "id");
				page = o("next_url", next + "&max_id=" + last, "next_max_id", last);
			}
		} else if (p.equals("users/self/followed-by") || p.equals("users/self/follows")) {
			long from = num(r, "cursor", 0);
			for (JsonObject x : users)
				if (p.endsWith("follows") ? in(mine, "follows", s(x, "id")) : in(x, "follows", me))
					sel.add(x);
			for (JsonObject x : slice(sel, from, count))
				data.add(igUser(net, s(x, "id")));
			if (sel.size() > from + count)
				page = o("next_url", next + "&cursor=" + (from + count), "next_cursor", "" + (from + count));
		} else if (m != null && p.endsWith("comments")) {
			for (JsonObject c : list(m, "comments"))
				data.add(o("id", s(c, "id"), "created_time", s(c, "time"), "text", s(c, "text"), "from", igUser(net, s(c, "from"))));
		} else if (m != null && r.method.equals("GET")) {
			for (JsonElement e : arr(m, "likes"))
				data.add(igUser(net, e.getAsString()));
		} else if (m != null) {
			mark(m, "likes", me, r.method.equals("POST"));
			json(r, 200, o("meta", o("code", 200), "data", null));
			return;
		} else {
			json(r, 200, igErr("APINotFoundError", "invalid media id or endpoint"));
			return;
		}
		json(r, 200, o("meta", o("code", 200), "pagination", page, "data", data));
	}

	private static JsonObject igUser(JsonObject net, String id) {
		JsonObject u = find(list(net, "users"), "id", id);
		return o("id", id, "username", s(u, "username"), "full_name", s(u, "full_name"), "bio", s(u, "bio"),
				"profile_picture", url(IG, s(u, "image")));
	}

	private static JsonObject igMedia(JsonObject net, JsonObject m, String me) {
		// Every resolution gets the same URL and a fixed 64 by 64 size. On Instagram the
		// thumbnail, low and standard resolutions are distinct images of different sizes.
		JsonObject img = o("url", url(IG, s(m, "image")), "width", 64, "height", 64);
		// The link is built from the media id. Instagram's own post links use the post's
		// shortcode, which is not its id.
		JsonObject o = o("id", s(m, "id"), "type", m.has("video") ? "video" : "image", "created_time", s(m, "time"),
				"link", "https://instagram.com/p/" + s(m, "id") + "/", "user", igUser(net, s(m, "user")),
				"images", o("standard_resolution", img, "low_resolution", img, "thumbnail", img),
				"caption", m.has("caption") ? o("text", s(m, "caption"), "created_time", s(m, "time"), "from", igUser(net, s(m, "user"))) : null,
				"likes", o("count", arr(m, "likes").size()), "comments", o("count", arr(m, "comments").size()),
				"user_has_liked", in(m, "likes", me), "location", m.has("location") ? o("name", s(m, "location")) : null);
		if (m.has("video")) {
			JsonObject v = o("url", url(IG, s(m, "video")), "width", 64, "height", 64);
			o.add("videos", o("standard_resolution", v, "low_resolution", v, "low_bandwidth", v));
		}
		return o;
	}

	private static JsonObject vkErr(int code, String message) {
		return o("error", o("error_code", code, "error_msg", message));
	}

	/** VK methods; access_token names the user; parameters in the query string, GET or POST. Always HTTP 200. */
	private static void vk(Req r) throws IOException {
		JsonObject net = state.getAsJsonObject("vk"), post = null, res;
		String me = who(net, r.p.get("access_token")), m = r.path.replaceFirst("^/method/", "");
		List<JsonObject> posts = list(net, "posts"), sel = new ArrayList<JsonObject>();
		JsonObject mine = find(list(net, "users"), "id", me);
		Set<String> people = new LinkedHashSet<String>(), groups = new LinkedHashSet<String>();
		JsonArray items = new JsonArray();
		boolean news = m.equals("newsfeed.get");
		long count = num(r, "count", news ? 50 : 10), from = num(r, news ? "start_from" : "offset", 0);
		for (JsonObject x : posts)
			if (s(x, "owner_id").equals(r.p.get("owner_id")) && s(x, "id").equals(r.p.get("post_id")))
				post = x;
		if (me == null) {
			res = vkErr(5, "User authorization failed: invalid access_token.");
		} else if (m.equals("account.getProfileInfo")) {
			res = o("response", o("first_name", s(mine, "first_name"), "last_name", s(mine, "last_name"), "screen_name", "id" + me,
					"user_id", Long.parseLong(me), "profile_image", url(VK, s(mine, "photo"))));
		} else if (news) {
			// Newest first; start_time keeps posts from that time on; next_from is the next offset.
			long since = num(r, "start_time", 0);
			for (JsonObject x : newest(posts, "date", "id")) {
				String owner = s(x, "owner_id");
				if (n(x, "date") >= since && (owner.equals(me) || in(mine, "friends", owner)
						|| owner.startsWith("-") && in(mine, "groups", owner.substring(1))))
					sel.add(x);
			}
			people.add(me);
			for (JsonObject x : slice(sel, from, count)) {
				items.add(vkPost(x, me));
				author(people, groups, s(x, "owner_id"));
			}
			res = o("items", items, "profiles", vkList(net, people, false), "groups", vkList(net, groups, true));
			// next_from here is the decimal offset into the filtered list. VK's own next_from is
			// an opaque string meant to be passed back unchanged.
			if (from + count < sel.size())
				res.addProperty("next_from", "" + (from + count));
			res = o("response", res);
		} else if (m.equals("friends.get")) {
			for (JsonElement e : arr(mine, "friends"))
				items.add(vkWho(net, e.getAsString(), false));
			res = o("response", o("count", items.size(), "items", items));
		} else if (m.equals("wall.getComments") && post != null) {
			for (JsonObject c : slice(list(post, "comments"), from, count)) {
				items.add(o("id", n(c, "id"), "from_id", n(c, "from_id"), "date", n(c, "date"), "text", s(c, "text"),
						"likes", o("count", arr(c, "likes").size(), "user_likes", in(c, "likes", me) ? 1 : 0, "can_like", 1)));
				author(people, groups, s(c, "from_id"));
			}
			res = o("response", o("count", arr(post, "comments").size(), "items", items, "profiles", vkList(net, people, false),
					"groups", vkList(net, groups, true)));
		} else if (m.equals("wall.post")) {
			String owner = r.p.containsKey("owner_id") && r.p.get("owner_id").length() > 0 ? r.p.get("owner_id") : me;
			long id = next(posts, "id");
			add(net, "posts", o("id", id, "owner_id", Long.parseLong(owner), "date", now(), "text", r.p.get("message")));
			res = o("response", o("post_id", id));
		} else if (m.equals("wall.addComment") && post != null) {
			long id = 1;
			for (JsonObject x : posts)
				id = Math.max(id, next(list(x, "comments"), "id"));
			add(post, "comments", o("id", id, "from_id", Long.parseLong(me), "date", now(), "text", r.p.get("text")));
			res = o("response", o("comment_id", id));
		} else if (m.startsWith("wall.")) {
			res = vkErr(100, "One of the parameters specified was missing or invalid: owner_id or post_id");
		} else
			res = vkErr(3, "Unknown method passed");
		json(r, 200, res);
	}

	/** Adds the author of a post or comment to the people (id > 0) or the groups (id < 0) to list. */
	private static void author(Set<String> people, Set<String> groups, String id) {
		if (id.startsWith("-"))
			groups.add(id.substring(1));
		else
			people.add(id);
	}

	private static JsonArray vkList(JsonObject net, Set<String> ids, boolean group) {
		JsonArray a = new JsonArray();
		for (String id : ids)
			a.add(vkWho(net, id, group));
		return a;
	}

	/** A VK profile or group. */
	private static JsonObject vkWho(JsonObject net, String id, boolean group) {
		JsonObject x = find(list(net, group ? "groups" : "users"), "id", id);
		String pic = url(VK, s(x, "photo"));
		JsonObject o = group ? o("id", Long.parseLong(id), "name", s(x, "name"), "screen_name", "club" + id, "type", "group")
				: o("id", Long.parseLong(id), "first_name", s(x, "first_name"), "last_name", s(x, "last_name"), "photo", pic);
		o.addProperty("photo_50", pic);
		o.addProperty("photo_100", pic);
		return o;
	}

	private static JsonObject vkPost(JsonObject x, String me) {
		JsonArray att = new JsonArray();
		JsonObject a = x.getAsJsonObject("attachment");
		if (a != null) {
			String type = s(a, "type"), pic = url(VK, s(a, "image"));
			JsonObject d = a.deepCopy();
			d.remove("type");
			d.remove("image");
			d.addProperty(type.equals("link") ? "image_src" : "photo_130", pic);
			d.addProperty(type.equals("link") ? "url" : "photo_604", type.equals("link") ? s(a, "url") : pic);
			att.add(o("type", type, type, d));
		}
		// reposts is fixed at 0, and can_like and can_post at 1, for every post. VK reports the
		// real repost count and the user's actual permissions.
		return o("source_id", n(x, "owner_id"), "post_id", n(x, "id"), "type", "post", "post_type", "post", "date", n(x, "date"),
				"text", s(x, "text"), "attachments", att,
				"likes", o("count", arr(x, "likes").size(), "user_likes", in(x, "likes", me) ? 1 : 0, "can_like", 1),
				"comments", o("count", arr(x, "comments").size(), "can_post", 1), "reposts", o("count", 0, "user_reposted", 0));
	}

	private static JsonObject tbMeta(int status, String msg, JsonElement response) {
		return o("meta", o("status", status, "msg", msg), "response", response);
	}

	/** Tumblr v2; the oauth_token of the OAuth header names the user (a blog name). Avatars need no token. */
	private static void tumblr(Req r) throws IOException {
		JsonObject net = state.getAsJsonObject("tumblr");
		String me = who(net, r.p.get("oauth_token")), p = r.path.replaceFirst("^/v2/", "");
		Matcher bm = Pattern.compile("blog/([^/]+?)(\\.tumblr\\.com)?/(.+)").matcher(p);
		String blog = bm.matches() ? bm.group(1) : "", op = bm.matches() ? bm.group(3) : p;
		List<JsonObject> blogs = list(net, "blogs"), posts = list(net, "posts"), sel = new ArrayList<JsonObject>();
		JsonObject mine = find(blogs, "name", me), b = find(blogs, "name", blog), post = find(posts, "id", r.p.get("id"));
		// limit has no upper bound here. Tumblr allows at most 20 per call on the dashboard, likes
		// and followers.
		long limit = num(r, "limit", 5), from = num(r, "offset", 0);
		JsonArray out = new JsonArray();
		JsonElement res = out;
		if (b != null && op.startsWith("avatar")) {
			// The avatar bytes are sent directly with status 200. Tumblr instead answers the
			// avatar call with a redirect to the image.
			media(r, s(b, "avatar"));
			return;
		} else if (me == null) {
			json(r, 401, tbMeta(401, "Not Authorized", a()));
			return;
		} else if (p.equals("user/dashboard") || p.equals("user/likes")) {
			// Newest first; offset and limit page, since_id asks for newer posts only.
			boolean likes = p.endsWith("likes");
			long since = num(r, "since_id", 0);
			for (JsonObject x : newest(posts, "id"))
				if (likes ? in(x, "likes", me) : n(x, "id") > since && (s(x, "blog").equals(me) || in(mine, "following", s(x, "blog"))))
					sel.add(x);
			for (JsonObject x : slice(sel, from, limit))
				out.add(tbPost(net, x, me));
			res = likes ? o("liked_posts", out, "liked_count", sel.size()) : o("posts", out);
		} else if (p.equals("user/info")) {
			for (JsonObject x : blogs)
				if (in(x, "following", me))
					sel.add(x);
			res = o("user", o("name", me, "following", arr(mine, "following").size(), "default_post_format", "html",
					"blogs", a(o("name", me, "title", s(mine, "title"), "url", "https://" + me + ".tumblr.com/", "primary", true,
							"followers", sel.size()))));
		} else if ((p.equals("user/like") || p.equals("user/unlike") || op.equals("post/reblog")) && post != null
				&& s(post, "reblog_key").equals(r.p.get("reblog_key"))) {
			if (op.equals("post/reblog")) {
				// The reblog copies the post onto the blog; the comment follows its text.
				JsonObject c = post.deepCopy();
				String type = s(c, "type"), comment = r.p.get("comment");
				String k = type.equals("text") || type.equals("chat") ? "body" : type.equals("link") ? "description" : "caption";
				long id = next(posts, "id");
				c.remove("likes");
				c.addProperty("id", id);
				c.addProperty("blog", blog);
				c.addProperty("time", now());
				c.addProperty("reblog_key", "r" + id);
				c.addProperty("reblogged_from", s(post, "id"));
				if (comment != null && comment.length() > 0)
					c.addProperty(k, s(c, k) + "<p>" + comment + "</p>");
				add(net, "posts", c);
				json(r, 201, tbMeta(201, "Created", o("id", id)));
				return;
			}
			mark(post, "likes", me, p.equals("user/like"));
		} else if (op.equals("followers") && b != null) {
			for (JsonObject x : blogs)
				if (in(x, "following", blog))
					sel.add(x);
			for (JsonObject x : slice(sel, from, limit))
				out.add(o("name", s(x, "name"), "following", in(mine, "following", s(x, "name")),
						"url", "https://" + s(x, "name") + ".tumblr.com/"));
			res = o("total_users", sel.size(), "users", out);
		} else {
			json(r, 404, tbMeta(404, "Not Found", a()));
			return;
		}
		json(r, 200, tbMeta(200, "OK", res));
	}

	/** A post as the user me sees it: media files as URLs, likes and reblogs as notes. */
	private static JsonObject tbPost(JsonObject net, JsonObject x, String me) {
		String id = s(x, "id"), blog = s(x, "blog");
		JsonObject o = x.deepCopy();
		JsonArray photos = new JsonArray(), notes = new JsonArray();
		for (String k : new String[] { "blog", "time", "likes", "reblogged_from", "photos" })
			o.remove(k);
		for (String k : new String[] { "album_art", "audio_url", "video_url", "thumbnail_url" })
			if (o.has(k))
				o.addProperty(k, url(TB, s(o, k)));
		for (JsonElement e : arr(x, "photos"))
			photos.add(o("caption", "", "original_size", o("url", url(TB, e.getAsString()), "width", 64, "height", 64)));
		if (photos.size() > 0)
			o.add("photos", photos);
		for (JsonObject y : list(net, "posts"))
			if (s(y, "reblogged_from").equals(id))
				notes.add(o("type", "reblog", "blog_name", s(y, "blog"), "post_id", s(y, "id"), "timestamp", n(y, "time")));
		for (JsonElement e : arr(x, "likes"))
			notes.add(o("type", "like", "blog_name", e.getAsString()));
		notes.add(o("type", "posted", "blog_name", blog, "timestamp", n(x, "time")));
		if (x.has("reblogged_from")) {
			o.addProperty("reblogged_from_id", s(x, "reblogged_from"));
			o.addProperty("reblogged_from_name", s(find(list(net, "posts"), "id", s(x, "reblogged_from")), "blog"));
		}
		o.addProperty("blog_name", blog);
		o.addProperty("id", n(x, "id"));
		o.addProperty("post_url", "https://" + blog + ".tumblr.com/post/" + id);
		o.addProperty("timestamp", n(x, "time"));
		o.addProperty("date", date("yyyy-MM-dd HH:mm:ss 'GMT'", n(x, "time")));
		o.addProperty("liked", in(x, "likes", me));
		o.addProperty("followed", in(find(list(net, "blogs"), "name", me), "following", blog));
		// can_reply is always false here, whatever the blog allows.
		o.addProperty("can_reply", false);
		o.addProperty("note_count", notes.size());
		o.add("notes", notes);
		return o;
	}
}
