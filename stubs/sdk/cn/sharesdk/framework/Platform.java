// Stand-in for ShareSDK's Platform: social sign-in with no social network behind it. Each platform
// has one local account, made up the first time from the platform name and a counter and kept for
// this process; authorize() and showUser() sign it in and report to the listener at once.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;

	/** Seconds a token is valid for. */
	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private static int sCounter;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private String accountNo;
	private boolean sso = true;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.isValid();
	}

	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	public void SSOSetting(boolean disabled) {
		sso = !disabled;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		signIn();
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	/** Signs in if needed and reports the user's profile; account null means the signed-in user. */
	public void showUser(String account) {
		// Ignores the account: this stub always reports the signed-in user, while ShareSDK looks
		// up the account named.
		signIn();
		if (listener == null) {
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		String avatar = "http://127.0.0.1:18080/avatar/" + db.getUserId() + "/100.png";
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		res.put("screen_name", db.getUserName());
		res.put("figureurl_qq_2", avatar);
		res.put("profile_image_url", avatar);
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}

	private void signIn() {
		if (db.isValid()) {
			return;
		}
		synchronized (Platform.class) {
			if (accountNo == null) {
				accountNo = String.valueOf(++sCounter);
			}
		}
		String userId = name.toLowerCase() + accountNo;
		db.set(name + "-token-" + accountNo, EXPIRES_IN, System.currentTimeMillis() + EXPIRES_IN * 1000,
				userId, name + " user " + accountNo);
	}
}
