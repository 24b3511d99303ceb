/*
 * Stand-in for the app's backend: the company API server that commands the alarm hosts. It is not
 * rebuilt here; this plain program lets the app's code run against something real. It serves the
 * config address (/config) and the single api address (/api) that BaseLogic posts its form fields
 * to (module and action pick the call, replies are {code, msg, data}), the contact and
 * advertisement pages, and the ads' images. Its data comes from stubs/server/data.json and is
 * changed in memory only. Every signed call is checked: app_sign = MD5(token secret + app secret +
 * app_ts), the token secret being empty before login. The config address is served on plain HTTP
 * (the app's config_server setting); the company's api address ("ip") is this program's HTTPS
 * port, whose key and self-signed certificate for 127.0.0.1 are stubs/server/apiserver.p12
 * (password apiserver), which the test JVM trusts (surefire's argLine).
 * Run: mvn -B -ntp -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=apiserver.ApiServer -Dexec.arguments=8765
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements HttpHandler {

	/** The data file's content, changed in memory by the calls. */
	public final JSONObject db;

	/** Where uploaded log files are stored. */
	public final File uploads;

	/** host:port of the plain HTTP server (config). */
	public final String address;

	/** host:port of the HTTPS server; every company's api address ("ip") is this one. */
	public final String apiAddress;

	/** Requests received so far (tests check that nothing was sent). */
	public int requests;

	private final HttpServer server;

	private final HttpsServer secure;

	/** token id -> {token secret, uid}; logout ends a token. */
	private final Map<String, String[]> tokens = new HashMap<>();

	/** Calls made before login: signed with the app secret alone, no token. */
	private static final List<String> UNSIGNED = Arrays.asList("config.get", "config.get_by_area_code",
			"user.login", "user.find_password", "log.upload");

	private static final List<String> MODULES = Arrays.asList("config", "user", "push", "home", "host", "repair",
			"account", "setting", "log");

	static class Fail extends Exception {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public ApiServer(File data, int port) throws IOException, JSONException, GeneralSecurityException {
		db = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		uploads = Files.createTempDirectory("uploads").toFile();
		uploads.deleteOnExit();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		address = "127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this);
		server.start();
		secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls(new File("stubs/server/apiserver.p12"))));
		apiAddress = "127.0.0.1:" + secure.getAddress().getPort();
		secure.createContext("/", this);
		secure.start();
	}

	/** TLS with the key in the keystore file (password apiserver). */
	private static SSLContext tls(File keystore) throws IOException, GeneralSecurityException {
		char[] password = "apiserver".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}

	public void stop() {
		server.stop(0);
		secure.stop(0);
	}

	/** Arguments: port (8765, the app's default config address), data file. */
	public static void main(String[] args) throws Exception {
		ApiServer s = new ApiServer(new File(args.length > 1 ? args[1] : "stubs/server/data.json"),
				args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("API server stand-in: config http://" + s.address + "/config, api https://" + s.apiAddress + "/api");
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		requests++;
		String path = ex.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		byte[] out;
		int status = 200;
		try {
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			read(ex, p, files);
			if (path.matches("/image/\\d+\\.png")) {
				out = image(find("ads", "id", path.replaceAll("\\D", "")));
				type = "image/png";
			} else if (path.equals("/contact") || path.equals("/advertisement")) {
				type = "text/html; charset=utf-8";
				try {
					out = page(path, p).getBytes(StandardCharsets.UTF_8);
				} catch (Fail f) {
					status = 302;
					out = new byte[0];
					ex.getResponseHeaders().set("Location", "xirui://" + (f.getMessage().matches("[a-z_]+") ? f.getMessage() : "unknown_error"));
				}
			} else if (path.equals("/api") || path.equals("/config")) {
				JSONObject reply = new JSONObject();
				try {
					reply.put("data", call(p, files)).put("code", "0").put("msg", "ok");
				} catch (Fail f) {
					reply.put("code", f.code).put("msg", f.getMessage());
				}
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				out = new byte[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Query string, url-encoded form body, or multipart body (parts url-encoded, files kept as bytes). */
	private static void read(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			body.write(buf, 0, n);
		}
		form(ex.getRequestURI().getRawQuery(), p);
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
		if (!ct.startsWith("multipart/form-data")) {
			form(text, p);
			return;
		}
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9);
		for (String part : text.split(boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.endsWith("\r\n")) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, part.length() - 2);
			String name = headers.replaceAll("(?s).*? name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\"")) {
				p.put(name, URLDecoder.decode(headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), "UTF-8"));
				files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				p.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	/** Checks app id, token and sign; returns the token's user, or null on an unsigned call. */
	private JSONObject auth(Map<String, String> p, boolean needToken) throws Exception {
		if (!db.getString("app_id").equals(p.get("app_id"))) {
			throw new Fail("-100", "illegal_appid");
		}
		String[] token = null;
		JSONObject user = null;
		if (needToken) {
			token = tokens.get(str(p, "token"));
			user = token == null ? null : find("users", "id", token[1]);
			if (user == null) {
				throw new Fail("-9999", "illegal_token");
			}
		}
		if (!md5((token == null ? "" : token[0]) + db.getString("app_secret") + str(p, "app_ts")).equals(p.get("app_sign"))) {
			throw new Fail("-9998", "illegal_appsign");
		}
		return user;
	}

	private JSONObject call(Map<String, String> p, Map<String, byte[]> files) throws Exception {
		String name = str(p, "module") + "." + str(p, "action");
		JSONObject u = auth(p, !UNSIGNED.contains(name));
		JSONObject d = new JSONObject();
		switch (name) {
			case "config.get":
				return d.put("obj_config", config(find("companies", "code", str(p, "code"))));
			case "config.get_by_area_code":
				return d.put("obj_config", config(find("companies", "area_code", str(p, "area_code"))));
			case "user.login":
				return login(p);
			case "user.logout":
				tokens.remove(p.get("token"));
				return d;
			case "user.find_password":
				return d.put("obj_contact_way", company(user(find("users", "account", str(p, "account")))).getString("contact_way"));
			case "user.get_contact_service":
				return d.put("obj_contact_way", company(u).getString("contact_way"));
			case "user.edit_password":
				if (!u.getString("password").equals(p.get("old_password"))) {
					throw new Fail("10401", "原密码错误");
				}
				if (str(p, "new_password").isEmpty() || !str(p, "new_password").equals(p.get("new_password_again"))) {
					throw new Fail("10402", "两次输入的新密码不一致");
				}
				u.put("password", p.get("new_password"));
				return d;
			case "user.online":
				u.put("online_time", now());
				return d.put("online_time", u.getString("online_time"));
			case "push.get_unread":
				return unread(u);
			case "home.get":
				return home(u, str(p, "id"));
			case "host.list":
			case "account.host_list":
				return d.put("lst_host", hosts(u, null));
			case "host.get_state":
			case "host.refresh_state":
				return d.put("obj_host", host(find(u, str(p, "id"))));
			case "host.open_defense":
				return d.put("obj_host", host(defense(u, find(u, str(p, "id")), "1", "is_open_defense", "3401", "布防", "2")));
			case "host.force_defense":
				return d.put("obj_host", host(defense(u, find(u, str(p, "id")), "1", "is_open_defense", "3408", "强制布防", "2")));
			case "host.close_defense":
				return d.put("obj_host", host(defense(u, find(u, str(p, "id")), "2", "is_close_defense", "1401", "撤防", "1")));
			case "host.finish_action":
				return d.put("id", find(u, str(p, "id")).put("polling", "0").getString("id"));
			case "host.status_list":
				return records(find(u, str(p, "id")), p);
			case "repair.add":
				return repair(u, p);
			case "account.list":
			case "account.get":
			case "account.add":
			case "account.update":
			case "account.delete":
				return account(u, str(p, "action"), p);
			case "setting.get":
				return d.put("obj_setting", u.getJSONObject("setting"));
			case "setting.update":
				return setting(u, p);
			case "log.upload":
				return upload(p, files);
			default:
				throw MODULES.contains(str(p, "module")) ? new Fail("-201", "action_not_exist") : new Fail("-200", "module_not_exist");
		}
	}

	private JSONObject config(JSONObject company) throws Exception {
		if (company == null) {
			throw new Fail("20000", "公司信息不存在/区域代码无效");
		}
		return new JSONObject().put("ip", apiAddress).put("code", company.getString("code"))
				.put("status", company.getString("status")).put("name", company.getString("name"));
	}

	private JSONObject login(Map<String, String> p) throws Exception {
		JSONObject u = user(find("users", "account", str(p, "account")));
		if (!u.getString("password").equals(p.get("password"))) {
			throw new Fail("10400", "账号或密码错误");
		}
		if ("0".equals(u.getString("status"))) {
			throw new Fail("10300", "用户被锁定");
		}
		String id = UUID.randomUUID().toString().replace("-", "");
		String secret = md5(UUID.randomUUID().toString());
		tokens.put(id, new String[]{secret, u.getString("id")});
		JSONObject user = new JSONObject();
		for (String k : new String[]{"id", "gid", "status", "username", "is_video", "is_open_defense", "is_create_account", "is_close_defense"}) {
			user.put(k, u.getString(k));
		}
		return new JSONObject().put("obj_token", new JSONObject().put("id", id).put("secret", secret)).put("obj_user", user);
	}

	/** Messages of the user's hosts not yet fetched; fetching marks them read. */
	private JSONObject unread(JSONObject u) throws Exception {
		JSONArray list = new JSONArray();
		int read = u.optInt("read_message", 0);
		JSONArray messages = db.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			if (m.getInt("id") > read && owns(u, m.getString("host"))) {
				list.put(m);
				u.put("read_message", Math.max(u.optInt("read_message", 0), m.getInt("id")));
			}
		}
		return new JSONObject().put("count", list.length()).put("lst_push", list);
	}

	/** Home: the host asked for (or the user's first), its latest message and the company's ads. */
	private JSONObject home(JSONObject u, String id) throws Exception {
		JSONArray own = u.getJSONArray("hosts");
		JSONObject h = id.isEmpty() ? (own.length() == 0 ? null : find("hosts", "id", own.getString(0))) : find(u, id);
		JSONObject message = new JSONObject();
		JSONArray messages = db.getJSONArray("messages");
		for (int i = 0; h != null && i < messages.length(); i++) {
			if (messages.getJSONObject(i).getString("host").equals(h.getString("id"))) {
				message = messages.getJSONObject(i);
			}
		}
		JSONArray ads = new JSONArray();
		JSONArray all = db.getJSONArray("ads");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (a.getString("company").equals(u.getString("company"))) {
				ads.put(new JSONObject(a.toString()).put("image", "https://" + apiAddress + "/image/" + a.getString("id") + ".png"));
			}
		}
		return new JSONObject().put("obj_message", message).put("obj_host", h == null ? new JSONObject() : host(h))
				.put("lst_advertisement", ads);
	}

	/** Arms ("1") or disarms ("2") a host, changes its zones, records the operation and polls the host until finish_action. */
	private JSONObject defense(JSONObject u, JSONObject h, String want, String right, String code, String content,
			String color) throws Exception {
		if (!"1".equals(u.optString(right)) || "0".equals(company(u).getString("status"))) {
			throw new Fail("20100", "没有操作主机权限");
		}
		if (want.equals(h.getString("defense_status"))) {
			throw "1".equals(want) ? new Fail("20400", "该主机已布防") : new Fail("20401", "该主机已撤防");
		}
		h.put("defense_status", want).put("polling", "1");
		JSONArray zones = h.getJSONArray("lst_defense_area");
		for (int i = 0; i < zones.length(); i++) {
			JSONObject z = zones.getJSONObject(i);
			String s = z.getString("status");
			if ("1".equals(want) ? s.equals("5") || s.equals("8") : s.equals("1") || s.equals("2")) {
				z.put("status", "1".equals(want) ? "1" : "5");
			}
		}
		db.getJSONArray("records").put(new JSONObject().put("id", nextId("records")).put("host", h.getString("id"))
				.put("add_time", now()).put("user_code", u.getString("account")).put("code", code)
				.put("content", content).put("color", color));
		return h;
	}

	/** The host's operation records, newest first, page (from 1) of page_size. */
	private JSONObject records(JSONObject h, Map<String, String> p) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		JSONArray all = db.getJSONArray("records");
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (r.getString("host").equals(h.getString("id"))) {
				list.add(new JSONObject(r.toString()).put("user_num", h.getString("user_num")).put("host_name", h.getString("name")));
			}
		}
		list.sort((a, b) -> b.optInt("id") - a.optInt("id"));
		int size = Math.max(1, num(p, "page_size", 20));
		int from = Math.max(0, num(p, "page", 1) - 1) * size;
		return new JSONObject().put("lst_host_status", new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))))
				.put("page", num(p, "page", 1)).put("total", list.size());
	}

	private JSONObject repair(JSONObject u, Map<String, String> p) throws Exception {
		JSONObject h = find(u, str(p, "id"));
		if (str(p, "content").trim().isEmpty()) {
			throw new Fail("30000", "报修内容为空");
		}
		JSONObject r = new JSONObject().put("id", nextId("repairs")).put("host", h.getString("id"))
				.put("uid", u.getString("id")).put("content", p.get("content")).put("add_time", now());
		db.getJSONArray("repairs").put(r);
		return new JSONObject().put("id", r.getString("id"));
	}

	/** Child accounts of the user: list, get (with the user's hosts marked is_bind), add, update, delete. */
	private JSONObject account(JSONObject u, String action, Map<String, String> p) throws Exception {
		if (!"1".equals(u.optString("is_create_account"))) {
			throw new Fail("10100", "没有管理子账号的权限");
		}
		JSONArray users = db.getJSONArray("users");
		JSONObject d = new JSONObject();
		if (action.equals("list")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < users.length(); i++) {
				JSONObject c = users.getJSONObject(i);
				if (c.getString("parent").equals(u.getString("id"))) {
					list.put(new JSONObject().put("id", c.getString("id")).put("user_account", c.getString("account"))
							.put("username", c.getString("username")).put("user_phone", c.getString("phone")));
				}
			}
			return d.put("lst_user", list);
		}
		JSONObject c;
		if (action.equals("add")) {
			if (str(p, "user_account").length() < 6 || str(p, "password").isEmpty()) {
				throw new Fail("10201", "账号至少6位，密码不能为空");
			}
			if (find("users", "account", p.get("user_account")) != null) {
				throw new Fail("10200", "账号已存在");
			}
			String id = nextId("users");
			c = new JSONObject().put("id", id).put("account", p.get("user_account")).put("password", p.get("password"))
					.put("username", str(p, "username")).put("phone", str(p, "user_phone")).put("gid", u.getString("gid"))
					.put("status", "1").put("company", u.getString("company")).put("parent", u.getString("id"))
					.put("setting", new JSONObject().put("id", id).put("is_receive_alarm", "1").put("is_receive_voice", "1"));
		} else {
			c = find("users", "id", str(p, "uid"));
			if (c == null || !c.getString("parent").equals(u.getString("id"))) {
				throw new Fail("10600", "子账号不存在");
			}
		}
		if (action.equals("get")) {
			JSONArray hosts = hosts(u, c);
			for (String k : new String[]{"is_open_defense", "is_close_defense", "is_video", "is_create_account"}) {
				d.put(k, c.getString(k));
			}
			return new JSONObject().put("obj_base_info", d.put("lst_host", hosts));
		}
		if (action.equals("delete")) {
			for (int i = users.length() - 1; i >= 0; i--) {
				if (users.getJSONObject(i) == c) {
					users.remove(i);
				}
			}
			tokens.values().removeIf(t -> t[1].equals(c.optString("id")));
			return d;
		}
		JSONArray bound = new JSONArray();
		for (String id : str(p, "hosts").split("-")) {
			if (!id.isEmpty()) {
				find(u, id);
				bound.put(id);
			}
		}
		for (String k : new String[]{"is_open_defense", "is_close_defense", "is_video", "is_create_account"}) {
			c.put(k, "1".equals(p.get(k)) ? "1" : "0");
		}
		c.put("hosts", bound);
		if (action.equals("add")) {
			users.put(c);
		}
		return d.put("id", c.getString("id"));
	}

	private JSONObject setting(JSONObject u, Map<String, String> p) throws Exception {
		JSONObject s = u.getJSONObject("setting");
		if (!s.getString("id").equals(p.get("id"))) {
			throw new Fail("40000", "设置不存在");
		}
		for (String k : new String[]{"is_receive_alarm", "is_receive_voice"}) {
			if (!str(p, k).matches("[01]")) {
				throw new Fail("40001", "设置值无效");
			}
			s.put(k, p.get(k));
		}
		return new JSONObject().put("obj_setting", s);
	}

	private JSONObject upload(Map<String, String> p, Map<String, byte[]> files) throws Exception {
		byte[] data = files.get("file");
		if (data == null) {
			throw new Fail("50000", "没有上传文件");
		}
		File f = new File(uploads, new File(p.get("file")).getName());
		Files.write(f.toPath(), data);
		return new JSONObject().put("file", f.getName()).put("size", data.length).put("flag", str(p, "flag"));
	}

	/** The contact page (company and contact way) and an ad's page; a failure redirects to xirui://<error>. */
	private String page(String path, Map<String, String> p) throws Exception {
		JSONObject u = auth(p, true);
		if (path.equals("/contact")) {
			JSONObject c = company(u);
			return html(c.getString("name"), "<p>联系方式：" + c.getString("contact_way") + "</p>");
		}
		JSONObject a = find("ads", "id", str(p, "aid"));
		if (a == null || !a.getString("company").equals(u.getString("company"))) {
			throw new Fail("60000", "advertisement_not_exist");
		}
		return html(a.getString("title"), "<img src=\"/image/" + a.getString("id") + ".png\"><p>" + a.getString("content")
				+ "</p><p>" + a.getString("add_time") + "</p>");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}

	/** The ad's image: a small PNG of one solid colour (the ad's "color"). */
	private static byte[] image(JSONObject ad) throws Exception {
		if (ad == null) {
			throw new IOException("no such image");
		}
		BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		Color color = new Color(Integer.parseInt(ad.optString("color", "888888"), 16));
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private JSONObject host(JSONObject h) throws Exception {
		return new JSONObject(h.toString()).put("host_name", h.getString("name"));
	}

	/** The user's hosts; with a child account given, each marked is_bind "1" when bound to it. */
	private JSONArray hosts(JSONObject u, JSONObject child) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray own = u.getJSONArray("hosts");
		for (int i = 0; i < own.length(); i++) {
			JSONObject h = host(find("hosts", "id", own.getString(i)));
			list.put(child == null ? h : h.put("is_bind", owns(child, h.getString("id")) ? "1" : "0"));
		}
		return list;
	}

	/** The host with this id when the user may use it. */
	private JSONObject find(JSONObject u, String id) throws Exception {
		JSONObject h = find("hosts", "id", id);
		if (h == null) {
			throw new Fail("20000", "主机不存在");
		}
		if (!owns(u, id)) {
			throw new Fail("20200", "该主机不属于该用户");
		}
		return h;
	}

	private static boolean owns(JSONObject u, String hostId) throws Exception {
		JSONArray own = u.optJSONArray("hosts");
		for (int i = 0; own != null && i < own.length(); i++) {
			if (own.getString(i).equals(hostId)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject user(JSONObject u) throws Fail {
		if (u == null) {
			throw new Fail("10000", "用户不存在");
		}
		return u;
	}

	private JSONObject company(JSONObject u) throws Exception {
		return find("companies", "code", u.getString("company"));
	}

	private JSONObject find(String list, String key, String value) throws Exception {
		JSONArray a = db.getJSONArray(list);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).optString(key).equals(value)) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	private String nextId(String list) throws Exception {
		int max = 0;
		JSONArray a = db.getJSONArray(list);
		for (int i = 0; i < a.length(); i++) {
			max = Math.max(max, a.getJSONObject(i).optInt("id"));
		}
		return String.valueOf(max + 1);
	}

	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static int num(Map<String, String> p, String key, int def) {
		return str(p, key).matches("\\d+") ? Integer.parseInt(p.get(key)) : def;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
