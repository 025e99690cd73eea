package cn.com.telteza.think.engine;

import android.content.Context;

import cn.com.telteza.think.engine.app.AbstractApplication;

/**
 * The application of the engine tests (the app's own application is not built with the engine).
 */
public class EngineTestApplication extends AbstractApplication {

	/**
	 * Static so tests can read it without the application instance. Nothing resets it, so checks
	 * only ask for > 0.
	 */
	public static int initCount;

	@Override
	public void initApplication(Context context) {
		initCount++;
	}
}
