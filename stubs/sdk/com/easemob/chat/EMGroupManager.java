// Stand-in for the Easemob chat SDK's EMGroupManager: this chat service has no groups, so there are
// none to load.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

	private static final EMGroupManager sInstance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return sInstance;
	}

	public void loadAllGroups() {
	}

	public List<String> getGroupsFromServer() {
		return new ArrayList<String>();
	}
}
