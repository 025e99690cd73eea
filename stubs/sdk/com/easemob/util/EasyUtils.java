// Stand-in for the Easemob chat SDK's EasyUtils: whether this app's process runs in the foreground.
package com.easemob.util;

import java.util.List;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class EasyUtils {

	/**
	 * Checks process importance, where the SDK compares the top task's package name instead.
	 */
	public static boolean isAppRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if ((info.pid == Process.myPid() || context.getPackageName().equals(info.processName))
					&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
