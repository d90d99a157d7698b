// Replacement server (not product code) for the video SDK's API: categories, feeds "up"/"down" per
// category (rows the client already listed in that category are left out; "down" past the last row
// answers errno 200004), subject and topic blocks and hot words inside feeds, play info, and the cover, avatar
// and video files it hands out. The catalogue (videos, authors, subjects, topics) is the one of
// SdkPagesHandlers (sdkpages.json), whose page endpoints share this server; categories from sdk.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SdkServer {
	static final String END_OF_DATA = "200004";
	final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
	final Map<Integer, Set<String>> served = new HashMap<>();
	int pageSize;

	/** Starts on a free local port and answers the API base (http://127.0.0.1:PORT/). */
	public static String start() throws Exception {
		SdkServer s = new SdkServer();
		s.seed();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		SdkPagesHandlers.register(http);
		http.createContext("/hotrizon2/channel/list", ex -> SdkPagesHandlers.reply(ex, s.channels()));
		http.createContext("/hotrizon2/feed", ex -> SdkPagesHandlers.reply(ex, s.feed(SdkPagesHandlers.query(ex))));
		http.createContext("/hotrizon2/playinfo", ex -> SdkPagesHandlers.reply(ex, s.playInfo(SdkPagesHandlers.query(ex).get("vid"))));
		http.createContext("/files/", s::file);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.start();
		return SdkPagesHandlers.base;
	}

	void seed() throws Exception {
		try (InputStream in = SdkServer.class.getResourceAsStream("sdk.json")) {
			JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonElement e : seed.getAsJsonArray("categories")) {
				categories.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
			}
			pageSize = seed.get("pageSize").getAsInt();
		}
	}

	JsonObject channels() {
		JsonArray online = new JsonArray();
		for (JsonObject c : categories.values()) {
			JsonObject o = new JsonObject();
			for (String k : new String[] {"id", "name", "columns", "type", "cornermark", "showtype"}) {
				if (c.has(k)) o.add(k, c.get(k));
			}
			if (c.has("topics")) {
				JsonArray topics = new JsonArray();
				for (JsonElement t : c.getAsJsonArray("topics")) {
					JsonObject topic = SdkPagesHandlers.topics.get(t.getAsString());
					JsonObject o2 = new JsonObject();
					o2.addProperty("topicId", topic.get("topicId").getAsString());
					o2.addProperty("title", topic.get("title").getAsString());
					o2.addProperty("subtitle", topic.get("subtitle").getAsString());
					o2.addProperty("avatar", SdkPagesHandlers.base + "files/cover/" + topic.get("topicId").getAsString() + ".png");
					o2.addProperty("videoTotal", topic.getAsJsonArray("videos").size());
					topics.add(o2);
				}
				o.add("topics", topics);
			}
			online.add(o);
		}
		JsonObject list = new JsonObject();
		list.add("online", online);
		JsonObject data = new JsonObject();
		data.add("channelList", list);
		JsonObject out = SdkPagesHandlers.ok();
		out.add("data", data);
		return out;
	}

	/**
	 * A page of the category's videos the client has not listed in it yet (listids served here, or all
	 * served here since its last "up" when it names none), those
	 * matching its picked words (interest "picked|placed") first; a first page also carries the category's
	 * subject. "down" with none left: errno 200004; "up" with none left: an empty page (no update).
	 */
	synchronized JsonObject feed(Map<String, String> q) {
		JsonObject c = categories.get(SdkPagesHandlers.intParam(q.get("cid"), -1));
		if (c == null) {
			return SdkPagesHandlers.error("404", "no such category");
		}
		String tag = c.get("tag").getAsString();
		Set<String> listed = new HashSet<>(split(q.get("listids"), ","));
		Set<String> servedHere = served.computeIfAbsent(c.get("id").getAsInt(), k -> new HashSet<>());
		listed.retainAll(servedHere);
		if (q.get("listids") == null) {
			// a client that names no rows (the grid) pages by what was served: "up" starts again, "down" goes on
			if ("up".equals(q.get("direction"))) {
				servedHere.clear();
			} else {
				listed.addAll(servedHere);
			}
		}
		String interest = q.get("interest") == null ? "" : q.get("interest");
		Set<String> picked = new HashSet<>(split(interest.replace('|', ','), ","));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject v : SdkPagesHandlers.videos.values()) {
			String id = v.get("id").getAsString();
			if (SdkPagesHandlers.online(v) && !listed.contains(id) && !SdkPagesHandlers.disliked.contains(id)
					&& (tag.isEmpty() || hasTag(v, tag))) {
				rows.add(v);
			}
		}
		rows.sort((a, b) -> Integer.compare(matches(b, picked), matches(a, picked)));
		if (rows.isEmpty() && "down".equals(q.get("direction"))) {
			return SdkPagesHandlers.error(END_OF_DATA, "no more videos");
		}
		JsonArray list = new JsonArray();
		for (JsonObject v : rows.subList(0, Math.min(pageSize, rows.size()))) {
			list.add(video(v));
			servedHere.add(v.get("id").getAsString());
		}
		JsonObject data = new JsonObject();
		data.add("videoList", list);
		if (c.has("subject") && !list.isEmpty() && listed.isEmpty()) {
			data.add("specialList", subjects(c.get("subject").getAsString()));
		}
		if (interest.isEmpty() && !list.isEmpty()) {
			data.add("detection", keywords(rows));
		}
		JsonObject out = SdkPagesHandlers.ok();
		out.add("data", data);
		return out;
	}

	JsonArray subjects(String id) {
		JsonObject s = SdkPagesHandlers.subjects.get(id);
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("title", s.get("title").getAsString());
		o.addProperty("subtitle", s.get("desc").getAsString());
		o.addProperty("description", s.get("desc").getAsString());
		o.addProperty("cover", SdkPagesHandlers.base + "files/cover/" + id + ".png");
		o.addProperty("position", 2);
		o.addProperty("updateDesc", s.getAsJsonArray("videos").size() + "个视频");
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	/** The tags of the rows, most frequent first, as the hot-word card's words. */
	JsonObject keywords(List<JsonObject> rows) {
		Map<String, Integer> count = new LinkedHashMap<>();
		for (JsonObject v : rows) {
			for (JsonElement t : v.getAsJsonArray("tags")) {
				count.merge(t.getAsString(), 1, Integer::sum);
			}
		}
		List<String> words = new ArrayList<>(count.keySet());
		words.sort((a, b) -> count.get(b) - count.get(a));
		JsonArray k = new JsonArray();
		for (String w : words) {
			JsonObject o = new JsonObject();
			o.addProperty("keyword", w);
			k.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("keywords", k);
		return d;
	}

	/** A feed row: the page endpoints' video with its cover's shape and dislike reasons (postfix: what to leave out). */
	static JsonObject video(JsonObject v) {
		JsonObject o = SdkPagesHandlers.video(v);
		JsonObject ratio = new JsonObject();
		ratio.addProperty("widthHeightRatio", 16.0 / 9);
		o.add("coverInfoExt", ratio);
		JsonArray reasons = new JsonArray();
		for (String r : new String[] {"看过了", "内容差", "画质差"}) {
			JsonObject postfix = new JsonObject();
			postfix.add("vid", o.get("id"));
			postfix.addProperty("type", 6);
			JsonArray what = new JsonArray();
			what.add(r);
			postfix.add("dislike", what);
			JsonObject reason = new JsonObject();
			reason.addProperty("caption", r);
			reason.addProperty("postfix", postfix.toString());
			reasons.add(reason);
		}
		o.add("dislike_reasons", reasons);
		return o;
	}

	/** The stream of a video for wifi and for mobile data; unknown or offline: errno 200000. */
	JsonObject playInfo(String vid) {
		JsonObject v = vid == null ? null : SdkPagesHandlers.videos.get(vid);
		if (v == null || !SdkPagesHandlers.online(v)) {
			return SdkPagesHandlers.error("200000", "video lost");
		}
		JsonObject resources = new JsonObject();
		String[][] kinds = {{"wifi", "1280", "720"}, {"4g", "640", "360"}};
		for (String[] k : kinds) {
			JsonObject r = new JsonObject();
			r.addProperty("cdn_url", SdkPagesHandlers.base + "files/video/" + vid + "_" + k[0] + ".mp4");
			r.addProperty("cdn_url_hash", vid + "_" + k[0]);
			r.addProperty("extension", "mp4");
			r.addProperty("width", k[1]);
			r.addProperty("height", k[2]);
			r.addProperty("size", videoBytes(v));
			r.addProperty("widthHeightRatio", 16.0 / 9);
			r.addProperty("expire", 3600);
			resources.add(k[0], r);
		}
		JsonObject data = new JsonObject();
		data.add("resources", resources);
		JsonObject out = SdkPagesHandlers.ok();
		out.add("data", data);
		return out;
	}

	/** A clip's byte length: its duration at the players' 20 bytes a millisecond. */
	static long videoBytes(JsonObject v) {
		String[] mmss = v.get("durationStr").getAsString().split(":");
		return (Integer.parseInt(mmss[0]) * 60L + Integer.parseInt(mmss[1])) * 1000L * HostMedia.BYTES_PER_MS;
	}

	/** /files/cover|avatar/ID.png: a picture in a colour of its own; /files/video/ID_KIND.mp4: the clip. */
	void file(HttpExchange ex) throws java.io.IOException {
		String[] p = ex.getRequestURI().getPath().split("/");
		String name = p.length == 4 ? p[3] : "";
		String id = name.replaceAll("(_wifi|_4g)?\\.\\w+$", "");
		if (p.length == 4 && p[2].equals("video") && SdkPagesHandlers.videos.containsKey(id)) {
			long n = videoBytes(SdkPagesHandlers.videos.get(id));
			ex.getResponseHeaders().set("Content-Type", "video/mp4");
			if (ex.getRequestMethod().equals("HEAD")) {
				ex.getResponseHeaders().set("Content-Length", String.valueOf(n));
				ex.sendResponseHeaders(200, -1);
			} else {
				ex.sendResponseHeaders(200, n);
				try (OutputStream o = ex.getResponseBody()) {
					byte[] chunk = new byte[64 * 1024];
					for (long left = n; left > 0; left -= chunk.length) {
						o.write(chunk, 0, (int) Math.min(chunk.length, left));
					}
				}
			}
		} else if (p.length == 4 && (p[2].equals("cover") || p[2].equals("avatar")) && name.endsWith(".png")) {
			boolean avatar = p[2].equals("avatar");
			byte[] png = AppServer.png(id, avatar ? 64 : 320, avatar ? 64 : 180);
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, png.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(png);
			}
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}
	}

	static boolean hasTag(JsonObject v, String tag) {
		for (JsonElement t : v.getAsJsonArray("tags")) {
			if (t.getAsString().equals(tag)) return true;
		}
		return false;
	}

	static int matches(JsonObject v, Set<String> words) {
		int n = 0;
		for (JsonElement t : v.getAsJsonArray("tags")) {
			n += words.contains(t.getAsString()) ? 1 : 0;
		}
		return n;
	}

	static List<String> split(String s, String sep) {
		return s == null || s.isEmpty() ? new ArrayList<>() : Arrays.asList(s.split(sep));
	}
}
