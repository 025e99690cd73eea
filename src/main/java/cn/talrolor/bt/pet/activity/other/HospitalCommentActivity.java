/*
 * Comment entry screen for a hospital. It reads hospital_id from the starting intent, reuses the
 * header as a confirm and cancel bar, and tracks the star rating in a field through an inner
 * listener. Confirm hides the keyboard and sends the hospital id, text and rating to service
 * 100023 with command code 3, closing the screen through exitApp on success. Cancel closes it
 * straight away.
 */
package cn.talrolor.bt.pet.activity.other;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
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
 * 
 * HospitalCommentActivity 留言信息录入画面
 */
public class HospitalCommentActivity extends CustomCommonActivity {
	// 评价用星星
	private float hospitalEvaluation=0.0f;
	
	/**
	 * @param engineActivityData EngineActivityData
	 * 初期化 
	 * @throws EngineCommonException 
	 */
	public void onCreate(EngineActivityData engineActivityData) throws EngineCommonException {
		super.onCreate(engineActivityData);
		setContentView(R.layout.hpl_comment_layout);
	}

	/**
	 * 日志标签
	 * 
	 * @return String "CommentActivity"
	 */
	public String getLogTag() {
		return "CommentActivity";
	}

	/**
	 * 画面初期化
	 * 
	 * @param engineActivityData EngineActivityData
	 */
	public void initActivity(EngineActivityData engineActivityData) {
		// 从上一个活动中获取参数
        final String hospital_id = engineActivityData.getIntent().getStringExtra("hospital_id");
		
		// DialogView用确定
		TextView confirmBtn = (TextView) findViewById(R.id.text_confrim);
		// The confirm text and simple left button are shown, and the right and sliding buttons
		// hidden, so the shared header becomes this screen's submit and cancel bar.
		confirmBtn.setVisibility(View.VISIBLE);
		
		// 不需要DialogView的关闭键
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		
		// 取消按钮
		ImageButton cancelBtn = (ImageButton) findViewById(R.id.left_btn_simple);
		cancelBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn_sliding).setVisibility(View.GONE);
		// 留言
		TextView commentTitle = (TextView) findViewById(R.id.title);
		commentTitle.setText(R.string.str_write_comment_dialog_header_label);
		
		// 留言内容
		final EditText commentContentEditText = (EditText) findViewById(R.id.write_comment_info_edit);
		// 设定确定按钮监听器，提交留言内容
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(HospitalCommentActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				// The input text is sent exactly as typed.
				String content = CommonUtil.toString(commentContentEditText.getText());
				// hospital_id is put as read from the intent extra, so it is null if the extra was
				// absent.
				Map<String, String> conditions = new HashMap<String, String>();
				conditions.put("hospital_id", hospital_id);
				conditions.put("content", content);
				// The rating is sent as float text, so 3.5 stars gives "3.5" and an untouched bar
				// sends "0.0".
				conditions.put("hospital_evaluation", String.valueOf(hospitalEvaluation));
				// On failure the callback does nothing and the screen stays open; only a
				// successful response closes it.
				doServiceSync("100023", "3", conditions, new InteractiveInterFace(){
					@Override
					public void httpRequestError(String dispCode,
							String cmdCode, String errorMessage) {	}
					@Override
					public void getHttpInfo(String dispCode, String cmdCode,
							HttpResult httpResult) {

						// 关闭留言画面
						exitApp();
					}
				});
			}
		});

		// 留言取消
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 功能取消
				exitApp();
			}
		});
		
		// 星星用取得
		RatingBar ratingbarId = (RatingBar)findViewById(R.id.ratingbarId);
        
		ratingbarId.setOnRatingBarChangeListener(new RatingBarListener());
	}
	
	/**
	 * Inner rather than static, so it can write the enclosing activity's rating field; it fires on
	 * every rating change.
	 */
	class RatingBarListener implements RatingBar.OnRatingBarChangeListener
    {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
        {
        	hospitalEvaluation = rating;
        }
    }
}
