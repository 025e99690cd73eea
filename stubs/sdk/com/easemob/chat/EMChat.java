// Stand-in for the Easemob chat SDK's EMChat: holds the application context the chat service runs in.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat sInstance = new EMChat();

	private Context appContext;
	private boolean appInited;

	public static EMChat getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	Context getAppContext() {
		return appContext;
	}

	public void setAppInited() {
		appInited = true;
	}

	public boolean isAppInited() {
		return appInited;
	}
}
