// Stand-in for ShareSDK's ShareSDK: hands out one Platform object per platform name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class ShareSDK {

	private static final Map<String, Platform> sPlatforms = new HashMap<String, Platform>();
	private static Context sContext;
	private static int sConnTimeout;
	private static int sReadTimeout;

	public static void initSDK(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Timeouts are never read here; ShareSDK applies them to its network requests.
	 */
	public static void setConnTimeout(int timeout) {
		sConnTimeout = timeout;
	}

	public static void setReadTimeout(int timeout) {
		sReadTimeout = timeout;
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = sPlatforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			sPlatforms.put(name, platform);
		}
		return platform;
	}
}
