// Stand-in for JPush's JPushInterface: there is no push service, so it only keeps the debug flag,
// whether it was initialised, and the alias and tags it is given; it delivers nothing by itself.
// The extras keys are those of the Intent that opens a push notice.
package cn.jpush.android.api;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;

public class JPushInterface {

	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean sDebugMode;
	private static boolean sInited;
	private static boolean sResumed;
	private static String sAlias;
	private static Set<String> sTags = new HashSet<String>();

	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}

	public static boolean isDebugMode() {
		return sDebugMode;
	}

	public static void init(Context context) {
		sInited = true;
	}

	public static boolean isInited() {
		return sInited;
	}

	/** A null alias or null tags leave that part as it was. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (alias != null) {
			sAlias = alias;
		}
		if (tags != null) {
			sTags = new HashSet<String>(tags);
		}
		if (callback != null) {
			// Calls back at once with code 0; JPush calls back only after its server answers.
			callback.gotResult(0, sAlias, sTags);
		}
	}

	public static String getAlias() {
		return sAlias;
	}

	public static Set<String> getTags() {
		return sTags;
	}

	public static void onResume(Context context) {
		sResumed = true;
	}

	public static void onPause(Context context) {
		sResumed = false;
	}
}
