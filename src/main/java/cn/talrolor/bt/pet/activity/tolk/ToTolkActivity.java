/*
 * Decides whether chat partner avatars must be fetched before moving on to MainActivity. onCreate
 * skips the request when Constants.imagesMap already has entries. Otherwise getImages builds a
 * dash-joined name list with loadConversationsWithRecentChat and sends it to service "100013"/"1".
 * The reply fills the shared Constants.imagesMap and nicksMap. Both the cache hit and the request
 * callbacks post an OVER message to myHandler, and the handler performs the screen change.
 */
package cn.talrolor.bt.pet.activity.tolk;

import android.os.Handler;
import android.os.Message;

import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.util.Constants;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ToTolkActivity extends CustomCommonActivity{
	
	/** 加载完成图像  */
	private static final int OVER = 1;

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public void initActivity(EngineActivityData engineActivityData) {
		
	}

	@Override
	public void onCreate(EngineActivityData engineActivityData)
			throws EngineCommonException {
		super.onCreate(engineActivityData);
		// A non-empty static avatar map means an earlier fetch already filled it, so the screen
		// moves on without a new request.
		if(Constants.imagesMap.size() > 0){
			Message msg=new Message();
			msg.what=OVER;
			myHandler.sendMessage(msg);
		}else {
			getImages();
		}
	}
	
	/**
	 * 获取图像缩略图
	 */
	protected void getImages() {
		Map<String, String> mConditions = new HashMap<String, String>();
		mConditions.put("usernames", loadConversationsWithRecentChat());
		// On a request error the handler is still told to move on, without the avatar data.
		doService("100013", "1", mConditions,
				new InteractiveInterFace() {

					@Override
					public void httpRequestError(String dispCode, String cmdCode,
							String code) {
						Message msg=new Message();
						msg.what=OVER;
						myHandler.sendMessage(msg);
					}

					@Override
					public void getHttpInfo(String dispCode, String cmdCode,
							HttpResult result) {
						List<Map<String,String>> tolkList = result.getDatas().getList();
						for (Map<String, String> map : tolkList) {
							// Entries are keyed by user_login, so a login returned twice keeps the
							// values of its last row.
							Constants.imagesMap.put(map.get("user_login"), map.get("portrait"));
							Constants.nicksMap.put(map.get("user_login"), map.get("nickname"));
						}
						Message msg=new Message();
						msg.what=OVER;
						myHandler.sendMessage(msg);
					}
				});
	}
	
	/**
     * 获取所有会话
     */
    private String loadConversationsWithRecentChat() {
    	// Example: conversations with users a and b that both hold messages, with current user me,
    	// give "a-b-me-". The order follows Hashtable iteration, and the trailing dash is kept.
    	String result = "";
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance()
                .getAllConversations();
        // 过滤掉messages seize为0的conversation
        List<EMConversation> conversationList = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getAllMessages().size() != 0)
                result += conversation.getUserName() + "-";
        }
        // The current user is appended even when no conversation qualifies, so the result is at
        // least "me-".
        result += EMChatManager.getInstance().getCurrentUser() + "-";
		return result;
    }

	/**
	 * Created in a field initializer, so the no-argument Handler binds to the Looper of the thread
	 * that constructs the activity.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case OVER:
					ToTolkActivity.this.changeActivity(ToTolkActivity.this, MainActivity.class);
					break;
			}
			// Codes other than OVER fall through here with no change of screen.
			super.handleMessage(msg);
		}
	};
}
