// Stand-in for the Easemob chat SDK's EMChatManager, and with it the chat service: accounts, the
// login state, contacts and conversations are kept in memory for this process.
package com.easemob.chat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {

	/** The error code of createAccountOnServer for a name that is taken. */
	public static final int USER_ALREADY_EXISTS = -1015;
	/** The error code of login for an unknown name or a wrong password. */
	public static final int INVALID_PASSWORD_USERNAME = -1005;

	private static final EMChatManager sInstance = new EMChatManager();

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> nicks = new HashMap<String, String>();
	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return sInstance;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (username == null || username.length() == 0) {
			throw new EaseMobException(INVALID_PASSWORD_USERNAME, "user name is empty");
		}
		if (passwords.containsKey(username)) {
			throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists: " + username);
		}
		passwords.put(username, password);
	}

	/**
	 * Calls the callback on the calling thread before returning, unlike the SDK, whose login
	 * finishes asynchronously on another thread.
	 */
	public void login(String username, String password, EMCallBack callback) {
		boolean ok;
		synchronized (this) {
			ok = password != null && password.equals(passwords.get(username));
			if (ok) {
				currentUser = username;
			}
		}
		if (ok) {
			callback.onSuccess();
		} else {
			callback.onError(INVALID_PASSWORD_USERNAME, "invalid user name or password");
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	/**
	 * Empty in this stub, while the SDK loads the saved conversations from its local database
	 * here.
	 */
	public void loadAllConversations() {
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		nicks.put(currentUser, nick);
		return true;
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return conversationsOf(currentUser);
	}

	public synchronized EMConversation getConversation(String username) {
		return conversationWith(currentUser, username);
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Sends a message from the logged-in account: it lands in the sender's conversation with the
	 * recipient, and as an unread message in the recipient's conversation with the sender.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		// Delivers the message and calls back before returning, unlike the SDK, which sends over
		// the network and reports through the callback later.
		synchronized (this) {
			if (currentUser == null || !passwords.containsKey(message.getTo())) {
				message = null;
			} else {
				message.setFrom(currentUser);
				conversationWith(currentUser, message.getTo()).addMessage(message, false);
				conversationWith(message.getTo(), currentUser).addMessage(message.copyForReceiver(), true);
			}
		}
		if (callback == null) {
			return;
		}
		if (message == null) {
			callback.onError(INVALID_PASSWORD_USERNAME, "not logged in or no such user");
		} else {
			callback.onSuccess();
		}
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + packageName();
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg." + packageName();
	}

	synchronized Set<String> contactsOf(String username) {
		Set<String> set = contacts.get(username);
		if (set == null) {
			set = new HashSet<String>();
			if (username != null) {
				contacts.put(username, set);
			}
		}
		return set;
	}

	synchronized void addContacts(String other) throws EaseMobException {
		if (currentUser == null || !passwords.containsKey(other)) {
			throw new EaseMobException(INVALID_PASSWORD_USERNAME, "not logged in or no such user: " + other);
		}
		contactsOf(currentUser).add(other);
		contactsOf(other).add(currentUser);
	}

	private Hashtable<String, EMConversation> conversationsOf(String username) {
		Hashtable<String, EMConversation> table = conversations.get(username);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			if (username != null) {
				conversations.put(username, table);
			}
		}
		return table;
	}

	private EMConversation conversationWith(String owner, String other) {
		Hashtable<String, EMConversation> table = conversationsOf(owner);
		EMConversation conversation = table.get(other);
		if (conversation == null) {
			conversation = new EMConversation(other);
			table.put(other, conversation);
		}
		return conversation;
	}

	private static String packageName() {
		Context context = EMChat.getInstance().getAppContext();
		return context == null ? "" : context.getPackageName();
	}
}
