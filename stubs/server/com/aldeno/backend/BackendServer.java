/*
 * Backend replacement: a small working stand-in for the app's backend (http://m.shop.example), the WebView pages of the
 * other .example hosts and the file store's form uploads (upload.store.example, served back on files.store.example), all
 * on one JDK HttpServer for every Host. State lives in memory for one run; the catalogue comes from catalogue.json.
 */
package com.aldeno.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
	static final String SHOP = "http://m.shop.example", FILES = "http://files.store.example";
	static final long DAY = 86400000L;
	static final BigDecimal ZERO = BigDecimal.ZERO, CENT = new BigDecimal("0.01");
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
	static final Random RND = new Random();
	static HttpServer server;
	static JSONObject cat;
	static String frame, outM, outMsg;
	static long seq;
	static final Map<Long, JSONObject> users = new LinkedHashMap<>(), products = new LinkedHashMap<>(), cats = new LinkedHashMap<>(),
			hospitals = new LinkedHashMap<>();
	static final Map<String, JSONObject> orders = new LinkedHashMap<>(), plans = new LinkedHashMap<>(), bills = new LinkedHashMap<>(),
			coupons = new LinkedHashMap<>(), recharges = new LinkedHashMap<>(), policies = new LinkedHashMap<>(), upTokens = new HashMap<>();
	static final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
	static final Map<String, byte[]> files = new HashMap<>();
	static final Map<Long, Set<Long>> favs = new HashMap<>();
	static final List<JSONObject> messages = new ArrayList<>(), refunds = new ArrayList<>(), feedback = new ArrayList<>();
	static final Set<String> devices = new HashSet<>();

	static class Fail extends RuntimeException {
		final int code;
		Fail(int code, String msg) { super(msg); this.code = code; }
	}

	// ---- start, reset and the hooks tests use ----

	/** Starts once on port -Dbackend.port (default 80), bound to 127.0.0.1. */
	public static synchronized void start() {
		if (server != null) return;
		try {
			reset();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("backend.port", 80)), 50);
			server.createContext("/", BackendServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			System.out.println("[backend] listening on port " + server.getAddress().getPort());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		start();
	}

	/** Drops every user, order, code, upload... and reloads the catalogue. */
	public static synchronized void reset() {
		for (Map<?, ?> m : List.<Map<?, ?>>of(users, products, cats, hospitals, orders, plans, bills, coupons, recharges, policies, upTokens,
				codes, lastCodes, files, favs)) m.clear();
		messages.clear(); refunds.clear(); feedback.clear(); devices.clear();
		seq = 100000;
		cat = JSON.parseObject(resource("catalogue.json"));
		frame = resource("page.html");
		for (Object o : cat.getJSONArray("hospitals")) hospitals.put(((JSONObject) o).getLong("hosid"), (JSONObject) o);
		for (Object o : cat.getJSONArray("categories")) cats.put(((JSONObject) o).getLong("id"), (JSONObject) o);
		JSONArray periods = cat.getJSONArray("periods");
		int max = periods.getIntValue(periods.size() - 1);
		for (Object o : cat.getJSONArray("products")) {
			JSONObject p = (JSONObject) o, h = hospitals.get(p.getLong("hosid"));
			BigDecimal price = p.getBigDecimal("price");
			JSONArray fq = new JSONArray();
			for (Object n : periods) fq.add(obj("period", n, "periodPay", per(price, (Integer) n).toString()));
			p.putAll(obj("hospitalName", h.get("hosname"), "cityId", h.get("city"), "city", cityName(h.getString("city")),
					"url", SHOP + "/product/app/detail?pid=" + p.get("id"), "pNum", max, "pPrice", per(price, max), "fq", fq));
			products.put(p.getLong("id"), p);
		}
	}

	/** The last verification code issued for a mobile (also written to stdout). */
	public static synchronized String lastCode(String mobile) {
		return lastCodes.get(mobile);
	}

	/** Registers a user as /register/ would (gift coupon, welcome message); returns the live record (id, token...). */
	public static synchronized JSONObject addUser(String mobile, String password) {
		String nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
		JSONObject u = obj("id", ++seq, "phone", mobile, "name", nick, "screen_name", nick, "sex", 0, "gender", 0, "balance", ZERO,
				"auth_status", 0, "profile_image_url", "", "realname", "", "idcard", "", "origin", "", "now_dress", "", "fq", 0,
				"contact", mobile, "token", UUID.randomUUID().toString().replace("-", ""), "password", password, "quotaAll", ZERO,
				"quotaLeft", ZERO);
		users.put(u.getLong("id"), u);
		JSONObject g = cat.getJSONObject("gift"), w = cat.getJSONObject("welcome");
		newCoupon(u, g.getBigDecimal("money"), g.getBigDecimal("condition"), g.getIntValue("days"), null);
		message(u.getLongValue("id"), 0, w.getString("title"), w.getString("content"));
		return u;
	}

	/** The live record of a user (null if none): change fields directly if no hook below fits. */
	public static synchronized JSONObject user(String mobile) {
		for (JSONObject u : users.values()) if (u.getString("phone").equals(mobile)) return u;
		return null;
	}

	public static synchronized void setBalance(String mobile, double balance) {
		user(mobile).put("balance", BigDecimal.valueOf(balance));
	}

	/** Sets the auth status (-3..4; 4 = instalment approved) and the instalment quota (all and left). */
	public static synchronized void setAuth(String mobile, int status, int quota) {
		user(mobile).putAll(obj("auth_status", status, "quotaAll", new BigDecimal(quota), "quotaLeft", new BigDecimal(quota)));
	}

	public static synchronized JSONObject addMessage(String mobile, int type, String title, String content) {
		return message(user(mobile).getLongValue("id"), type, title, content);
	}

	/** Gives a coupon; returns its coupon_num. */
	public static synchronized String addCoupon(String mobile, int money, int condition, int days) {
		return newCoupon(user(mobile), new BigDecimal(money), new BigDecimal(condition), days, null).getString("coupon_num");
	}

	/** A user's unused, unexpired coupons, newest first. */
	public static synchronized List<JSONObject> coupons(String mobile) {
		return myCoupons(user(mobile));
	}

	/** Creates an unpaid full-payment order of product pid at its price (service tomorrow); returns the order. */
	public static synchronized JSONObject addOrder(String mobile, long pid) {
		JSONObject p = products.get(pid);
		return order(user(mobile), p, hospitals.get(p.getLong("hosid")), p.getString("name"), p.getBigDecimal("price"), ZERO,
				now() + DAY, 0, null, 0, 0);
	}

	/** The live set of a user's favourite product ids. */
	public static synchronized Set<Long> favourites(String mobile) {
		return favs.computeIfAbsent(user(mobile).getLong("id"), k -> new LinkedHashSet<>());
	}

	/** Creates an instalment order of product pid over period months (needs setAuth 4 and quota); returns its plan (with its bills). */
	public static synchronized JSONObject addInstalment(String mobile, long pid, int period) {
		JSONObject p = products.get(pid);
		return plans.get(order(user(mobile), p, hospitals.get(p.getLong("hosid")), p.getString("name"), p.getBigDecimal("price"), ZERO,
				now() + DAY, 0, null, 1, period).getString("order_no"));
	}

	/** The feedback texts a user sent (/feedback/send), oldest first. */
	public static synchronized List<String> feedback(String mobile) {
		List<String> l = new ArrayList<>();
		for (JSONObject f : feedback) if (f.get("uid").equals(user(mobile).get("id"))) l.add(f.getString("content"));
		return l;
	}

	/** The version /app/download/ announces (catalogue: 1, "1.0", the app's own). */
	public static synchronized void setVersion(int version, String name) {
		cat.getJSONObject("version").putAll(obj("version", version, "version_name", name));
	}

	/** The clinic's answer to a refund request (no endpoint): refunded (5; order 8) or refused (4, reason; order paid again). */
	public static synchronized void answerRefund(String orderNo, boolean ok, String reason) {
		for (JSONObject r : refunds) if (r.get("order_no").equals(orderNo)) r.putAll(obj("status", ok ? 5 : 4, "refund_time", now(), "content", ok ? "" : reason));
		orders.get(orderNo).putAll(obj("status", ok ? 8 : 1, "update_time", now()));
	}

	/** Adds a copy of product pid under a new id and name (e.g. to fill more than one search page); returns it. */
	public static synchronized JSONObject addProduct(long pid, String name) {
		JSONObject p = products.get(pid).clone();
		p.putAll(obj("id", ++seq, "name", name, "url", SHOP + "/product/app/detail?pid=" + seq));
		products.put(seq, p);
		return p;
	}

	// ---- HTTP ----

	static void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			String path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			JSONObject p = new JSONObject();
			if (q != null) for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
			synchronized (BackendServer.class) {
				if (host.startsWith("upload.")) upload(ex, body);
				else if (host.startsWith("files.")) {
					byte[] f = files.get(path.substring(1));
					String type = URLConnection.guessContentTypeFromName(path);
					reply(ex, f == null ? 404 : 200, type == null ? "application/octet-stream" : type, f == null ? new byte[0] : f);
				} else if (path.startsWith("/img/")) reply(ex, 200, "image/png", PNG);
				else {
					String html = page(host, path, p);
					if (html != null) reply(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
					else api(ex, path, p, new String(body, UTF_8).trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	static void reply(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** Envelope {code, msg, data}; code 0 = success. The token goes out in header m on login/register and is echoed. */
	static void api(HttpExchange ex, String path, JSONObject p, String body) throws IOException {
		if (body.startsWith("{")) p.putAll(JSON.parseObject(body));
		String m = ex.getRequestHeaders().getFirst("m");
		outM = byToken(m) != null ? m : null;
		outMsg = "成功";
		JSONObject r = new JSONObject(true);
		try {
			Object data = call(path, p, m);
			r.putAll(obj("code", 0, "msg", outMsg, "data", data));
		} catch (Fail f) {
			r.putAll(obj("code", f.code, "msg", f.getMessage()));
			System.out.println("[backend] " + path + " -> " + f.code + " " + f.getMessage());
		}
		if (outM != null) ex.getResponseHeaders().set("m", outM);
		reply(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
	}

	static Object call(String path, JSONObject p, String m) {
		if (path.startsWith("/a/password/reset/mobile/")) {
			String mob = path.substring(25).replace("/", "");
			if (user(mob) == null) throw fail("该手机号尚未注册");
			return vcode(mob);
		}
		if (path.startsWith("/pay/mobile_pay")) return pay(me(p, m), path.replaceAll("^/pay/mobile_pay/?|\\.do$", ""), p);
		JSONObject u;
		switch (path) {
		// account
		case "/vcode/send/":
			if (user(mobile(p.getString("mobile"))) != null) throw fail("该手机号已注册");
			return vcode(p.getString("mobile"));
		case "/vcode/validate/":
			checkCode(p.getString("mobile"), p.getString("vcode"), false);
			return null;
		case "/register/": {
			String mob = mobile(p.getString("mobile"));
			if (user(mob) != null) throw fail("该手机号已注册");
			password(p.getString("password"));
			checkCode(mob, p.getString("vcode"), true);
			u = addUser(mob, p.getString("password"));
			u.put("p_code", p.getString("p_code"));
			outM = u.getString("token");
			return pub(u);
		}
		case "/login/":
			u = user(p.getString("username"));
			if (u == null) throw fail("用户不存在");
			if (!u.getString("password").equals(p.getString("password"))) throw fail("密码错误");
			outM = u.getString("token");
			return pub(u);
		case "/a/password/reset/":
			u = user(p.getString("key"));
			if (u == null) throw fail("用户不存在");
			password(p.getString("password"));
			checkCode(p.getString("key"), p.getString("vcode"), true);
			u.put("password", p.getString("password"));
			outMsg = "密码重置成功，请重新登录";
			return null;
		case "/user/logout":
			u = byToken(p.getString("m"));
			if (u != null) u.put("token", UUID.randomUUID().toString().replace("-", ""));
			outM = null;
			return null;
		case "/user/profile/":
			return pub(me(p, m));
		case "/user/modify/":
			u = me(p, m);
			if (blank(p.getString("nick"))) throw fail("昵称不能为空");
			u.putAll(obj("screen_name", p.getString("nick"), "name", p.getString("nick"), "sex", p.getIntValue("gender")));
			return null;
		case "/add/mobile/":
			devices.add(p.getString("imei"));
			return null;
		case "/feedback/send":
			u = me(p, m);
			if (blank(p.getString("content"))) throw fail("反馈内容不能为空");
			feedback.add(obj("uid", u.get("id"), "content", p.getString("content"), "time", now()));
			return null;
		case "/app/download/":
			return cat.get("version");
		// real-name and credit application
		case "/user/state":
			u = me(p, m);
			return obj("auth_status", u.get("auth_status"), "desc", cat.getJSONArray("authDesc").get(u.getIntValue("auth_status") + 3));
		case "/auth/autonym":
			u = me(p, m);
			if (blank(p.getString("realname"))) throw fail("请填写真实姓名");
			if (p.getString("idcard") == null || !p.getString("idcard").matches("\\d{17}[\\dXx]")) throw fail("身份证号码格式不正确");
			u.putAll(obj("realname", p.get("realname"), "idcard", p.get("idcard"), "gender", p.getIntValue("gender"), "origin",
					p.get("origin"), "now_dress", p.get("location"), "fq", p.getIntValue("fq")));
			if (u.getIntValue("auth_status") < 1) u.put("auth_status", 1);
			return obj("auth_status", u.get("auth_status"));
		case "/auth/adult/info":
		case "/auth/student/info":
		case "/interview/apply": {
			u = me(p, m);
			boolean adult = path.contains("adult");
			if (blank(u.getString("realname")) && !path.contains("interview")) throw fail("请先完成实名认证");
			if (blank(p.getString(adult ? "company" : "school"))) throw fail(adult ? "请填写公司名称" : "请填写学校名称");
			JSONObject info = p.clone();
			info.remove("sign");
			u.put(adult ? "worker" : "student", info);
			u.put("auth_status", 3);
			return path.contains("interview") ? null : 1;
		}
		case "/user/auth/status": {
			u = me(p, m);
			int s = p.getIntValue("auth_status");
			if (s != 1 && s != 3) throw fail("认证状态无效");
			u.put("auth_status", s);
			return null;
		}
		case "/picture/token/": {
			u = me(p, m);
			String key = "u" + u.get("id") + "_" + p.getIntValue("t") + "_" + ++seq + ".jpg";
			String policy = JSON.toJSONString(obj("scope", "aldeno:" + key, "deadline", now() / 1000 + 3600));
			// The token has the Qiniu shape of key, signature and URL-safe Base64 policy, but the
			// middle part is random hex rather than an HMAC signature over the policy.
			String token = "aldeno:" + hex() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(UTF_8));
			upTokens.put(token, obj("uid", u.get("id"), "t", p.getIntValue("t"), "key", key));
			return obj("key", key, "token", token, "domain", FILES);
		}
		// catalogue
		case "/support/city/":
			return cat.get("cities");
		case "/index/hd/":
			return cat.get("banners");
		case "/ad/":
			return cat.get("ad");
		case "/hot/word/":
			return cat.get("hot");
		case "/class/info": {
			long id = p.getLongValue("id");
			JSONObject lm = new JSONObject(true);
			for (JSONObject c : cats.values())
				((JSONArray) lm.computeIfAbsent(c.getString("rootId"), k -> new JSONArray())).add(c);
			if (id != 0) lm.put("0", new JSONArray(List.of(found(cats.get(id), "分类不存在"))));
			return obj("lm", lm);
		}
		case "/class/item": {
			JSONArray a = new JSONArray();
			for (JSONObject c : cats.values()) if (c.getLongValue("rootId") == 0) a.add(obj("id", c.get("id"), "name", c.get("name")));
			return a;
		}
		case "/product/classproduct": {
			long c = p.getLongValue("category"), city = p.getLongValue("city");
			int sort = p.getIntValue("sort");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject x : products.values()) {
				JSONObject xc = cats.get(x.getLong("category"));
				if ((c == 0 || xc.getLongValue("id") == c || xc.getLongValue("rootId") == c) && (city == 0 || x.getLongValue("cityId") == city)) l.add(x);
			}
			Comparator<JSONObject> price = Comparator.comparing((JSONObject x) -> x.getBigDecimal("price"));
			l.sort(sort == 1 ? price : sort == 2 ? price.reversed() : sort == 3 ? Comparator.comparing((JSONObject x) -> -x.getLongValue("saleNum"))
					: Comparator.comparing((JSONObject x) -> x.getLongValue("id")));
			return l.isEmpty() ? null : l; // the app shows its "no record" view only for data null
		}
		case "/product/remcommend": {
			long city = p.getLongValue("city_id");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject x : products.values()) if (city == 0 || x.getLongValue("cityId") == city) l.add(x);
			l.sort(Comparator.comparing((JSONObject x) -> -x.getLongValue("saleNum")));
			return l;
		}
		case "/product/search/": {
			String k = Objects.toString(p.getString("keyword"), "").trim();
			int page = Math.max(1, p.getIntValue("page"));
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject x : products.values())
				if ((x.getString("name") + x.getString("hospitalName") + cats.get(x.getLong("category")).getString("name")).contains(k)) l.add(x);
			l = l.subList(Math.min((page - 1) * 20, l.size()), Math.min(page * 20, l.size()));
			return l.isEmpty() ? null : l;
		}
		case "/product/info/":
			return product(p.getLongValue("pid"));
		case "/index/duration": {
			int running = 0;
			for (Object e : cat.getJSONArray("online")) running += 1 - ended((JSONObject) e);
			return obj("status", running > 0 ? 1 : 0);
		}
		// promotions
		case "/activity/online":
		case "/activity/offline": {
			boolean on = path.endsWith("online");
			JSONArray a = new JSONArray();
			for (Object o : cat.getJSONArray(on ? "online" : "offline")) {
				JSONObject e = (JSONObject) o;
				a.add(on ? obj("id", e.get("id"), "img", e.get("img"), "end", ended(e))
						: obj("id", e.get("id"), "imgSmall", e.get("imgSmall"), "time", e.get("time"), "place", e.get("place"),
								"link", SHOP + "/activity/view?type=offline&id=" + e.get("id"), "end", ended(e)));
			}
			return a;
		}
		case "/activity/online/detail": {
			JSONObject e = found(promotion("online", p.getIntValue("id")), "活动不存在");
			JSONArray l = new JSONArray();
			for (Object pid : e.getJSONArray("pids")) l.add(products.get(((Integer) pid).longValue()));
			return obj("imgBig", e.get("imgBig"), "proList", l);
		}
		case "/activity/present/code": {
			u = me(p, m);
			JSONObject c = null;
			for (Object o : cat.getJSONArray("codes")) if (((JSONObject) o).getString("code").equalsIgnoreCase(String.valueOf(p.getString("code")).trim())) c = (JSONObject) o;
			if (c == null) throw fail("兑换码无效");
			for (JSONObject x : mine(coupons.values(), u)) if (c.getString("code").equals(x.getString("code"))) throw fail("您已领取过该优惠券");
			newCoupon(u, c.getBigDecimal("money"), c.getBigDecimal("condition"), c.getIntValue("days"), c.getString("code"));
			return "已领取" + c.getBigDecimal("money") + "元优惠券";
		}
		// favourites, coupons
		case "/favorites/add":
			u = me(p, m);
			product(p.getLongValue("pid"));
			favs.computeIfAbsent(u.getLong("id"), k -> new LinkedHashSet<>()).add(p.getLongValue("pid"));
			return null;
		case "/favorites/delete":
			u = me(p, m);
			if (!favs.computeIfAbsent(u.getLong("id"), k -> new LinkedHashSet<>()).remove(p.getLongValue("pids"))) throw fail("未收藏该项目");
			return null;
		case "/favorites/list": {
			u = me(p, m);
			List<JSONObject> l = new ArrayList<>();
			for (Long pid : favs.getOrDefault(u.getLong("id"), Set.of())) l.add(products.get(pid));
			return l;
		}
		case "/coupon/list":
			return myCoupons(me(p, m));
		case "/coupon/del/": {
			u = me(p, m);
			JSONObject c = coupons.get(String.valueOf(p.getString("couponNum")));
			if (c == null || c.getLongValue("uid") != u.getLongValue("id")) return 0;
			coupons.remove(c.getString("coupon_num"));
			return 1;
		}
		// orders
		case "/order/book/": {
			u = me(p, m);
			JSONObject x = product(p.getLongValue("pid")), h = hospitals.get(x.getLong("hosid"));
			JSONObject b = obj("product_name", x.get("name"), "amount", x.get("price"), "hospital_name", h.get("hosname"), "hospital_addr",
					h.get("addr"), "coupons", myCoupons(u));
			JSONObject b2 = b.clone();
			b.putAll(obj("online_pay", x.get("price"), "hospital_pay", ZERO));
			b2.put("quota_left", u.get("quotaLeft"));
			return obj("pid", x.get("id"), "0", b, "2", b2);
		}
		case "/order/book/freedom/": {
			u = me(p, m);
			JSONArray hs = new JSONArray();
			for (JSONObject h : hospitals.values()) hs.add(obj("hosid", h.get("hosid"), "hosname", h.get("hosname")));
			return obj("coupons", myCoupons(u), "hospitals", hs);
		}
		case "/order/create/":
		case "/order/create/finance": {
			u = me(p, m);
			JSONObject x = product(p.getLongValue("pid"));
			boolean fin = path.endsWith("finance");
			return order(u, x, hospitals.get(x.getLong("hosid")), x.getString("name"), p.getBigDecimal("amount"),
					fin || p.get("hospital_pay") == null ? ZERO : p.getBigDecimal("hospital_pay"), p.getLongValue("operation_time"),
					p.getIntValue("policy") == 1 ? 1 : 0, p.getString("coupon_num"), fin ? 1 : 0, p.getIntValue("period"));
		}
		case "/order/create/freedom/": {
			u = me(p, m);
			JSONObject h = found(hospitals.get(p.getLongValue("hos_id")), "请选择医院");
			if (blank(p.getString("proname"))) throw fail("请填写项目名称");
			return order(u, null, h, p.getString("proname"), p.getBigDecimal("amount"), ZERO, p.getLongValue("operation_time"),
					p.getIntValue("policy_num") == 1 ? 1 : 0, p.getString("coupon_num"), 0, 0);
		}
		case "/order/list":
			return mine(orders.values(), me(p, m));
		case "/order/detail":
			return own(me(p, m), orders.get(String.valueOf(p.getString("order_no"))));
		case "/order/refund": {
			JSONObject o = own(me(p, m), orders.get(String.valueOf(p.getString("order_no"))));
			if (o.getIntValue("status") != 1) throw fail("该订单当前不可退款");
			o.putAll(obj("status", 6, "update_time", now()));
			refunds.add(obj("uid", o.get("uid"), "order_no", o.get("order_no"), "refund_pay", o.get("pay_price"), "status", 1, "created",
					now(), "refund_type", o.get("pay_type"), "product_img", o.get("product_img"), "product_name", o.get("product_name"),
					"hospital_name", o.get("hospital_name"), "content", "", "price", o.get("price"), "pay_price", o.get("pay_price")));
			return o;
		}
		case "/order/refund/list/":
			return mine(refunds, me(p, m));
		case "/order/available_balance":
			return me(p, m).get("balance");
		case "/order/finance_info": {
			JSONObject x = product(p.getLongValue("pid"));
			JSONArray a = new JSONArray();
			for (Object f : x.getJSONArray("fq"))
				a.add(obj("pid", x.getString("id"), "period", ((JSONObject) f).getString("period"), "periodPay", ((JSONObject) f).get("periodPay")));
			return a;
		}
		// recharge
		case "/recharge/deposit": {
			u = me(p, m);
			String no = "CZ" + ++seq;
			recharges.put(no, obj("orderNo", no, "uid", u.get("id"), "tpp", "", "done", false, "updatedAt", now()));
			return obj("chargeNo", no);
		}
		case "/recharge/history": {
			List<JSONObject> l = mine(recharges.values(), me(p, m));
			l.removeIf(r -> !r.getBooleanValue("done"));
			return l;
		}
		// instalments
		case "/finance/main": {
			u = me(p, m);
			JSONObject r = new JSONObject(true);
			for (JSONObject o : mine(orders.values(), u))
				if (o.getIntValue("pay_type") == 1 && r.isEmpty()) r.putAll(o);
			r.putAll(obj("period_pay", r.get("month_period"), "authStatus", u.get("auth_status"), "quotaAll", u.get("quotaAll"), "quotaLeft",
					u.get("quotaLeft")));
			return r;
		}
		case "/finance/list": {
			List<JSONObject> l = mine(plans.values(), me(p, m));
			l.forEach(BackendServer::refresh);
			return l;
		}
		case "/finance/bill/": {
			u = me(p, m);
			int type = p.getIntValue("type");
			JSONArray a = new JSONArray();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (JSONObject plan : mine(plans.values(), u))
				for (Object o : refresh(plan).getJSONArray("bills")) {
					JSONObject b = (JSONObject) o;
					if ((b.getIntValue("bill_status") == -1) == (type == -1))
						a.add(obj("id", b.get("id"), "bill_no", b.get("bill_no"), "amount", b.get("bill_price"), "due_at", f.format(new Date(b.getLongValue("repay_time")))));
				}
			return a;
		}
		// messages
		case "/noti/msg": {
			u = me(p, m);
			int page = Math.max(1, p.getIntValue("page")), type = p.getIntValue("type");
			List<JSONObject> l = mine(messages, u);
			l.removeIf(x -> x.getIntValue("type") != type);
			return obj("msg", l.subList(Math.min((page - 1) * 20, l.size()), Math.min(page * 20, l.size())));
		}
		case "/noti/read": {
			u = me(p, m);
			for (JSONObject x : mine(messages, u))
				if (x.getLongValue("id") == p.getLongValue("msg_id")) {
					x.put("status", 0);
					return null;
				}
			throw fail("消息不存在");
		}
		// insurance policies
		case "/policy/list":
			return mine(policies.values(), me(p, m));
		case "/policy/detail":
			return own(me(p, m), policies.get(String.valueOf(p.getString("order_no"))));
		case "/policy/lawsuit/apply": {
			JSONObject x = own(me(p, m), policies.get(String.valueOf(p.getString("order_no"))));
			String mob = mobile(p.getString("mobile"));
			if ("COMPLAINT".equals(x.getString("policy_status"))) throw fail("已提交过理赔申请");
			x.putAll(obj("policy_status", "COMPLAINT", "claim_mobile", mob, "claim_time", now()));
			return x;
		}
		}
		throw new Fail(404, "接口不存在：" + path);
	}

	// ---- users, codes ----

	static JSONObject me(JSONObject p, String m) {
		JSONObject u = byToken(m);
		if (u == null) throw new Fail(401, "请先登录");
		if (p.containsKey("uid") && p.getLongValue("uid") != u.getLongValue("id")) throw new Fail(401, "登录信息已失效，请重新登录");
		return u;
	}

	static JSONObject byToken(String m) {
		if (m != null && !m.isEmpty()) for (JSONObject u : users.values()) if (m.equals(u.getString("token"))) return u;
		return null;
	}

	static JSONObject pub(JSONObject u) {
		JSONObject o = u.clone();
		o.remove("password");
		return o;
	}

	static String mobile(String mob) {
		if (mob == null || !mob.matches("1\\d{10}")) throw fail("手机号格式不正确");
		return mob;
	}

	static void password(String pw) {
		if (pw == null || pw.length() < 6) throw fail("密码不能少于6位");
	}

	static JSONObject vcode(String mob) {
		String c = String.format("%06d", RND.nextInt(1000000));
		codes.put(mob, c);
		lastCodes.put(mob, c);
		System.out.println("[backend] verification code for " + mob + ": " + c);
		return obj("reSendSecond", 60, "seqId", ++seq);
	}

	static void checkCode(String mob, String code, boolean use) {
		if (blank(code)) throw fail("请输入验证码");
		if (!code.equals(codes.get(mob))) throw fail("验证码错误");
		if (use) codes.remove(mob);
	}

	static JSONObject message(long uid, int type, String title, String content) {
		JSONObject x = obj("id", ++seq, "uid", uid, "type", type, "title", title, "content", content, "createtime", now(), "image_url", "", "status", 1);
		messages.add(x);
		return x;
	}

	// ---- catalogue ----

	/** A catalogue product as the lists send it (tests build the app's Product from it). */
	public static synchronized JSONObject product(long pid) {
		return found(products.get(pid), "项目不存在");
	}

	static String cityName(String id) {
		for (Object c : cat.getJSONArray("cities")) if (((JSONObject) c).getString("id").equals(id)) return ((JSONObject) c).getString("name");
		return "";
	}

	static JSONObject promotion(String kind, int id) {
		for (Object o : cat.getJSONArray(kind)) if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
		return null;
	}

	static int ended(JSONObject e) {
		return LocalDate.parse(e.getString("endAt")).isBefore(LocalDate.now()) ? 1 : 0;
	}

	static BigDecimal per(BigDecimal amount, int n) {
		return amount.divide(BigDecimal.valueOf(n), 2, RoundingMode.UP);
	}

	// ---- coupons, orders, instalment plans, payment ----

	static JSONObject newCoupon(JSONObject u, BigDecimal money, BigDecimal condition, int days, String code) {
		JSONObject c = obj("coupon_num", "C" + ++seq, "money", money, "condition", condition, "end_date", now() + days * DAY, "uid",
				u.get("id"), "used", 0, "code", code);
		coupons.put(c.getString("coupon_num"), c);
		return c;
	}

	static List<JSONObject> myCoupons(JSONObject u) {
		List<JSONObject> l = mine(coupons.values(), u);
		l.removeIf(c -> c.getIntValue("used") == 1 || c.getLongValue("end_date") < now());
		return l;
	}

	static JSONObject order(JSONObject u, JSONObject x, JSONObject h, String name, BigDecimal amount, BigDecimal hospitalPay, long time,
			int policy, String couponNum, int payType, int period) {
		if (amount == null || amount.signum() <= 0) throw fail("订单金额无效");
		if (time < LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()) throw fail("请选择有效的预约时间");
		JSONObject c = null;
		if (!blank(couponNum)) {
			c = coupons.get(couponNum);
			if (c == null || c.getLongValue("uid") != u.getLongValue("id") || c.getIntValue("used") == 1) throw fail("优惠券不可用");
			if (c.getLongValue("end_date") < now()) throw fail("优惠券已过期");
			if (amount.compareTo(c.getBigDecimal("condition")) < 0) throw fail("订单金额未满足优惠券使用条件");
		}
		BigDecimal rest = amount.subtract(hospitalPay).subtract(c == null ? ZERO : c.getBigDecimal("money")).max(ZERO), loan = ZERO;
		if (payType == 1) {
			if (u.getIntValue("auth_status") != 4) throw fail("您尚未开通分期额度");
			if (!cat.getJSONArray("periods").contains(period)) throw fail("分期期数无效");
			loan = rest.min(u.getBigDecimal("quotaLeft"));
			if (loan.signum() <= 0) throw fail("分期额度不足");
			rest = rest.subtract(loan);
		}
		BigDecimal need = rest.add(new BigDecimal(policy * cat.getIntValue("policyFee")));
		if (c != null) c.put("used", 1);
		String no = "mn" + ++seq;
		JSONObject o = obj("order_no", no, "uid", u.get("id"), "product_id", x == null ? 0 : x.get("id"), "product_name", name, "product_img",
				x == null ? "" : x.get("img"), "product_url", x == null ? "" : x.get("url"), "product_type", x == null ? 1 : 0, "hospital_name",
				h.get("hosname"), "price", amount, "hospital_pay", hospitalPay, "online_pay", need, "need_pay", need, "pay_price", ZERO,
				"use_balance", ZERO, "pay_type", payType, "status", 0, "policy_status", policy, "couponNum", couponNum == null ? "" : couponNum,
				"order_time", now(), "update_time", now(), "serviceStartTime", time, "security_code", "");
		orders.put(no, o);
		if (payType == 1) {
			u.put("quotaLeft", u.getBigDecimal("quotaLeft").subtract(loan));
			BigDecimal each = per(loan, period), total = each.multiply(BigDecimal.valueOf(period));
			JSONArray bs = new JSONArray();
			Calendar due = Calendar.getInstance();
			for (int i = 1; i <= period; i++) {
				due.add(Calendar.MONTH, 1);
				JSONObject b = obj("id", ++seq, "bill_no", "B" + seq, "bill_num", i, "bill_status", 1, "repay_time", due.getTimeInMillis(),
						"bill_price", each, "_now", i == 1, "order_no", no, "uid", u.get("id"));
				bills.put(b.getString("bill_no"), b);
				bs.add(b);
			}
			o.putAll(obj("period", period, "cur_period", 0, "month_period", each, "all_period", total, "everyMonthPayTime",
					bs.getJSONObject(0).get("repay_time"), "financeState", 1));
			plans.put(no, obj("order_no", no, "uid", u.get("id"), "product_name", name, "order_time", o.get("order_time"), "order_price",
					amount, "finance_status", 1, "installments_num", period, "now_installment", 1, "finance_principal", loan, "finance_service",
					total.subtract(loan), "finance_total", total, "has_pay", ZERO, "wait_pay", total, "late_fee", ZERO, "bills", bs));
		}
		if (need.signum() == 0) paidOrder(o, ZERO);
		return o;
	}

	static void paidOrder(JSONObject o, BigDecimal balance) {
		String code = String.format("%08d", RND.nextInt(100000000)), no = o.getString("order_no");
		o.putAll(obj("status", 1, "pay_price", o.get("need_pay"), "use_balance", balance, "update_time", now(), "security_code", code));
		if (o.getIntValue("policy_status") == 1) {
			long begin = o.getLongValue("serviceStartTime");
			policies.put(no, obj("id", ++seq, "uid", o.get("uid"), "order_no", no, "product_name", o.get("product_name"), "hospital_name",
					o.get("hospital_name"), "buy_time", now(), "begin_time", begin, "end_time", begin + 365 * DAY, "content",
					cat.get("policyText"), "policy_status", "NORMAL"));
		}
		message(o.getLongValue("uid"), 0, "订单支付成功", "订单" + no + "已支付，到院验证码：" + code);
	}

	/** Bill states by the clock (unpaid past due = 2 overdue) and the plan's sums and status. */
	static JSONObject refresh(JSONObject plan) {
		int paid = 0, n = plan.getIntValue("installments_num");
		boolean late = false, cur = false;
		BigDecimal has = ZERO, wait = ZERO;
		for (Object x : plan.getJSONArray("bills")) {
			JSONObject b = (JSONObject) x;
			if (b.getIntValue("bill_status") == 1 && b.getLongValue("repay_time") < now()) b.put("bill_status", 2);
			boolean done = b.getIntValue("bill_status") == -1;
			b.put("_now", !done && !cur);
			cur |= !done;
			late |= b.getIntValue("bill_status") == 2;
			paid += done ? 1 : 0;
			if (done) has = has.add(b.getBigDecimal("bill_price"));
			else wait = wait.add(b.getBigDecimal("bill_price"));
		}
		int st = paid == n ? 2 : late ? 3 : 1;
		plan.putAll(obj("finance_status", st, "now_installment", Math.min(paid + 1, n), "has_pay", has, "wait_pay", wait));
		orders.get(plan.getString("order_no")).putAll(obj("cur_period", paid, "financeState", st));
		return plan;
	}

	/** /pay/mobile_pay/{type}.do for an order, a recharge number or bill numbers "B1,B2,". */
	static Object pay(JSONObject u, String type, JSONObject p) {
		if (!List.of("innerpay", "wechat", "bcUnionpay").contains(type)) throw fail("不支持的支付方式");
		String no = String.valueOf(p.getString("order_no"));
		BigDecimal amt = p.getBigDecimal("amount"), due = ZERO;
		JSONObject r = recharges.get(no), o = orders.get(no);
		List<JSONObject> ts = new ArrayList<>();
		if (r != null) {
			own(u, r);
			if (r.getBooleanValue("done")) throw fail("该充值单已完成");
			if (type.equals("innerpay")) throw fail("充值不能使用余额支付");
			if (amt == null || amt.signum() <= 0) throw fail("充值金额无效");
			r.put("amount", due = amt);
			ts.add(r);
		} else if (o != null) {
			own(u, o);
			if (o.getIntValue("status") != 0) throw fail("该订单无需支付");
			due = o.getBigDecimal("need_pay");
			ts.add(o);
		} else for (String b : no.split(",")) {
			JSONObject x = own(u, bills.get(b));
			if (x.getIntValue("bill_status") == -1) throw fail("账单已还清");
			due = due.add(x.getBigDecimal("bill_price"));
			ts.add(x);
		}
		if (amt == null || amt.subtract(due).abs().compareTo(CENT) > 0) throw fail("支付金额有误，应付" + due);
		for (JSONObject t : ts) t.put("tpp", type);
		if (type.equals("innerpay")) {
			if (u.getBigDecimal("balance").compareTo(due) < 0) throw fail("余额不足");
			u.put("balance", u.getBigDecimal("balance").subtract(due));
			settle(no, due);
			outMsg = "支付成功";
			return null;
		}
		String ts10 = String.valueOf(now() / 1000);
		if (type.equals("wechat"))
			return obj("appid", "wx0000aldeno0000", "partnerid", "1900000001", "prepayid", "wx" + ts10 + ++seq, "package", "Sign=WXPay",
					"noncestr", hex(), "timestamp", ts10, "sign", hex(), "device_info", "APP", "code_url", "");
		return obj("app_id", "bc-aldeno", "app_sign", hex(), "bill_no", no.replace(",", ""), "channel", "UN_APP", "timestamp", "" + now(),
				"title", r != null ? "余额充值" : o != null ? o.getString("product_name") : "分期还款", "total_fee", due.movePointRight(2).intValue(),
				"optional", obj("amount", amt.toString(), "orderNo", no, "uid", u.get("id")));
	}

	/** Marks what order_no names as paid; balance = the part taken from the balance. */
	static void settle(String no, BigDecimal balance) {
		JSONObject r = recharges.get(no), o = orders.get(no);
		if (r != null) {
			JSONObject u = users.get(r.getLong("uid"));
			u.put("balance", u.getBigDecimal("balance").add(r.getBigDecimal("amount")));
			r.putAll(obj("done", true, "updatedAt", now()));
		} else if (o != null) paidOrder(o, balance);
		else for (String b : no.split(",")) {
			JSONObject x = bills.get(b);
			x.putAll(obj("bill_status", -1, "paid_at", now()));
			refresh(plans.get(x.getString("order_no")));
		}
	}

	// ---- uploads (Qiniu form upload: multipart token, key, file) ----

	static void upload(HttpExchange ex, byte[] body) throws IOException {
		Map<String, byte[]> f = new HashMap<>();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String s = new String(body, ISO_8859_1);
		for (String part : s.split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1")))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (n.find()) f.put(n.group(1), part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1));
		}
		// Tokens are matched only against those that /picture/token/ issued in this run. Qiniu
		// checks the token's signature and rejects a policy whose deadline has passed, but this
		// stub reads neither, so an expired token is still accepted.
		JSONObject t = upTokens.get(new String(f.getOrDefault("token", new byte[0]), UTF_8));
		String key = f.containsKey("key") ? new String(f.get("key"), UTF_8) : t == null ? null : t.getString("key");
		JSONObject r;
		int status = 200;
		if (t == null || !t.getString("key").equals(key) || f.get("file") == null) {
			status = t == null ? 401 : 400;
			r = obj("error", t == null ? "invalid upload token" : "key or file does not match the token");
		} else {
			files.put(key, f.get("file"));
			JSONObject u = users.get(t.getLong("uid"));
			int kind = t.getIntValue("t");
			if (u != null) u.put(kind == 0 ? "profile_image_url" : "photo" + kind, FILES + "/" + key);
			// The hash here is the hex of Arrays.hashCode over the bytes, not Qiniu's content
			// etag, so it will not equal the hash the real service gives for the same file.
			r = obj("key", key, "hash", Integer.toHexString(Arrays.hashCode(f.get("file"))));
			System.out.println("[backend] stored " + FILES + "/" + key);
		}
		ex.getResponseHeaders().set("X-Reqid", "stub" + ++seq);
		reply(ex, status, "application/json", r.toJSONString().getBytes(UTF_8));
	}

	// ---- HTML pages for the WebViews ----

	static String page(String host, String path, JSONObject q) {
		JSONArray st = cat.getJSONObject("pages").getJSONArray(host + path);
		if (st != null) return html(st.getString(0), st.getString(1));
		if (host.startsWith("hospital-partner.") && path.equals("/hospital/list")) {
			StringBuilder b = new StringBuilder("<p>欢迎医疗机构加盟，合作热线 010-5550-0100。</p><h3>已合作医院</h3>");
			for (JSONObject h : hospitals.values()) b.append("<div>").append(h.get("hosname")).append(" ").append(h.get("addr")).append("</div>");
			return html("医院加盟", b);
		}
		if (host.startsWith("m.app")) return null;
		if (path.equals("/") || path.equals("/index/")) {
			int city = q.getIntValue("city_id");
			StringBuilder b = new StringBuilder("<h3>项目分类</h3><p>");
			for (JSONObject c : cats.values()) b.append(a("classify:" + c.get("id") + "-" + enc(c.getString("name")), c.getString("name"))).append(" ");
			b.append("</p><h3>热门项目</h3>");
			for (JSONObject x : products.values())
				if (city == 0 || x.getIntValue("cityId") == city) b.append(row(x, "product:" + x.get("id") + "-" + enc(x.getString("name"))));
			b.append("<h3>合作医院</h3>");
			for (JSONObject h : hospitals.values())
				if (city == 0 || h.getIntValue("city") == city)
					b.append("<div>").append(a("hospital:" + h.get("hosid") + "-" + enc(h.getString("hosname")), h.getString("hosname"))).append(" ").append(h.get("addr")).append("</div>");
			return html("首页", b.append("<p>").append(a("withyou:", "美丽伴你行")).append("</p>"));
		}
		if (path.equals("/product/app/detail")) {
			JSONObject x = products.get(q.getLongValue("pid"));
			if (x == null) return html("项目不存在", "");
			StringBuilder b = new StringBuilder("<img src=\"" + x.get("img") + "\" width=\"100%\"><p>￥" + x.get("price") + " 市场价￥" + x.get("marketPrice")
					+ "</p><p>" + x.get("hospitalName") + " " + x.get("city") + "</p><p>" + x.get("desc") + "</p><p>分期：");
			for (Object f : x.getJSONArray("fq")) b.append(((JSONObject) f).get("period")).append("期×￥").append(((JSONObject) f).get("periodPay")).append(" ");
			return html(x.getString("name"), b.append("</p><p>").append(a(SHOP + "/product/app/fq?pid=" + x.get("id"), "分期购买")).append("</p>"));
		}
		if (path.equals("/product/app/fq")) return html("分期购买", "<p>请在App内申请分期。</p>");
		if (path.matches("/hospital/\\d+")) {
			JSONObject h = hospitals.get(Long.valueOf(path.substring(10)));
			if (h == null) return html("医院不存在", "");
			StringBuilder b = new StringBuilder("<p>" + h.get("addr") + "</p><p>电话：" + h.get("tel") + "</p><p>" + h.get("desc") + "</p><h3>项目</h3>");
			for (JSONObject x : products.values()) if (x.getLong("hosid").equals(h.getLong("hosid"))) b.append(row(x, x.getString("url")));
			return html(h.getString("hosname"), b);
		}
		if (path.equals("/activity/view")) {
			String kind = "offline".equals(q.getString("type")) ? "offline" : "online";
			JSONObject e = promotion(kind, q.getIntValue("id"));
			if (e == null) return html("活动不存在", "");
			StringBuilder b = new StringBuilder("<img src=\"" + e.get(kind.equals("online") ? "imgBig" : "imgSmall") + "\" width=\"100%\"><p>"
					+ e.get("text") + "</p>" + (kind.equals("offline") ? "<p>时间：" + e.get("time") + "</p><p>地点：" + e.get("place") + "</p>" : ""));
			if (e.containsKey("pids")) for (Object pid : e.getJSONArray("pids")) b.append(row(products.get(((Integer) pid).longValue()), SHOP + "/product/app/detail?pid=" + pid));
			return html(e.getString("title") + (ended(e) == 1 ? "（已结束）" : ""), b);
		}
		return null;
	}

	static String row(JSONObject x, String href) {
		return "<div>" + a(href, "<img src=\"" + x.get("img") + "\" width=\"80\"> " + x.get("name")) + " ￥" + x.get("price") + " " + x.get("hospitalName") + "</div>";
	}

	static String a(String href, String text) {
		return "<a href=\"" + href + "\">" + text + "</a>";
	}

	static String html(String title, CharSequence body) {
		return frame.replace("{{title}}", title).replace("{{body}}", body);
	}

	// ---- small helpers ----

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** The user's records of a collection, newest first. */
	static List<JSONObject> mine(Collection<JSONObject> all, JSONObject u) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : all) if (x.getLongValue("uid") == u.getLongValue("id")) l.add(0, x);
		return l;
	}

	static JSONObject own(JSONObject u, JSONObject x) {
		if (x == null || x.getLongValue("uid") != u.getLongValue("id")) throw fail("订单不存在");
		return x;
	}

	static JSONObject found(JSONObject x, String msg) {
		if (x == null) throw fail(msg);
		return x;
	}

	static Fail fail(String msg) {
		return new Fail(1, msg);
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String hex() {
		return Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
	}

	static String enc(String s) {
		return URLEncoder.encode(s, UTF_8);
	}

	static String resource(String name) {
		try (InputStream in = BackendServer.class.getResourceAsStream("/com/aldeno/backend/" + name)) {
			return new String(in.readAllBytes(), UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
