/*
 * Singleton access to the SQLite database pet.db, version 1: execute runs statements and query or
 * querys return rows as column-to-string maps. Both accept #name# placeholders, which
 * replaceParams turns into bound arguments. Each call reopens the database if it is closed and
 * closes it again after it succeeds. The constructor also caches a snapshot of device details in
 * memory.
 */
package cn.com.telteza.think.engine.util.setting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.telteza.think.engine.db.DataBaseHelper;
import cn.com.telteza.think.engine.util.AndroidInfoUtils;
import cn.com.telteza.think.engine.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataStoreSetting {
	private static DataStoreSetting instance;
	private DataBaseHelper dbHelper;
	private SQLiteDatabase database;
	private static final String DB_NAME = "pet.db";
	private static final int DB_VERSION = 1;
	private static final String DEVICE_INFO_KEY = "androidDeviceInfoKey";
	// 缓存数据
	private Map<String, Map<String, Object>> cache = new HashMap<String, Map<String, Object>>();

	public static DataStoreSetting getInstance(Context context) {
		synchronized (DataStoreSetting.class) {
			if (instance == null) {
				instance = new DataStoreSetting(context);
			}
		}
		return instance;
	}

	private DataStoreSetting(Context context) {
		if (dbHelper == null) {
			dbHelper = new DataBaseHelper(context, DB_NAME, DB_VERSION);
			database = dbHelper.getReadableDatabase();
		}
		// 保存设备信息的缓存
		this.cacheDeviceInfo(context);
	}

	// 将sql中的#key#替换为?占位符，并按出现顺序将参数值放入args
	private String replaceParams(Map<String, String> params, String sql,
			List<String> args) {
		if (params.size() == 0) {
			return sql;
		}
		Set<String> sets = params.keySet();
		StringBuilder builder = new StringBuilder();
		int pos = 0;
		// Each pass finds the earliest #key# at or after pos among all keys, copies the text
		// before it plus a ?, records the value and skips past the token; tokens for names not in
		// params stay as literal text. For example a=#a# and b=#b# with a=1 and b=2 becomes a=?
		// and b=? with args 1, 2, and a key used twice adds its value twice.
		while (true) {
			int next = -1;
			String nextKey = null;
			for (String key : sets) {
				int idx = sql.indexOf("#" + key + "#", pos);
				if (idx != -1 && (next == -1 || idx < next)) {
					next = idx;
					nextKey = key;
				}
			}
			if (next == -1) {
				break;
			}
			builder.append(sql, pos, next).append('?');
			String value = params.get(nextKey);
			if (value == null) {
				// A placeholder whose value is null fails with the key as the exception message
				// instead of binding null.
				throw new NullPointerException(nextKey);
			}
			args.add(value);
			// Skips the key plus its two # marks.
			pos = next + nextKey.length() + 2;
		}
		builder.append(sql.substring(pos));
		return builder.toString();
	}

	private void cacheDeviceInfo(Context context) {
		// The date is captured once at construction as yyyy-MM-dd; the cached entry is not
		// refreshed later.
		String curTime = new SimpleDateFormat(
				"yyyy-MM-dd").format(System
				.currentTimeMillis());
		Map<String, String> androidInfo = new HashMap<String, String>();
		androidInfo
				.put("macAddress", AndroidInfoUtils.getLocalMacAddress(context));
		androidInfo.put("deviceId", AndroidInfoUtils.getAndroidId(context));
		androidInfo.put("OSVersion", AndroidInfoUtils.getOs());
		androidInfo.put("currentDate",
				DateUtils.getNowTime("yyyy-MM-dd"));
		androidInfo
				.put("hardIdentifyID", AndroidInfoUtils.getTerminalCode(context));
		androidInfo.put("curTime", curTime);
		androidInfo.put("simCardNum",
				AndroidInfoUtils.getTelephoneNum(context));
		androidInfo.put("TelModel", AndroidInfoUtils.getModel());
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("AndroidInfo", androidInfo);
		cache.put(DEVICE_INFO_KEY, data);
	}

	/**
	 * Later execute or querys calls reopen through dbHelper, since they treat a null database as
	 * closed.
	 */
	public void destroy() {
		cache.clear();
		if (database != null) {
			database.close();
		}
		database = null;
	}

	public void execute(String sql) {
		this.execute(sql, null);
	}

	public void execute(String sql, Map<String, String> params) {
		List<String> args = new ArrayList<String>();
		if (params != null) {
			sql = replaceParams(params, sql, args);
		}
		try {
			if (database == null || !database.isOpen()) {
				database = dbHelper.getReadableDatabase();
			}
			// Exceptions are printed and then rethrown, so a failed statement reaches the caller.
			database.execSQL(sql, args.toArray());
			// Closed after every statement; the next call reopens it through the check above.
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public Map<String, String> query(String sql) {
		List<Map<String, String>> list = this.querys(sql);
		// Returns only the first row, or null when there are no rows.
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	public Map<String, String> query(String sql, Map<String, String> params) {
		List<Map<String, String>> list = this.querys(sql, params);
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	public List<Map<String, String>> querys(String sql) {
		return this.querys(sql, null);
	}

	public List<Map<String, String>> querys(String sql,
			Map<String, String> params) {
		List<String> args = new ArrayList<String>();
		if (params != null) {
			sql = replaceParams(params, sql, args);
		}
		Map<String, String> map;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}
		// An empty argument list is passed as null, which rawQuery accepts for a query with no ?
		// marks.
		Cursor cursor = database.rawQuery(sql,
				args.isEmpty() ? null : args.toArray(new String[args.size()]));
		int columnCount = cursor.getColumnCount();
		while (cursor.moveToNext()) {
			map = new HashMap<String, String>();
			for (int i = 0; i < columnCount; i++) {
				// Every column is read as a string keyed by its column name; two result columns
				// with the same name keep only the later value.
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(map);
		}
		cursor.close();
		database.close();
		return list;
	}
}
