// Replacement server (not product code) for the app API: JSON posted to /api/Default.aspx,
// dispatched on "cmd". Users, follows, likes, history, comments, votes and uploads live in
// memory, seeded from appdata.json. Every value is answered as a string ("data" lists as the
// text of a JSON array), statuses_code "10001" for success and "10000" for failure or no more
// data. SMS codes are printed on the console instead of being sent.
// Also: POST /upload?name=N stores a file and answers its url; GET /files/N serves it (an unknown
// .png/.jpg name is drawn as a solid colour picture); GET /api/vote?infoid=I shows a vote's counts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public final class AppServer {
	static final int PAGE = 6;
	final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> items = new LinkedHashMap<String, JsonObject>();
	final Map<String, String> columns = new LinkedHashMap<String, String>();
	final Map<String, List<String[]>> inquire = new HashMap<String, List<String[]>>();
	final Map<String, Integer> votes = new HashMap<String, Integer>();
	final Set<String> follows = new LinkedHashSet<String>(), likes = new LinkedHashSet<String>();
	final List<String> history = new ArrayList<String>();
	final List<JsonObject> comments = new ArrayList<JsonObject>();
	final List<String> keys = new ArrayList<String>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, List<String>> interests = new HashMap<String, List<String>>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Random random = new Random();
	JsonObject version;
	String base;
	int nextId = 1000;

	/** Starts on a free local port and answers the base url (http://127.0.0.1:PORT). */
	public static String start() throws Exception {
		final AppServer s = new AppServer();
		s.seed();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				s.serve(ex);
			}
		});
		http.start();
		return s.base;
	}

	void seed() throws Exception {
		InputStream in = AppServer.class.getResourceAsStream("appdata.json");
		JsonObject d = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		in.close();
		version = d.getAsJsonObject("version");
		for (JsonElement e : d.getAsJsonArray("columns")) {
			columns.put(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
		}
		for (JsonElement e : d.getAsJsonArray("keys")) {
			keys.add(e.getAsString());
		}
		for (JsonElement e : d.getAsJsonArray("users")) {
			users.put(s(e.getAsJsonObject(), "userid"), e.getAsJsonObject());
		}
		for (JsonElement e : d.getAsJsonArray("items")) {
			items.put(s(e.getAsJsonObject(), "infoid"), e.getAsJsonObject());
		}
		for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("inquire").entrySet()) {
			List<String[]> opts = new ArrayList<String[]>();
			for (JsonElement o : e.getValue().getAsJsonArray()) {
				opts.add(new String[] { o.getAsJsonArray().get(0).getAsString(), o.getAsJsonArray().get(1).getAsString() });
			}
			inquire.put(e.getKey(), opts);
		}
		for (JsonElement e : d.getAsJsonArray("follows")) {
			follows.add(pair(e));
		}
		for (JsonElement e : d.getAsJsonArray("likes")) {
			likes.add(pair(e));
		}
		for (JsonElement e : d.getAsJsonArray("history")) {
			history.add(pair(e));
		}
		for (JsonElement e : d.getAsJsonArray("comments")) {
			comments.add(e.getAsJsonObject());
		}
	}

	static String pair(JsonElement e) {
		return e.getAsJsonArray().get(0).getAsString() + ">" + e.getAsJsonArray().get(1).getAsString();
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = readAll(ex.getRequestBody());
			byte[] out;
			String type = "application/json; charset=UTF-8";
			synchronized (this) {
				if (path.equals("/api/Default.aspx")) {
					JsonObject req = JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
					out = dispatch(req).toString().getBytes("UTF-8");
				} else if (path.equals("/upload")) {
					String name = nextId++ + "-" + SdkPagesHandlers.parse(query).getOrDefault("name", "").replaceAll("[^\\w.-]", "_");
					files.put(name, body);
					JsonObject r = ok();
					r.addProperty("url", base + "/files/" + name);
					out = r.toString().getBytes("UTF-8");
				} else if (path.startsWith("/files/")) {
					String name = path.substring(7);
					out = files.containsKey(name) ? files.get(name) : picture(name);
					type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".jpg") && files.containsKey(name) ? "image/jpeg" : "image/png";
				} else if (path.equals("/api/vote")) {
					out = votePage(SdkPagesHandlers.parse(query).getOrDefault("infoid", "")).getBytes("UTF-8");
					type = "text/html; charset=UTF-8";
				} else {
					out = null;
				}
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** A solid picture whose colour is taken from its name, or null when the name is no picture. */
	static byte[] picture(String name) throws java.io.IOException {
		return name.endsWith(".png") || name.endsWith(".jpg") ? png(name, 160, 90) : null;
	}

	/** A w x h PNG in a colour of the key's own (both servers' pictures). */
	static byte[] png(String key, int w, int h) throws java.io.IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	String votePage(String infoid) {
		StringBuilder sb = new StringBuilder("<html><body><h3>").append(title(infoid)).append("</h3>");
		List<String[]> opts = inquire.get(infoid);
		if (opts != null) {
			for (String[] o : opts) {
				Integer n = votes.get(infoid + ":" + o[0]);
				sb.append("<p>").append(o[1]).append(": ").append(n == null ? 0 : n).append("</p>");
			}
		}
		return sb.append("</body></html>").toString();
	}

	String title(String infoid) {
		JsonObject it = items.get(infoid);
		return it == null ? "" : s(it, "title");
	}

	static JsonObject ok() {
		JsonObject r = new JsonObject();
		r.addProperty("statuses_code", "10001");
		r.addProperty("result", "1");
		return r;
	}

	static JsonObject fail(String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("statuses_code", "10000");
		r.addProperty("result", "0");
		r.addProperty("msg", msg);
		return r;
	}

	static JsonObject okMsg(String msg) {
		JsonObject r = ok();
		r.addProperty("msg", msg);
		return r;
	}

	/** One page of the list; "10000"/"0" when the page is empty. */
	static JsonObject page(List<JsonObject> all, String page) {
		int p = 1;
		try {
			p = Math.max(1, Integer.parseInt(page));
		} catch (NumberFormatException e) {
		}
		JsonArray data = new JsonArray();
		for (int i = (p - 1) * PAGE; i < Math.min(all.size(), p * PAGE); i++) {
			data.add(all.get(i));
		}
		JsonObject r = data.size() == 0 ? fail("没有更多数据了") : ok();
		r.addProperty("data", data.toString());
		r.addProperty("total", String.valueOf(all.size()));
		return r;
	}

	static boolean noUser(String uid) {
		return uid.isEmpty() || uid.equals("0");
	}

	int count(java.util.Collection<String> set, String prefix, String suffix) {
		int n = 0;
		for (String p : set) {
			if ((prefix == null || p.startsWith(prefix + ">")) && (suffix == null || p.endsWith(">" + suffix))) {
				n++;
			}
		}
		return n;
	}

	List<JsonObject> commentsOf(String infoid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (s(comments.get(i), "infoid").equals(infoid)) {
				l.add(comments.get(i));
			}
		}
		return l;
	}

	JsonObject itemView(JsonObject it, String viewer) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : it.entrySet()) {
			o.addProperty(e.getKey(), e.getValue().getAsString());
		}
		String id = s(it, "infoid"), author = s(it, "userid");
		JsonObject u = users.get(author);
		String img = s(it, "img").isEmpty() ? base + "/files/cover-" + id + ".png" : s(it, "img");
		String nc = String.valueOf(commentsOf(id).size()), nl = String.valueOf(count(likes, null, id));
		String liked = likes.contains(viewer + ">" + id) ? "1" : "0";
		String[][] kv = { { "img", img }, { "pic_url", img }, { "img_url", img }, { "mediaid", author },
				{ "username", u == null ? "" : s(u, "nick_name") }, { "avatar", u == null ? "" : headpic(u) },
				{ "comments_count", nc }, { "comment", nc }, { "commentcount", nc }, { "comment_count", nc },
				{ "snap_click", nl }, { "snap_count", nl }, { "issnap", liked }, { "isLike", liked },
				{ "views", s(it, "click") }, { "browse_count", s(it, "click") }, { "category_id", s(it, "columnid") },
				{ "category_name", columns.containsKey(s(it, "columnid")) ? columns.get(s(it, "columnid")) : "" },
				{ "createtime", s(it, "time") }, { "create_time", s(it, "time") }, { "addtime", s(it, "time") },
				{ "zhaiyao", s(it, "content") }, { "text", s(it, "content") }, { "tag", s(it, "label") },
				{ "fxurl", base + "/api/share?infoid=" + id }, { "status", "1" }, { "redpacket", "0" } };
		for (String[] p : kv) {
			o.addProperty(p[0], p[1]);
		}
		for (String k : new String[] { "videourl", "weburl", "shares", "ding", "location", "duration", "width", "height" }) {
			if (!o.has(k)) {
				o.addProperty(k, k.equals("shares") || k.equals("ding") ? "0" : "");
			}
		}
		if (s(it, "videourl").isEmpty() && !s(it, "typeid").equals("3")) {
			o.addProperty("videourl", base + "/files/video-" + id + ".mp4");
		}
		if (s(it, "type").equals("14") && s(it, "weburl").isEmpty()) {
			o.addProperty("weburl", base + "/files/video-" + id + ".mp4");
		}
		if (s(it, "type").equals("3")) {
			o.addProperty("childlist", "[{\"infoid\":\"" + id + "\",\"pic_url\":\"" + img + "\"}]");
		}
		return o;
	}

	String headpic(JsonObject u) {
		return s(u, "headpic").isEmpty() ? base + "/files/avatar-" + s(u, "userid") + ".png" : s(u, "headpic");
	}

	JsonObject userView(JsonObject u, String viewer) {
		String id = s(u, "userid");
		int articles = 0, clicks = 0, shares = 0;
		for (JsonObject it : items.values()) {
			if (s(it, "userid").equals(id)) {
				articles++;
				clicks += num(s(it, "click"));
				shares += num(s(it, "shares"));
			}
		}
		String fans = String.valueOf(count(follows, null, id)), fl = String.valueOf(count(follows, id, null));
		JsonObject o = new JsonObject();
		String[][] kv = { { "userid", id }, { "nick_name", s(u, "nick_name") }, { "nickname", s(u, "nick_name") },
				{ "m_name", s(u, "nick_name") }, { "headpic", headpic(u) }, { "m_headpic", headpic(u) },
				{ "sign", s(u, "sign") }, { "isdy", follows.contains(viewer + ">" + id) ? "Y" : "N" },
				{ "fans", fans }, { "isfollow_num", fans }, { "follow_num", fl }, { "follow", fl }, { "subcount", fl },
				{ "articles", "" + articles }, { "article_num", "" + articles }, { "clicks", "" + clicks },
				{ "shares", "" + shares }, { "video_aut", s(u, "video_aut").isEmpty() ? "0" : s(u, "video_aut") },
				{ "mediatype", s(u, "mediatype") }, { "type", s(u, "mediatype") },
				{ "fxurl", base + "/api/share?userid=" + id } };
		for (String[] p : kv) {
			o.addProperty(p[0], p[1]);
		}
		return o;
	}

	static int num(String v) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	interface Filter {
		boolean keep(JsonObject it);
	}

	/** Items newest first (by infoid order of adding: later added first) that pass the filter. */
	List<JsonObject> itemList(String viewer, Filter f) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		List<JsonObject> all = new ArrayList<JsonObject>(items.values());
		for (int i = all.size() - 1; i >= 0; i--) {
			if (f.keep(all.get(i))) {
				l.add(itemView(all.get(i), viewer));
			}
		}
		return l;
	}

	List<JsonObject> pairItems(Iterable<String> set, String user, final String typeid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String p : set) {
			JsonObject it = items.get(p.substring(p.indexOf('>') + 1));
			if (p.startsWith(user + ">") && it != null && (typeid == null || s(it, "typeid").equals(typeid))) {
				l.add(0, itemView(it, user));
			}
		}
		return l;
	}

	List<JsonObject> pairUsers(String user, boolean fans, String viewer) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String p : follows) {
			String[] ab = p.split(">");
			JsonObject u = users.get(fans ? ab[0] : ab[1]);
			if ((fans ? ab[1] : ab[0]).equals(user) && u != null) {
				l.add(0, userView(u, viewer));
			}
		}
		return l;
	}

	JsonObject byName(String nameuser) {
		for (JsonObject u : users.values()) {
			if (s(u, "nameuser").equals(nameuser)) {
				return u;
			}
		}
		return null;
	}

	boolean checkCode(String nameuser, String code) {
		return !code.isEmpty() && code.equals(smsCodes.get(nameuser)) && smsCodes.remove(nameuser) != null;
	}

	JsonObject newUser(String nick) {
		JsonObject u = new JsonObject();
		u.addProperty("userid", String.valueOf(nextId++));
		u.addProperty("nick_name", nick);
		u.addProperty("mediatype", "0");
		users.put(s(u, "userid"), u);
		return u;
	}

	JsonObject login(JsonObject u) {
		JsonObject r = okMsg("登录成功");
		r.addProperty("userid", s(u, "userid"));
		r.addProperty("guidkey", Integer.toHexString(random.nextInt()));
		return r;
	}

	JsonObject addItem(String uid, String typeid, String type, String... kv) {
		JsonObject it = new JsonObject();
		it.addProperty("infoid", String.valueOf(nextId++));
		it.addProperty("userid", uid);
		it.addProperty("typeid", typeid);
		it.addProperty("type", type);
		it.addProperty("time", now());
		it.addProperty("click", "0");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			it.addProperty(kv[i], kv[i + 1]);
		}
		items.put(s(it, "infoid"), it);
		JsonObject r = okMsg("发布成功");
		r.addProperty("infoid", s(it, "infoid"));
		return r;
	}

	JsonObject dispatch(JsonObject q) {
		String cmd = s(q, "cmd"), uid = s(q, "userid"), infoid = s(q, "infoid"), page = s(q, "page");
		final String typeid = s(q, "typeid");
		final JsonObject item = items.get(infoid);
		JsonObject me = users.get(uid);
		if (cmd.equals("applogin")) {
			JsonObject u = byName(s(q, "nameuser"));
			if (u == null) {
				return fail("该用户不存在!");
			}
			return s(u, "password").equals(s(q, "password")) ? login(u) : fail("密码错误!");
		} else if (cmd.equals("oauthlogin")) {
			String key = s(q, "open_name") + ":" + s(q, "oauth_uid");
			if (s(q, "oauth_uid").isEmpty()) {
				return fail("授权失败!");
			}
			for (JsonObject u : users.values()) {
				if (s(u, "oauth").equals(key)) {
					return login(u);
				}
			}
			JsonObject u = newUser(s(q, "nickname"));
			u.addProperty("oauth", key);
			u.addProperty("headpic", s(q, "headpic"));
			return login(u);
		} else if (cmd.equals("smssend")) {
			if (!s(q, "nameuser").matches("1\\d{10}")) {
				return fail("手机号码不合法!");
			}
			String code = String.format("%04d", random.nextInt(10000));
			smsCodes.put(s(q, "nameuser"), code);
			System.out.println("[app-api] SMS code for " + s(q, "nameuser") + ": " + code);
			return okMsg("验证码已发送");
		} else if (cmd.equals("validate_username")) {
			return byName(s(q, "nameuser")) == null ? ok() : fail("该手机号码已经注册过!");
		} else if (cmd.equals("register")) {
			if (byName(s(q, "nameuser")) != null) {
				return fail("该手机号码已经注册过!");
			}
			if (!checkCode(s(q, "nameuser"), s(q, "code"))) {
				return fail("验证码错误!");
			}
			String name = s(q, "nameuser");
			JsonObject u = newUser("用户" + name.substring(Math.max(0, name.length() - 4)));
			u.addProperty("nameuser", name);
			u.addProperty("password", s(q, "password"));
			JsonObject r = okMsg("注册成功!");
			r.addProperty("userid", s(u, "userid"));
			return r;
		} else if (cmd.equals("retrieve")) {
			JsonObject u = byName(s(q, "nameuser"));
			if (u == null) {
				return fail("该手机号码未注册!");
			}
			if (!checkCode(s(q, "nameuser"), s(q, "code"))) {
				return fail("验证码错误!");
			}
			u.addProperty("password", s(q, "password"));
			return okMsg("修改密码成功");
		} else if (cmd.equals("editpass")) {
			JsonObject u = byName(s(q, "nameuser"));
			if (u == null || !s(u, "password").equals(s(q, "oldpassword"))) {
				return fail("原密码错误!");
			}
			u.addProperty("password", s(q, "newpassword"));
			return okMsg("修改成功");
		} else if (cmd.equals("getuserinfo")) {
			if (me == null) {
				return fail("该用户不存在!");
			}
			JsonObject r = userView(me, uid);
			r.addProperty("statuses_code", "10001");
			r.addProperty("introduce", s(me, "nameuser"));
			r.addProperty("paypwd", "");
			r.addProperty("amount", "0");
			return r;
		} else if (cmd.equals("modifyuser")) {
			if (me == null) {
				return fail("该用户不存在!");
			}
			if (!s(q, "headpic").isEmpty() && !s(q, "headpic").startsWith("http")) {
				String name = nextId++ + "-avatar-" + uid + ".jpg";
				files.put(name, java.util.Base64.getMimeDecoder().decode(s(q, "headpic")));
				q.addProperty("headpic", base + "/files/" + name);
			}
			for (String k : new String[] { "nickname", "headpic", "sign", "video_aut" }) {
				if (!s(q, k).isEmpty()) {
					me.addProperty(k.equals("nickname") ? "nick_name" : k, s(q, k));
				}
			}
			return okMsg("修改成功");
		} else if (cmd.equals("follow") || cmd.equals("dingyueadd")) {
			String pair = uid + ">" + s(q, "dyuserid");
			if (me == null || !users.containsKey(s(q, "dyuserid"))) {
				return fail("请先登录!");
			}
			JsonObject r;
			if (follows.remove(pair)) {
				r = okMsg("取消关注成功");
				r.addProperty("result", "0");
				r.addProperty("result_code", "0");
			} else {
				follows.add(pair);
				r = okMsg("关注成功");
				r.addProperty("result_code", "1");
			}
			return r;
		} else if (cmd.equals("isfollow")) {
			return follows.contains(uid + ">" + s(q, "dyuserid")) ? ok() : fail("未关注");
		} else if (cmd.equals("mysub")) {
			return page(pairUsers(uid, false, uid), page);
		} else if (cmd.equals("fanslist")) {
			return page(pairUsers(uid, true, uid), page);
		} else if (cmd.equals("getMediaUserList")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject u : users.values()) {
				if (s(u, "mediatype").equals(s(q, "type"))) {
					l.add(userView(u, uid));
				}
			}
			return page(l, page);
		} else if (cmd.equals("getcolumn")) {
			JsonArray a = new JsonArray();
			for (Map.Entry<String, String> c : columns.entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("columnid", c.getKey());
				o.addProperty("columnname", c.getValue());
				a.add(o);
			}
			JsonObject r = ok();
			r.addProperty("version", s(version, "version"));
			r.addProperty("data", a.toString());
			return r;
		} else if (cmd.equals("getmjspvideoList")) {
			if (s(q, "islike").equals("1")) {
				final String col = s(q, "columnid");
				return page(itemList(uid, new Filter() {
					public boolean keep(JsonObject it) {
						return col.isEmpty() ? s(it, "typeid").equals(typeid) : s(it, "columnid").equals(col);
					}
				}), page);
			}
			return page(pairItems(history, uid, typeid), page);
		} else if (cmd.equals("addhistory")) {
			if (item != null && !noUser(uid)) {
				history.remove(uid + ">" + infoid);
				history.add(uid + ">" + infoid);
				return ok();
			}
			if (s(q, "delete").equals("1")) {
				history.removeIf(p -> p.startsWith(uid + ">"));
				return okMsg("已清空");
			}
			return page(pairItems(history, uid, null), page);
		} else if (cmd.equals("GetMJSPVideoList_Snap")) {
			return page(pairItems(likes, uid, typeid), page);
		} else if (cmd.equals("getmjspvideoList_useridmy") || cmd.equals("get_user_article_list50")) {
			final boolean any = cmd.equals("get_user_article_list50");
			return page(itemList(uid, new Filter() {
				public boolean keep(JsonObject it) {
					return s(it, "userid").equals(uid) && (any || s(it, "typeid").equals(typeid));
				}
			}), page);
		} else if (cmd.equals("getmjspvideolist_m")) {
			return page(itemList(uid, new Filter() {
				public boolean keep(JsonObject it) {
					return s(it, "typeid").equals("2");
				}
			}), page);
		} else if (cmd.equals("getmjspvideolist_userid")) {
			return page(itemList(uid, new Filter() {
				public boolean keep(JsonObject it) {
					String a = s(it, "userid");
					return s(it, "typeid").equals(typeid) && (a.equals(uid) || follows.contains(uid + ">" + a));
				}
			}), page);
		} else if (cmd.equals("getsearchlist")) {
			final String key = s(q, "key");
			return page(itemList(uid, new Filter() {
				public boolean keep(JsonObject it) {
					return !key.isEmpty() && (s(it, "title") + s(it, "content") + s(it, "label") + s(it, "key")).contains(key);
				}
			}), page);
		} else if (cmd.equals("getsearchkey")) {
			JsonArray a = new JsonArray();
			for (String k : keys) {
				JsonObject o = new JsonObject();
				o.addProperty("key_name", k);
				a.add(o);
			}
			JsonObject r = ok();
			r.addProperty("data", a.toString());
			return r;
		} else if (cmd.equals("sukiadd")) {
			// suki is the picked labels, each ending in a comma ("经济车,SUV,")
			List<String> labels = new ArrayList<String>();
			for (String l : s(q, "suki").split(",")) {
				if (!l.trim().isEmpty()) {
					labels.add(l.trim());
				}
			}
			if (labels.isEmpty()) {
				return fail("请选择兴趣");
			}
			interests.put(s(q, "deviceid"), labels);
			System.out.println("[app-api] interests of " + s(q, "deviceid") + ": " + labels);
			return ok();
		} else if (cmd.equals("userfeedback")) {
			if (s(q, "text").isEmpty()) {
				return fail("内容不能为空");
			}
			System.out.println("[app-api] feedback (" + s(q, "contact") + "): " + s(q, "text"));
			return okMsg("提交成功");
		} else if (cmd.equals("version")) {
			JsonObject r = ok();
			r.addProperty("version", s(version, "version"));
			r.addProperty("url", s(version, "url"));
			return r;
		} else if (cmd.equals("addmoments")) {
			return me == null ? fail("请先登录!") : addItem(uid, typeid, typeid.equals("2") ? "4" : "12", "title", s(q, "title"),
					"location", s(q, "location"), "img", s(q, "pic_url"), "videourl", s(q, "video_url"),
					"duration", s(q, "duration"));
		} else if (cmd.equals("addvideo")) {
			return me == null ? fail("请先登录!") : addItem(uid, "1", "12", "title", s(q, "title"), "content",
					s(q, "content"), "videourl", s(q, "videourl"), "columnid", s(q, "category_id"));
		} else if (cmd.equals("addwoshuoarticle")) {
			return me == null ? fail("请先登录!") : addItem(uid, "3", "14", "title", s(q, "title"), "content",
					s(q, "text"), "img", s(q, "pic"));
		}
		if (item == null) {
			return fail("内容不存在");
		}
		if (cmd.equals("getdetail")) {
			JsonObject r = itemView(item, uid);
			r.addProperty("statuses_code", "10001");
			JsonArray rel = new JsonArray();
			for (JsonObject o : itemList(uid, new Filter() {
				public boolean keep(JsonObject it) {
					return it != item && s(it, "typeid").equals(s(item, "typeid"));
				}
			})) {
				if (rel.size() < 4) {
					rel.add(o);
				}
			}
			r.addProperty("data", rel.toString());
			return r;
		} else if (cmd.equals("statistics")) {
			item.addProperty("click", String.valueOf(num(s(item, "click")) + 1));
			return ok();
		} else if (cmd.equals("AddShare")) {
			item.addProperty("shares", String.valueOf(num(s(item, "shares")) + 1));
			return ok();
		} else if (cmd.equals("setpraiseorstomp")) {
			String k = s(q, "type").equals("1") ? "ding" : "cai";
			item.addProperty(k, String.valueOf(num(s(item, k)) + 1));
			return ok();
		} else if (cmd.equals("getsnap")) {
			return likes.contains(uid + ">" + infoid) ? ok() : fail("未收藏");
		} else if (cmd.equals("addsnap")) {
			if (me == null) {
				return fail("请先登录!");
			}
			if (likes.remove(uid + ">" + infoid)) {
				JsonObject r = okMsg("取消收藏");
				r.addProperty("statuses_code", "10002");
				return r;
			}
			likes.add(uid + ">" + infoid);
			return okMsg("收藏成功");
		} else if (cmd.equals("getcommentlist")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : commentsOf(infoid)) {
				JsonObject o = c.deepCopy();
				JsonObject u = users.get(s(c, "userid"));
				o.addProperty("username", u == null ? "" : s(u, "nick_name"));
				o.addProperty("avatar", u == null ? "" : headpic(u));
				o.addProperty("content", s(c, "text"));
				o.addProperty("createtime", s(c, "time"));
				l.add(o);
			}
			JsonObject r = page(l, page);
			r.addProperty("comment_count", String.valueOf(l.size()));
			return r;
		} else if (cmd.equals("addcomment") || cmd.equals("addcompere")) {
			if (me == null) {
				return fail("请先登录!");
			}
			if (s(q, "text").isEmpty() && s(q, "urlimg").isEmpty() && s(q, "videourl").isEmpty()) {
				return fail("内容不能为空!");
			}
			JsonObject c = new JsonObject();
			for (String k : new String[] { "infoid", "userid", "text", "urlimg", "videourl" }) {
				c.addProperty(k, s(q, k));
			}
			c.addProperty("time", now());
			comments.add(c);
			JsonObject r = okMsg("评论成功");
			r.addProperty("comment_count", String.valueOf(commentsOf(infoid).size()));
			return r;
		} else if (cmd.equals("getinquirelist")) {
			List<String[]> opts = inquire.get(infoid);
			if (opts == null) {
				return fail("没有投票选项");
			}
			JsonArray a = new JsonArray();
			for (String[] o : opts) {
				JsonObject v = new JsonObject();
				v.addProperty("infoid", o[0]);
				v.addProperty("content", o[1]);
				v.addProperty("img_url", base + "/files/vote-" + infoid + "-" + o[0] + ".png");
				Integer n = votes.get(infoid + ":" + o[0]);
				v.addProperty("count", String.valueOf(n == null ? 0 : n));
				a.add(v);
			}
			JsonObject r = ok();
			r.addProperty("data", a.toString());
			return r;
		} else if (cmd.equals("addanswer")) {
			List<String[]> opts = inquire.get(infoid);
			int n = 0;
			for (String id : s(q, "inquire_ids").split(",")) {
				for (String[] o : opts == null ? new ArrayList<String[]>() : opts) {
					if (o[0].equals(id)) {
						Integer c = votes.get(infoid + ":" + id);
						votes.put(infoid + ":" + id, c == null ? 1 : c + 1);
						n++;
					}
				}
			}
			if (n == 0) {
				return fail("请选择选项");
			}
			JsonObject r = okMsg("投票成功");
			r.addProperty("weburl", base + "/api/vote?infoid=" + infoid);
			return r;
		}
		return fail("unknown cmd " + cmd);
	}
}
