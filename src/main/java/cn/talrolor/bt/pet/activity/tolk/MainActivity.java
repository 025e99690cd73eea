package cn.talrolor.bt.pet.activity.tolk;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.Constants;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话列表: the user's chat conversations. ToTolkActivity opens it after a "talk" button stored the
 * user to talk to in Constants.TOLKNAME; that conversation opens at once, and the list is what the
 * user comes back to.
 */
public class MainActivity extends CustomCommonActivity implements SimpleHeaderInterface {

	/**
	 * The list screen while it exists (CustomCommonActivity refreshes it when a message arrives).
	 */
	public static MainActivity activityInstance;

	/**
	 * The list of conversations of the screen that exists.
	 */
	public static ChatAllHistoryAdapter chatHistoryFragment;

	@Override
	public String getLogTag() {
		return "MainActivity";
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.activity_chat_list);
		super.onCreate(data);
		// Set only once super.onCreate has returned without throwing.
		activityInstance = this;
	}

	@Override
	public void initActivity(EngineActivityData data) {
		ListView listView = (ListView) findViewById(R.id.chat_history_list);
		listView.setEmptyView(findViewById(R.id.chat_history_empty));
		// A new adapter replaces the static one each time this screen is created.
		chatHistoryFragment = new ChatAllHistoryAdapter(this);
		listView.setAdapter(chatHistoryFragment);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openChat(chatHistoryFragment.getItem(position).getUserName());
			}
		});

		// TOLKNAME is not cleared here, so each new list screen opens that conversation again
		// while it holds a name.
		if (CommonUtil.isNotEmpty(Constants.TOLKNAME)) {
			openChat(Constants.TOLKNAME);
		}
	}

	@Override
	public void onResume(EngineActivityData data) throws EngineCommonException {
		super.onResume(data);
		// Back from a conversation: its last message and unread count have changed.
		chatHistoryFragment.refresh();
	}

	/**
	 * Opens the conversation with one chat account (a user's login name).
	 */
	private void openChat(String userName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userName);
		startActivity(this, ChatActivity.class, params);
	}

	@Override
	protected void onDestroy() {
		// The statics are cleared only if they still belong to this screen. A newer list screen
		// keeps its own.
		if (activityInstance == this) {
			activityInstance = null;
			chatHistoryFragment = null;
		}
		super.onDestroy();
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_chat_history_title);
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}
}
