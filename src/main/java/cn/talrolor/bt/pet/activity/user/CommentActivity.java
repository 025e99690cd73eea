/*
 * Lets the user write a comment and sends it either to a live video, when a non-empty "live_id"
 * extra is present, or to the message named by "message_id". Before anything is sent, the text is
 * checked one character at a time, and any character the emoji filter rejects stops the send. On
 * success the screen closes; a message comment also calls AddPointUtil before closing. A request
 * error leaves the screen open with nothing shown.
 */
package cn.talrolor.bt.pet.activity.user;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.talrolor.bt.pet.util.EmojiFilter;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Map;

public class CommentActivity extends CustomCommonActivity
{

	private int cursorPos = 0;

	private boolean resetText;
	
	private String tmp;
	
	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		super.onCreate(data);
		setContentView(R.layout.comment_layout);
	}
	
	@Override
	public String getLogTag() {
		return "CommentActivity";
	}


	@Override
	public void initActivity(EngineActivityData data) {
		// Both extras are read once and captured by the click listener.
		final String messageId = data.getIntent().getStringExtra("message_id");
		final String liveId = data.getIntent().getStringExtra("live_id");
		final TextView confirmBtn = (TextView) findViewById(R.id.text_confrim);
		confirmBtn.setVisibility(View.VISIBLE);
		
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		final ImageButton cancelBtn = (ImageButton) findViewById(R.id.left_btn_simple);
		cancelBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn_sliding).setVisibility(View.GONE);
		final TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.str_write_comment_dialog_header_label);
		
		final EditText commentContentEditText = (EditText) findViewById(R.id.write_comment_info_edit);
		confirmBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// 收起键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden even when validation then refuses the send.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				String msgInfo = CommonUtil.toString(commentContentEditText.getText().toString());
				if(!CommonUtil.isEmpty(msgInfo)) {
					//过滤表情符
					int len = msgInfo.length();
				
					// Checks one character at a time. On the first character for which
					// containsNonEmoji returns false, the text is replaced with the filtered text and
					// the send is cancelled.
					for( int i = 0; i < len; i++) {
						// Each substring is one UTF-16 char, so a character outside the Basic
						// Multilingual Plane is tested as two separate surrogate halves.
						CharSequence cc = msgInfo.subSequence(i, i+1);
						String tmp = cc.toString();
						if(!EmojiFilter.containsNonEmoji(tmp)) {
							commentContentEditText.setText(EmojiFilter.filterEmoji(msgInfo));
							// After the filtered text replaces the input, the cursor moves to the
							// start. The user must tap confirm again to send.
							commentContentEditText.setSelection(0);
							Toast.makeText(CommentActivity.this, getString(R.string.str_input_emoji_filer), Toast.LENGTH_SHORT).show();
							
							return;
						}
					}
					
					// A live id takes priority: the message-comment request is never made when one
					// is present.
					if (CommonUtil.isNotEmpty(liveId)){
						addVideoLive(liveId, msgInfo);
						return;
					}
					
					Map<String, String> conditions = new HashMap<String, String>();
					conditions.put("message_id", messageId);
					conditions.put("content", msgInfo);
					// A message comment uses dispatch "220001", command "1", with message_id and
					// content.
					doServiceSync("220001", "1", conditions, new InteractiveInterFace()
					{
						@Override
						public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
						}

						@Override
						public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
							// AddPointUtil is called only after a successful message comment,
							// before the screen exits.
							new AddPointUtil(CommentActivity.this, "0005", 1);
							exitApp();
						}
					});
				} else {
					// Empty input, as judged by CommonUtil.isEmpty, shows a toast and sends
					// nothing.
					showToast(R.string.str_comment_empty);
				}
			}
		});
		
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the screen without sending.
				exitApp();
			}
		});
	}


	private void addVideoLive(String videoLiveId, String content) {
		Map<String, String> conditions = new HashMap<String, String>();
	    conditions.put("live_id", videoLiveId);
	    conditions.put("content", content);
	    // A live comment uses dispatch "100090", command "4". It calls no AddPointUtil and exits
	    // only on success.
	    doServiceSync("100090", "4", conditions, new InteractiveInterFace()
		{
			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
			}
	
			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				exitApp();
			}
		});
	}

}
