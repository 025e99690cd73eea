/*
 * Lets the user change their password. The three password fields are bound on start, and the title
 * bar's right button sends their text to service "300002" with command "2", passing the activity
 * itself as the callback. Because the activity is the callback, the success and check-error
 * handlers check that service and command before acting. On success a message dialog is shown that
 * exits the screen when confirmed or finished. On a check error, messages are attached to the
 * fields the server names, and a request failure does nothing.
 */
package cn.talrolor.bt.pet.activity.user;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.util.AppCommonUtil;
import cn.talrolor.bt.pet.util.ClearEditText;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.DialogListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CheckInteractiveInterFace so that the activity itself receives the results of its own
 * request.
 */
public class ModifyUserPasswordActivity extends CustomCommonActivity implements
		CheckInteractiveInterFace,NoTabHeaderInterface {
	private final static String LOG_TAG = "ModifyUserPasswordActivity";
	/**存放旧密码*/
	private ClearEditText mOldPassword;
	/**存放新密码*/
	private ClearEditText mNewPassword;
	/**确认新密码*/
	private ClearEditText mRePassword;
	
	@Override
	public void onCreate(EngineActivityData engineActivityData)
			throws EngineCommonException {
		setContentView(R.layout.modify_user_password_layout);
		super.onCreate(engineActivityData);
	}

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void initActivity(EngineActivityData engineActivityData) {
		initPasswordView();
	}

	/**
	 * 初始化控件
	 */
	public void initPasswordView() {
		mOldPassword = (ClearEditText)findViewById(R.id.old_password_edit);
		mNewPassword = (ClearEditText)findViewById(R.id.new_password_edit);
		mRePassword = (ClearEditText)findViewById(R.id.re_password_edit);

	}

	/**
	 * 调用服务成功后，提示修改密码成功
	 */
	@Override
	public void getHttpInfo(String disp, String cmd, HttpResult result) {
		// 根据发送的信息，执行不同的服务
		if ("300002".equals(disp) && "2".equals(cmd)) {
			// Only the password command opens the success dialog; other results reaching this
			// callback are ignored.
			String tipMsg = getResources().getString(
					R.string.str_modify_password_success);
			showDialog(getEngineDialogParam(tipMsg));
		}

	}

	@Override
	public void getHttpCheckErr(String disp, String cmd, HttpResult result) {
		Log.i(LOG_TAG, "checkErr ");
		/**
		 * 后台返回错误信息时执行
		 */
		List<HttpResult.ErrData> errDatas = result.getDatas().getErrDatas();
		// With no error list, no field is marked.
		if (errDatas != null) {
			// 根据发送的信息，执行不同的服务
			if ("300002".equals(disp) && "2".equals(cmd)) {
				for (int i = 0; i < errDatas.size(); i++) {
					HttpResult.ErrData errData = errDatas.get(i);
					
					// An oldPassword error marks only the old field. A rePassword error marks both
					// the new and repeat fields with the same message, and errors for any other
					// target are not shown.
					if ("oldPassword".equals(errData.getTargetId())) {
						mOldPassword.setError(errData.getDetailMsg());
						
					} else if ("rePassword".equals(errData.getTargetId())) {
						mNewPassword.setError(errData.getDetailMsg());
						mRePassword.setError(errData.getDetailMsg());
					}
				}
			}
		}

	}

	@Override
	public void httpRequestError(String disp, String cmd, String msg) {
		// do nothing
	}

	/**
	 * 当提交密码成功时，动态在页面设置一个dialog来提示成功信息
	 * @return 装载了对话框显示信息动态布局和数据的EngineDialogParam实例
	 */
	public EngineDialogParam getEngineDialogParam(final String msg) {
		/**
		 * 配置dialog
		 */
		EngineDialogParam dialogParam = new EngineDialogParam(
				R.layout.engine_alert_dialog);
		dialogParam.setHasMask(true);// 设置mask
		dialogParam.setNeedAnim(true);// 设置动画
		/**
		 * 设置数据
		 */
		dialogParam.setListener(new DialogListener() {

			/**
			 * 初始化数据
			 */
			public void controlDialogElement(LinearLayout dialogLayout) {
				// 控制title
				TextView titleTextView = (TextView) dialogLayout
						.findViewById(R.id.common_alert_dialog_msg_text);
				titleTextView.setText(msg);
				// 控制ok按钮
				Button btn = (Button) dialogLayout
						.findViewById(R.id.common_alert_dialog_ok_btn);
				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Both the OK button and the dialog's finish call exit the screen, so a
						// successful change always ends here.
						exitApp();// 退出
					}
				});
			}

			/**
			 * 对话框结束时退出
			 */
			public void onDialogFinish() {
				exitApp();
			}
		});

		return dialogParam;
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_modify_password_label);
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	@Override
	public boolean rightBtnVisible() {
		return true;
	}

	@Override
	public android.view.View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public android.view.View.OnClickListener getRightBtnListener() {

		return new View.OnClickListener() {
			public void onClick(View view) {
				AppCommonUtil.hideKeyboard(ModifyUserPasswordActivity.this,view);
				//调用服务发送信息给后台做修改密码的操作
				Map<String, String> conditions = new HashMap<String, String>();
				// Values are sent exactly as typed, with no trimming or local match check. The
				// server's check results come back through getHttpCheckErr.
				conditions.put("oldPassword", mOldPassword.getText().toString());
				conditions.put("newPassword", mNewPassword.getText().toString());
				conditions.put("rePassword", mRePassword.getText().toString());
				doServiceSync("300002", "2", conditions,
						ModifyUserPasswordActivity.this);
			}
		};

	}

}
