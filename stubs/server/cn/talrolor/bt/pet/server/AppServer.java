package cn.talrolor.bt.pet.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's HTTP server on 127.0.0.1:18080: the form POST of every dispcode/cmdcode
 * pair at /pet/service (answered in the JSON that HttpResult.analyze reads, with the JSESSIONID
 * session), the status upload at /pet/upload/image, the video and picture uploads at
 * /pet/upload/video/&lt;user&gt;, every stored file under /pet/files/, and the password-reset
 * mail's link at /pet/user/reset.
 */
public final class AppServer {
	public static final int PORT = 18080;
	public static final String FILES = "http://127.0.0.1:18080/pet/files/";
	/**
	 * resCode of a request that needs a login and has no logged-in session (the engine's
	 * AbstractEngineActivity.SESSION_TIMEOUT_RES_CODE, which logs in again and repeats the request).
	 */
	public static final String SESSION_EXPIRED = "900";
	/** resCode of a check error (error "1" with targetid rows). */
	public static final String CHECK_ERROR = "100";
	public static final int PAGE_SIZE = 10;
	static final String CHECKER = "pet-android-client";

	/** One service: whether it needs a logged-in session, and its work. */
	interface Service {
		Answer on(Req r) throws Exception;
	}

	/** The posted form and the session's user (null when nobody is logged in on it). */
	static final class Req {
		final Map<String, String> p;
		final String session;
		Map<String, String> user;

		Req(Map<String, String> p, String session, Map<String, String> user) {
			this.p = p;
			this.session = session;
			this.user = user;
		}

		String get(String key) {
			return p.get(key) == null ? "" : p.get(key);
		}

		String uid() {
			return Store.value(user, "user_id");
		}
	}

	/** What a service answers: an item, lists by target id, or check errors. */
	static final class Answer {
		final Map<String, String> item = new LinkedHashMap<String, String>();
		final Map<String, List<Map<String, String>>> lists = new LinkedHashMap<String, List<Map<String, String>>>();
		final List<String[]> errors = new ArrayList<String[]>();
		String resCode = "0";
		String msg = "";
		int total = -1;
		/** error "1" without rows: the session or the request itself failed. */
		boolean failed;
	}

	public final Store store;
	/** Stored files by their path under /pet/files/. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** Session id to user id ("" while nobody is logged in on it). */
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final Map<String, Service> services = new HashMap<String, Service>();
	private final Map<String, Boolean> needsLogin = new HashMap<String, Boolean>();
	final Pairs pairs;
	private HttpServer http;
	private int fileNo;

	/** Makes an account as registration would (test data). */
	public Map<String, String> addUser(String login, String password) {
		return pairs.newUser(login, password, login + "@127.0.0.1", login, "");
	}

	AppServer(Store store) {
		this.store = store;
		pairs = new Pairs(this);
		pairs.register();
		for (Map<String, String> row : store.table("users")) {
			row.put("portrait", picture("seed/portrait" + row.get("user_id") + ".png", Color.ORANGE));
		}
		for (Map<String, String> row : store.table("goods")) {
			row.put("goods_pic", picture("seed/goods" + row.get("goods_id") + ".png", Color.PINK));
			row.put("goods_detail_image", row.get("goods_pic"));
		}
		for (Map<String, String> row : store.table("hospitals")) {
			row.put("hospital_pic", picture("seed/hospital" + row.get("hospital_id") + ".png", Color.CYAN));
		}
		for (Map<String, String> row : store.table("version")) {
			files.put("app/pet.apk", apk(row.get("version_no")));
			row.put("version_path", FILES + "app/pet.apk");
		}
	}

	void on(String pair, boolean login, Service service) {
		services.put(pair, service);
		needsLogin.put(pair, login);
	}

	void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/pet/service", this::service);
		http.createContext("/pet/upload/", this::upload);
		http.createContext("/pet/files/", this::file);
		http.createContext("/pet/user/reset", this::reset);
		// The social platforms' picture host (the avatar URLs of the ShareSDK stand-in): one plain picture.
		http.createContext("/avatar/", ex -> send(ex, 200, "image/png", files.get(picture("avatar.png", Color.GREEN)
				.substring(FILES.length()))));
		http.start();
	}

	void stop() {
		http.stop(0);
	}

	private void service(HttpExchange ex) throws IOException {
		Map<String, String> form = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
		if (!CHECKER.equals(form.get("requestChecker"))) {
			send(ex, 403, "text/plain", "requestChecker".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// A client keeps the first session id it was given and sends it on; one the server does not
		// know yet (say, from before a restart) is taken as a new session, so a login binds it.
		String session = cookie(ex);
		if (Store.isEmpty(session)) {
			session = UUID.randomUUID().toString().replace("-", "");
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/pet");
		}
		sessions.putIfAbsent(session, "");
		String pair = form.get("dispcode") + "/" + form.get("cmdcode");
		Answer answer;
		synchronized (store) {
			Req r = new Req(form, session, store.find("users", "user_id", sessions.get(session)));
			Service service = services.get(pair);
			try {
				if (service == null) {
					answer = error("404", "unknown service " + pair);
				} else if (needsLogin.get(pair) && r.user == null) {
					answer = error(SESSION_EXPIRED, "");
				} else {
					answer = service.on(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
				answer = error("500", String.valueOf(e));
			}
		}
		send(ex, 200, "application/json; charset=UTF-8", json(form, answer).getBytes(StandardCharsets.UTF_8));
	}

	/** The fields of a URL-encoded form or query. */
	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : String.valueOf(text).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	/**
	 * The link of ReSetPassWordActivity's mail (str_user_reset_mail_url): with the user name and a
	 * code that 100001/9 stored for that user it shows a plain form for a new password, whose POST
	 * sets the password and spends the user's codes.
	 */
	private void reset(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		q.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
		String page;
		synchronized (store) {
			Map<String, String> user = store.find("users", "user_login", Store.value(q, "user_login"));
			if (user == null || Store.isEmpty(q.get("code"))
					|| store.find("resets", "user_login", q.get("user_login"), "md5_code", q.get("code")) == null) {
				send(ex, 403, "text/plain", "This link is not valid.".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (Store.isEmpty(q.get("password"))) {
				page = "<html><body><form method=\"post\">New password for " + user.get("user_login")
						+ ": <input type=\"password\" name=\"password\"> <input type=\"submit\"></form></body></html>";
			} else {
				user.put("password", q.get("password"));
				store.delete("resets", "user_login", user.get("user_login"));
				page = "<html><body>The password of " + user.get("user_login") + " is changed.</body></html>";
			}
		}
		send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static Answer error(String resCode, String msg) {
		Answer a = new Answer();
		a.resCode = resCode;
		a.msg = msg;
		a.failed = true;
		return a;
	}

	private String json(Map<String, String> form, Answer a) {
		try {
			JSONObject header = new JSONObject();
			header.put("dispCode", form.get("dispcode"));
			header.put("cmdCode", form.get("cmdcode"));
			header.put("resCode", a.resCode);
			header.put("headerMsg", a.msg);
			JSONObject body = new JSONObject();
			JSONArray datas = new JSONArray();
			if (a.failed || !a.errors.isEmpty()) {
				header.put("error", "1");
				header.put("dataKind", "0");
				for (String[] e : a.errors) {
					datas.put(new JSONObject().put("targetid", e[0]).put("detailCode", e[1]).put("detailMsg", e[2]));
				}
			} else {
				header.put("error", "0");
				JSONArray item = new JSONArray();
				for (Map.Entry<String, String> e : a.item.entrySet()) {
					item.put(new JSONObject().put("targetid", e.getKey()).put("value", e.getValue() == null ? "" : e.getValue()));
				}
				for (Map.Entry<String, List<Map<String, String>>> e : a.lists.entrySet()) {
					JSONArray rows = new JSONArray();
					for (Map<String, String> row : e.getValue()) {
						JSONObject o = new JSONObject();
						for (Map.Entry<String, String> c : row.entrySet()) {
							o.put(c.getKey(), c.getValue() == null ? "" : c.getValue());
						}
						rows.put(o);
					}
					datas.put(new JSONObject().put("targetid", e.getKey()).put("datas", rows));
				}
				if (a.lists.isEmpty()) {
					header.put("dataKind", "0");
					datas = item;
				} else if (a.item.isEmpty()) {
					header.put("dataKind", "1");
				} else {
					header.put("dataKind", "3");
					body.put("item", item);
				}
				if (a.total >= 0) {
					header.put("totalRows", String.valueOf(a.total));
					header.put("pageSize", String.valueOf(PAGE_SIZE));
				}
			}
			body.put("header", header);
			body.put("datas", datas);
			return body.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * /pet/upload/image is ShareActivity's multipart post of a status; /pet/upload/video/&lt;user&gt;
	 * stores the file of a video or picture post under upload/video/&lt;user&gt;/&lt;name&gt;, sent as
	 * multipart (the file part's name) or as a plain body (the name from ?name= or the path).
	 */
	private void upload(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = read(ex.getRequestBody());
		Map<String, String> fields = new HashMap<String, String>();
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		Map<String, String> names = new HashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), fields, parts, names);
		}
		synchronized (store) {
			if (path.startsWith("/pet/upload/image")) {
				Map<String, String> user = store.find("users", "user_id", Store.value(fields, "userId"));
				if (user == null) {
					send(ex, 403, "text/plain", new byte[0]);
					return;
				}
				String messageType = Store.value(fields, "messageType");
				fields.put("pic", parts.containsKey("pic") ? save("upload/image/", parts.get("pic"), ext(names.get("pic"))) : "");
				fields.put("videoPath", parts.containsKey("videoGif") && !"0".equals(messageType)
						? save("upload/image/", parts.get("videoGif"), ext(names.get("videoGif"))) : "");
				pairs.post(user, fields);
			} else {
				String user = path.substring("/pet/upload/video/".length());
				String name = null;
				String query = ex.getRequestURI().getQuery();
				if (query != null && query.startsWith("name=")) {
					name = query.substring(5);
				}
				if (user.indexOf('/') > 0) {
					name = user.substring(user.indexOf('/') + 1);
					user = user.substring(0, user.indexOf('/'));
				}
				if (!parts.isEmpty()) {
					String key = parts.keySet().iterator().next();
					body = parts.get(key);
					if (name == null) {
						name = names.get(key);
					}
				}
				files.put("upload/video/" + user + "/" + (name == null ? "upload" + (++fileNo) : name), body);
			}
		}
		send(ex, 200, "application/json; charset=UTF-8", "{\"result\":\"true\"}".getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		byte[] data = files.get(ex.getRequestURI().getPath().substring("/pet/files/".length()));
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String path = ex.getRequestURI().getPath();
		// Pictures go out as plain bytes: on the JVM, URL.getContent() (AsyncImageLoader) turns an
		// image/* answer into an image producer instead of the stream Android hands back.
		String type = path.endsWith(".mp4") ? "video/mp4"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, data);
	}

	/** Stores bytes under dir with a new name and returns their URL. */
	String save(String dir, byte[] data, String ext) {
		String path = dir + (++fileNo) + ext;
		files.put(path, data);
		return FILES + path;
	}

	/**
	 * A picture field: a URL stays as it is; Base64 text is stored as a file; empty stays empty.
	 */
	String image(String value, String dir) {
		if (Store.isEmpty(value) || value.startsWith("http")) {
			return value == null ? "" : value;
		}
		byte[] data = Base64.getMimeDecoder().decode(value.replace('-', '+').replace('_', '/'));
		boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
		return save(dir, data, png ? ".png" : ".jpg");
	}

	/** A server-side path such as upload\video\USER\x.mp4 as its URL under /pet/files/. */
	static String fileUrl(String path) {
		if (Store.isEmpty(path) || path.startsWith("http")) {
			return path == null ? "" : path;
		}
		return FILES + path.replace('\\', '/');
	}

	/** A tiny solid PNG for a seeded picture. */
	private String picture(String path, Color color) {
		try {
			BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 8; x++) {
				for (int y = 0; y < 8; y++) {
					image.setRGB(x, y, color.getRGB());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			files.put(path, out.toByteArray());
			return FILES + path;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The download of the current version: a small archive that names the version. */
	private static byte[] apk(String version) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write(("Manifest-Version: 1.0\nVersion: " + version + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String ext(String name) {
		return name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
	}

	private static void multipart(byte[] body, String boundary, Map<String, String> fields,
			Map<String, byte[]> parts, Map<String, String> names) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (name == null) {
				continue;
			}
			if (fileName != null) {
				parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
				names.put(name, fileName);
			} else {
				fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String key) {
		int at = head.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}

	private static String cookie(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String c : header.split(";")) {
					if (c.trim().startsWith("JSESSIONID=")) {
						return c.trim().substring("JSESSIONID=".length());
					}
				}
			}
		}
		return null;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
