// Stand-in for the Easemob chat demo's DemoHXSDKHelper: the one helper the application makes, holding
// the chat account name, password and contact list, over the in-memory chat service.
package com.easemob.chatuidemo;

import java.util.Map;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

public class DemoHXSDKHelper {

	private static DemoHXSDKHelper sInstance;

	private Context appContext;
	private String hxId;
	private String password;
	private Map<String, User> contactList;

	public DemoHXSDKHelper() {
		sInstance = this;
	}

	public static DemoHXSDKHelper getInstance() {
		return sInstance;
	}

	public synchronized boolean onInit(Context context) {
		appContext = context;
		EMChat.getInstance().init(context);
		return true;
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().isLoggedIn();
	}

	public Map<String, User> getContactList() {
		if (contactList == null && appContext != null && isLogined()) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Calls back on the caller's thread before returning, while the demo's logout finishes
	 * asynchronously through the SDK.
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		setPassword(null);
		setContactList(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
