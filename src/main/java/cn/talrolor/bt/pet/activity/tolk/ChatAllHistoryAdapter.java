package cn.talrolor.bt.pet.activity.tolk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.Constants;
import cn.talrolor.bt.pet.widget.AsyncImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The conversations of the logged-in chat account, newest first, as MainActivity lists them.
 * refresh() reads them again (CustomCommonActivity calls it when a message arrives).
 */
public class ChatAllHistoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<EMConversation> mConversations = new ArrayList<EMConversation>();

	public ChatAllHistoryAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		loadConversations();
	}

	/**
	 * Reads the conversations again and shows them.
	 */
	public void refresh() {
		loadConversations();
		notifyDataSetChanged();
	}

	/**
	 * 获取所有会话: those with messages, the latest message first.
	 */
	private void loadConversations() {
		List<EMConversation> conversations = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getAllMessages().size() != 0) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {

			@Override
			public int compare(EMConversation left, EMConversation right) {
				return Long.compare(lastMessage(right).getMsgTime(), lastMessage(left).getMsgTime());
			}
		});
		mConversations = conversations;
	}

	private static EMMessage lastMessage(EMConversation conversation) {
		List<EMMessage> messages = conversation.getAllMessages();
		return messages.get(messages.size() - 1);
	}

	@Override
	public int getCount() {
		return mConversations.size();
	}

	@Override
	public EMConversation getItem(int position) {
		return mConversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_chat_history_item, parent, false);
		}
		EMConversation conversation = getItem(position);
		String userName = conversation.getUserName();

		AsyncImageView avatar = (AsyncImageView) convertView.findViewById(R.id.chat_history_avatar);
		String portrait = Constants.imagesMap.get(userName);
		if (CommonUtil.isNotEmpty(portrait)) {
			avatar.setUrl(portrait);
		}

		// ToTolkActivity filled the nicknames; a user it did not know shows the account name.
		TextView name = (TextView) convertView.findViewById(R.id.chat_history_name);
		String nickname = Constants.nicksMap.get(userName);
		name.setText(CommonUtil.isNotEmpty(nickname) ? nickname : userName);

		TextView message = (TextView) convertView.findViewById(R.id.chat_history_message);
		EMMessage last = lastMessage(conversation);
		message.setText(last.getBody() instanceof TextMessageBody ? ((TextMessageBody) last.getBody()).getMessage() : "");

		TextView unread = (TextView) convertView.findViewById(R.id.chat_history_unread);
		int unreadCount = conversation.getUnreadMsgCount();
		unread.setText(String.valueOf(unreadCount));
		unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);

		return convertView;
	}
}
