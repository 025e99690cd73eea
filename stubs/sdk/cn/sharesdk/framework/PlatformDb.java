// Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform (token, expiry, user).
package cn.sharesdk.framework;

public class PlatformDb {

	private String token;
	private long expiresIn;
	private long expiresTime;
	private String userId;
	private String userName;

	void set(String token, long expiresIn, long expiresTime, String userId, String userName) {
		this.token = token;
		this.expiresIn = expiresIn;
		this.expiresTime = expiresTime;
		this.userId = userId;
		this.userName = userName;
	}

	void clear() {
		set(null, 0, 0, null, null);
	}

	boolean isValid() {
		return token != null && expiresTime > System.currentTimeMillis();
	}

	public String getToken() {
		return token;
	}

	/** Seconds the token was given for. */
	public long getExpiresIn() {
		return expiresIn;
	}

	/** When the token runs out, in milliseconds since the epoch. */
	public long getExpiresTime() {
		return expiresTime;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
