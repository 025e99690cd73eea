/*
 * Lets the user write a comment on the adoption entry named by the intent's "adopt_id" extra and
 * send it. The title bar shows the confirm text and the simple back button and hides the right and
 * sliding buttons. Confirm hides the keyboard and sends the id and text under command "100021",
 * and the page closes once the request succeeds. Cancel closes the page without sending anything.
 */
package cn.talrolor.bt.pet.activity.other;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 写评论页面
 * 
 */
public class AdoptCommentActivity extends CustomCommonActivity {
	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		super.onCreate(data);
		setContentView(R.layout.comment_layout);
	}
	
	@Override
	public String getLogTag() {
		return "AdoptCommentActivity";
	}
	
	@Override
	public void initActivity(EngineActivityData data) {
		// Declared final so the click listener below can capture it. If the extra is missing, null
		// goes into the request unchanged.
		final String adopt = data.getIntent().getStringExtra("adopt_id");
		
		// 评论内容输入框
		final EditText commentContentEditText = (EditText) findViewById(R.id.write_comment_info_edit);
		final TextView confirmBtn = (TextView) findViewById(R.id.text_confrim);
		confirmBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		final ImageButton cancelBtn  = (ImageButton) findViewById(R.id.left_btn_simple);
		cancelBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn_sliding).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.str_write_comment_dialog_header_label);
		// 添加确定按钮事件
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 键盘回收
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is dismissed before the request so it doesn't stay over the screen
				// while the page closes.
				inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// The typed text is sent exactly as entered.
				String content = CommonUtil.toString(commentContentEditText.getText());
				Map<String,String> conditions = new HashMap<String, String>();
				conditions.put("adopt_id", adopt);
				conditions.put("content", content);
				// The page closes only in the success callback. The error callback does nothing,
				// so on failure the page stays open with the typed text and the user can press
				// confirm again.
				doServiceSync("100021","2",conditions,new InteractiveInterFace() {
					@Override
					public void httpRequestError(String dispCode,String cmdCode, String resultCode) {
					}
	
					@Override
					public void getHttpInfo(String dispCode, String cmdCode,
							HttpResult result) {
						exitApp();
					}
					
				});
			}
		});
		// 添加取消按钮事件
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without sending the comment.
				exitApp();
			}
		});
	}
}
