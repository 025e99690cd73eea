/*
 * Shows one EMChatManager conversation as a list of text messages and sends new text messages to
 * the same account. mMessages is replaced by conversation.getAllMessages in three cases: in
 * onResume, when a broadcast arrives from this account, and after a send succeeds. Each refresh
 * also resets the unread count. The priority-5 receiver is registered in initActivity and
 * unregistered in onDestroy. The static activityInstance is set after super.onCreate and cleared
 * only by the instance it points to.
 */
package cn.talrolor.bt.pet.activity.tolk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.Constants;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天: the conversation with one chat account (extra "userId", a user's login name): its text
 * messages, and sending one. While it is open its messages are read, and CustomCommonActivity
 * leaves this account's new messages to it.
 */
public class ChatActivity extends CustomCommonActivity implements SimpleHeaderInterface {

	/**
	 * The open conversation screen, if any.
	 */
	public static ChatActivity activityInstance;

	/**
	 * Used both to filter incoming broadcasts and to decide which side of the list a message is
	 * drawn on.
	 */
	private String toChatUsername;

	private EMConversation conversation;

	/**
	 * Starts empty so the adapter reports zero rows until the first refresh replaces this list.
	 */
	private List<EMMessage> mMessages = new ArrayList<EMMessage>();

	private MessageAdapter mAdapter;

	private EditText mMessageEdit;

	/**
	 * New messages of this conversation: shown here, and kept from the app's notice (this receiver
	 * ranks above CustomCommonActivity's).
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// equals is called on toChatUsername, so a broadcast without a "from" extra simply
			// does not match. Messages from other accounts are left for other receivers.
			if (toChatUsername.equals(intent.getStringExtra("from"))) {
				abortBroadcast();
				refreshMessages();
			}
		}
	};

	@Override
	public String getLogTag() {
		return "ChatActivity";
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.activity_chat);
		// Read before super.onCreate, which asks for the title.
		toChatUsername = data.getIntent().getStringExtra("userId");
		super.onCreate(data);
		// A newer ChatActivity overwrites an older one here; onDestroy below clears the field only
		// if it still points to itself.
		activityInstance = this;
	}

	@Override
	public void initActivity(EngineActivityData data) {
		// refreshMessages depends on this conversation; it is first used in onResume, after
		// initActivity has set it.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);

		ListView listView = (ListView) findViewById(R.id.chat_message_list);
		mAdapter = new MessageAdapter();
		listView.setAdapter(mAdapter);

		mMessageEdit = (EditText) findViewById(R.id.chat_message_edit);
		findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = mMessageEdit.getText().toString();
				// An empty box sends nothing.
				if (CommonUtil.isNotEmpty(content)) {
					sendText(content);
				}
			}
		});

		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 5 puts this receiver ahead of lower-priority receivers for the same ordered
		// broadcast, which is what lets abortBroadcast withhold the message from them.
		intentFilter.setPriority(5);
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
		registerReceiver(mMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onResume(EngineActivityData data) throws EngineCommonException {
		super.onResume(data);
		// Picks up messages that changed while another screen was in front, and marks them all
		// read.
		refreshMessages();
	}

	/**
	 * Shows the conversation's messages; they count as read.
	 */
	private void refreshMessages() {
		// The unread count is cleared before the list is read, so every message shown counts as
		// read.
		conversation.resetUnreadMsgCount();
		mMessages = conversation.getAllMessages();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 发送文本消息
	 */
	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		// setReceipt names the account the message goes to.
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// The callback's thread is not assumed to be the main thread, so the view work is
				// posted with runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The box is cleared only after a successful send, so text that failed to
						// send stays in the box for another try.
						mMessageEdit.setText("");
						refreshMessages();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showToast(R.string.str_chat_send_error);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * The account this conversation is with.
	 */
	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onDestroy() {
		// Only the screen that is still registered clears the static field, so closing an older
		// copy leaves a newer one in place.
		if (activityInstance == this) {
			activityInstance = null;
		}
		// Pairs with the registerReceiver call in initActivity.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	public String getTitleName() {
		// ToTolkActivity filled the nicknames; a user it did not know shows the account name.
		String nickname = Constants.nicksMap.get(toChatUsername);
		// An empty or missing nickname falls back to the raw account name.
		return CommonUtil.isNotEmpty(nickname) ? nickname : toChatUsername;
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	/**
	 * The messages: the other account's on the left, the user's own on the right.
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id, so ids shift whenever the message list is
			// replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.adapter_chat_message_item,
						parent, false);
			}
			EMMessage message = getItem(position);
			// Non-text bodies are shown as empty text.
			String content = message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : "";
			// Any message whose sender is not the other account is drawn as the user's own, on the
			// right.
			boolean received = toChatUsername.equals(message.getFrom());

			TextView receivedText = (TextView) convertView.findViewById(R.id.chat_message_received);
			TextView sentText = (TextView) convertView.findViewById(R.id.chat_message_sent);
			// Both views get the text and the visibility chooses which one shows; both
			// visibilities are set on every call because rows are recycled.
			receivedText.setText(content);
			sentText.setText(content);
			receivedText.setVisibility(received ? View.VISIBLE : View.GONE);
			sentText.setVisibility(received ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
