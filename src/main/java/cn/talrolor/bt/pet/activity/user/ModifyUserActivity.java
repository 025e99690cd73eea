/*
 * Lets the user view and edit their profile. On start it binds the form views and asks the server
 * (service "300002", command "1") for the current profile, then fills the fields and remembers the
 * stored portrait URL and whether an extend record already exists. Tapping the portrait opens a
 * picker dialog; the camera or gallery callback shows the new image and stores its file path. The
 * title bar's right button gathers the fields and sends them with command "3", along with either
 * the old portrait URL or the new image encoded as a string, plus an isChanged flag. On success
 * the cached user's nickname is updated and a dialog is shown that exits the screen; nickname
 * check errors are shown on that field.
 */
package cn.talrolor.bt.pet.activity.user;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.util.AppCommonUtil;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageView;
import cn.com.telteza.think.engine.widget.face.DialogListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 用于修改用户信息
 *
 */
public class ModifyUserActivity extends CustomCommonActivity implements
		CaremaActivityInterFace, GalleryActivityInterFace,NoTabHeaderInterface {

	private final static String LOG_TAG = "ModifyUserActivity";
	/**存放用户名称的TextView*/
	private TextView mUserID;
	/**存放用户昵称的EditView*/
	private EditText tvNickname;
	/**存放用户手机的EditView*/
	private EditText tvTel;
	/**存放用户邮箱的EditView*/
	private EditText tvEmail;
	/**存放用户QQ的EditView*/
	private EditText tvQq;
	/**存放用户信息的description的EditView*/
	private EditText etDescription;
	/**存放用户头像的ImageView*/
	private AbstractAsyncImageView ivPortrait;
	/**
	 * 用以判段图片是否被修改过
	 * 如果后台返回的extend_id为空,则此值就为”insert“
	 */
	private String isChanged;
	/**
	 * Portrait URL from the last query, possibly null. It is sent back unchanged when no new photo
	 * has been picked.
	 */
	private String portraitUrl;

	@Override
	public void onCreate(EngineActivityData engineActivityData) throws EngineCommonException {
		setContentView(R.layout.modify_user_info_layout);
		super.onCreate(engineActivityData);
	}

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void initActivity(EngineActivityData engineActivityData) {
		initUserView();
		queryUserInfoView();
	}

	/**
	 * 初始化控件
	 */
	public void initUserView() {

		mUserID = (TextView) findViewById(R.id.user_extend_userID);
		tvNickname = (EditText) findViewById(R.id.user_extend_nickname_edit);
		tvTel = (EditText) findViewById(R.id.user_extend_tel_edit);
		// The phone field takes input focus when the screen opens.
		tvTel.setFocusable(true);
		tvTel.requestFocus();
		tvEmail = (EditText) findViewById(R.id.user_extend_mail_edit);
		tvQq = (EditText) findViewById(R.id.user_extend_qq_edit);
		etDescription = (EditText) findViewById(R.id.user_extend_description_edit);
		ivPortrait = (AbstractAsyncImageView) findViewById(R.id.user_extend_portrait_ibtn);

		/**
		 * 如果点击了图片，会弹出一个弹出框来进行操作
		 */
		ivPortrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes a fixed file name to the inherited picker dialog; a picked image is
				// handled in onCaremaClose or onGalleryClose.
				showGetImageDialog("test_portrait.jpg");
			}
		});
	}

	/**
	 * 查询用户扩展信息
	 * 如果有就显示原有用户扩展信息，没有就显示空
	 */
	public void queryUserInfoView() {
		// Queries the profile with no conditions. Each of the three callbacks below hides the
		// loading indicator.
		doServiceSync("300002", "1", null,
				new CheckInteractiveInterFace() {

					@Override
					public void httpRequestError(String str, String str2,
							String str3) {
						hideLoading();
						// A transport failure exits the screen. A server check error (below) only
						// hides loading and leaves the form empty.
						exitApp();
					}

					@Override
					public void getHttpInfo(String str, String str2,
							HttpResult result) {
						hideLoading();
						// The response item is a flat key/value map, which setUserInfo reads by
						// field name.
						Map<String, String> map = result.getDatas().getItem();
						setUserInfo(map);

					}

					@Override
					public void getHttpCheckErr(String str, String str2,
							HttpResult result) {
						hideLoading();

					}
				});

	}

	/**
	 * 设置用户信息
	 * @param map 用户相关信息的Map
	 */
	public void setUserInfo(Map<String, String> map) {

		// An empty or missing extend_id gives "insert", otherwise the empty string. modifyUserInfo
		// later turns the empty string into "no" or "yes".
		isChanged = CommonUtil.isEmpty(map.get("extend_id")) ? "insert" : "";
		String username = map.get("nickname");
		mUserID.setText(map.get("user_login"));
		tvNickname.setText(map.get("nickname"));
		tvTel.setText(map.get("tel"));
		tvEmail.setText(map.get("mail"));
		tvQq.setText(map.get("qq"));
		etDescription.setText(map.get("description"));
		// The image view is only pointed at a non-empty URL, but portraitUrl keeps the raw value
		// either way, so a save without a new photo resends exactly what was read.
		if (CommonUtil.isNotEmpty(map.get("portrait"))) {
			ivPortrait.setUrl(map.get("portrait"));
		}
		portraitUrl = map.get("portrait");
	}

	/**
	 * 修改用户信息并保存
	 */
	private void modifyUserInfo() {
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("nickname", AppCommonUtil.getEditValue(tvNickname));
		conditions.put("tel", AppCommonUtil.getEditValue(tvTel));
		conditions.put("mail", AppCommonUtil.getEditValue(tvEmail));
		conditions.put("qq", AppCommonUtil.getEditValue(tvQq));
		conditions.put("description", AppCommonUtil.getEditValue(etDescription));
		// This path is stored through setPortraitPath by the camera or gallery callback; an empty
		// path is treated as no new photo.
		String savePath = getPortraitPath();
		if (CommonUtil.isEmpty(savePath)) {
			/**
			 * 判断savePath是否为空
			 * 如果为空则代表图片没被修改过，
			 * 那么把之前查询到的图片的路径传给后台就行了
			 */
			conditions.put("portrait", portraitUrl);
			// Resulting flag values: an existing record with the old photo sends "no", and an
			// existing record with a new photo sends "yes". A missing record sends "insert" in
			// both branches, so an empty extend_id followed by a gallery pick still sends
			// "insert".
			conditions.put("isChanged", CommonUtil.isEmpty(isChanged) ? "no" : isChanged);
		} else {
			// The new image travels inline as an encoded string built from the file, not as a
			// path.
			String portraitbmp = CommonUtil.getBitmapStringCodeByPath(savePath,200);
			conditions.put("portrait", portraitbmp);
			conditions.put("isChanged", CommonUtil.isEmpty(isChanged) ? "yes" : isChanged);
		}
		doServiceSync("300002", "3", conditions,
				new CheckInteractiveInterFace() {

					@Override
					public void httpRequestError(String str, String str2,
							String str3) {
					}

					@Override
					public void getHttpInfo(String str, String str2,
							HttpResult result) {
						String tipMsg = getResources().getString(
								R.string.str_modify_user_success);
						/**
						 * 保存用户信息，供其他Activity使用
						 */
						UserBean user = getAsm().getUserInfo();
						// Only the nickname is copied into the cached user, taken from the field
						// as it is now, so other screens that read the saved user see the new
						// name.
						user.setNickname(AppCommonUtil.getEditValue(tvNickname));
						getAsm().saveUserInfo(user);
						// However the dialog closes, the screen exits, so the form is not shown
						// again after a successful save.
						showDialog(getEngineDialogParam(tipMsg));

					}

					@Override
					public void getHttpCheckErr(String str, String str2,
							HttpResult result) {
						// Only errors that target nickname are displayed; errors for any other
						// field are not shown.
						List<HttpResult.ErrData> errList = result.getDatas().getErrDatas();
						if (errList != null) {
							for (int i = 0; i < errList.size(); i++) {
								HttpResult.ErrData errData = errList.get(i);
								if ("nickname".equals(errData.getTargetId())) {
									tvNickname.setError(errData.getDetailMsg());
								}
							}
						}

					}
				});
	}

	/**
	 * 拍照完成后显示头像
	 */
	@Override
	public void onCaremaClose(BitmapDrawable drawable, String filePath) {
		// Shows the photo at once and stores its path, so the next save encodes and uploads it.
		ivPortrait.setMyImageBitmap(drawable.getBitmap());
		this.setPortraitPath(filePath);
	}

	/**
	 * 从相册选择完成后显示头像
	 */
	@Override
	public void onGalleryClose(BitmapDrawable drawable, String filePath) {
		LOG.info("onGalleryClose", "start", "drawable = " + drawable,
				"filePath = " + filePath);
		// Same handling as the camera result: show the image, then remember its path for saving.
		ivPortrait.setMyImageBitmap(drawable.getBitmap());
		this.setPortraitPath(filePath);
		
	}

	/**
	 * 当修改用户信息成功时，动态在页面设置一个dialog来提示成功信息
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
		return getString(R.string.str_modify_user_label);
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
				// Hides the keyboard, then builds and sends the save request from the current
				// field values.
				AppCommonUtil.hideKeyboard(ModifyUserActivity.this, view);
				// 调用服务
				modifyUserInfo();
			}
		};
	}
}
