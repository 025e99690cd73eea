package cn.talrolor.bt.pet.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app server's database: in-memory tables of rows (string maps) with generated
 * ids and update dates, filled at start from seed.json with what no screen of the app creates.
 */
public final class Store {
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, Integer> ids = new HashMap<String, Integer>();
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private long clock;

	Store() {
		load();
	}

	public synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/**
	 * Adds a row: the id key gets the next number of the table unless the row has one, and the
	 * dates are stamped.
	 */
	public synchronized Map<String, String> insert(String table, String idKey, Map<String, String> row) {
		if (idKey != null && isEmpty(row.get(idKey))) {
			int id = ids.containsKey(table) ? ids.get(table) + 1 : 1;
			ids.put(table, id);
			row.put(idKey, String.valueOf(id));
		}
		touch(row);
		if (!row.containsKey("create_date")) {
			row.put("create_date", row.get("update_date"));
		}
		table(table).add(row);
		return row;
	}

	/** Stamps the row with a new update date, later than every date handed out before. */
	public synchronized void touch(Map<String, String> row) {
		clock = Math.max(clock + 1000, System.currentTimeMillis() / 1000 * 1000);
		row.put("update_date", format.format(new Date(clock)));
	}

	/** Rows whose columns equal the given key/value pairs, oldest first. */
	public synchronized List<Map<String, String>> select(String table, String... kv) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(table)) {
			boolean match = true;
			for (int i = 0; i < kv.length; i += 2) {
				if (!kv[i + 1].equals(value(row, kv[i]))) {
					match = false;
				}
			}
			if (match) {
				result.add(row);
			}
		}
		return result;
	}

	public synchronized Map<String, String> find(String table, String... kv) {
		List<Map<String, String>> rows = select(table, kv);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public synchronized int count(String table, String... kv) {
		return select(table, kv).size();
	}

	public synchronized void delete(String table, String... kv) {
		table(table).removeAll(select(table, kv));
	}

	static String value(Map<String, String> row, String key) {
		return row == null || row.get(key) == null ? "" : row.get(key);
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	static Map<String, String> row(String... kv) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return row;
	}

	/**
	 * Reads seed.json from the classpath, or from this source folder when the build does not copy
	 * it: each member is a table of rows.
	 */
	private void load() {
		try {
			String text;
			InputStream in = Store.class.getResourceAsStream("seed.json");
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				text = new String(out.toByteArray(), StandardCharsets.UTF_8);
			} else {
				File file = new File("stubs/server/cn/talrolor/bt/pet/server/seed.json");
				text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			}
			JSONObject seed = new JSONObject(text);
			Iterator<String> names = seed.keys();
			while (names.hasNext()) {
				String name = names.next();
				JSONArray rows = seed.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject json = rows.getJSONObject(i);
					Map<String, String> row = new LinkedHashMap<String, String>();
					Iterator<String> keys = json.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						row.put(key, json.getString(key));
					}
					insert(name, null, row);
				}
				ids.put(name, 100);
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}
}
