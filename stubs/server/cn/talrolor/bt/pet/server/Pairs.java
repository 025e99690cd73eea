package cn.talrolor.bt.pet.server;

import static cn.talrolor.bt.pet.server.Store.isEmpty;
import static cn.talrolor.bt.pet.server.Store.row;
import static cn.talrolor.bt.pet.server.Store.value;

import cn.talrolor.bt.pet.server.AppServer.Answer;
import cn.talrolor.bt.pet.server.AppServer.Req;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the app server's services: one handler for each dispcode/cmdcode pair the app
 * sends, working on the tables of the Store (users, sessions, pets, posts, comments, votes,
 * favourites, reports, follows, devices, access requests, alarms, notices, lasers, points).
 */
final class Pairs {
	private final AppServer server;
	private final Store s;

	Pairs(AppServer server) {
		this.server = server;
		this.s = server.store;
	}

	// ---------------------------------------------------------------- answers

	static Answer ok() {
		return new Answer();
	}

	static Answer item(Map<String, String> values) {
		Answer a = new Answer();
		a.item.putAll(values);
		return a;
	}

	static Answer check(String targetId, String msg) {
		Answer a = new Answer();
		a.resCode = AppServer.CHECK_ERROR;
		a.errors.add(new String[] {targetId, AppServer.CHECK_ERROR, msg});
		return a;
	}

	/** All rows under one target, no paging. */
	static Answer list(List<Map<String, String>> rows) {
		Answer a = new Answer();
		a.lists.put("list", rows);
		return a;
	}

	/**
	 * Rows newest first, one page of them: by currentpage, or the rows older than updateDate;
	 * totalRows and pageSize go in the header.
	 */
	static Answer page(Req r, List<Map<String, String>> rows) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(rows);
		Collections.reverse(sorted);
		int from = 0;
		if (!isEmpty(r.get("currentpage"))) {
			from = (Integer.parseInt(r.get("currentpage")) - 1) * AppServer.PAGE_SIZE;
		} else if (!isEmpty(r.get("updateDate"))) {
			while (from < sorted.size() && value(sorted.get(from), "update_date").compareTo(r.get("updateDate")) >= 0) {
				from++;
			}
		}
		Answer a = list(sorted.subList(Math.min(from, sorted.size()), Math.min(from + AppServer.PAGE_SIZE, sorted.size())));
		a.total = rows.size();
		return a;
	}

	// ---------------------------------------------------------------- lookups and rows

	Map<String, String> user(String id) {
		return s.find("users", "user_id", id);
	}

	/** The user's own camera (owner "0"), or null. */
	Map<String, String> camera(String userId) {
		return s.find("devices", "user_id", userId, "del_flag", "0");
	}

	Map<String, String> firstPet(String userId) {
		return s.find("pets", "user_id", userId);
	}

	String typeName(String typeId) {
		return value(s.find("pet_types", "type_id", typeId), "name");
	}

	String flag(boolean b) {
		return b ? "1" : "0";
	}

	static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The capability flags of a camera UID as 100093/1 registered it ("1" locked, "0" open). */
	void capabilities(Map<String, String> to, String uid) {
		Map<String, String> reg = s.find("uids", "device_uid", uid);
		for (String key : new String[] {"device_control_up_down", "device_control_left_right", "device_voice_speak", "device_voice_listen"}) {
			to.put(key, reg == null ? "0" : value(reg, key));
			to.put(key + "_point", value(reg, key + "_point"));
		}
	}

	Map<String, String> userRow(Map<String, String> u) {
		return row("user_id", value(u, "user_id"), "user_login", value(u, "user_login"), "nickname", value(u, "nickname"),
				"portrait", value(u, "portrait"), "description", value(u, "description"), "update_date", value(u, "update_date"));
	}

	Map<String, String> petRow(Map<String, String> p) {
		Map<String, String> owner = user(p.get("user_id"));
		return row("pet_id", p.get("pet_id"), "name", value(p, "name"), "pic", value(p, "pic"), "user_id", p.get("user_id"),
				"user_login", value(owner, "user_login"), "sex", value(p, "sex"), "birthday", value(p, "birthday"),
				"type", value(p, "type"), "typeName", typeName(value(p, "type")), "update_date", value(p, "update_date"));
	}

	Map<String, String> commentRow(Map<String, String> c) {
		Map<String, String> u = user(c.get("user_id"));
		return row("comment_id", c.get("comment_id"), "content", value(c, "content"), "user_id", c.get("user_id"),
				"nickname", value(u, "nickname"), "portrait", value(u, "portrait"), "update_date", value(c, "update_date"),
				"hospital_evaluation", value(c, "hospital_evaluation"));
	}

	List<Map<String, String>> comments(String table, String... kv) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : s.select(table, kv)) {
			Map<String, String> row = commentRow(c);
			// The app's comment list URL-decodes the content; the hospital list shows it as it is.
			if (!"hospital_comments".equals(table)) {
				row.put("content", encode(value(c, "content")));
			}
			rows.add(0, row);
		}
		return rows;
	}

	/** A post as the feed rows show it to the viewer. */
	Map<String, String> messageRow(Map<String, String> m, Req r) {
		Map<String, String> u = user(m.get("user_id"));
		Map<String, String> pet = s.find("pets", "pet_id", value(m, "pet_id"));
		String id = m.get("message_id");
		Map<String, String> vote = s.find("votes", "message_id", id, "user_id", r.uid());
		Map<String, String> row = row("message_id", id, "user_id", m.get("user_id"), "user_login", value(u, "user_login"),
				"nickname", value(u, "nickname"), "portrait", value(u, "portrait"), "content", value(m, "content"),
				"content2", encode(value(m, "content")), "pic", value(m, "pic"), "message_type", value(m, "message_type"),
				"video_path", AppServer.fileUrl(value(m, "video_path")), "pet_id", value(m, "pet_id"),
				"petName", value(pet, "name"), "petPic", value(pet, "pic"),
				"praise_count", String.valueOf(s.count("votes", "message_id", id, "type", "0")),
				"slander_count", String.valueOf(s.count("votes", "message_id", id, "type", "1")),
				"comment_count", String.valueOf(s.count("comments", "message_id", id)),
				"has_collect", flag(s.find("collects", "message_id", id, "user_id", r.uid()) != null),
				"report_flag", flag(s.find("reports", "message_id", id, "user_id", r.uid()) != null),
				"type", vote == null ? "" : vote.get("type"), "has_device", flag(camera(m.get("user_id")) != null),
				"update_date", value(m, "update_date"));
		for (String key : new String[] {"latitude", "longitude", "province", "city", "area", "road"}) {
			row.put(key, value(m, key));
		}
		return row;
	}

	List<Map<String, String>> messageRows(List<Map<String, String>> posts, Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : posts) {
			if (!"1".equals(value(m, "del_flag"))) {
				rows.add(messageRow(m, r));
			}
		}
		return rows;
	}

	/** A vet-help question as its rows show it to the viewer. */
	Map<String, String> helpRow(Map<String, String> h, Req r) {
		Map<String, String> u = user(h.get("user_id"));
		Map<String, String> doctor = user(value(h, "doctor_id"));
		Map<String, String> pet = s.find("pets", "pet_id", value(h, "pet_id"));
		Map<String, String> cam = camera(h.get("user_id"));
		String id = h.get("message_id");
		return row("message_id", id, "user_id", h.get("user_id"), "user_login", value(u, "user_login"),
				"nickname", value(u, "nickname"), "portrait", value(u, "portrait"), "content", value(h, "content"),
				"pic", value(h, "pic"), "message_type", value(h, "message_type"), "video_path", AppServer.fileUrl(value(h, "video_path")),
				"message_status", value(h, "message_status"), "doctor_id", value(h, "doctor_id"), "doctorName", value(doctor, "nickname"),
				"comment_count", String.valueOf(s.count("help_comments", "message_id", id)),
				"has_collect", flag(s.find("help_collects", "message_id", id, "user_id", r.uid()) != null),
				"has_device", flag(cam != null), "video_url", value(cam, "video_url"), "video_user", value(cam, "video_user_id"),
				"video_pwd", value(cam, "video_user_pwd"), "pet_id", value(h, "pet_id"), "petName", value(pet, "name"),
				"petPic", value(pet, "pic"), "petType", typeName(value(pet, "type")), "sex", value(pet, "sex"),
				"birthday", value(pet, "birthday"), "update_date", value(h, "update_date"));
	}

	List<Map<String, String>> helpRows(List<Map<String, String>> helps, Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> h : helps) {
			rows.add(helpRow(h, r));
		}
		return rows;
	}

	Map<String, String> liveRow(Map<String, String> l, Req r) {
		Map<String, String> u = user(l.get("user_id"));
		Map<String, String> cam = camera(l.get("user_id"));
		String id = l.get("live_id");
		return row("live_id", id, "user_id", l.get("user_id"), "user_login", value(u, "user_login"), "nickname", value(u, "nickname"),
				"title", value(l, "title"), "pic", value(l, "pic"), "enable_flag", cam == null ? "1" : "0",
				"voice_flag", value(l, "voice_flag"), "control_flag", value(l, "control_flag"), "look_count", value(l, "look_count"),
				"video_url", value(cam, "video_url"), "video_user", value(cam, "video_user_id"), "video_pwd", value(cam, "video_user_pwd"),
				"attention_count", String.valueOf(s.count("follows", "attention_id", id, "attention_type", "2")),
				"has_attention", flag(s.find("follows", "user_id", r.uid(), "attention_id", id, "attention_type", "2") != null),
				"update_date", value(l, "update_date"));
	}

	/** A notice of adoption (100021) or match (100022) as its rows show it. */
	Map<String, String> noticeRow(Map<String, String> n, String idKey) {
		Map<String, String> u = user(n.get("user_id"));
		Map<String, String> row = row(idKey, n.get(idKey));
		for (String key : new String[] {"pet_name", "pet_pic", "pet_sex", "pet_age", "pet_vaccine", "pet_sterilization", "pet_visit",
				"pet_require", "pet_origin", "pet_address", "contact", "pet_id", "status", "user_id", "create_date", "update_date"}) {
			row.put(key, value(n, key));
		}
		row.put("pet_type", typeName(value(n, "pet_type")));
		row.put("nickname", value(u, "nickname"));
		row.put("portrait", value(u, "portrait"));
		return row;
	}

	/** The item of a login: the user, the session, the first pet, the camera and the laser. */
	Answer login(Req r, Map<String, String> u) {
		server.sessions.put(r.session, u.get("user_id"));
		s.insert("logins", null, row("user_id", u.get("user_id"), "system", r.get("system")));
		if (!isEmpty(r.get("system"))) {
			u.put("system", r.get("system"));
		}
		Map<String, String> item = row("sessionId", r.session);
		for (String key : new String[] {"user_id", "user_login", "type", "portrait", "nickname", "tel", "mail", "qq", "description", "point_total"}) {
			item.put(key, value(u, key));
		}
		item.put("score_level", String.valueOf(Integer.parseInt(value(u, "point_total")) / 100 + 1));
		item.put("address", value(u, "province") + value(u, "city") + value(u, "area") + value(u, "road"));
		Map<String, String> cam = camera(u.get("user_id"));
		item.put("videoDeviceId", value(cam, "device_id"));
		item.put("videoId", value(cam, "device_id"));
		item.put("videoName", value(cam, "video_name"));
		item.put("videoUserId", value(cam, "video_user_id"));
		item.put("videoUserPwd", value(cam, "video_user_pwd"));
		for (String key : new String[] {"video_url", "video_ip", "video_port", "video_hardware_no", "video_feed_most", "video_feed_middle",
				"video_feed_least", "device_type"}) {
			item.put(key, value(cam, key));
		}
		if (cam != null) {
			for (String key : new String[] {"device_control_up_down", "device_control_left_right", "device_voice_speak", "device_voice_listen"}) {
				item.put(key, value(cam, key));
				item.put(key + "_point", value(cam, key + "_point"));
			}
		}
		Map<String, String> pet = firstPet(u.get("user_id"));
		item.put("has_pet", flag(pet != null));
		item.put("petId", value(pet, "pet_id"));
		item.put("petName", value(pet, "name"));
		item.put("petPic", value(pet, "pic"));
		item.put("live_id", value(s.find("lives", "user_id", u.get("user_id")), "live_id"));
		Map<String, String> laser = s.find("lasers", "user_id", u.get("user_id"), "del_flag", "0");
		item.put("laser_id", value(laser, "laser_id"));
		item.put("model", value(laser, "model"));
		return item(item);
	}

	Map<String, String> newUser(String login, String password, String mail, String nickname, String device) {
		return s.insert("users", "user_id", row("user_login", login, "password", password, "mail", mail, "nickname", nickname,
				"portrait", "", "tel", "", "qq", "", "description", "", "type", "0", "point_total", "0", "device", device,
				"sina_token", "", "tencent_token", ""));
	}

	/** Awards the points of a rule; answers point_total, point_num and isLimit. */
	Map<String, String> award(Map<String, String> u, String code) {
		Map<String, String> rule = s.find("point_rules", "point_code", code);
		if (rule == null) {
			return row("point_total", value(u, "point_total"), "point_num", "0", "isLimit", "1");
		}
		int today = 0;
		for (Map<String, String> p : s.select("points", "user_id", u.get("user_id"), "point_code", code)) {
			if (value(p, "point_time").startsWith(today())) {
				today++;
			}
		}
		boolean limit = today >= Integer.parseInt(rule.get("day_limit"));
		if (!limit) {
			u.put("point_total", String.valueOf(Integer.parseInt(value(u, "point_total")) + Integer.parseInt(rule.get("point_num"))));
			Map<String, String> p = s.insert("points", "point_id", row("user_id", u.get("user_id"), "point_code", code,
					"point_content", rule.get("point_content"), "point_num", rule.get("point_num")));
			p.put("point_time", p.get("update_date"));
		}
		return row("point_total", u.get("point_total"), "point_num", limit ? "0" : rule.get("point_num"), "isLimit", flag(limit));
	}

	/** Stores a status post (200001/1 and the multipart upload). */
	Map<String, String> post(Map<String, String> u, Map<String, String> f) {
		Map<String, String> m = row("user_id", u.get("user_id"), "content", value(f, "content"), "pic", value(f, "pic"),
				"message_type", isEmpty(f.get("messageType")) ? "0" : f.get("messageType"), "video_path", value(f, "videoPath"),
				"pet_id", value(f, "petId"), "message_area", value(f, "message_area"), "verify", "0", "del_flag", "0", "hot", "0");
		for (String key : new String[] {"latitude", "longitude", "province", "city", "area", "road"}) {
			m.put(key, value(f, key));
		}
		return s.insert("posts", "message_id", m);
	}

	/** Stores the pictures of a comma-joined Base64 list for an owner (petImage) and drops deleted ones. */
	void pictures(String table, String ownerKey, String ownerId, String images, String deleted) {
		for (String code : images.split(",")) {
			if (!isEmpty(code.trim())) {
				s.insert(table, "pic_id", row(ownerKey, ownerId, "pic", server.image(code, "pic/")));
			}
		}
		for (String id : deleted.split(",")) {
			if (!isEmpty(id.trim())) {
				s.delete(table, "pic_id", id.trim());
			}
		}
	}

	List<Map<String, String>> picRows(String table, String ownerKey, String ownerId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : s.select(table, ownerKey, ownerId)) {
			rows.add(row("pic_id", p.get("pic_id"), "pic", p.get("pic"), "update_date", p.get("update_date")));
		}
		return rows;
	}

	/** The rows a notice list shows, filtered as the adoption filter asks. */
	List<Map<String, String>> notices(String table, String idKey, Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : s.select(table, "del_flag", "0")) {
			if (match(r, "pet_sex", n) && match(r, "pet_sterilization", n) && match(r, "pet_vaccine", n)
					&& (isEmpty(r.get("petType")) || r.get("petType").equals(value(n, "pet_type")))
					&& (isEmpty(r.get("parentType")) || under(value(n, "pet_type"), r.get("parentType")))) {
				rows.add(noticeRow(n, idKey));
			}
		}
		return rows;
	}

	/** Whether the type is the parent type or lies at any level below it in the type tree. */
	private boolean under(String typeId, String parentType) {
		for (Map<String, String> t = s.find("pet_types", "type_id", typeId); t != null;
				t = s.find("pet_types", "type_id", value(t, "parent_id"))) {
			if (parentType.equals(t.get("type_id"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean match(Req r, String key, Map<String, String> n) {
		return isEmpty(r.get(key)) || r.get(key).equals(value(n, key));
	}

	/** Adds an adoption or match notice from its form, prefilled pet pictures included. */
	Answer notice(Req r, String table, String idKey, String picTable) {
		Map<String, String> n = row("user_id", r.uid(), "status", "0", "del_flag", "0");
		for (String key : new String[] {"pet_name", "pet_sex", "pet_vaccine", "pet_sterilization", "pet_visit", "pet_require",
				"pet_origin", "pet_type", "pet_id", "pet_age", "pet_address", "contact"}) {
			n.put(key, r.get(key));
		}
		n.put("pet_pic", server.image(r.get("pet_pic"), "pic/"));
		if (isEmpty(n.get("pet_pic")) && !isEmpty(r.get("pet_id"))) {
			n.put("pet_pic", value(s.find("pets", "pet_id", r.get("pet_id")), "pic"));
		}
		if (isEmpty(n.get("pet_name"))) {
			return item(row("result", "false"));
		}
		s.insert(table, idKey, n);
		pictures(picTable, idKey, n.get(idKey), r.get("petImage"), "");
		return item(row("result", "true"));
	}

	/** A notice's detail: its item, imageList and commentList. */
	Answer noticeDetail(Req r, String table, String idKey, String picTable, String commentTable) {
		Map<String, String> n = s.find(table, idKey, r.get(idKey));
		if (n == null) {
			return check(idKey, "no such notice");
		}
		Answer a = item(noticeRow(n, idKey));
		a.lists.put("imageList", picRows(picTable, idKey, n.get(idKey)));
		a.lists.put("commentList", comments(commentTable, idKey, n.get(idKey)));
		return a;
	}

	/** Sets a column of the caller's own row; anyone else's row is a check error. */
	Answer own(Req r, String table, String idKey, String id, String key, String value) {
		Map<String, String> n = s.find(table, idKey, id);
		if (n == null || !r.uid().equals(n.get("user_id"))) {
			return check(idKey, "not yours");
		}
		n.put(key, value);
		s.touch(n);
		return ok();
	}

	/** The users, pets or posts that rows of a table point at. */
	List<Map<String, String>> users(List<Map<String, String>> rows, String key) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			Map<String, String> u = user(row.get(key));
			if (u != null) {
				result.add(userRow(u));
			}
		}
		return result;
	}

	List<Map<String, String>> posts(List<Map<String, String>> rows) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			Map<String, String> m = s.find("posts", "message_id", row.get("message_id"));
			if (m != null && !result.contains(m)) {
				result.add(m);
			}
		}
		return result;
	}

	/** Daily counts for the report chart: type 0 feedings, 1 logins, 2 registrations. */
	Answer chart(Req r) {
		TreeMap<String, int[]> days = new TreeMap<String, int[]>();
		String from = r.get("startDate");
		String to = r.get("endDate") + "~";
		for (Map<String, String> l : s.table("logins")) {
			String day = l.get("create_date").substring(0, 10);
			if (l.get("create_date").compareTo(from) >= 0 && l.get("create_date").compareTo(to) <= 0) {
				days.computeIfAbsent(day, k -> new int[3])[1]++;
			}
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int type = 0; type < 3; type++) {
			for (String day : days.keySet()) {
				int n = 0;
				String table = type == 0 ? "feedings" : type == 1 ? "logins" : "users";
				for (Map<String, String> row : s.table(table)) {
					if (value(row, "create_date").startsWith(day)) {
						n++;
					}
				}
				if (type != 2 || n > 0) {
					rows.add(row("type", String.valueOf(type), "create_date", day, "num", String.valueOf(n)));
				}
			}
		}
		return list(rows);
	}

	// ---------------------------------------------------------------- the pairs

	void register() {
		account();
		social();
		pets();
		help();
		notices();
		devices();
		points();
		reports();
	}

	private void account() {
		server.on("100001/1", false, r -> {
			Map<String, String> u = s.find("users", "user_login", r.get("userName"));
			if (u == null) {
				return check("userName", "no such user");
			}
			if (isEmpty(u.get("password")) || !u.get("password").equals(r.get("passWord"))) {
				return check("passWord", "wrong password");
			}
			return login(r, u);
		});
		for (final String[] platform : new String[][] {{"4", "tencent_token"}, {"5", "sina_token"}}) {
			server.on("100001/" + platform[0], false, r -> {
				for (Map<String, String> u : s.table("users")) {
					if (!isEmpty(u.get(platform[1]))
							&& (r.get("userName").equals(u.get("user_login")) || r.get("userName").equals(u.get("nickname")))) {
						return login(r, u);
					}
				}
				return check("userName", "no such user");
			});
		}
		server.on("100001/2", true, r -> {
			server.sessions.put(r.session, "");
			return ok();
		});
		server.on("100001/3", false, r -> {
			Answer a = item(s.table("version").get(0));
			List<Map<String, String>> names = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : s.table("users")) {
				names.add(row("user_login", u.get("user_login"), "nickname", value(u, "nickname"), "portrait", value(u, "portrait")));
			}
			a.lists.put("list", names);
			return a;
		});
		server.on("100001/6", true, r -> {
			for (String key : new String[] {"latitude", "longitude", "province", "city", "area", "road", "system"}) {
				r.user.put(key, r.get(key));
			}
			return ok();
		});
		server.on("100001/7", false, r -> {
			// No user on this device: an empty user_login, which sends the app to registration.
			return item(row("user_login", value(s.find("users", "device", r.get("deviceIdentification")), "user_login")));
		});
		server.on("100001/8", false, r -> {
			// An unknown user has no e-mail on file: the app tells the user the name and mail do not match.
			return item(row("email_address", value(s.find("users", "user_login", r.get("user_login")), "mail")));
		});
		server.on("100001/9", false, r -> {
			if (s.find("users", "user_login", r.get("user_login")) == null) {
				return check("user_login", "no such user");
			}
			s.insert("resets", null, row("user_login", r.get("user_login"), "email_address", r.get("email_address"), "md5_code", r.get("md5_code")));
			return ok();
		});
		server.on("100001/10", true, r -> {
			s.insert("feedbacks", "feedback_id", row("user_id", r.uid(), "suggestion", r.get("suggestion")));
			return ok();
		});
		server.on("100002/1", false, r -> {
			if (isEmpty(r.get("userName")) || s.find("users", "user_login", r.get("userName")) != null) {
				return check("userName", "user name taken");
			}
			if (isEmpty(r.get("passWord"))) {
				return check("passWord", "password required");
			}
			if (!r.get("passWord").equals(r.get("rePassWord"))) {
				return check("rePassWord", "passwords differ");
			}
			if (!r.get("emailAddress").contains("@")) {
				return check("emailAddress", "mail address required");
			}
			if ("3".equals(r.get("LoginType")) && s.find("devices", "video_url", r.get("videoUrl").toUpperCase(), "del_flag", "0") != null) {
				Answer a = check("videoUrl", "camera already bound");
				a.resCode = "101";
				a.msg = "camera already bound";
				return a;
			}
			Map<String, String> u = newUser(r.get("userName"), r.get("passWord"), r.get("emailAddress"), r.get("userName"),
					r.get("deviceIdentification"));
			u.put("sina_token", r.get("sinaToken"));
			u.put("tencent_token", r.get("tencentToken"));
			if ("3".equals(r.get("LoginType"))) {
				bind(u, row("videoUrl", r.get("videoUrl"), "videoName", r.get("videoName"), "videoUser", r.get("videoUser"),
						"videoPwd", r.get("videoPwd")));
			}
			server.sessions.put(r.session, u.get("user_id"));
			return item(row("userId", u.get("user_id")));
		});
		server.on("100002/2", false, r -> {
			Map<String, String> u = isEmpty(r.get("tencentToken")) ? null : s.find("users", "tencent_token", r.get("tencentToken"));
			return item(row("user_id", value(u, "user_id"), "user_login", value(u, "user_login")));
		});
		server.on("700001/3", false, r -> {
			Map<String, String> u = isEmpty(r.get("sina_accesstoken")) ? null : s.find("users", "sina_token", r.get("sina_accesstoken"));
			return item(row("user_id", value(u, "user_id"), "user_login", value(u, "user_login")));
		});
		for (final String[] platform : new String[][] {{"5", "tencent_token", "tencentToken"}, {"6", "sina_token", "sinaToken"}}) {
			server.on("100002/" + platform[0], false, r -> {
				Map<String, String> u = s.find("users", "user_login", r.get("userName"));
				if (u != null && isEmpty(u.get(platform[1]))) {
					return check("userName", "user name taken");
				}
				if (u == null) {
					u = newUser(r.get("userName"), "", "", r.get("nickname"), r.get("deviceIdentification"));
				}
				u.put(platform[1], r.get(platform[2]));
				u.put("portrait", server.image(r.get("portrait"), "portrait/"));
				return ok();
			});
		}
		server.on("700002/1", true, r -> platform(r, "sina_token", ""));
		server.on("700002/2", true, r -> platform(r, "tencent_token", ""));
		server.on("700002/3", true, r -> platform(r, "sina_token", r.get("sinaToken")));
		server.on("700002/4", true, r -> platform(r, "tencent_token", r.get("tencentToken")));
		server.on("110001/1", true, r -> profile(r));
		server.on("300002/3", true, r -> profile(r));
		server.on("300002/1", true, r -> {
			Map<String, String> item = row("extend_id", r.uid());
			for (String key : new String[] {"user_login", "nickname", "tel", "mail", "qq", "description", "portrait"}) {
				item.put(key, value(r.user, key));
			}
			return item(item);
		});
		server.on("300002/2", true, r -> {
			if (!r.user.get("password").equals(r.get("oldPassword"))) {
				return check("oldPassword", "wrong password");
			}
			if (isEmpty(r.get("newPassword")) || !r.get("newPassword").equals(r.get("rePassword"))) {
				return check("rePassword", "passwords differ");
			}
			r.user.put("password", r.get("newPassword"));
			return ok();
		});
		server.on("100013/1", false, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String login : r.get("usernames").split("-")) {
				Map<String, String> u = s.find("users", "user_login", login);
				if (u != null) {
					rows.add(userRow(u));
				}
			}
			return list(rows);
		});
	}

	private Answer platform(Req r, String key, String token) {
		r.user.put(key, token);
		return ok();
	}

	private Answer profile(Req r) {
		if (isEmpty(r.get("nickname"))) {
			return check("nickname", "nickname required");
		}
		for (Map<String, String> other : s.select("users", "nickname", r.get("nickname"))) {
			if (other != r.user) {
				return check("nickname", "nickname taken");
			}
		}
		for (String key : new String[] {"nickname", "tel", "mail", "qq", "description"}) {
			r.user.put(key, r.get(key));
		}
		if (!"no".equals(r.get("isChanged"))) {
			r.user.put("portrait", server.image(r.get("portrait"), "portrait/"));
		}
		s.touch(r.user);
		return item(row("portrait", r.user.get("portrait")));
	}

	private void social() {
		server.on("200001/1", true, r -> {
			if (isEmpty(r.get("content")) && isEmpty(r.get("pic"))) {
				return check("content", "content required");
			}
			Map<String, String> f = new TreeMap<String, String>(r.p);
			f.put("pic", server.image(r.get("pic"), "upload/image/"));
			post(r.user, f);
			return ok();
		});
		server.on("200001/2", false, r -> page(r, messageRows(feed(r), r)));
		server.on("200001/3", false, r -> {
			List<Map<String, String>> rows = messageRows(feed(r), r);
			rows.sort((a, b) -> Integer.parseInt(a.get("praise_count")) - Integer.parseInt(b.get("praise_count")));
			return page(r, rows);
		});
		server.on("200001/4", false, r -> {
			List<Map<String, String>> rows = messageRows(feed(r), r);
			rows.sort((a, b) -> hot(a) - hot(b));
			return page(r, rows);
		});
		server.on("200002/1", false, r -> {
			Map<String, String> m = s.find("posts", "message_id", r.get("message_id"));
			if (m == null || "1".equals(m.get("del_flag"))) {
				return check("message_id", "no such post");
			}
			Answer a = item(messageRow(m, r));
			a.lists.put("commentList", comments("comments", "message_id", m.get("message_id")));
			return a;
		});
		server.on("200002/2", true, r -> page(r, messageRows(posts(s.select("collects", "user_id", r.uid())), r)));
		server.on("200002/3", true, r -> page(r, messageRows(posts(s.select("comments", "user_id", r.uid())), r)));
		server.on("200002/5", true, r -> page(r, messageRows(s.select("posts", "user_id", r.uid(), "verify", "2"), r)));
		server.on("200002/7", true, r -> page(r, messageRows(s.select("posts", "user_id", r.uid(), "verify", "0"), r)));
		server.on("200002/8", true, r -> page(r, messageRows(s.select("posts", "user_id", r.uid(), "verify", "1"), r)));
		server.on("200002/10", true, r -> {
			if (s.find("reports", "message_id", r.get("messageId"), "user_id", r.uid()) == null) {
				s.insert("reports", "report_id", row("message_id", r.get("messageId"), "user_id", r.uid(), "report_reason", r.get("report_reason")));
			}
			return ok();
		});
		server.on("200002/11", true, r -> own(r, "posts", "message_id", r.get("messageId"), "del_flag", "1"));
		server.on("200003/2", false, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : s.select("posts", "user_id", isEmpty(r.get("userId")) ? r.uid() : r.get("userId"), "del_flag", "0")) {
				if (!isEmpty(m.get("latitude")) && !isEmpty(m.get("longitude"))) {
					rows.add(row("message_id", m.get("message_id"), "latitude", m.get("latitude"), "longitude", m.get("longitude"),
							"pic", m.get("pic"), "content", m.get("content")));
				}
			}
			return list(rows);
		});
		for (final String[] vote : new String[][] {{"1", "0"}, {"2", "1"}}) {
			server.on("210001/" + vote[0], true, r -> {
				if (s.find("posts", "message_id", r.get("messageId")) == null) {
					return check("messageId", "no such post");
				}
				s.delete("votes", "message_id", r.get("messageId"), "user_id", r.uid());
				s.insert("votes", null, row("message_id", r.get("messageId"), "user_id", r.uid(), "type", vote[1]));
				return ok();
			});
		}
		server.on("220001/1", true, r -> {
			if (isEmpty(r.get("content")) || s.find("posts", "message_id", r.get("message_id")) == null) {
				return check("content", "content required");
			}
			s.insert("comments", "comment_id", row("message_id", r.get("message_id"), "user_id", r.uid(), "content", r.get("content")));
			return ok();
		});
		server.on("230001/1", true, r -> {
			if (s.find("collects", "message_id", r.get("messageId"), "user_id", r.uid()) != null) {
				return check("collectExistenceErr", "already a favourite");
			}
			s.insert("collects", null, row("message_id", r.get("messageId"), "user_id", r.uid()));
			return ok();
		});
		server.on("230001/3", true, r -> {
			s.delete("collects", "message_id", r.get("messageId"), "user_id", r.uid());
			return ok();
		});
		server.on("300003/1", false, r -> {
			String id = isEmpty(r.get("queryUserId")) ? r.uid() : r.get("queryUserId");
			Map<String, String> u = user(id);
			if (u == null) {
				return check("queryUserId", "no such user");
			}
			Map<String, String> item = userRow(u);
			for (String key : new String[] {"mail", "qq", "tel"}) {
				item.put(key, value(u, key));
			}
			item.put("attentionCount", String.valueOf(s.count("follows", "user_id", id)));
			item.put("fansNum", String.valueOf(s.count("follows", "attention_id", id, "attention_type", "0")));
			item.put("picNum", String.valueOf(messageRows(s.select("posts", "user_id", id), r).size()));
			item.put("deviceNum", String.valueOf(s.count("devices", "user_id", id, "del_flag", "0")));
			item.put("sinaAccount", value(u, "sina_token"));
			item.put("tencentAccount", value(u, "tencent_token"));
			item.put("ifAttention", s.find("follows", "user_id", r.uid(), "attention_id", id, "attention_type", "0") != null ? "yes" : "no");
			return item(item);
		});
		server.on("300004/1", false, r -> page(r, users(s.select("follows", "attention_id", target(r), "attention_type", "0"), "user_id")));
		server.on("300004/2", false, r -> page(r, users(s.select("follows", "user_id", target(r), "attention_type", "0"), "attention_id")));
		server.on("300004/3", false, r -> page(r, messageRows(s.select("posts", "user_id", target(r)), r)));
		server.on("300004/4", false, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> f : s.select("follows", "user_id", target(r), "attention_type", "1")) {
				Map<String, String> p = s.find("pets", "pet_id", f.get("attention_id"));
				if (p != null) {
					rows.add(petRow(p));
				}
			}
			return page(r, rows);
		});
		server.on("300004/7", false, r -> page(r, users(s.select("follows", "attention_id", r.get("pet_id"), "attention_type", "1"), "user_id")));
		server.on("300004/8", false, r -> page(r, messageRows(s.select("posts", "pet_id", r.get("pet_id")), r)));
		server.on("400001/1", true, r -> {
			String type = isEmpty(r.get("attention_type")) ? "0" : r.get("attention_type");
			if (s.find("follows", "user_id", r.uid(), "attention_id", r.get("attention_id"), "attention_type", type) != null) {
				return check("attention_id", "already following");
			}
			s.insert("follows", null, row("user_id", r.uid(), "attention_id", r.get("attention_id"), "attention_type", type));
			return ok();
		});
		server.on("400001/2", true, r -> {
			s.delete("follows", "user_id", r.uid(), "attention_id", r.get("attention_id"));
			return ok();
		});
		server.on("800001/1", false, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> p : s.table("pets")) {
				if (value(p, "name").contains(r.get("petName")) && (isEmpty(r.get("petSex")) || r.get("petSex").equals(p.get("sex")))
						&& (isEmpty(r.get("petType")) || r.get("petType").equals(p.get("type")))
						&& (isEmpty(r.get("parentType")) || under(value(p, "type"), r.get("parentType")))) {
					rows.add(petRow(p));
				}
			}
			return page(r, rows);
		});
		server.on("800001/2", false, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : s.table("users")) {
				if (value(u, "nickname").contains(r.get("friendName")) && value(u, "tel").contains(r.get("tel"))
						&& value(u, "qq").contains(r.get("qq"))) {
					rows.add(userRow(u));
				}
			}
			return page(r, rows);
		});
		server.on("800001/3", false, r -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			String to = (isEmpty(r.get("endDate")) ? r.get("startDate") : r.get("endDate")) + "~";
			for (Map<String, String> m : s.table("posts")) {
				if (value(m, "content").contains(r.get("contentInfo")) && m.get("create_date").compareTo(r.get("startDate")) >= 0
						&& m.get("create_date").compareTo(to) <= 0) {
					found.add(m);
				}
			}
			return page(r, messageRows(found, r));
		});
		server.on("100090/1", true, r -> {
			if (isEmpty(r.get("title"))) {
				return check("title", "title required");
			}
			Map<String, String> l = s.find("lives", "user_id", r.uid());
			if (l == null) {
				l = s.insert("lives", "live_id", row("user_id", r.uid(), "look_count", "0"));
			}
			l.put("title", r.get("title"));
			l.put("pic", server.image(r.get("pic"), "live/"));
			l.put("voice_flag", r.get("voice_flag"));
			l.put("control_flag", r.get("control_flag"));
			return ok();
		});
		server.on("100090/3", false, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> l : s.table("lives")) {
				rows.add(liveRow(l, r));
			}
			return page(r, rows);
		});
		server.on("100090/4", true, r -> {
			if (isEmpty(r.get("content")) || s.find("lives", "live_id", r.get("live_id")) == null) {
				return check("content", "content required");
			}
			s.insert("live_comments", "comment_id", row("live_id", r.get("live_id"), "user_id", r.uid(), "content", r.get("content")));
			return ok();
		});
		server.on("100090/12", true, r -> {
			Map<String, String> l = s.find("lives", "live_id", r.get("live_id"));
			if (l == null || camera(l.get("user_id")) == null) {
				return check("live_id", "live view not usable");
			}
			l.put("look_count", String.valueOf(Integer.parseInt(value(l, "look_count")) + 1));
			return item(liveRow(l, r));
		});
		server.on("100090/13", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> f : s.select("follows", "user_id", r.uid(), "attention_type", "2")) {
				Map<String, String> l = s.find("lives", "live_id", f.get("attention_id"));
				if (l != null) {
					rows.add(liveRow(l, r));
				}
			}
			return page(r, rows);
		});
	}

	private String target(Req r) {
		return isEmpty(r.get("queryUserId")) ? r.uid() : r.get("queryUserId");
	}

	/** The feed of a language area: posts not rejected by a moderator. */
	private List<Map<String, String>> feed(Req r) {
		List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : s.table("posts")) {
			if (!"3".equals(m.get("verify")) && (isEmpty(r.get("message_area")) || r.get("message_area").equals(m.get("message_area")))) {
				posts.add(m);
			}
		}
		return posts;
	}

	private static int hot(Map<String, String> row) {
		return Integer.parseInt(row.get("praise_count")) + Integer.parseInt(row.get("comment_count"));
	}

	private void pets() {
		server.on("300001/3", false, r -> types(""));
		server.on("300001/4", false, r -> types(r.get("typeId")));
		server.on("300001/5", false, r -> types(r.get("typeId")));
		// Updates the pet of petId; with no petId it adds a new pet of the caller.
		server.on("300001/6", true, r -> {
			Map<String, String> p = s.find("pets", "pet_id", r.get("petId"));
			if (p != null && !r.uid().equals(p.get("user_id"))) {
				return check("petId", "not your pet");
			}
			if (isEmpty(r.get("name"))) {
				return check("name", "name required");
			}
			if (p == null) {
				p = s.insert("pets", "pet_id", row("user_id", r.uid(), "pic", ""));
			}
			for (String key : new String[] {"name", "sex", "height", "weight", "type", "birthday"}) {
				p.put(key, r.get(key));
			}
			if (!isEmpty(r.get("petPicCode"))) {
				p.put("pic", server.image(r.get("petPicCode"), "pic/"));
			}
			for (String key : new String[] {"province", "city", "area"}) {
				p.put(key, value(r.user, key));
			}
			pictures("pet_images", "pet_id", p.get("pet_id"), r.get("petImage"), r.get("petDeleteID"));
			s.touch(p);
			return ok();
		});
		server.on("300003/2", false, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			String id = !isEmpty(r.get("queryUserId")) ? r.get("queryUserId") : !isEmpty(r.get("userId")) ? r.get("userId") : r.uid();
			for (Map<String, String> p : s.select("pets", "user_id", id)) {
				rows.add(petRow(p));
			}
			return page(r, rows);
		});
		server.on("300003/5", true, r -> {
			Map<String, String> p = s.find("pets", "pet_id", r.get("pet_id"));
			if (p == null || !r.uid().equals(p.get("user_id"))) {
				return check("pet_id", "not your pet");
			}
			s.delete("pets", "pet_id", r.get("pet_id"));
			s.delete("pet_images", "pet_id", r.get("pet_id"));
			return ok();
		});
		server.on("300004/5", false, r -> {
			String id = isEmpty(r.get("pet_id")) ? r.get("petId") : r.get("pet_id");
			Map<String, String> p = s.find("pets", "pet_id", id);
			if (p == null) {
				return check("pet_id", "no such pet");
			}
			Map<String, String> item = petRow(p);
			item.put("height", value(p, "height"));
			item.put("weight", value(p, "weight"));
			item.put("rovince", value(p, "province"));
			item.put("city", value(p, "city"));
			item.put("county", value(p, "area"));
			item.put("fansNum", String.valueOf(s.count("follows", "attention_id", id, "attention_type", "1")));
			item.put("messageNum", String.valueOf(s.count("posts", "pet_id", id, "del_flag", "0")));
			item.put("ifAttention", s.find("follows", "user_id", r.uid(), "attention_id", id, "attention_type", "1") != null ? "yes" : "no");
			Answer a = item(item);
			a.lists.put("list", picRows("pet_images", "pet_id", id));
			return a;
		});
		server.on("300005/1", false, r -> {
			List<Map<String, String>> rows = picRows("pet_images", "pet_id", r.get("pet_id"));
			for (Map<String, String> m : s.select("posts", "pet_id", r.get("pet_id"), "del_flag", "0")) {
				if (!isEmpty(m.get("pic"))) {
					rows.add(row("pic", m.get("pic"), "update_date", m.get("update_date")));
				}
			}
			return list(rows);
		});
		server.on("300006/1", false, r -> list(s.select("tips", "type", r.get("type"))));
		server.on("500004/2", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> p : s.select("pets", "user_id", r.uid())) {
				rows.add(petRow(p));
			}
			return list(rows);
		});
		server.on("500004/3", true, r -> own(r, "devices", "device_id", r.get("videoDeviceId"), "pet_id", r.get("pet_id")));
	}

	private Answer types(String parent) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : s.select("pet_types", "parent_id", parent)) {
			rows.add(row("type_id", t.get("type_id"), "name", t.get("name"), "child", flag(s.find("pet_types", "parent_id", t.get("type_id")) != null)));
		}
		return list(rows);
	}

	private void help() {
		server.on("100011/1", true, r -> {
			if (isEmpty(r.get("content")) || user(r.get("doctor_id")) == null) {
				return check("content", "content required");
			}
			Map<String, String> h = row("user_id", r.uid(), "doctor_id", r.get("doctor_id"), "content", r.get("content"),
					"pic", server.image(r.get("pic"), "upload/image/"), "message_type", isEmpty(r.get("messageType")) ? "0" : r.get("messageType"),
					"video_path", r.get("videoPath"), "pet_id", r.get("petId"), "message_status", "0",
					"message_area", r.get("message_area"));
			for (String key : new String[] {"latitude", "longitude", "province", "city", "area", "road"}) {
				h.put(key, r.get(key));
			}
			s.insert("helps", "message_id", h);
			return ok();
		});
		server.on("100011/3", false, r -> {
			List<Map<String, String>> helps = isEmpty(r.get("message_status")) ? s.select("helps", "doctor_id", r.get("doctor_id"))
					: s.select("helps", "doctor_id", r.get("doctor_id"), "message_status", r.get("message_status"));
			return page(r, helpRows(helps, r));
		});
		server.on("100012/1", false, r -> {
			Map<String, String> h = s.find("helps", "message_id", r.get("message_id"));
			if (h == null) {
				return check("message_id", "no such question");
			}
			Answer a = item(helpRow(h, r));
			a.lists.put("commentList", comments("help_comments", "message_id", h.get("message_id")));
			return a;
		});
		server.on("100012/2", true, r -> page(r, helpRows(refs("helps", s.select("help_collects", "user_id", r.uid())), r)));
		server.on("100012/3", true, r -> page(r, helpRows(refs("helps", s.select("help_comments", "user_id", r.uid())), r)));
		server.on("100012/4", true, r -> page(r, helpRows(s.select("helps", "user_id", r.uid()), r)));
		server.on("100012/7", true, r -> {
			Map<String, String> owner = s.find("users", "user_login", r.get("user_login"));
			if (owner == null || camera(owner.get("user_id")) == null) {
				return check("user_login", "no camera");
			}
			s.insert("video_requests", "request_id", row("doctor_id", r.uid(), "user_id", owner.get("user_id")));
			return ok();
		});
		server.on("100012/8", true, r -> {
			if (s.find("help_collects", "message_id", r.get("messageId"), "user_id", r.uid()) != null) {
				return check("collectExistenceErr", "already a favourite");
			}
			s.insert("help_collects", null, row("message_id", r.get("messageId"), "user_id", r.uid()));
			return ok();
		});
		server.on("100012/9", true, r -> {
			s.delete("help_collects", "message_id", r.get("messageId"), "user_id", r.uid());
			return ok();
		});
		server.on("100012/10", true, r -> {
			if (isEmpty(r.get("content")) || s.find("helps", "message_id", r.get("message_id")) == null) {
				return check("content", "content required");
			}
			s.insert("help_comments", "comment_id", row("message_id", r.get("message_id"), "user_id", r.uid(), "content", r.get("content")));
			return ok();
		});
		server.on("100012/11", true, r -> own(r, "helps", "message_id", r.get("messageId"), "message_status", "1"));
		server.on("100012/13", false, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> h : s.table("hospitals")) {
				if (s.find("users", "type", "1", "hospital_id", h.get("hospital_id")) != null) {
					rows.add(row("hospital_id", h.get("hospital_id"), "hospital_name", h.get("hospital_name")));
				}
			}
			return list(rows);
		});
		// no hospital chosen (or "all hospitals"): every doctor
		server.on("100012/14", false, r -> page(r, doctors(isEmpty(r.get("hospital_id")) ? s.select("users", "type", "1")
				: s.select("users", "type", "1", "hospital_id", r.get("hospital_id")))));
		server.on("100012/15", false, r -> {
			List<Map<String, String>> best = doctors(s.select("users", "type", "1"));
			best.sort((a, b) -> s.count("helps", "doctor_id", b.get("doctor_id")) - s.count("helps", "doctor_id", a.get("doctor_id")));
			Answer a = page(r, helpRows(s.table("helps"), r));
			a.lists.put("bestList", best.subList(0, Math.min(3, best.size())));
			a.lists.put("messageList", a.lists.remove("list"));
			return a;
		});
		server.on("100012/16", false, r -> {
			Map<String, String> d = s.find("users", "user_id", r.get("doctor_id"), "type", "1");
			if (d == null) {
				return check("doctor_id", "no such doctor");
			}
			Map<String, String> item = doctors(Arrays.asList(d)).get(0);
			item.put("school", value(d, "school"));
			item.put("doctor_introduction", value(d, "doctor_introduction"));
			item.put("overMessage", String.valueOf(s.count("helps", "doctor_id", d.get("user_id"), "message_status", "1")));
			item.put("waitMessage", String.valueOf(s.count("helps", "doctor_id", d.get("user_id"), "message_status", "0")));
			Answer a = item(item);
			List<Map<String, String>> helps = helpRows(s.select("helps", "doctor_id", d.get("user_id")), r);
			Collections.reverse(helps);
			a.lists.put("list", helps);
			return a;
		});
	}

	private List<Map<String, String>> refs(String table, List<Map<String, String>> rows) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			Map<String, String> h = s.find(table, "message_id", row.get("message_id"));
			if (h != null && !result.contains(h)) {
				result.add(h);
			}
		}
		return result;
	}

	private List<Map<String, String>> doctors(List<Map<String, String>> users) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : users) {
			Map<String, String> row = userRow(d);
			row.put("doctor_id", d.get("user_id"));
			row.put("qualifications", value(d, "qualifications"));
			row.put("good_department", value(d, "good_department"));
			row.put("hospital_name", value(s.find("hospitals", "hospital_id", value(d, "hospital_id")), "hospital_name"));
			rows.add(row);
		}
		return rows;
	}

	private void notices() {
		server.on("100021/1", true, r -> notice(r, "adopts", "adopt_id", "adopt_images"));
		server.on("100022/1", true, r -> notice(r, "matches", "match_id", "match_images"));
		server.on("100021/4", false, r -> page(r, notices("adopts", "adopt_id", r)));
		server.on("100022/4", false, r -> page(r, notices("matches", "match_id", r)));
		server.on("100021/5", false, r -> noticeDetail(r, "adopts", "adopt_id", "adopt_images", "adopt_comments"));
		server.on("100022/5", false, r -> noticeDetail(r, "matches", "match_id", "match_images", "match_comments"));
		for (final String[] n : new String[][] {{"100021", "adopts", "adopt_id", "adopt_comments"}, {"100022", "matches", "match_id", "match_comments"}}) {
			server.on(n[0] + "/2", true, r -> {
				if (isEmpty(r.get("content")) || s.find(n[1], n[2], r.get(n[2])) == null) {
					return check("content", "content required");
				}
				s.insert(n[3], "comment_id", row(n[2], r.get(n[2]), "user_id", r.uid(), "content", r.get("content")));
				return ok();
			});
			server.on(n[0] + "/7", true, r -> own(r, n[1], n[2], r.get(n[2]), "status", "1"));
			server.on(n[0] + "/8", true, r -> own(r, n[1], n[2], r.get(n[2]), "del_flag", "1"));
		}
		server.on("100023/1", false, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> h : s.table("hospitals")) {
				rows.add(hospital(h));
			}
			return isEmpty(r.get("currentpage")) ? list(rows) : page(r, rows);
		});
		server.on("100023/2", false, r -> {
			Map<String, String> h = s.find("hospitals", "hospital_id", r.get("hospital_id"));
			return h == null ? check("hospital_id", "no such hospital") : item(hospital(h));
		});
		server.on("100023/3", true, r -> {
			int stars = isEmpty(r.get("hospital_evaluation")) ? -1 : (int) Double.parseDouble(r.get("hospital_evaluation"));
			if (s.find("hospitals", "hospital_id", r.get("hospital_id")) == null || stars < 0 || stars > 5) {
				return check("hospital_evaluation", "rating required");
			}
			s.insert("hospital_comments", "comment_id", row("hospital_id", r.get("hospital_id"), "user_id", r.uid(),
					"content", r.get("content"), "hospital_evaluation", String.valueOf(stars)));
			return ok();
		});
		server.on("100023/5", false, r -> {
			Map<String, String> h = s.find("hospitals", "hospital_id", r.get("hospital_id"));
			if (h == null) {
				return check("hospital_id", "no such hospital");
			}
			Answer a = item(hospital(h));
			a.lists.put("commentList", comments("hospital_comments", "hospital_id", h.get("hospital_id")));
			return a;
		});
	}

	/** A hospital with its rating (the mean of its reviews) and review count. */
	private Map<String, String> hospital(Map<String, String> h) {
		Map<String, String> row = row();
		row.putAll(h);
		List<Map<String, String>> reviews = s.select("hospital_comments", "hospital_id", h.get("hospital_id"));
		int sum = 0;
		for (Map<String, String> c : reviews) {
			sum += Integer.parseInt(c.get("hospital_evaluation"));
		}
		row.put("hospital_evaluation", reviews.isEmpty() ? "0" : String.valueOf(sum / reviews.size()));
		row.put("comment", String.valueOf(reviews.size()));
		return row;
	}

	/** Binds a camera UID to a user as his own device. */
	Map<String, String> bind(Map<String, String> u, Map<String, String> f) {
		Map<String, String> d = row("user_id", u.get("user_id"), "video_url", value(f, "videoUrl").toUpperCase(),
				"video_name", value(f, "videoName"), "video_user_id", value(f, "videoUser"), "video_user_pwd", value(f, "videoPwd"),
				"video_ip", value(f, "videoIp"), "video_port", value(f, "videoPort"), "video_hardware_no", value(f, "videoHardwareNo"),
				"video_feed_most", "15", "video_feed_middle", "10", "video_feed_least", "5", "del_flag", "0", "pet_id", "");
		Map<String, String> reg = s.find("uids", "device_uid", d.get("video_url"));
		d.put("device_type", value(reg, "device_type"));
		capabilities(d, d.get("video_url"));
		return s.insert("devices", "device_id", d);
	}

	/** Whether a UID is in use (an empty item if not): who owns it, and the caller's request for it. */
	private Answer inUse(Req r, Map<String, String> d) {
		if (d == null) {
			return ok();
		}
		Map<String, String> apply = s.find("applies", "device_id", d.get("device_id"), "apply_user_id", r.uid());
		return item(row("video_url", d.get("video_url"), "device_id", d.get("device_id"), "nickname", value(user(d.get("user_id")), "nickname"),
				"apply_id", value(apply, "apply_id"), "status", value(apply, "status")));
	}

	private void devices() {
		server.on("500001/1", true, r -> {
			if (camera(r.uid()) != null) {
				return check("videoUrl", "one camera per user");
			}
			if (isEmpty(r.get("videoUrl")) || s.find("devices", "video_url", r.get("videoUrl").toUpperCase(), "del_flag", "0") != null) {
				return check("videoUrl", "camera already bound");
			}
			return item(row("videoDeviceId", bind(r.user, r.p).get("device_id")));
		});
		server.on("500001/3", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> d : s.select("devices", "user_id", r.uid(), "del_flag", "0")) {
				rows.add(row("device_id", d.get("device_id"), "video_name", d.get("video_name"), "video_url", d.get("video_url")));
			}
			return list(rows);
		});
		server.on("500001/5", true, r -> {
			Map<String, String> d = s.find("devices", "device_id", r.get("deviceId"));
			if (d == null || !r.uid().equals(d.get("user_id"))) {
				return check("deviceId", "not your camera");
			}
			d.put("video_name", r.get("videoName"));
			d.put("video_user_pwd", r.get("videoPwd"));
			return ok();
		});
		server.on("500001/7", true, r -> {
			Map<String, String> d = null;
			for (Map<String, String> row : s.select("devices", "del_flag", "0")) {
				if ((!isEmpty(r.get("videoHardwareNo")) && r.get("videoHardwareNo").equals(row.get("video_hardware_no")))
						|| r.get("videoUID").equalsIgnoreCase(row.get("video_url"))) {
					d = row;
				}
			}
			return inUse(r, d);
		});
		server.on("500001/9", true, r -> inUse(r, s.find("devices", "video_url", r.get("cameraid").toUpperCase(), "del_flag", "0")));
		server.on("500001/8", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> d : s.select("devices", "user_id", r.uid(), "del_flag", "0")) {
				rows.add(deviceRow(d, "0", ""));
			}
			for (Map<String, String> l : s.select("lasers", "user_id", r.uid(), "del_flag", "0")) {
				rows.add(row("device_id", l.get("device_id"), "owner", "1", "laser_id", l.get("laser_id"), "laser_name", l.get("laser_name"),
						"user_id", r.uid(), "update_date", l.get("update_date")));
			}
			for (Map<String, String> a : s.select("applies", "apply_user_id", r.uid(), "status", "1")) {
				Map<String, String> d = s.find("devices", "device_id", a.get("device_id"), "del_flag", "0");
				if (d != null) {
					rows.add(deviceRow(d, value(user(d.get("user_id")), "nickname"), a.get("apply_flag")));
				}
			}
			return list(rows);
		});
		server.on("500001/10", true, r -> {
			Map<String, String> d = s.find("devices", "device_id", r.get("videoDeviceId"));
			if (d == null || !r.uid().equals(d.get("user_id"))) {
				return check("videoDeviceId", "not your camera");
			}
			for (String key : new String[] {"video_feed_least", "video_feed_middle", "video_feed_most"}) {
				d.put(key, r.get(key));
			}
			return ok();
		});
		server.on("500001/11", true, r -> {
			Map<String, String> item = row();
			capabilities(item, r.get("device_uid").toUpperCase());
			return item(item);
		});
		server.on("300003/3", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> d : s.select("devices", "user_id", r.get("applyUserId"), "del_flag", "0")) {
				Map<String, String> a = s.find("applies", "device_id", d.get("device_id"), "apply_user_id", r.uid());
				rows.add(row("device_id", d.get("device_id"), "video_name", d.get("video_name"), "video_url", d.get("video_url"),
						"applied", flag(a != null && "1".equals(a.get("status"))), "appling", a != null && "0".equals(a.get("status")) ? "0" : "1",
						"update_date", d.get("update_date")));
			}
			return list(rows);
		});
		server.on("300003/4", true, r -> {
			Map<String, String> d = s.find("devices", "device_id", r.get("device_id"), "del_flag", "0");
			if (d == null || r.uid().equals(d.get("user_id"))) {
				return check("device_id", "no such camera");
			}
			Map<String, String> a = s.find("applies", "device_id", d.get("device_id"), "apply_user_id", r.uid());
			if (a == null) {
				a = s.insert("applies", "apply_id", row("device_id", d.get("device_id"), "apply_user_id", r.uid()));
			}
			a.put("apply_flag", isEmpty(r.get("apply_flag")) ? "0" : r.get("apply_flag"));
			a.put("status", "0");
			s.touch(a);
			return ok();
		});
		server.on("200002/6", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> a : s.table("applies")) {
				Map<String, String> d = s.find("devices", "device_id", a.get("device_id"), "user_id", r.uid(), "del_flag", "0");
				if (d != null) {
					Map<String, String> u = user(a.get("apply_user_id"));
					rows.add(row("apply_id", a.get("apply_id"), "device_id", d.get("device_id"), "apply_user_id", a.get("apply_user_id"),
							"apply_flag", a.get("apply_flag"), "status", a.get("status"), "nickname", value(u, "nickname"),
							"portrait", value(u, "portrait"), "video_name", d.get("video_name"), "update_date", a.get("update_date")));
				}
			}
			return page(r, rows);
		});
		server.on("500002/1", true, r -> apply(r, r.get("status")));
		server.on("500002/2", true, r -> apply(r, "2"));
		server.on("500002/3", true, r -> {
			s.delete("applies", "device_id", r.get("device_id"), "apply_user_id", r.uid());
			return ok();
		});
		server.on("500002/4", true, r -> {
			Answer a = own(r, "devices", "device_id", r.get("device_id"), "del_flag", "1");
			if (a.errors.isEmpty()) {
				s.delete("applies", "device_id", r.get("device_id"));
			}
			return a;
		});
		server.on("500003/2", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> al : s.select("alarms", "device_id", r.get("deviceId"))) {
				rows.add(row("alarm_id", al.get("alarm_id"), "alarm_time", al.get("alarm_time"), "enable_flag", al.get("enable_flag"),
						"feed_time", al.get("feed_time"), "is_day", al.get("is_day"), "update_date", al.get("update_date")));
			}
			return list(rows);
		});
		server.on("500003/3", true, r -> {
			if (s.find("devices", "device_id", r.get("deviceId"), "del_flag", "0") == null || !r.get("alarmTime").contains(":")) {
				return check("alarmTime", "no camera or time");
			}
			s.insert("alarms", "alarm_id", row("device_id", r.get("deviceId"), "user_id", r.uid(), "alarm_time", r.get("alarmTime"),
					"feed_time", r.get("feedTime"), "is_day", r.get("is_day"), "enable_flag", "0", "fed", ""));
			return ok();
		});
		server.on("500003/4", true, r -> {
			if (s.find("alarms", "alarm_id", r.get("alarm_id"), "user_id", r.uid()) == null) {
				return check("alarm_id", "not your alarm");
			}
			s.delete("alarms", "alarm_id", r.get("alarm_id"));
			return ok();
		});
		server.on("500003/5", true, r -> own(r, "alarms", "alarm_id", r.get("alarm_id"), "enable_flag", r.get("enable_flag")));
		// Hands out an enabled alarm (enable_flag "0", as AlarmHolder reads it) of the caller whose time ("yyyy-MM-dd HH:mm") has come and that
		// has not run today; a daily one (is_day "1") comes each day at its HH:mm, a one-time one is
		// disabled after it runs.
		server.on("500003/6", true, r -> {
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			for (Map<String, String> al : s.select("alarms", "user_id", r.uid(), "enable_flag", "0")) {
				String time = al.get("alarm_time").trim();
				if ("1".equals(al.get("is_day"))) {
					time = today() + time.substring(time.length() - 6);
				}
				Map<String, String> d = s.find("devices", "device_id", al.get("device_id"), "del_flag", "0");
				if (d != null && time.compareTo(now) <= 0 && !today().equals(al.get("fed"))) {
					al.put("fed", today());
					if (!"1".equals(al.get("is_day"))) {
						al.put("enable_flag", "1");
					}
					// the alarm keeps milliseconds (AlarmHolder shows them as seconds); the feeder is handed seconds
					String seconds = String.valueOf(Integer.parseInt(al.get("feed_time")) / 1000);
					s.insert("feedings", null, row("device_id", d.get("device_id"), "user_id", r.uid(), "feed_time", seconds));
					return item(row("video_url", d.get("video_url"), "video_user_id", d.get("video_user_id"),
							"video_user_pwd", d.get("video_user_pwd"), "feed_time", seconds));
				}
			}
			return ok();
		});
		// Feeding history of a device (type "1"), or the ranking of the feeders' pets by the
		// seconds fed a day on the days they were fed (type "2").
		server.on("500003/7", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			if ("1".equals(r.get("type"))) {
				for (Map<String, String> f : s.select("feedings", "device_id", r.get("deviceId"))) {
					rows.add(row("feed_start_time", f.get("create_date") + ".0", "feed_time", f.get("feed_time"), "status", "1"));
				}
				Collections.reverse(rows);
				return list(rows);
			}
			for (Map<String, String> d : s.select("devices", "del_flag", "0")) {
				int sum = 0;
				java.util.Set<String> days = new java.util.HashSet<String>();
				for (Map<String, String> f : s.select("feedings", "device_id", d.get("device_id"))) {
					sum += Integer.parseInt(value(f, "feed_time").isEmpty() ? "0" : f.get("feed_time"));
					days.add(f.get("create_date").substring(0, 10));
				}
				Map<String, String> u = user(d.get("user_id"));
				Map<String, String> pet = isEmpty(value(d, "pet_id")) ? firstPet(d.get("user_id")) : s.find("pets", "pet_id", d.get("pet_id"));
				rows.add(row("user_id", d.get("user_id"), "nickname", value(u, "nickname"), "portrait", value(u, "portrait"),
						"name", value(pet, "name"), "age", value(pet, "birthday"), "dayAvgSum", String.valueOf(days.isEmpty() ? 0 : sum / days.size())));
			}
			rows.sort((a, b) -> Integer.parseInt(b.get("dayAvgSum")) - Integer.parseInt(a.get("dayAvgSum")));
			return list(rows);
		});
		server.on("100093/1", true, r -> {
			if (isEmpty(r.get("device_uid")) || s.find("uids", "device_uid", r.get("device_uid").toUpperCase()) != null) {
				return check("device_uid", "UID already registered");
			}
			Map<String, String> u = row();
			u.putAll(r.p);
			u.remove("dispcode");
			u.remove("cmdcode");
			u.put("device_uid", r.get("device_uid").toUpperCase());
			s.insert("uids", null, u);
			return ok();
		});
		server.on("100093/3", true, r -> {
			s.delete("uids", "device_uid", r.get("device_uid").toUpperCase());
			return ok();
		});
		server.on("100093/5", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> d : s.select("devices", "video_url", r.get("video_url").toUpperCase())) {
				rows.add(row("device_id", d.get("device_id"), "del_flag", d.get("del_flag"), "user_login", value(user(d.get("user_id")), "user_login"),
						"video_url", d.get("video_url"), "video_user", d.get("video_user_id"), "video_pwd", d.get("video_user_pwd"),
						"update_date", d.get("update_date")));
			}
			return list(rows);
		});
		server.on("100093/6", true, r -> {
			Map<String, String> d = s.find("devices", "device_id", r.get("device_id"));
			if (d == null) {
				return check("device_id", "no such camera");
			}
			d.put("del_flag", r.get("del_flag"));
			return ok();
		});
		server.on("100097/1", true, r -> {
			if (isEmpty(r.get("laser_id")) || s.find("lasers", "laser_id", r.get("laser_id"), "del_flag", "0") != null) {
				return check("laser_id", "laser already added");
			}
			s.insert("lasers", "device_id", row("user_id", r.uid(), "laser_id", r.get("laser_id"), "laser_name", r.get("laser_name"),
					"laser_code", r.get("laser_code"), "model", "", "del_flag", "0"));
			return ok();
		});
		server.on("100097/2", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> l : s.select("lasers", "user_id", r.uid(), "del_flag", "0")) {
				rows.add(row("device_id", l.get("device_id"), "laser_id", l.get("laser_id"), "laser_name", l.get("laser_name"),
						"update_date", l.get("update_date")));
			}
			return list(rows);
		});
		server.on("100097/3", true, r -> {
			Map<String, String> l = s.find("lasers", "laser_id", r.get("laser_id"), "user_id", r.uid(), "del_flag", "0");
			return l == null ? check("laser_id", "not your laser") : own(r, "lasers", "device_id", l.get("device_id"), "del_flag", "1");
		});
		server.on("100097/4", true, r -> {
			Map<String, String> l = s.find("lasers", "laser_id", r.get("laser_id"), "user_id", r.uid(), "del_flag", "0");
			return l == null ? check("laser_id", "not your laser") : own(r, "lasers", "device_id", l.get("device_id"), "model", r.get("model"));
		});
		// The program is stored as "position-direction-seconds-light" steps joined by commas.
		server.on("100097/5", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			Map<String, String> l = s.find("lasers", "laser_id", r.get("laser_id"), "del_flag", "0");
			for (String step : value(l, "model").split(",")) {
				String[] parts = step.split("-");
				if (parts.length == 4) {
					rows.add(row("laser_round", parts[1], "laser_time", parts[2], "laser_onoff", parts[3]));
				}
			}
			return list(rows);
		});
	}

	private Map<String, String> deviceRow(Map<String, String> d, String owner, String applyFlag) {
		Map<String, String> row = row("device_id", d.get("device_id"), "owner", owner, "apply_flag", applyFlag, "user_id", d.get("user_id"),
				"video_url", d.get("video_url"), "video_name", d.get("video_name"), "video_user_id", d.get("video_user_id"),
				"video_user_pwd", d.get("video_user_pwd"), "laser_id", "", "laser_name", "", "update_date", d.get("update_date"));
		for (String key : new String[] {"video_feed_most", "video_feed_middle", "video_feed_least", "device_control_up_down",
				"device_control_left_right", "device_voice_speak", "device_voice_listen", "device_control_up_down_point",
				"device_control_left_right_point", "device_voice_speak_point", "device_voice_listen_point"}) {
			row.put(key, value(d, key));
		}
		return row;
	}

	/** Sets the status of a request for the caller's camera. */
	private Answer apply(Req r, String status) {
		Map<String, String> a = s.find("applies", "apply_id", r.get("apply_id"));
		Map<String, String> d = a == null ? null : s.find("devices", "device_id", a.get("device_id"));
		if (d == null || !r.uid().equals(d.get("user_id"))) {
			return check("apply_id", "not a request for your camera");
		}
		a.put("status", status);
		s.touch(a);
		return ok();
	}

	/** The points a user earned today, by one rule or (code null) by all of them. */
	private int earnedToday(String userId, String code) {
		int sum = 0;
		for (Map<String, String> p : s.select("points", "user_id", userId)) {
			if (!isEmpty(p.get("point_code")) && (code == null || code.equals(p.get("point_code")))
					&& value(p, "point_time").startsWith(today())) {
				sum += Integer.parseInt(p.get("point_num"));
			}
		}
		return sum;
	}

	private void points() {
		server.on("100009/1", true, r -> item(award(r.user, r.get("point_code"))));
		// The history: each entry's points (point_total), newest first.
		server.on("100009/2", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> p : s.select("points", "user_id", r.uid())) {
				Map<String, String> row = new LinkedHashMap<String, String>(p);
				row.put("point_total", p.get("point_num"));
				rows.add(0, row);
			}
			return list(rows);
		});
		// The rules, each with the points the caller earned by it today (point_total) and the
		// most it gives in a day (point_limit).
		server.on("100009/3", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> rule : s.table("point_rules")) {
				Map<String, String> row = new LinkedHashMap<String, String>(rule);
				row.put("point_total", String.valueOf(earnedToday(r.uid(), rule.get("point_code"))));
				row.put("point_limit", String.valueOf(Integer.parseInt(rule.get("point_num")) * Integer.parseInt(rule.get("day_limit"))));
				rows.add(row);
			}
			return list(rows);
		});
		// The points the caller earned today.
		server.on("100009/9", true, r -> item(row("point_total", String.valueOf(earnedToday(r.uid(), null)))));
		server.on("100009/6", false, r -> page(r, s.table("goods")));
		server.on("100009/7", false, r -> {
			Map<String, String> g = s.find("goods", "goods_id", r.get("goods_id"));
			return g == null ? check("goods_id", "no such goods") : item(g);
		});
		// Exchanges points for goods (is_bonus 0 or 1: one fewer in stock) or for a camera feature
		// (3 up-down, 4 left-right, 5 talk, 6 listen: the feature of the caller's camera opens).
		// Goods bought with money (0) cost the points the buyer chose to use (goods_point).
		server.on("100009/5", true, r -> {
			Map<String, String> g = s.find("goods", "goods_id", r.get("goods_id"));
			if (g == null) {
				return check("goods_id", "no such goods");
			}
			int price = Integer.parseInt("0".equals(g.get("is_bonus")) ? r.get("goods_point") : g.get("goods_point"));
			int total = Integer.parseInt(r.user.get("point_total"));
			if (total < price) {
				return check("goods_point", "not enough points");
			}
			String bonus = g.get("is_bonus");
			if ("0".equals(bonus) || "1".equals(bonus)) {
				if (Integer.parseInt(g.get("goods_num")) <= 0) {
					return check("goods_num", "out of stock");
				}
				g.put("goods_num", String.valueOf(Integer.parseInt(g.get("goods_num")) - 1));
			} else {
				Map<String, String> cam = camera(r.uid());
				String key = "3".equals(bonus) ? "device_control_up_down" : "4".equals(bonus) ? "device_control_left_right"
						: "5".equals(bonus) ? "device_voice_speak" : "device_voice_listen";
				if (cam == null || "0".equals(cam.get(key))) {
					return check("is_bonus", "no camera, or the feature is open");
				}
				cam.put(key, "0");
			}
			r.user.put("point_total", String.valueOf(total - price));
			Map<String, String> e = s.insert("exchanges", "bonus_id", row("user_id", r.uid(), "goods_id", g.get("goods_id"),
					"goods_name", g.get("goods_name"), "is_bonus", bonus, "status", "0"));
			e.put("date", e.get("create_date"));
			s.insert("points", "point_id", row("user_id", r.uid(), "point_code", "", "point_content", g.get("goods_name"),
					"point_num", "-" + price)).put("point_time", e.get("date"));
			return item(row("bonus_id", e.get("bonus_id"), "goods_name", g.get("goods_name"), "point_num", r.user.get("point_total")));
		});
		server.on("100009/8", true, r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>(s.select("exchanges", "user_id", r.uid()));
			Collections.reverse(rows);
			return list(rows);
		});
	}

	private void reports() {
		server.on("100091/1", true, r -> chart(r));
		server.on("100091/2", true, r -> chart(r));
		// Users who logged in within the dates, with their login count.
		server.on("100091/3", true, r -> {
			Map<String, int[]> counts = new TreeMap<String, int[]>();
			Map<String, String> last = new TreeMap<String, String>();
			String to = r.get("endDate") + "~";
			for (Map<String, String> l : s.table("logins")) {
				String day = l.get("create_date");
				if (day.compareTo(r.get("startDate")) >= 0 && day.compareTo(to) <= 0) {
					counts.computeIfAbsent(l.get("user_id"), k -> new int[1])[0]++;
					last.put(l.get("user_id"), day);
				}
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String id : counts.keySet()) {
				Map<String, String> u = user(id);
				Map<String, String> cam = camera(id);
				Map<String, String> row = userRow(u);
				row.put("system", value(u, "system"));
				row.put("address", value(u, "province") + value(u, "city"));
				row.put("cd", last.get(id));
				row.put("num", String.valueOf(counts.get(id)[0]));
				row.put("has_device", flag(cam != null));
				row.put("device_type", value(cam, "device_type"));
				rows.add(row);
			}
			return page(r, rows);
		});
		// Hands the oldest unchecked post this moderator has not skipped to him and marks it as being checked.
		server.on("600001/1", true, r -> {
			for (Map<String, String> m : s.select("posts", "verify", "0", "del_flag", "0")) {
				if (s.find("skips", "message_id", m.get("message_id"), "user_id", r.uid()) != null) {
					continue;
				}
				m.put("verify", "1");
				return item(row("message_id", m.get("message_id"), "content", encode(m.get("content")), "pic", m.get("pic")));
			}
			return item(row("message_id", "", "content", "", "pic", ""));
		});
		// "0" passes the post (checked), "1" rejects it, "" gives it back unchecked for another moderator.
		server.on("600001/2", true, r -> {
			Map<String, String> m = s.find("posts", "message_id", r.get("messageId"));
			if (m == null) {
				return check("messageId", "no such post");
			}
			m.put("verify", "0".equals(r.get("verifyGrade")) ? "2" : "1".equals(r.get("verifyGrade")) ? "3" : "0");
			if ("0".equals(m.get("verify"))) {
				s.insert("skips", null, row("message_id", m.get("message_id"), "user_id", r.uid()));
			}
			return ok();
		});
	}
}
