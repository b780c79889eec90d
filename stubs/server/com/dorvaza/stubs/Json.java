/*
 * Part of the stand-in for the servers the app calls (see Stubs): JSON helpers, not a real service.
 */
package com.dorvaza.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Small helpers for the stand-in servers' Gson trees: building objects, reading fields as text or
 * numbers, id lists held in arrays, sorting and paging.
 */
final class Json {

	private Json() {
	}

	/** An object from key, value pairs; values may be text, numbers, booleans, trees or null. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], el(kv[i + 1]));
		return o;
	}

	static JsonElement el(Object v) {
		if (v == null)
			return JsonNull.INSTANCE;
		if (v instanceof JsonElement)
			return (JsonElement) v;
		if (v instanceof Number)
			return new JsonPrimitive((Number) v);
		if (v instanceof Boolean)
			return new JsonPrimitive((Boolean) v);
		return new JsonPrimitive(v.toString());
	}

	/** The value of a key as text; "" when absent or null. */
	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The value of a key as a number; 0 when absent. */
	static long n(JsonObject o, String k) {
		String v = s(o, k);
		return v.length() == 0 ? 0 : Long.parseLong(v);
	}

	/** An array of the values. */
	static JsonArray a(Object... vs) {
		JsonArray a = new JsonArray();
		for (Object v : vs)
			a.add(el(v));
		return a;
	}

	/** The array under a key; an empty one (not added) when absent. */
	static JsonArray arr(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}

	/** Adds v to the array under a key, adding the array when absent. */
	static void add(JsonObject o, String k, Object v) {
		if (!o.has(k) || !o.get(k).isJsonArray())
			o.add(k, new JsonArray());
		o.getAsJsonArray(k).add(el(v));
	}

	/** The objects of the array under a key (a copy of the list; the objects are live). */
	static List<JsonObject> list(JsonObject o, String k) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : arr(o, k))
			l.add(e.getAsJsonObject());
		return l;
	}

	/** Whether the array under a key holds the value v (compared as text). */
	static boolean in(JsonObject o, String k, String v) {
		for (JsonElement e : arr(o, k))
			if (e.getAsString().equals(v))
				return true;
		return false;
	}

	/** Adds v to the array under a key (on) or removes it (off). */
	static void mark(JsonObject o, String k, String v, boolean on) {
		JsonArray a = arr(o, k);
		for (int i = a.size() - 1; i >= 0; i--)
			if (a.get(i).getAsString().equals(v))
				a.remove(i);
		if (on)
			add(o, k, v);
	}

	/** The first object of the list whose key has the value v, or null. */
	static JsonObject find(List<JsonObject> l, String k, String v) {
		for (JsonObject o : l)
			if (s(o, k).equals(v))
				return o;
		return null;
	}

	/** One more than the highest number under a key in the list. */
	static long next(List<JsonObject> l, String k) {
		long max = 0;
		for (JsonObject o : l)
			max = Math.max(max, n(o, k));
		return max + 1;
	}

	/** Sorts the list by the numbers under the keys, highest first (later keys break ties). */
	static List<JsonObject> newest(List<JsonObject> l, final String... keys) {
		Collections.sort(l, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				for (String k : keys) {
					int c = Long.compare(n(b, k), n(a, k));
					if (c != 0)
						return c;
				}
				return 0;
			}
		});
		return l;
	}

	/** The part of the list from index from, at most count long. */
	static <T> List<T> slice(List<T> l, long from, long count) {
		int a = (int) Math.min(Math.max(from, 0), l.size());
		return l.subList(a, (int) Math.min(l.size(), a + Math.max(count, 0)));
	}
}
