// Stand-in for the Easemob chat demo's UserDao: the saved contact list, kept in memory for this process.
package com.easemob.chatuidemo.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

public class UserDao {

	private static final Map<String, User> sContacts = new HashMap<String, User>();

	public UserDao(Context context) {
	}

	public void saveContactList(List<User> contactList) {
		synchronized (sContacts) {
			sContacts.clear();
			for (User user : contactList) {
				sContacts.put(user.getUsername(), user);
			}
		}
	}

	public Map<String, User> getContactList() {
		synchronized (sContacts) {
			return new HashMap<String, User>(sContacts);
		}
	}
}
