/*
 * A plain holder for eight string values with getters and setters that store and return them
 * exactly as given, with no checks. The first five describe the app account and the last three the
 * video device login. Unset fields stay null.
 */
package cn.talrolor.bt.pet.bean.pnpCamera;

/**
 * The login data that SharedPreferencesTool keeps for the camera screens.
 */
public class LoginResult {

	private String userId;

	private String userLogin;

	private String userPassword;

	private String nickname;

	private String portrait;

	/**
	 * From here on, the three fields belong to the video device rather than to the app account.
	 */
	private String videoDeviceUrl;

	private String videoUsername;

	private String videoPassword;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getVideoDeviceUrl() {
		return videoDeviceUrl;
	}

	public void setVideoDeviceUrl(String videoDeviceUrl) {
		this.videoDeviceUrl = videoDeviceUrl;
	}

	public String getVideoUsername() {
		return videoUsername;
	}

	public void setVideoUsername(String videoUsername) {
		this.videoUsername = videoUsername;
	}

	public String getVideoPassword() {
		return videoPassword;
	}

	public void setVideoPassword(String videoPassword) {
		this.videoPassword = videoPassword;
	}
}
