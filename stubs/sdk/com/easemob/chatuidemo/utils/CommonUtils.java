// Stand-in for the Easemob chat demo's CommonUtils: the short text a notification shows for a message.
package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

	public static String getMessageDigest(EMMessage message, Context context) {
		if (message.getBody() instanceof TextMessageBody) {
			return ((TextMessageBody) message.getBody()).getMessage();
		}
		return "";
	}
}
