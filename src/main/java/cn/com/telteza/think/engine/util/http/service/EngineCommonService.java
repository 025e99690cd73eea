/*
 * Base Android service that fetches the AppsSettingManager for its subclasses when the service is
 * created.
 */
package cn.com.telteza.think.engine.util.http.service;

import android.app.Service;

import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.setting.AppsSettingManager;

public abstract class EngineCommonService extends Service {

	private static final String tag = "EngineCommonService";

	private static final LogUtil logger = new LogUtil(tag);

	protected AppsSettingManager mAsm;

	@Override
	public void onCreate() {
		super.onCreate();

		logger.info("onCreate", "called");

		// mAsm stays null until this runs, so a subclass that overrides onCreate must call
		// super.onCreate before using it.
		mAsm = AppsSettingManager.getInstance(getApplicationContext());
	}

}
