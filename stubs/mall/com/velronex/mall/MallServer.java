/*
 * Stand-in for the mall's web server (www.mall.example), for tests and the start only: never part of
 * the app. JDK only (com.sun.net.httpserver), so it runs inside and outside the Robolectric sandbox.
 * Serves /api/app.php?method=NAME (GET, and POST form fields), the update check, an APK download,
 * a placeholder PNG for image paths and tiny /mobile/ pages. State is seeded from seed.txt beside
 * this file and changed by the calls; reset() reloads it.
 */
package com.velronex.mall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MallServer {
	public static final String APK_PATH = "/download/MCMPMall.apk";
	private static final int PAGE_SIZE = 10;
	private static final String[] PAY_NAMES = { "微信支付", "支付宝", "货到付款" };
	/** home_good_info's cat_type -> goods category: FragmentTest1 pages cat1Data with 0, Test2 cat2Data with 1, Test4 cat3Data with 3. */
	private static final String[] HOME_CAT = { "1", "2", "2", "3" };
	private static final Pattern AREA = Pattern.compile("^(.+?(?:省|自治区|市))([^市]+?市|.+?(?:州|盟))(.+?(?:区|县|市|旗))$");
	private static final byte[] APK = apk();

	private final HttpServer server;
	private final ExecutorService pool;
	private final String base;
	private final Map<String, String[]> cols = new HashMap<>();
	private final Map<String, List<Map<String, String>>> db = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();

	/** Signals a refused call: the reply carries this result_code and message. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private MallServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "mall-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		reset();
	}

	/** Starts the server on 127.0.0.1 and the given port (0 picks a free one). */
	public static MallServer start(int port) {
		try {
			MallServer mall = new MallServer(port);
			mall.server.start();
			return mall;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		MallServer mall = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(mall.baseUrl());
	}

	/** Reloads the seed state (from -Dmall.seed, else the classpath, else stubs/mall/...) and drops every session. */
	public synchronized void reset() {
		db.clear();
		cols.clear();
		sessions.clear();
		String table = null;
		for (String line : readSeed().split("\r?\n")) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[")) {
				table = line.substring(1, line.indexOf(']'));
				cols.put(table, line.substring(line.indexOf(']') + 1).trim().split("\\|"));
				db.put(table, new ArrayList<>());
				continue;
			}
			String[] v = line.split("\\|", -1);
			String[] c = cols.get(table);
			Map<String, String> row = new LinkedHashMap<>();
			for (int k = 0; k < c.length; k++) {
				String s = k < v.length ? v[k] : "";
				row.put(c[k], s.startsWith("@/") ? base + s.substring(1) : s);
			}
			db.get(table).add(row);
		}
	}

	private static String readSeed() {
		String file = System.getProperty("mall.seed");
		try (InputStream in = file != null ? new FileInputStream(file)
				: MallServer.class.getResourceAsStream("seed.txt") != null ? MallServer.class.getResourceAsStream("seed.txt")
				: new FileInputStream("stubs/mall/com/velronex/mall/seed.txt")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), p);
			}
			if (path.equals("/api/app.php")) {
				send(ex, 200, "application/json; charset=UTF-8", json(api(p)).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/datainfo/appupdate.php")) {
				send(ex, 200, "application/json; charset=UTF-8", json(update()).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals(APK_PATH)) {
				send(ex, 200, "application/vnd.android.package-archive", APK);
			} else if (path.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp|webp)") || path.startsWith("/images/")
					|| path.startsWith("/data/")) {
				send(ex, 200, "image/png", png(16, 16, 0x808080 | path.hashCode() & 0x7F7F7F));
			} else if (path.startsWith("/mobile/")) {
				send(ex, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"utf-8\"></head><body><p>美车美品 "
						+ path.substring(8) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	/** Adds urlencoded pairs; %XX and raw bytes alike are read as UTF-8. */
	private static void form(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String kv : raw.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty()) {
				into.put(decode(e < 0 ? kv : kv.substring(0, e)), decode(e < 0 ? "" : kv.substring(e + 1)));
			}
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 0x100) {
				out.write(c);
			} else {
				out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private Map<String, Object> update() {
		Map<String, String> v = db.get("version").get(0);
		return map("version", v.get("version"), "versioncode", Integer.parseInt(v.get("versioncode")),
				"apksize", String.format("%.1fKB", APK.length / 1024.0), "appUrl", base + APK_PATH, "detail", v.get("detail"));
	}

	// ------------------------------------------------------------------ API

	private synchronized Map<String, Object> api(Map<String, String> p) {
		try {
			Object data = call(p.getOrDefault("method", ""), p);
			Map<String, Object> r = map("result_code", "0", "result_message", "成功");
			if (data != null) {
				r.put("data", data);
			}
			return r;
		} catch (Fail f) {
			return map("result_code", f.code, "result_message", f.getMessage());
		}
	}

	private Object call(String method, Map<String, String> p) {
		switch (method) {
		case "user_login": {
			Map<String, String> u = find("users", "mobile", p.get("tel"));
			if (u == null || !u.get("pass").equalsIgnoreCase(str(p.get("pass")))) {
				throw fail("手机号或密码错误");
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, u.get("user_id"));
			return map("session_id", sid, "user_id", u.get("user_id"), "tel_num", u.get("mobile"), "referee_mobile",
					u.get("referee_mobile"), "order_num", String.valueOf(where("orders", "user_id", u.get("user_id")).size()));
		}
		case "user_quit":
			user(p);
			sessions.remove(p.get("session_id"));
			return null;
		case "change_pass": {
			Map<String, String> u = user(p);
			if (!u.get("pass").equalsIgnoreCase(str(p.get("old_pass")))) {
				throw fail("原密码错误");
			}
			if (!str(p.get("new_pass")).matches("[0-9a-fA-F]{32}")) {
				throw fail("新密码格式不正确");
			}
			u.put("pass", p.get("new_pass").toLowerCase());
			return null;
		}
		case "home_info": {
			Map<String, Object> d = map("adCatArray", ads("cat"), "adFoucsArray", ads("focus"));
			d.put("cat1Data", page(items(top(g -> g.get("cat").equals("1"))), 1, "goods_list"));
			d.put("cat2Data", page(items(top(g -> g.get("cat").equals("2"))), 1, "goods_list"));
			d.put("cat3Data", page(items(top(g -> g.get("cat").equals("3"))), 1, "goods_list"));
			d.put("brandData", map("brand", db.get("brands")));
			return d;
		}
		case "home_good_info": {
			int t = Math.max(0, Math.min(3, num(p.get("cat_type"), 0)));
			return page(items(top(g -> g.get("cat").equals(HOME_CAT[t]))), pageNum(p), "goods_list");
		}
		case "goods_list": {
			String cat = str(p.get("cat_type")), brand = opt(p.get("brand_id")), kw = opt(p.get("keywords")).toLowerCase();
			List<Map<String, String>> list = top(g -> (!cat.matches("[123]") || g.get("cat").equals(cat))
					&& (brand.isEmpty() || brand.equals("0") || g.get("brand_id").equals(brand))
					&& g.get("goods_name").toLowerCase().contains(kw));
			String order = str(p.get("order"));
			if (order.equals("1") || order.equals("2")) {
				// order 1 sales, 2 price; order_way 1 ascending, 2 descending (CommoditySearchActivity's comments)
				Comparator<Map<String, String>> by = Comparator.comparing(g -> new BigDecimal(g.get(order.equals("1") ? "sales_number" : "shop_price")));
				list.sort("2".equals(p.get("order_way")) ? by.reversed() : by);
			}
			return map("goods_info", page(items(list), pageNum(p), "goods_list"));
		}
		case "brands_list": {
			String cat = str(p.get("cat_type"));
			List<Map<String, String>> brands = db.get("brands").stream().filter(b -> !cat.matches("[123]")
					|| !top(g -> g.get("cat").equals(cat) && g.get("brand_id").equals(b.get("brand_id"))).isEmpty())
					.collect(Collectors.toList());
			return map("brand_info", brands);
		}
		case "supplier_list": {
			Map<String, String> g = goods(p.get("goods_id"));
			Map<String, String> root = g.get("parent_id").equals("0") ? g : goods(g.get("parent_id"));
			List<Map<String, String>> family = new ArrayList<>();
			family.add(root);
			family.addAll(where("goods", "parent_id", root.get("goods_id")));
			List<Object> offers = new ArrayList<>();
			for (Map<String, String> o : family) {
				Map<String, String> s = find("suppliers", "suppliers_id", o.get("suppliers_id"));
				offers.add(map("goods_id", o.get("goods_id"), "goods_name", o.get("goods_name"), "goods_img", o.get("goods_img"),
						"shop_price", money(o.get("shop_price")), "sales_number", o.get("sales_number"), "goods_number",
						o.get("goods_number"), "suppliers_id", o.get("suppliers_id"), "suppliers_name", s.get("suppliers_name"),
						"province_name", s.get("province_name"), "city_name", s.get("city_name"), "ID_code", s.get("ID_code"),
						"shipping_time", o.get("shipping_time"), "goods_shipping_fee", o.get("goods_shipping_fee"), "goods_packing",
						o.get("goods_packing"), "goods_source", o.get("goods_source"), "goods_start_count", o.get("goods_start_count"),
						"goods_purchase", o.get("goods_purchase")));
			}
			return page(offers, pageNum(p), "suppliers_list");
		}
		case "goods_info": {
			Map<String, String> g = goods(p.get("goods_id"));
			String id = g.get("goods_id");
			List<Object> pics = new ArrayList<>();
			for (int k = 1; k <= num(g.get("pics"), 1); k++) {
				pics.add(map("img_url", k == 1 ? g.get("goods_img") : base + "/images/goods/" + id + "_" + k + ".jpg"));
			}
			List<Object> values = new ArrayList<>();
			for (Map<String, String> s : where("specs", "goods_id", id)) {
				values.add(map("id", s.get("id"), "label", s.get("label"), "price", s.get("price"), "format_price",
						"¥" + money(s.get("price")), "attr_stock", s.get("attr_stock")));
			}
			boolean collected = find("collects", r -> r.get("user_id").equals(str(p.get("user_id"))) && r.get("goods_id").equals(id)) != null;
			Map<String, Object> info = map("goods_id", id, "goods_sn", g.get("goods_sn"), "goods_name", g.get("goods_name"),
					"shop_price", money(g.get("shop_price")), "goods_number", g.get("goods_number"), "sales_number",
					g.get("sales_number"), "goods_start_count", g.get("goods_start_count"), "single_number", g.get("single_number"),
					"goods_thumb", g.get("goods_img"), "goods_brief", g.get("goods_brief"), "comments_number",
					g.get("comments_number"), "is_collection", collected ? "1" : "0", "suppliers_id", g.get("suppliers_id"),
					"goods_suppliers_domain", domain(g), "goods_pics", pics);
			return map("goods_info", info, "goods_extern", map("spe", map("name", "规格", "values", values)));
		}
		case "collect_goods": {
			Map<String, String> u = user(p);
			Map<String, String> g = goods(p.get("goods_id"));
			if (collect(u, g.get("goods_id")) != null) {
				throw fail("您已经收藏过该商品");
			}
			insert("collects", "user_id", u.get("user_id"), "goods_id", g.get("goods_id"));
			return null;
		}
		case "cancel_collect_goods": {
			Map<String, String> c = collect(user(p), str(p.get("goods_id")));
			if (c == null) {
				throw fail("该商品不在收藏夹中");
			}
			db.get("collects").remove(c);
			return null;
		}
		case "all_collect_goods": {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> c : where("collects", "user_id", user(p).get("user_id"))) {
				Map<String, String> g = goods(c.get("goods_id"));
				list.add(map("rec_id", c.get("rec_id"), "goods_id", g.get("goods_id"), "goods_sn", g.get("goods_sn"), "goods_thumb",
						g.get("goods_img"), "goods_name", g.get("goods_name"), "goods_price", money(g.get("shop_price"))));
			}
			return map("collect_list", list);
		}
		case "add_cart": {
			Map<String, String> u = user(p);
			Map<String, String> g = goods(p.get("goods_id"));
			int n = positive(p.get("goods_num"));
			String spec = spec(g, p.get("spec_id"));
			Map<String, String> line = cartLine(u, g.get("goods_id"), spec);
			int total = n + (line == null ? 0 : num(line.get("goods_number"), 0));
			if (total > stock(g, spec)) {
				throw fail("库存不足");
			}
			if (line == null) {
				insert("cart", "user_id", u.get("user_id"), "goods_id", g.get("goods_id"), "spec_id", spec, "goods_number", "" + n);
			} else {
				line.put("goods_number", "" + total);
			}
			return null;
		}
		case "get_all_cart": {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> c : where("cart", "user_id", user(p).get("user_id"))) {
				Map<String, String> g = goods(c.get("goods_id"));
				Map<String, String> s = find("specs", "id", c.get("spec_id"));
				list.add(map("rec_id", c.get("rec_id"), "goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"), "goods_thumb",
						g.get("goods_img"), "goods_price", money(price(g, c.get("spec_id"))), "goods_number", c.get("goods_number"),
						"goods_attr_id", c.get("spec_id"), "goods_attr", s == null ? "" : s.get("label"), "goods_supliers_id",
						g.get("suppliers_id"), "goods_supliers_domain", domain(g)));
			}
			return map("cart_list", list);
		}
		case "cart_update_num": {
			Map<String, String> u = user(p);
			Map<String, String> line = cartLine(u, str(p.get("goods_id")), specKey(p.get("attr_id")));
			if (line == null) {
				throw fail("购物车中没有该商品");
			}
			int n = positive(p.get("number"));
			if (n > stock(goods(line.get("goods_id")), line.get("spec_id"))) {
				throw fail("库存不足");
			}
			line.put("goods_number", "" + n);
			return null;
		}
		case "cart_delete_goods": {
			Map<String, String> line = cartLine(user(p), str(p.get("goods_id")), specKey(p.get("attr_id")));
			if (line == null) {
				throw fail("购物车中没有该商品");
			}
			db.get("cart").remove(line);
			return null;
		}
		case "get_default_address": {
			String uid = user(p).get("user_id");
			Map<String, String> a = find("addresses", r -> r.get("user_id").equals(uid) && r.get("is_default").equals("1"));
			if (a == null) {
				throw new Fail("2", "您还没有设置默认收货地址");
			}
			return map("address_info", a);
		}
		case "get_all_address": {
			List<Map<String, String>> list = where("addresses", "user_id", user(p).get("user_id"));
			list.sort(Comparator.comparing(a -> !a.get("is_default").equals("1")));
			return map("all_address_info", list);
		}
		case "set_default_address": {
			Map<String, String> a = mine("addresses", "address_id", p.get("address_id"), user(p));
			for (Map<String, String> o : where("addresses", "user_id", a.get("user_id"))) {
				o.put("is_default", o == a ? "1" : "0");
			}
			return null;
		}
		case "delete_one_address":
			db.get("addresses").remove(mine("addresses", "address_id", p.get("address_id"), user(p)));
			return null;
		case "add_address":
		case "edit_address": {
			Map<String, String> u = user(p);
			Map<String, String> a = method.equals("add_address") ? null : mine("addresses", "address_id", p.get("address_id"), u);
			String consignee = str(p.get("consignee")).trim(), mobile = str(p.get("mobile")).trim();
			String area = str(p.get("address_area")).trim(), detail = str(p.get("address_detail")).trim();
			if (consignee.isEmpty() || mobile.isEmpty() || area.isEmpty() || detail.isEmpty()) {
				throw fail("请填写完整的收货地址");
			}
			Matcher m = AREA.matcher(area);
			boolean split = m.matches();
			if (a == null) {
				boolean hasDefault = find("addresses", r -> r.get("user_id").equals(u.get("user_id")) && r.get("is_default").equals("1")) != null;
				a = insert("addresses", "user_id", u.get("user_id"), "is_pick_goods", "0", "is_shipping_home", "0", "is_default",
						hasDefault ? "0" : "1");
			}
			Map<String, String> row = a;
			map("consignee", consignee, "mobile", mobile, "province", split ? m.group(1) : area, "city", split ? m.group(2) : "",
					"district", split ? m.group(3) : "", "address_detail", detail, "zipcode", str(p.get("zipcode")).trim()).forEach((k, v) -> row.put(k, (String) v));
			return map("address_id", a.get("address_id"));
		}
		case "logistics_list": {
			Map<String, String> u = user(p);
			String addrId = opt(p.get("addr_id"));
			Map<String, String> a = addrId.isEmpty() ? null : mine("addresses", "address_id", addrId, u);
			Map<String, Object> d = new LinkedHashMap<>();
			for (String sup : split(p.get("supplier_ids"), ",")) {
				d.put(sup, filter("stations", s -> s.get("supplier_id").equals(sup) && (a == null || s.get("province").equals(a.get("province")))));
			}
			return d;
		}
		case "bonus_list": {
			String want = "1".equals(p.get("used")) ? "0" : "1".equals(p.get("overdue")) ? "-1" : "1";
			return map("bouns_info", bonuses(user(p)).stream().filter(b -> b.get("status").equals(want)).collect(Collectors.toList()));
		}
		case "bonus_list_all":
			return map("bouns_info", bonuses(user(p)));
		case "order_submit":
			return submit(user(p), p);
		case "order_list": {
			Map<String, String> u = user(p);
			String type = str(p.get("type")), big = str(p.get("big_order"));
			List<Object> list = new ArrayList<>();
			List<Map<String, String>> orders = filter("orders", o -> o.get("user_id").equals(u.get("user_id")) && inType(o, type)
					&& (!big.equals("1") || o.get("big_order").equals("1")));
			orders.sort(Comparator.comparingInt((Map<String, String> o) -> num(o.get("order_id"), 0)).reversed());
			for (Map<String, String> o : orders) {
				list.add(orderJson(o));
			}
			return page(list, pageNum(p), "order_list");
		}
		case "order_detail": {
			Map<String, String> o = mine("orders", "order_id", p.get("order_id"), user(p));
			return map("order_info", orderJson(o), "goods_info", where("order_goods", "order_id", o.get("order_id")));
		}
		case "submit_comment": {
			Map<String, String> u = user(p);
			Map<String, String> g = goods(p.get("goods_id"));
			int star = num(p.get("user_star"), 0);
			if (star < 1 || star > 5) {
				throw fail("评分不正确");
			}
			if (str(p.get("user_comment")).trim().isEmpty()) {
				throw fail("请填写评价内容");
			}
			boolean received = filter("orders", o -> o.get("user_id").equals(u.get("user_id")) && o.get("shipping_status").equals("2"))
					.stream().anyMatch(o -> find("order_goods", r -> r.get("order_id").equals(o.get("order_id"))
							&& r.get("goods_id").equals(g.get("goods_id"))) != null);
			if (!received) {
				throw fail("只能评价已收货的商品");
			}
			insert("comments", "user_id", u.get("user_id"), "goods_id", g.get("goods_id"), "user_star", "" + star, "user_comment",
					p.get("user_comment").trim(), "add_time", now());
			g.put("comments_number", "" + (num(g.get("comments_number"), 0) + 1));
			return null;
		}
		case "my_center_info": {
			Map<String, String> u = user(p);
			String uid = u.get("user_id");
			return map("mobile", u.get("mobile"), "rank_name", u.get("rank_name"), "user_integral", u.get("user_integral"),
					"collection_num", "" + where("collects", "user_id", uid).size(), "bonus_num",
					"" + bonuses(u).stream().filter(b -> b.get("status").equals("1")).count(), "order_wait_pay_num", orderCount(uid, "2"),
					"order_wait_send_num", orderCount(uid, "3"), "order_wait_get_num", orderCount(uid, "4"), "order_wait_comment_num",
					orderCount(uid, "5"));
		}
		default:
			throw fail("未知的接口：" + method);
		}
	}

	/** order_submit: goods_ids, goods_will_buy_num, spec_ids joined by ";"; bonus, messages, doorToDoor, suppliers by ",". One order per supplier. */
	private Map<String, Object> submit(Map<String, String> u, Map<String, String> p) {
		String uid = u.get("user_id");
		Map<String, String> addr = find("addresses", a -> a.get("address_id").equals(str(p.get("address_id"))) && a.get("user_id").equals(uid));
		if (addr == null) {
			throw fail("请选择收货地址");
		}
		String[] ids = split(p.get("goods_ids"), ";"), nums = split(p.get("goods_will_buy_num"), ";"), specs = split(p.get("spec_ids"), ";");
		if (ids.length == 0 || nums.length != ids.length) {
			throw fail("商品信息不完整");
		}
		String pay = str(p.get("pay_method"));
		if (!pay.matches("[123]")) {
			throw fail("请选择支付方式");
		}
		List<Object[]> lines = new ArrayList<>(); // goods, spec, number, line index
		Map<String, Integer> need = new HashMap<>(), bonusOf = new HashMap<>();
		Map<String, BigDecimal> amount = new LinkedHashMap<>();
		for (int k = 0; k < ids.length; k++) {
			Map<String, String> g = goods(ids[k]);
			int n = positive(nums[k].replace("x", ""));
			String spec = spec(g, k < specs.length ? specs[k] : "");
			if (need.merge(g.get("goods_id") + "/" + spec, n, Integer::sum) > stock(g, spec)) {
				throw fail(g.get("goods_name") + " 库存不足");
			}
			lines.add(new Object[] { g, spec, n, k });
			amount.merge(g.get("suppliers_id"), price(g, spec).multiply(new BigDecimal(n)), BigDecimal::add);
		}
		Map<Map<String, String>, String> used = new LinkedHashMap<>(); // bonus -> supplier of its line
		String[] bonus = split(p.get("bonus"), ",");
		for (int k = 0; k < bonus.length; k++) {
			if (bonus[k].equals("-1") || bonus[k].isEmpty()) {
				continue;
			}
			String id = bonus[k];
			Map<String, String> b = bonuses(u).stream().filter(x -> x.get("bonus_id").equals(id)).findFirst().orElse(null);
			if (b == null || !b.get("status").equals("1") || used.containsKey(b)) {
				throw fail("红包不可用");
			}
			// the app lists only the chosen bonuses, so position k names a line only loosely: take that line's
			// order if it reaches the bonus' minimum, else the first order that does
			List<String> sups = new ArrayList<>(amount.keySet());
			sups.add(0, ((Map<?, ?>) lines.get(k < lines.size() ? k : 0)[0]).get("suppliers_id").toString());
			String sup = sups.stream().filter(x -> amount.get(x).compareTo(new BigDecimal(num(b.get("min_goods_amount"), 0))) >= 0).findFirst().orElse(null);
			if (sup == null) {
				throw fail("订单金额未满足红包" + b.get("type_name") + "的使用条件");
			}
			used.put(b, sup);
			bonusOf.merge(sup, num(b.get("type_money"), 0), Integer::sum);
		}
		String tel = str(p.get("recommend_tel")).trim();
		boolean setReferee = !tel.isEmpty() && u.get("referee_mobile").equals("0");
		if (setReferee && (!tel.matches("1\\d{10}") || tel.equals(u.get("mobile")))) {
			throw fail("推荐人电话不正确");
		}
		Map<String, String> station = find("stations", "station_id", p.get("station_id"));
		if (station == null && !opt(p.get("station_id")).matches("0?")) {
			throw fail("自提点不存在");
		}
		// all checked: make the orders
		if (setReferee) {
			u.put("referee_mobile", tel);
		}
		String[] messages = split(p.get("messages"), ","), door = split(p.get("doorToDoor"), ",");
		String payLog = "" + (db.get("orders").stream().mapToInt(o -> num(o.get("pay_log_id"), 0)).max().orElse(0) + 1);
		List<Object> sns = new ArrayList<>(), orderIds = new ArrayList<>(), amounts = new ArrayList<>();
		for (String sup : amount.keySet()) {
			BigDecimal goodsAmount = amount.get(sup), off = goodsAmount.min(new BigDecimal(bonusOf.getOrDefault(sup, 0)));
			List<String> notes = new ArrayList<>();
			String doorToDoor = "0";
			for (Object[] l : lines) {
				int k = (Integer) l[3];
				if (((Map<?, ?>) l[0]).get("suppliers_id").equals(sup)) {
					if (k < messages.length && !messages[k].equals("\"\"") && !messages[k].isEmpty()) {
						notes.add(messages[k]);
					}
					doorToDoor = k < door.length ? door[k] : doorToDoor;
				}
			}
			Map<String, String> o = insert("orders", "user_id", uid, "order_status", "0", "shipping_status", "0", "pay_status", "0",
					"goods_amount", money(goodsAmount), "bonus", money(off), "order_amount", money(goodsAmount.subtract(off)), "refund_status",
					"0", "pay_id", pay, "pay_name", PAY_NAMES[num(pay, 1) - 1], "consignee", addr.get("consignee"), "province",
					addr.get("province"), "city", addr.get("city"), "district", addr.get("district"), "address",
					addr.get("address_detail"), "tel", "", "mobile", addr.get("mobile"), "station_id",
					station != null && station.get("supplier_id").equals(sup) ? station.get("station_id") : "0", "add_time", now(),
					"big_order", "0", "suppliers_id", sup, "pay_log_id", payLog, "postscript", String.join("；", notes),
					"door_to_door", doorToDoor);
			o.put("order_sn", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", num(o.get("order_id"), 0)));
			for (Object[] l : lines) {
				@SuppressWarnings("unchecked")
				Map<String, String> g = (Map<String, String>) l[0];
				String spec = (String) l[1];
				int n = (Integer) l[2];
				if (!g.get("suppliers_id").equals(sup)) {
					continue;
				}
				insert("order_goods", "order_id", o.get("order_id"), "goods_id", g.get("goods_id"), "spec_id", spec, "goods_name",
						g.get("goods_name"), "goods_thumb", g.get("goods_img"), "goods_number", "" + n, "goods_price", money(price(g, spec)));
				Map<String, String> s = find("specs", "id", spec);
				(s != null ? s : g).put(s != null ? "attr_stock" : "goods_number", "" + (stock(g, spec) - n));
				g.put("sales_number", "" + (num(g.get("sales_number"), 0) + n));
				if ("1".equals(p.get("from_cart"))) {
					db.get("cart").remove(cartLine(u, g.get("goods_id"), spec));
				}
			}
			used.forEach((b, bs) -> {
				if (bs.equals(sup)) {
					find("bonuses", "bonus_id", b.get("bonus_id")).put("order_id", o.get("order_id"));
				}
			});
			sns.add(o.get("order_sn"));
			orderIds.add(o.get("order_id"));
			amounts.add(goodsAmount.subtract(off));
		}
		return map("pay_log_id", payLog, "order_sns", sns, "order_id", orderIds, "order_amount", amounts);
	}

	// ------------------------------------------------------------------ state helpers

	private Map<String, String> user(Map<String, String> p) {
		String uid = sessions.get(str(p.get("session_id")));
		if (uid == null) {
			throw new Fail("-1", "请先登录");
		}
		return find("users", "user_id", uid);
	}

	private Map<String, String> goods(String id) {
		Map<String, String> g = find("goods", "goods_id", id);
		if (g == null) {
			throw fail("商品不存在");
		}
		return g;
	}

	/** A row of the user's own (addresses, orders), or a refusal. */
	private Map<String, String> mine(String table, String key, String id, Map<String, String> u) {
		Map<String, String> r = find(table, x -> x.get(key).equals(str(id)) && x.get("user_id").equals(u.get("user_id")));
		if (r == null) {
			throw fail(table.equals("orders") ? "订单不存在" : "地址不存在");
		}
		return r;
	}

	/** Top-level goods (not a supplier's child offer) in seed order. */
	private List<Map<String, String>> top(Predicate<Map<String, String>> test) {
		return filter("goods", g -> g.get("parent_id").equals("0") && test.test(g));
	}

	private List<Object> items(List<Map<String, String>> goods) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> g : goods) {
			list.add(map("goods_id", g.get("goods_id"), "name", g.get("goods_name"), "goods_img", g.get("goods_img"), "shop_price",
					money(g.get("shop_price")), "sales_number", g.get("sales_number"), "brand_id", g.get("brand_id"), "child_number",
					"" + where("goods", "parent_id", g.get("goods_id")).size()));
		}
		return list;
	}

	private List<Object> ads(String position) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> a : where("ads", "position", position)) {
			list.add(map("ad_code", a.get("ad_code"), "ad_link", a.get("ad_link")));
		}
		return list;
	}

	private String domain(Map<String, String> g) {
		Map<String, String> s = find("suppliers", "suppliers_id", g.get("suppliers_id"));
		return s.get("province_name") + s.get("city_name");
	}

	/** The spec key for a goods: "0" when it has none; its specs must be chosen from. */
	private String spec(Map<String, String> g, String raw) {
		String s = specKey(raw);
		List<Map<String, String>> specs = where("specs", "goods_id", g.get("goods_id"));
		if (specs.isEmpty()) {
			return "0";
		}
		if (s.equals("0")) {
			throw fail("请选择商品规格");
		}
		if (specs.stream().noneMatch(x -> x.get("id").equals(s))) {
			throw fail("商品规格不存在");
		}
		return s;
	}

	/** null, "", "null", the literal "" (two quotes) and "0" all mean no spec. */
	private static String specKey(String raw) {
		String s = str(raw).trim();
		return s.isEmpty() || s.equals("null") || s.equals("\"\"") ? "0" : s;
	}

	private BigDecimal price(Map<String, String> g, String spec) {
		Map<String, String> s = find("specs", "id", spec);
		return new BigDecimal(g.get("shop_price")).add(new BigDecimal(s == null ? "0" : s.get("price")));
	}

	private int stock(Map<String, String> g, String spec) {
		Map<String, String> s = find("specs", "id", spec);
		return num(s == null ? g.get("goods_number") : s.get("attr_stock"), 0);
	}

	private Map<String, String> cartLine(Map<String, String> u, String goodsId, String spec) {
		return find("cart", c -> c.get("user_id").equals(u.get("user_id")) && c.get("goods_id").equals(goodsId) && c.get("spec_id").equals(spec));
	}

	private Map<String, String> collect(Map<String, String> u, String goodsId) {
		return find("collects", c -> c.get("user_id").equals(u.get("user_id")) && c.get("goods_id").equals(goodsId));
	}

	/** The user's bonuses with status "1" unused, "0" used, "-1" expired, plus the fields the app reads. */
	private List<Map<String, String>> bonuses(Map<String, String> u) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> b : where("bonuses", "user_id", u.get("user_id"))) {
			LocalDate end = LocalDate.parse(b.get("use_end_date"));
			Map<String, String> r = new LinkedHashMap<>(b);
			r.put("status", !b.get("order_id").equals("0") ? "0" : end.isBefore(LocalDate.now()) ? "-1" : "1");
			r.put("use_enddate", b.get("use_end_date"));
			r.put("valid_days", "" + Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end)));
			list.add(r);
		}
		return list;
	}

	/** type: 2 to pay, 3 to ship, 4 to receive, 5 to comment, anything else all. */
	private boolean inType(Map<String, String> o, String type) {
		int os = num(o.get("order_status"), 0), ss = num(o.get("shipping_status"), 0), ps = num(o.get("pay_status"), 0);
		boolean live = os != 3 && os != 4;
		switch (type) {
		case "2":
			return live && ps == 0;
		case "3":
			return live && ps == 2 && (ss == 0 || ss == 3);
		case "4":
			return live && (ss == 1 || ss == 4 || ss == 5);
		case "5":
			return live && ss == 2 && where("order_goods", "order_id", o.get("order_id")).stream().anyMatch(r -> find("comments",
					c -> c.get("user_id").equals(o.get("user_id")) && c.get("goods_id").equals(r.get("goods_id"))) == null);
		default:
			return true;
		}
	}

	private String orderCount(String uid, String type) {
		return "" + filter("orders", o -> o.get("user_id").equals(uid) && inType(o, type)).size();
	}

	private Map<String, Object> orderJson(Map<String, String> o) {
		Map<String, Object> r = new LinkedHashMap<>(o);
		List<Map<String, String>> goods = where("order_goods", "order_id", o.get("order_id"));
		r.put("goods_thumb", goods.isEmpty() ? "" : goods.get(0).get("goods_thumb"));
		return r;
	}

	private static Map<String, Object> page(List<?> all, int page, String key) {
		int max = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return map(key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))), "page", "" + page, "max_page", "" + max);
	}

	private Map<String, String> insert(String table, String... kv) {
		String[] c = cols.get(table);
		Map<String, String> row = new LinkedHashMap<>();
		for (String col : c) {
			row.put(col, "");
		}
		row.put(c[0], "" + (db.get(table).stream().mapToInt(r -> num(r.get(c[0]), 0)).max().orElse(0) + 1));
		for (int k = 0; k < kv.length; k += 2) {
			row.put(kv[k], kv[k + 1]);
		}
		db.get(table).add(row);
		return row;
	}

	private Map<String, String> find(String table, String key, String value) {
		return find(table, r -> r.get(key).equals(value));
	}

	private Map<String, String> find(String table, Predicate<Map<String, String>> test) {
		return db.get(table).stream().filter(test).findFirst().orElse(null);
	}

	private List<Map<String, String>> where(String table, String key, String value) {
		return filter(table, r -> r.get(key).equals(value));
	}

	private List<Map<String, String>> filter(String table, Predicate<Map<String, String>> test) {
		return db.get(table).stream().filter(test).collect(Collectors.toList());
	}

	// ------------------------------------------------------------------ small values

	private static Fail fail(String message) {
		return new Fail("1", message);
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	/** An optional filter value: the app sends the literal "null" when it has none. */
	private static String opt(String s) {
		return s == null || s.equals("null") ? "" : s.trim();
	}

	private static int num(String s, int otherwise) {
		try {
			return Integer.parseInt(str(s).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static int positive(String s) {
		int n = num(s, 0);
		if (n <= 0) {
			throw fail("购买数量不正确");
		}
		return n;
	}

	private static int pageNum(Map<String, String> p) {
		return Math.max(1, num(p.get("page_num"), 1));
	}

	private static String money(Object yuan) {
		return new BigDecimal(String.valueOf(yuan)).setScale(2).toPlainString();
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String[] split(String s, String sep) {
		return s == null || s.isEmpty() ? new String[0] : s.split(Pattern.quote(sep), -1);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) {
			m.put((String) kv[k], kv[k + 1]);
		}
		return m;
	}

	/** A tiny JSON writer for maps, collections, strings, numbers and booleans. */
	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		json(b, o);
		return b.toString();
	}

	private static void json(StringBuilder b, Object o) {
		if (o == null) {
			b.append("null");
		} else if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				json(b, String.valueOf(e.getKey()));
				b.append(':');
				json(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			String sep = "";
			for (Object e : (Collection<?>) o) {
				b.append(sep);
				json(b, e);
				sep = ",";
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
	}

	// ------------------------------------------------------------------ generated files

	/** A plain PNG of one colour (each image path gets its own), written with zlib only (no AWT). */
	private static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++) {
						z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(head);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", head.toByteArray());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** Some bytes for the download: a zip holding a note, not an installable app. */
	private static byte[] apk() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("README.txt"));
				zip.write("MCMPMall 1.1 placeholder served by the mall server stand-in.\n".getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
