package cn.com.telteza.think.engine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.telteza.think.engine.util.setting.DbConfigSetting;

import java.util.List;

/**
 * Opens the local database and creates its tables from the create statements of
 * res/xml/db_sql_map.xml.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private Context context;

	public DataBaseHelper(Context context, String name, int version) {
		// A null factory gives the default cursors.
		super(context, name, null, version);
		this.context = context;
	}

	/**
	 * Runs only when the database file does not yet exist. Statements run in list order, and a
	 * failing one throws out of onCreate, so no database is created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Read through DbConfigSetting, not AppsSettingManager: this runs while AppsSettingManager
		// is still being built.
		List<String> createSqlList = DbConfigSetting.getInstance(context).getSqlBeanMap().getCreateSqlList();
		for (String sql : createSqlList) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
