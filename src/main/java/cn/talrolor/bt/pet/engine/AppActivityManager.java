package cn.talrolor.bt.pet.engine;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the screens that are alive: each screen adds itself when it is created and removes
 * itself when it is destroyed.
 */
public class AppActivityManager {

	private static final List<Activity> ACTIVITY_LIST = new ArrayList<Activity>();

	private AppActivityManager() {
	}

	public static void add(Activity activity) {
		// The check keeps a screen that registers twice in the list only once.
		if (!ACTIVITY_LIST.contains(activity)) {
			ACTIVITY_LIST.add(activity);
		}
	}

	public static void remove(Activity activity) {
		// Removing a screen that was never added does nothing.
		ACTIVITY_LIST.remove(activity);
	}
}
