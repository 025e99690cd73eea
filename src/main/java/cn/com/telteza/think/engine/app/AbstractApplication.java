package cn.com.telteza.think.engine.app;

import android.app.Application;

import cn.com.telteza.think.engine.app.face.ApplicationInterFace;

/**
 * Base application: runs initApplication once when the process starts.
 */
public abstract class AbstractApplication extends Application implements ApplicationInterFace {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate and before any activity is created.
		initApplication(getApplicationContext());
	}
}
