/*
 * Lets a user recover a forgotten password. The user can first look up the account name bound to
 * this device, then enter a name and an email, which are compared with the address the server has
 * stored for that name. On a match, the handler sends itself a message that starts a reset mail:
 * the link carries a random hex code, the mail goes out on a background thread, and the result is
 * posted back to the handler's thread. Only after a successful send are the name, email and code
 * recorded through a service call and a success dialog shown. The lookup, check and record
 * services do nothing in their error callbacks.
 */
package cn.talrolor.bt.pet.activity.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.util.AppCommonUtil;
import cn.talrolor.bt.pet.util.ClearEditText;
import cn.talrolor.bt.pet.util.EmailUtil;
import cn.talrolor.bt.pet.util.UseAuthenticatorSender;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;

import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.DialogListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.mail.Authenticator;

public class ReSetPassWordActivity extends CustomCommonActivity implements
		SimpleHeaderInterface {
	private ImageButton mReturnBtn;
	private LinearLayout findUserName;
	/**
	 * Label that shows the looked-up account name after a localized prefix.
	 */
	private TextView mUserName;
	private ClearEditText mInputUserName;
	private ClearEditText mInputUserEmail;
	private Button mSentBtn;
	private final String LOG_TAG = "ReSetPassWordActivity";
	/**
	 * Message code that starts the mail send; it is the only case the handler acts on.
	 */
	private final static int SEND_MAIL = 0;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the activity.
	 * postMailResult depends on this to move results from the mail thread back to that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_MAIL:
				// Both inputs are read again when the message is handled, rather than reusing the
				// values checkEmail compared.
				sendMailByJavaMail(mInputUserName.getText().toString(),mInputUserEmail.getText().toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(EngineActivityData arg0)
			throws EngineCommonException {
		super.onCreate(arg0);
		setContentView(R.layout.activity_resetpassword);
	}

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void initActivity(EngineActivityData arg0) {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.str_find_password_title));
		mReturnBtn = (ImageButton) findViewById(R.id.left_btn_simple);
		mReturnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen return button opens the login page, while the header's left-button
				// listener just calls finish().
				changeActivity(ReSetPassWordActivity.this,
						LoginActivity.class);
			}
		});
		
		findUserName = (LinearLayout) findViewById(R.id.find_userName);
		mUserName = (TextView) findViewById(R.id.find_userName_btn);
		findUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findUserName();
			}
		});
		
		mInputUserName = (ClearEditText) findViewById(R.id.password_userName);
		mInputUserEmail = (ClearEditText) findViewById(R.id.password_email);
		mSentBtn = (Button)findViewById(R.id.findPassword);
		mSentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: a missing name is reported before a missing email, and the
				// server is asked only when both are filled.
				if(CommonUtil.isEmpty(mInputUserName.getText().toString())) {
					showToast(R.string.str_user_input_userName);
				}else if(CommonUtil.isEmpty(mInputUserEmail.getText().toString())) {
					showToast(R.string.str_user_input_userEmail);
				}else {
					checkEmail(mInputUserName.getText().toString(),mInputUserEmail.getText().toString());
				}
			}
		});
		
	}

	/**
	 * 获取用户名
	 */
	private void findUserName() {
		// Service 100001/7 is asked for the account registered under this device's identification.
		// Its error callback is empty, so a failed lookup leaves the label unchanged.
		Map<String, String> conditions = new HashMap<String, String>();
		String deviceIdentification = AppCommonUtil.getDeviceIdentification(this);
        conditions.put("deviceIdentification", deviceIdentification);
		doServiceSync("100001", "7", conditions, new InteractiveInterFace() {

			@Override
			public void httpRequestError(String respCode, String dispCode,
					String errMsg) {
			}

			@Override
			public void getHttpInfo(String respCode, String dispCode,
					HttpResult result) {
				String userName =  result.getDatas().getItem().get("user_login");
				// An empty or absent user_login means no account exists for this device, so the
				// user is offered registration instead.
				if(!CommonUtil.isEmpty(userName)) {
					// The shown text is the localized prefix followed directly by the returned
					// name.
					StringBuffer name = new StringBuffer(getString(R.string.str_userName_text));
					name.append(userName);
					mUserName.setText(name);
				}else {
					//提示去注册
					showNotRegistDiag();
				}
			}
		
		});

	}
	
	/**
	 * Builds the reset mail and sends it off the main thread. Both branches put the same user name
	 * and code into the link and body. They differ only in the mail helper used and in how a
	 * failure is detected.
	 */
	private void sendMailByJavaMail(final String userName,final String userEmail) {
		// The code is generated once, so the link in the mail and the code recorded later by
		// insertFindPassword are the same string.
		final String md5Code = createResetCode();
		
		Locale locale = getResources().getConfiguration().locale;
		// When the configured locale is the Locale.JAPAN constant, the authenticator-based sender
		// is used. Every other locale goes to EmailUtil, which takes its host and port from
		// resources.
		if(Locale.JAPAN  ==  locale) {
			StringBuffer urlPath = new StringBuffer() ;
			// The URL template takes the user name and then the code. The body template takes the
			// user name, the formatted URL and the sender address, in that order.
			urlPath.append(String.format(getString(R.string.str_user_reset_mail_url), userName,md5Code));
			String bodyText = String.format(getString(R.string.str_user_reset_mail_text), userName,urlPath.toString(),getString(R.string.str_send_mail_user));
			
			final UseAuthenticatorSender sender = new UseAuthenticatorSender(getString(R.string.str_user_reset_mail_subject), bodyText,
					userEmail);
			//使用验证，创建一个Authenticator
			final Authenticator auth = new SimpleAuthenticator(getString(R.string.str_send_mail_user),getString(R.string.str_send_mail_password));
			
			// Mail sending does network I/O, which Android does not allow on the main thread. So
			// the send runs here and only its outcome is posted back.
			Thread mailThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						sender.sendMails(auth);
					} catch (Exception e) {
						e.printStackTrace();
						//如果邮件发送失败提示错误
						postMailResult(false, userName, userEmail, md5Code);
						// Returning here stops a failed send from also posting a success below.
						return;
					}
					postMailResult(true, userName, userEmail, md5Code);
					
				}
			});
			
			
			mailThread.start();
			
		}else {
			final EmailUtil mail = new EmailUtil(
					getString(R.string.str_send_mail_user),
					getString(R.string.str_send_mail_password),
					getString(R.string.str_send_mail_host),
					getString(R.string.str_send_mail_port));
	
			// The mail has exactly one recipient, the address the user typed and the server
			// confirmed.
			String[] toArr = { userEmail };
			mail.set_to(toArr);// 要发送给谁
			mail.set_from(getString(R.string.str_send_mail_user));// 邮件来自于谁
			mail.set_subject(getString(R.string.str_user_reset_mail_subject));// 邮件名称
	
			
			StringBuffer urlPath = new StringBuffer() ;
			urlPath.append(String.format(getString(R.string.str_user_reset_mail_url), userName,md5Code));
			String bodyText = String.format(getString(R.string.str_user_reset_mail_text), userName,urlPath.toString(),getString(R.string.str_send_mail_user));
			
			mail.setBody(bodyText);
			
			// sent starts false, so both send() returning false and send() throwing end in a
			// failure post.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean sent = false;
					try {
						//发送失败提示错误
						sent = mail.send();
					} catch (Exception e) {
						e.printStackTrace();
					}
					postMailResult(sent, userName, userEmail, md5Code);
				}
			}).start();
		}
		
	}
	
	/**
	 * Runs the follow-up on the handler's thread, because the dialog and toast must be shown from
	 * the thread that owns the UI. On success the code is recorded before the dialog appears.
	 */
	private void postMailResult(final boolean sent, final String userName, final String userEmail, final String md5Code) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(sent) {
					insertFindPassword(userName,userEmail,md5Code);
					showResetSuccessDiag();
				}else {
					showToast(R.string.str_send_mail_error);
				}
			}
		});
	}
	
	/**
	 * Fills 16 bytes from SecureRandom and writes each as two lowercase hex digits, giving a
	 * 32-character string. For example, byte -1 becomes 255 through the 0xff mask and prints as
	 * ff, and byte 10 prints as 0a.
	 */
	private String createResetCode() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder code = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			code.append(String.format(Locale.US, "%02x", b & 0xff));
		}
		return code.toString();
	}
	
	/**
	 * 校验用户名邮件是否正确
	 * @param userName
	 * @param userEmail
	 */
	private void checkEmail(final String userName,final String userEmail) {
		// Service 100001/8 returns the stored email_address for the entered user_login.
		Map<String, String> conditions = new HashMap<String, String>();
        conditions.put("user_login", userName);
		doService("100001", "8", conditions,new InteractiveInterFace() {

			@Override
			public void httpRequestError(String respCode, String dispCode,
					String errMsg) {
			}

			@Override
			public void getHttpInfo(String respCode, String dispCode,
					HttpResult result) {
				String getUserEmail = result.getDatas().getItem().get("email_address");
				// String.equals is exact and case-sensitive. An address differing only in letter
				// case, or a missing stored address, counts as a mismatch and shows the
				// check-error toast.
				if(!userEmail.equals(getUserEmail)) {
					showToast(R.string.str_user_input_check_error);
				}else {
					//发送校验邮件
					mHandler.sendEmptyMessage(SEND_MAIL);

				}
			}
		});
		
	}
	
	/**
	 * 记录找回密码信息
	 * @param userName
	 * @param userEmail
	 * @param md5Code
	 */
	private void insertFindPassword(final String userName,final String userEmail,String md5Code) {
		// Records the name, email and mailed code with service 100001/9. Its callbacks are empty,
		// and postMailResult shows the success dialog right after this call, whatever its outcome.
		Map<String, String> conditions = new HashMap<String, String>();
        conditions.put("user_login", userName);
        conditions.put("email_address", userEmail);
        conditions.put("md5_code", md5Code);
		doService("100001", "9", conditions, new InteractiveInterFace() {

			@Override
			public void httpRequestError(String respCode, String dispCode,
					String errMsg) {
			}

			@Override
			public void getHttpInfo(String respCode, String dispCode,
					HttpResult result) {
				
			}
		
		});
	}
	

	/**
	 * 未注册展现窗口
	 */
	private void showNotRegistDiag() {

		// Confirm dialog: the confirm button opens registration, and cancel closes the dialog
		// through hideDialog(false).
		EngineDialogParam engineDialogParam = new EngineDialogParam(R.layout.engine_confirm_dialog);
		engineDialogParam.setListener(new DialogListener() {

			@Override
			public void onDialogFinish() {

			}

			@Override
			public void controlDialogElement(LinearLayout layout) {
				TextView msg = (TextView) layout.findViewById(R.id.confirm_msg_text);
				msg.setText(getResources().getString(R.string.str_user_regist_check));

				Button confirmButton = (Button) layout.findViewById(R.id.confirm_app_button);
				confirmButton.setText(getResources().getString(R.string.str_user_go_regist));
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeActivity(ReSetPassWordActivity.this,RegistActivity.class);
					}
				});

				Button cancelButton = (Button) layout.findViewById(R.id.not_confirm_app);
				cancelButton.setText(getResources().getString(R.string.str_cancle));
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDialog(false);
					}
				});

			}
		});
		showDialog(engineDialogParam);
	}
	
	/**
	 * 重设密码发送成功
	 */
	private void showResetSuccessDiag() {

		// Single-button alert whose button leads back to the login page.
		EngineDialogParam engineDialogParam = new EngineDialogParam(R.layout.engine_alert_dialog);
		engineDialogParam.setListener(new DialogListener() {
			@Override
			public void onDialogFinish() {
			}

			@Override
			public void controlDialogElement(LinearLayout layout) {
				TextView msg = (TextView) layout.findViewById(R.id.common_alert_dialog_msg_text);
				msg.setText(getResources().getString(R.string.str_user_reset_mail_send_OK));

				Button confirmButton = (Button) layout.findViewById(R.id.common_alert_dialog_ok_btn);
				confirmButton.setText(getResources().getString(R.string.str_user_reset_mail_login));
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeActivity(ReSetPassWordActivity.this,LoginActivity.class);
					}
				});

			}
		});
		showDialog(engineDialogParam);
	}

	@Override
	public String getTitleName() {		
		return getString(R.string.str_forget_code);
	}

	@Override
	public boolean leftBtnVisible() {
		// Reports the header's left button as hidden; the listener below would finish the
		// activity.
		return false;
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		 return new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 finish();
             }
         };
	}
}
