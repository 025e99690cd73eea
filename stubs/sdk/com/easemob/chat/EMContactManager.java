// Stand-in for the Easemob chat SDK's EMContactManager: the contacts of the logged-in account, kept
// by the in-memory chat service.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {

	private static final EMContactManager sInstance = new EMContactManager();

	public static EMContactManager getInstance() {
		return sInstance;
	}

	public List<String> getContactUserNames() {
		EMChatManager chat = EMChatManager.getInstance();
		return new ArrayList<String>(chat.contactsOf(chat.getCurrentUser()));
	}

	/** Makes two accounts contacts of each other. */
	public void addContact(String toAddUsername, String reason) throws EaseMobException {
		// Added at once; the SDK sends an invitation.
		EMChatManager.getInstance().addContacts(toAddUsername);
	}
}
