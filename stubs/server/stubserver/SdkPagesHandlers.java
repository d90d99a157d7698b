// Replacement server part (not product code): the video SDK's page endpoints (search suggest and
// results, subject, topic, author profile, video detail and related, comments, dislike, report
// page), registered on the SDK replacement server. In-memory data seeded from sdkpages.json.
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SdkPagesHandlers {
	static final int PAGE_SIZE = 10;
	static final Map<String, JsonObject> videos = new LinkedHashMap<>();
	static final Map<String, JsonObject> authors = new LinkedHashMap<>();
	static final Map<String, JsonObject> subjects = new LinkedHashMap<>();
	static final Map<String, JsonObject> topics = new LinkedHashMap<>();
	/** Top-level comments in posting order; replies sit in each comment's "replies" array. */
	static final List<JsonObject> comments = new ArrayList<>();
	static final Set<String> disliked = new HashSet<>();
	private static int nextCommentId = 1;
	/** http://127.0.0.1:PORT/ of the server the handlers sit on; covers and avatars are its /files/. */
	static String base = "";

	private SdkPagesHandlers() {
	}

	/** Adds the page endpoints to the SDK server; their paths sit at the server's root. */
	public static synchronized void register(HttpServer server) throws Exception {
		load();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/k2/api/app/suggest", ex -> reply(ex, suggest(query(ex).get("query"))));
		server.createContext("/hotrizon2/search", ex -> {
			Map<String, String> q = query(ex);
			reply(ex, page(search(q.get("kw")), q));
		});
		server.createContext("/hotrizon2/special/detail", ex -> reply(ex, subject(query(ex).get("id"))));
		server.createContext("/hotrizon2/topic/detail", ex -> {
			Map<String, String> q = query(ex);
			reply(ex, topic(q.get("topic_id"), q));
		});
		server.createContext("/hotrizon2/profile", ex -> {
			Map<String, String> q = query(ex);
			reply(ex, profile(q.get("qid"), q));
		});
		server.createContext("/hotrizon2/video/detail", ex -> reply(ex, detail(query(ex).get("id"))));
		server.createContext("/hotrizon2/video/related", ex -> reply(ex, related(query(ex).get("id"), query(ex).get("page"))));
		server.createContext("/comment/count", ex -> reply(ex, commentCount(query(ex).get("urls"))));
		server.createContext("/comment/list", ex -> {
			Map<String, String> q = query(ex);
			reply(ex, commentList(q.get("url"), q.get("page")));
		});
		server.createContext("/comment/post", ex -> {
			Map<String, String> q = query(ex);
			q.putAll(form(ex));
			reply(ex, postComment(q.get("url"), q.get("reply_to"), q.get("message")));
		});
		server.createContext("/comment/vote", ex -> reply(ex, vote(query(ex).get("comment_id"))));
		server.createContext("/hotrizon2/dislikeVideo2", ex -> reply(ex, dislike(form(ex).get("vid"))));
		server.createContext("/hotrizon2/report", ex -> html(ex, reportPage(query(ex).get("vid"))));
	}

	static synchronized void load() throws Exception {
		if (!videos.isEmpty()) {
			return;
		}
		try (InputStream in = SdkPagesHandlers.class.getResourceAsStream("sdkpages.json")) {
			JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonElement e : seed.getAsJsonArray("authors")) {
				authors.put(e.getAsJsonObject().get("qid").getAsString(), e.getAsJsonObject());
			}
			for (JsonElement e : seed.getAsJsonArray("videos")) {
				videos.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
			}
			for (JsonElement e : seed.getAsJsonArray("subjects")) {
				subjects.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
			}
			for (JsonElement e : seed.getAsJsonArray("topics")) {
				topics.put(e.getAsJsonObject().get("topicId").getAsString(), e.getAsJsonObject());
			}
			for (JsonElement e : seed.getAsJsonArray("comments")) {
				JsonObject c = e.getAsJsonObject();
				JsonArray replies = new JsonArray();
				if (c.has("replies")) {
					for (JsonElement r : c.getAsJsonArray("replies")) {
						replies.add(newComment(c.get("video").getAsString(), r.getAsJsonObject().get("user").getAsString(),
								r.getAsJsonObject().get("message").getAsString(), 0));
					}
				}
				JsonObject comment = newComment(c.get("video").getAsString(), c.get("user").getAsString(),
						c.get("message").getAsString(), c.get("likes").getAsInt());
				comment.add("replies", replies);
				comments.add(comment);
			}
		}
	}

	// ---- video lists ----

	static boolean online(JsonObject v) {
		return !(v.has("offline") && v.get("offline").getAsBoolean());
	}

	/** Videos whose title or a tag contains the keyword, most played first; offline and disliked ones left out. */
	static List<JsonObject> search(String keyword) {
		List<JsonObject> found = new ArrayList<>();
		if (keyword == null || keyword.trim().isEmpty()) {
			return found;
		}
		String kw = keyword.trim().toLowerCase();
		for (JsonObject v : videos.values()) {
			if (online(v) && !disliked.contains(v.get("id").getAsString()) && matches(v, kw)) {
				found.add(v);
			}
		}
		found.sort((a, b) -> Long.compare(b.get("playCnt").getAsLong(), a.get("playCnt").getAsLong()));
		return found;
	}

	static boolean matches(JsonObject v, String kw) {
		if (v.get("title").getAsString().toLowerCase().contains(kw)) {
			return true;
		}
		for (JsonElement t : v.getAsJsonArray("tags")) {
			if (t.getAsString().toLowerCase().contains(kw)) {
				return true;
			}
		}
		return false;
	}

	/** Titles and tags that contain the typed text, titles first, at most 10. */
	static JsonObject suggest(String typed) {
		Set<String> words = new LinkedHashSet<>();
		if (typed != null && !typed.trim().isEmpty()) {
			String kw = typed.trim().toLowerCase();
			for (JsonObject v : videos.values()) {
				if (online(v) && v.get("title").getAsString().toLowerCase().contains(kw)) {
					words.add(v.get("title").getAsString());
				}
			}
			for (JsonObject v : videos.values()) {
				for (JsonElement t : v.getAsJsonArray("tags")) {
					if (t.getAsString().toLowerCase().contains(kw)) {
						words.add(t.getAsString());
					}
				}
			}
		}
		JsonArray data = new JsonArray();
		for (String w : words) {
			if (data.size() < 10) {
				data.add(w);
			}
		}
		JsonObject out = ok();
		out.add("data", data);
		return out;
	}

	/**
	 * One page (pageNo from 0, pageSize) of the list as {"data":{"videoList":[...]}}; a page past
	 * the end answers errno 200004, which the client takes as the end of the data.
	 */
	static JsonObject page(List<JsonObject> list, Map<String, String> q) {
		int pageNo = intParam(q.get("pageNo"), 0);
		int size = intParam(q.get("pageSize"), PAGE_SIZE);
		JsonObject data = new JsonObject();
		JsonArray items = new JsonArray();
		for (int i = pageNo * size; i < list.size() && i < (pageNo + 1) * size; i++) {
			items.add(video(list.get(i)));
		}
		data.add("videoList", items);
		data.addProperty("listNum", list.size());
		JsonObject out = items.size() == 0 ? error("200004", "no more") : ok();
		out.add("data", data);
		return out;
	}

	static List<JsonObject> byIds(JsonArray ids) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement id : ids) {
			JsonObject v = videos.get(id.getAsString());
			if (v != null && online(v) && !disliked.contains(id.getAsString())) {
				list.add(v);
			}
		}
		return list;
	}

	static JsonObject subject(String id) {
		JsonObject s = subjects.get(id);
		if (s == null) {
			return error("404", "no such subject");
		}
		List<JsonObject> list = byIds(s.getAsJsonArray("videos"));
		JsonObject info = new JsonObject();
		info.addProperty("id", id);
		info.addProperty("subjectId", id);
		info.addProperty("title", s.get("title").getAsString());
		info.addProperty("description", s.get("desc").getAsString());
		info.addProperty("videoTotal", list.size());
		info.addProperty("updateDesc", list.size() + "个视频");
		JsonArray specials = new JsonArray();
		specials.add(info);
		JsonArray items = new JsonArray();
		for (JsonObject v : list) {
			items.add(video(v));
		}
		JsonObject data = new JsonObject();
		data.add("specialList", specials);
		data.add("videoList", items);
		JsonObject out = ok();
		out.add("data", data);
		return out;
	}

	static JsonObject topic(String id, Map<String, String> q) {
		JsonObject t = topics.get(id);
		if (t == null) {
			return error("404", "no such topic");
		}
		List<JsonObject> list = byIds(t.getAsJsonArray("videos"));
		JsonObject out = page(list, q);
		JsonObject info = t.deepCopy();
		info.remove("videos");
		info.addProperty("videoTotal", list.size());
		info.addProperty("avatar", base + "files/cover/" + id + ".png");
		out.getAsJsonObject("data").add("topicInfo", info);
		return out;
	}

	/** The author's header block and a page of their videos; a banned author (ol_status 0) comes with no videos. */
	static JsonObject profile(String qid, Map<String, String> q) {
		JsonObject a = authors.get(qid);
		if (a == null) {
			return error("404", "no such author");
		}
		List<JsonObject> list = new ArrayList<>();
		if (a.get("ol_status").getAsInt() == 1) {
			for (JsonObject v : videos.values()) {
				if (qid.equals(v.get("author").getAsString()) && online(v)) {
					list.add(v);
				}
			}
		}
		JsonObject out = page(list, q);
		if (out.get("errno").getAsString().equals("200004") && intParam(q.get("pageNo"), 0) == 0) {
			out = ok();
			out.add("data", page(list, q).getAsJsonObject("data"));
		}
		out.getAsJsonObject("data").add("authorInfo", author(qid));
		return out;
	}

	/** A video's own record; an offline one answers errno 200005. */
	static JsonObject detail(String id) {
		JsonObject v = videos.get(id);
		if (v == null) {
			return error("404", "no such video");
		}
		if (!online(v)) {
			return error("200005", "video offline");
		}
		JsonObject out = ok();
		out.add("data", video(v));
		return out;
	}

	/** Videos sharing most tags with the given one, then the same author, more played first; page from 0. */
	static JsonObject related(String id, String pageParam) {
		JsonObject self = videos.get(id);
		List<JsonObject> list = new ArrayList<>();
		Map<JsonObject, Integer> score = new HashMap<>();
		if (self != null) {
			Set<String> tags = new HashSet<>();
			for (JsonElement t : self.getAsJsonArray("tags")) {
				tags.add(t.getAsString());
			}
			for (JsonObject v : videos.values()) {
				if (v == self || !online(v) || disliked.contains(v.get("id").getAsString())) {
					continue;
				}
				int s = 0;
				for (JsonElement t : v.getAsJsonArray("tags")) {
					s += tags.contains(t.getAsString()) ? 2 : 0;
				}
				s += v.get("author").equals(self.get("author")) ? 1 : 0;
				if (s > 0) {
					score.put(v, s);
					list.add(v);
				}
			}
		}
		list.sort((a, b) -> {
			int d = score.get(b) - score.get(a);
			return d != 0 ? d : Long.compare(b.get("playCnt").getAsLong(), a.get("playCnt").getAsLong());
		});
		int from = Math.min(list.size(), Math.max(0, intParam(pageParam, 0)) * PAGE_SIZE);
		JsonArray items = new JsonArray();
		for (JsonObject v : list.subList(from, Math.min(list.size(), from + PAGE_SIZE))) {
			items.add(video(v));
		}
		JsonObject data = new JsonObject();
		data.add("videoList", items);
		JsonObject out = ok();
		out.add("data", data);
		return out;
	}

	static JsonObject video(JsonObject v) {
		JsonObject o = new JsonObject();
		String id = v.get("id").getAsString();
		o.addProperty("id", id);
		o.addProperty("title", v.get("title").getAsString());
		o.addProperty("cover", base + "files/cover/" + id + ".png");
		o.addProperty("durationStr", v.get("durationStr").getAsString());
		o.addProperty("playCnt", v.get("playCnt").getAsLong());
		o.addProperty("shareUrl", "http://share.example/v/" + id);
		o.addProperty("descriptionStr", v.get("title").getAsString());
		o.add("authorInfo", author(v.get("author").getAsString()));
		JsonObject cnts = new JsonObject();
		cnts.addProperty("commentCnt", countComments(id));
		o.add("cnts", cnts);
		return o;
	}

	static JsonObject author(String qid) {
		JsonObject a = authors.get(qid).deepCopy();
		int total = 0;
		for (JsonObject v : videos.values()) {
			total += qid.equals(v.get("author").getAsString()) && online(v) ? 1 : 0;
		}
		a.addProperty("videoTotal", total);
		a.addProperty("avatar", base + "files/avatar/" + qid + ".png");
		return a;
	}

	// ---- comments ----

	static JsonObject newComment(String video, String user, String message, int likes) {
		JsonObject c = new JsonObject();
		c.addProperty("id", "c" + (nextCommentId++));
		c.addProperty("video", video);
		c.addProperty("uid", "u" + Math.abs(user.hashCode()));
		c.addProperty("message", message);
		c.addProperty("likes", likes);
		c.addProperty("pdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		JsonObject u = new JsonObject();
		u.addProperty("user_name", "u" + Math.abs(user.hashCode()));
		u.addProperty("nick_name", user);
		u.addProperty("img_url", "");
		c.add("user_info", u);
		c.add("replies", new JsonArray());
		return c;
	}

	static int countComments(String video) {
		int n = 0;
		for (JsonObject c : comments) {
			if (c.get("video").getAsString().equals(video)) {
				n += 1 + c.getAsJsonArray("replies").size();
			}
		}
		return n;
	}

	/** The "urls" parameter is [{"page_key":..},{"url":videoId}]; answers the count of that video's comments. */
	static JsonObject commentCount(String urls) {
		String video = null;
		if (urls != null) {
			for (JsonElement e : JsonParser.parseString(urls).getAsJsonArray()) {
				if (e.getAsJsonObject().has("url")) {
					video = e.getAsJsonObject().get("url").getAsString();
				}
			}
		}
		if (video == null) {
			return error("400", "no url");
		}
		JsonObject data = new JsonObject();
		data.addProperty("url", video);
		data.addProperty("total", countComments(video));
		JsonObject out = ok();
		out.add("data", data);
		return out;
	}

	/** Newest first, page from 1; each comment with its first two replies and its reply count. */
	static JsonObject commentList(String video, String pageParam) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : comments) {
			if (c.get("video").getAsString().equals(video)) {
				list.add(0, c);
			}
		}
		int page = Math.max(1, intParam(pageParam, 1));
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < list.size() && i < page * PAGE_SIZE; i++) {
			JsonObject c = list.get(i).deepCopy();
			JsonArray replies = c.getAsJsonArray("replies");
			JsonArray shown = new JsonArray();
			for (int r = 0; r < replies.size() && r < 2; r++) {
				shown.add(replies.get(r));
			}
			JsonObject ext = new JsonObject();
			ext.addProperty("sub_num", replies.size());
			c.add("ext", ext);
			c.add("sub_comment", shown);
			c.remove("replies");
			items.add(c);
		}
		int pages = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		JsonObject data = new JsonObject();
		data.addProperty("total", countComments(video));
		data.addProperty("pages", pages);
		data.addProperty("next", page < pages ? page + 1 : 0);
		data.add("comments", items);
		JsonObject out = ok();
		out.add("data", data);
		return out;
	}

	/** A new comment on the video, or a reply when reply_to names a comment; an empty message is refused. */
	static synchronized JsonObject postComment(String video, String replyTo, String message) {
		if (video == null || !videos.containsKey(video)) {
			return error("404", "no such video");
		}
		if (message == null || message.trim().isEmpty()) {
			return error("400", "empty comment");
		}
		JsonObject c = newComment(video, "我", message.trim(), 0);
		if (replyTo != null && !replyTo.isEmpty()) {
			JsonObject parent = findComment(replyTo);
			if (parent == null) {
				return error("404", "no such comment");
			}
			parent.getAsJsonArray("replies").add(c);
		} else {
			comments.add(c);
		}
		JsonObject out = ok();
		out.add("data", c);
		return out;
	}

	static JsonObject findComment(String id) {
		for (JsonObject c : comments) {
			if (c.get("id").getAsString().equals(id)) {
				return c;
			}
		}
		return null;
	}

	static synchronized JsonObject vote(String commentId) {
		JsonObject c = findComment(commentId);
		if (c == null) {
			return error("404", "no such comment");
		}
		c.addProperty("likes", c.get("likes").getAsInt() + 1);
		JsonObject out = ok();
		out.addProperty("likes", c.get("likes").getAsInt());
		return out;
	}

	// ---- dislike, report ----

	/** The disliked video (vid) leaves later lists; the chosen reasons are not kept. */
	static synchronized JsonObject dislike(String vid) {
		if (vid == null || vid.isEmpty()) {
			return error("400", "no video");
		}
		disliked.add(vid);
		return ok();
	}

	static String reportPage(String vid) {
		JsonObject v = vid == null ? null : videos.get(vid);
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>举报</title></head><body>");
		if (v == null) {
			sb.append("<p>视频不存在</p>");
		} else {
			sb.append("<h3>举报：").append(v.get("title").getAsString()).append("</h3><form method=\"post\">");
			for (String r : new String[] {"色情低俗", "违法违规", "标题党", "内容不实"}) {
				sb.append("<p><label><input type=\"radio\" name=\"reason\" value=\"").append(r).append("\">").append(r)
						.append("</label></p>");
			}
			sb.append("<input type=\"hidden\" name=\"vid\" value=\"").append(vid).append("\"><button>提交</button></form>");
		}
		return sb.append("</body></html>").toString();
	}

	// ---- http ----

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("errno", "0");
		return o;
	}

	static JsonObject error(String errno, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("errno", errno);
		o.addProperty("message", message);
		return o;
	}

	static int intParam(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static Map<String, String> query(HttpExchange ex) {
		return parse(ex.getRequestURI().getRawQuery());
	}

	static Map<String, String> form(HttpExchange ex) throws java.io.IOException {
		return parse(new String(AppServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
	}

	static Map<String, String> parse(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					try {
						map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					} catch (Exception e) {
						map.put(pair.substring(0, eq), pair.substring(eq + 1));
					}
				}
			}
		}
		return map;
	}

	/**
	 * Answers JSON. A request that carries its DES key (psw, RSA-encrypted with the public key of the
	 * SDK's resources; api-rsa-private.b64 is its pair) gets the JSON DES-encrypted, in URL-safe base64.
	 */
	static void reply(HttpExchange ex, JsonObject body) throws java.io.IOException {
		String psw = query(ex).get("psw");
		if (psw == null || psw.isEmpty()) {
			send(ex, body.toString(), "application/json; charset=utf-8");
			return;
		}
		try (InputStream in = SdkPagesHandlers.class.getResourceAsStream("api-rsa-private.b64")) {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(AppServer.readAll(in))));
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, key);
			Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
			des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rsa.doFinal(Base64.getUrlDecoder().decode(psw)), "DES"));
			send(ex, Base64.getUrlEncoder().encodeToString(des.doFinal(body.toString().getBytes(StandardCharsets.UTF_8))), "text/plain; charset=utf-8");
		} catch (GeneralSecurityException e) {
			throw new java.io.IOException(e);
		}
	}

	static void html(HttpExchange ex, String body) throws java.io.IOException {
		send(ex, body, "text/html; charset=utf-8");
	}

	static void send(HttpExchange ex, String body, String type) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
