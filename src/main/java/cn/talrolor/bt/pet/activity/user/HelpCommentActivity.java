/*
 * Lets the user write a comment on one help message and send it. initActivity takes the message id
 * from the launching intent, sets the header to show a text confirm button and a plain back
 * button, and wires both. Confirm posts the id and the typed text, and once the server answers it
 * adds points and closes the screen.
 */
package cn.talrolor.bt.pet.activity.user;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Map;

public class HelpCommentActivity extends CustomCommonActivity {

	@Override
	public void onCreate(EngineActivityData data)throws EngineCommonException {
		super.onCreate(data);
		setContentView(R.layout.comment_layout);
	}

	@Override
	public String getLogTag() {
		return "HelpCommentActivity";
	}

	@Override
	public void initActivity(EngineActivityData data) {
		// Kept final so the click listener below can send it; HelpDetailActivity supplies it under
		// "message_id" when it opens this screen.
		final String messageId=data.getIntent().getStringExtra("message_id");
		TextView conFrimBtn=(TextView)findViewById(R.id.text_confrim);
		conFrimBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		ImageButton cancelBtn=(ImageButton)findViewById(R.id.left_btn_simple);
		cancelBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn_sliding).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title)).setText(R.string.str_write_comment_dialog_header_label);
		final EditText commentContentEditText=(EditText)findViewById(R.id.write_comment_info_edit);
		conFrimBtn.setOnClickListener(new View.OnClickListener(){

			// The soft keyboard is hidden before the text is read and the request is sent.
			@Override
			public void onClick(View v) {
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0); 
				// The typed text is sent as the content exactly as entered.
				String content = CommonUtil.toString(commentContentEditText.getText());
				//add content
				Map<String, String> conditions = new HashMap<String, String>();
				conditions.put("message_id", messageId);
				conditions.put("content", content);
		        // Uses the synchronous service call. The success callback awards points with
		        // AddPointUtil and then exits, while an error leaves the screen open with the
		        // typed text still in place.
		        doServiceSync("100012","10",conditions,new InteractiveInterFace(){
					@Override
					public void getHttpInfo(String arg0, String arg1, HttpResult arg2) {
						new AddPointUtil(HelpCommentActivity.this,"0005",1);
						exitApp();
					}

					@Override
					public void httpRequestError(String arg0, String arg1,String arg2){}
				});
			}
		});
		// Cancel leaves without sending anything.
		cancelBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				exitApp();
			}
		});
	}

}
