package cn.com.telteza.think.engine.data;

import cn.com.telteza.think.engine.util.CommonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user; stored serialized in the shared preferences by AppsSettingManager. Fields
 * the server adds later go into the userInfo map by key.
 */
public class UserBean implements Serializable {

	/**
	 * Fixed, so a stored user still reads back after a rebuild; changing it makes it unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String loginName;
	private String password;
	private String nickname;
	private String tel;
	private String mail;
	private String qq;
	private String description;
	private String portrait;
	// 其他用户信息
	private Map<String, String> userInfo = new HashMap<String, String>();

	public String getDescription() {
		return description;
	}

	/**
	 * @return the name shown in the header: the nickname, or the login name when it is empty
	 */
	public String getHeaderName() {
		// A nickname of only spaces counts as empty. The result is null when it is empty and the
		// login name is null.
		return CommonUtil.isNotEmpty(nickname) ? nickname : loginName;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getMail() {
		return mail;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPassword() {
		return password;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getQq() {
		return qq;
	}

	public String getTel() {
		return tel;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * @return the value stored under key, or null
	 */
	public String getUserInfo(String key) {
		// A missing key gives null, the same as a key stored with null.
		return userInfo.get(key);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserInfo(String key, String value) {
		// A second value for the same key replaces the first.
		userInfo.put(key, value);
	}
}
