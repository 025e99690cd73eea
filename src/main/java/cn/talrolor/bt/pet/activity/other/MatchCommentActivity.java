/*
 * Lets the user write a comment on a match. The match_id from the intent is captured when the
 * screen is set up. The confirm text button hides the keyboard and sends the id with the typed
 * content in a synchronous request, and a successful reply closes the screen.
 */
package cn.talrolor.bt.pet.activity.other;

import android.content.Context;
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
 * 评论操作类
 * 
 */
public class MatchCommentActivity extends CustomCommonActivity {

	/**
	 * 初始化
	 */
	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		super.onCreate(data);
		setContentView(R.layout.comment_layout);
	}

	/**
	 * logTag
	 */
	@Override
	public String getLogTag() {
		return "MatchCommentActivity";
	}

	@Override
	public void initActivity(EngineActivityData data) {
		// Final so the confirm listener can capture it; if the extra is missing, null is sent as
		// match_id.
		final String matchID = data.getIntent().getStringExtra(
				"match_id");
		// 获得activity中的元素
		final TextView confirmBtn = (TextView) this
				.findViewById(R.id.text_confrim);
		// The header is switched to comment mode: the confirm text and the simple back button are
		// shown while the right button and the sliding menu button are hidden.
		confirmBtn.setVisibility(View.VISIBLE);
		this.findViewById(R.id.right_btn).setVisibility(View.GONE);
		ImageButton cancelBtn = (ImageButton) this
				.findViewById(R.id.left_btn_simple);
		cancelBtn.setVisibility(View.VISIBLE);
		this.findViewById(R.id.left_btn_sliding).setVisibility(View.GONE);
		final TextView lable = (TextView) this.findViewById(R.id.title);
		lable.setText(R.string.str_write_comment_dialog_header_label);
		final EditText commentContentEditText = (EditText) this
				.findViewById(R.id.write_comment_info_edit);

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// The typed text is sent as entered.
				String commentContent = CommonUtil
						.toString(commentContentEditText.getText());
				// No check is made on the content, so an empty box still sends a request.
				Map<String, String> conditions = new HashMap<String, String>();
				conditions.put("match_id",
						matchID);
				conditions.put("content", commentContent);
				doServiceSync("100022",
						"2", conditions,
						new InteractiveInterFace() {
							// A failed request does nothing, leaving the screen and the typed text
							// in place for another try.
							@Override
							public void httpRequestError(String dispCode,
									String cmdCode, String errCode) {

							}

							@Override
							public void getHttpInfo(String dispCode,
									String cmdCode, HttpResult result) {
								exitApp();
							}

						});
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitApp();
			}
		});
	}
}
