/*
 * Takes an image shared from another app through ACTION_SEND and posts it, with editable text, as
 * a pet update. initActivity shows the image and any "sms_body" text, stores its file path unless
 * that path resolves inside this app's data directory, then logs in and posts one handler message
 * that requests address info. Login stores userId from the server reply or opens LoginActivity,
 * and onActivityResult reloads userId after that screen returns. Sharing needs userId: showPetList
 * loads pets into a dialog, and picking one or submitting directly calls shareMessage, which posts
 * the update and exits on success.
 */
package cn.talrolor.bt.pet.activity.welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PetChooseListAdapter;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.login.LoginActivity;
import cn.talrolor.bt.pet.util.AppCommonUtil;
import cn.talrolor.bt.pet.util.ImageUtil;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.util.http.data.RequestParam;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceivedImageActivity extends CustomCommonActivity {

	/**
	 * Set by a successful login reply or by onActivityResult; while it is null or empty, the share
	 * button leads to LoginActivity instead of sharing.
	 */
	private String userId;
	private EditText shareContent;
	private ImageView shareImage;
	private ImageButton closeBtn;
	private ImageButton shareBtn;
	/**
	 * The one message sent from initActivity is handled later from the message queue, not inside
	 * initActivity itself, and it triggers a single getAddressInfo(true) call.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getAddressInfo(true);
		}
	};

	@Override
	public String getLogTag() {
		return "ReceivedImageActivity";
	}

	@Override
	public void onCreate(EngineActivityData engineActivityData)
			throws EngineCommonException {
		super.onCreate(engineActivityData);

		setContentView(R.layout.received_external_share_layout);
	}

	@Override
	public void initActivity(EngineActivityData aed) {

		shareContent = (EditText) findViewById(R.id.share_message_edit);
		shareImage = (ImageView) findViewById(R.id.add_image);

		closeBtn = (ImageButton) findViewById(R.id.close_btn_id);
		shareBtn = (ImageButton) findViewById(R.id.share_btn_id);

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitApp();
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPetList();
			}
		});

		Intent it = getIntent();

		// Only ACTION_SEND intents are read; any other launch leaves the fields empty but still
		// logs in below.
		if (it != null && it.getAction() != null
				&& it.getAction().equals(Intent.ACTION_SEND)) {
			Bundle bundle = it.getExtras();

			// The text comes from the "sms_body" extra, not EXTRA_TEXT; if that extra is absent,
			// the box is left empty.
			if (bundle.containsKey(Intent.EXTRA_STREAM)) {
				Uri uri = (Uri) bundle.get(Intent.EXTRA_STREAM);

				Log.i(getLogTag(), "uri" + uri);

				String sms_body = (String) bundle.get("sms_body");
				shareContent.setText(sms_body);
				shareImage.setImageURI(uri);

				try {
					// A path inside the app's own data directory is refused with the error toast
					// and not stored, and so is any failure to resolve the Uri; the preview still
					// shows the image either way.
					String path = ImageUtil.getPathByUri(uri, this);
					if (isInAppDataDir(path)) {
						showToast(R.string.str_toast_pic_error);
					} else {
						setPortraitPath(path);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(R.string.str_toast_pic_error);
				}
			}

		}
		Login();
		handler.sendEmptyMessage(0);
	}

	/**
	 * True when the canonical path equals the data directory D or lies anywhere below it.
	 * Canonicalising resolves ".." and symbolic links, so D/x/../files/a.jpg becomes
	 * D/files/a.jpg, and the loop then walks a.jpg, files, D and matches at D. A null path gives
	 * false, and an IOException goes to the caller, which treats it as a refused path.
	 */
	private boolean isInAppDataDir(String path) throws IOException {
		if (path == null) {
			return false;
		}
		File dataDir = new File(getApplicationInfo().dataDir).getCanonicalFile();
		for (File f = new File(path).getCanonicalFile(); f != null; f = f
				.getParentFile()) {
			if (f.equals(dataDir)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 进行登录操作
	 * 
	 */
	public void Login() {
		UserBean userBean = getAsm().getUserInfo();

		String loginUserName = userBean.getLoginName();
		String password = userBean.getPassword();
		String cmdCode;
		// loginType 为 1 或 2 时 cmdCode 传 4 或 5
		String loginType = userBean.getUserInfo("loginType");
		if ("1".equals(loginType)) {
			cmdCode = "4";
		} else {
			if ("2".equals(loginType)) {
				cmdCode = "5";
			} else {
				cmdCode = "1";
			}
		}

		if (CommonUtil.isEmpty(loginUserName)) {
			reLogin();
		} else {
			if (CommonUtil.isNotEmpty(loginUserName)) {
				Map<String, String> conditions = new HashMap<String, String>();
				String deviceIdentification = AppCommonUtil
						.getDeviceIdentification(this);

				conditions.put("userName", loginUserName);
				conditions.put("passWord", password);
				conditions.put("deviceIdentification", deviceIdentification);

				RequestParam requestParam = new RequestParam();
				requestParam.setDispCode("100001");
				requestParam.setCmdCode(cmdCode);
				requestParam.setConditions(conditions);
				requestParam.setLoadingLabel(getString(R.string.str_label_login));
				requestParam.setCloseLoading(true);
				// user_id is read from the reply's item map. A check failure leads to
				// LoginActivity, while a request error does nothing, so userId stays unset and the
				// share button later leads to login.
				requestParam.setCallback(new CheckInteractiveInterFace() {

					@Override
					public void httpRequestError(String dispCode,
							String cmdCode, String msg) {
					}

					@Override
					public void getHttpInfo(String dispCode, String cmdCode,
							HttpResult httpResult) {

						Map<String, String> dataMap = httpResult.getDatas()
								.getItem();

						userId = dataMap.get("user_id");

						Log.i(getLogTag(), "userId = " + userId);

					}

					@Override
					public void getHttpCheckErr(String dispCode,
							String cmdCode, HttpResult httpResult) {
						reLogin();
					}

				});
				doServiceSync(requestParam);
			}

		}

	}

	/**
	 * 跳到登录界面
	 * 
	 * */
	public void reLogin() {
		// Opens LoginActivity with shareSource "otherApp" and request code 0; onActivityResult
		// then reloads the user id.
		showToast(R.string.str_toast_login_alert);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("shareSource", "otherApp");
		startActivityForResult(this, LoginActivity.class, param, 0);
	}

	public void showPetList() {
		final Map<String, String> conidtions = new HashMap<String, String>();
		CommonUtil.toString(shareContent.getText());

		/*--------宠物选择页面---------*/

		if (CommonUtil.isEmpty(userId)) {
			reLogin();
		} else {
			// Until userId is set, the user must press share again after logging in. Here the pets
			// are requested from service 300003 with command 2, and the dialog opens only on a
			// successful reply.
			conidtions.put("queryUserId", userId);

			// 300003 -- 获取用户宠物列表
			doServiceSync("300003", "2", conidtions,
					new InteractiveInterFace() {

						@Override
						public void httpRequestError(String dispCode,
								String cmdCode, String msg) {
						}

						@Override
						public void getHttpInfo(String dispCode, String cmdCode,
								HttpResult httpResult) {
							EngineDialogParam engineDialogParam = new EngineDialogParam(
									R.layout.pet_info_choose_on_share_layout);

							showDialog(engineDialogParam);

							// 保存储宠物id
							final Map<String, String> conditions = new HashMap<String, String>();

							// 获得宠物列表数据，有几个宠物，就在List里面放几个元素
							final List<Map<String, String>> datas = httpResult
									.getDatas().getList();

							// 适配器
							PetChooseListAdapter petInfoAdapter = new PetChooseListAdapter(
									ReceivedImageActivity.this, datas);
							TextView noPetInfoLabel = (TextView) findViewById(R.id.no_pet_info_label);

							/* 宠物列表item-ListView */
							ListView mPetInfoListView = (ListView) findViewById(R.id.pet_info_list);

							// An empty or null list hides the ListView and shows the no-pets
							// label, but direct submit still works.
							if (datas == null || datas.size() == 0) {
								noPetInfoLabel.setVisibility(View.VISIBLE);
								mPetInfoListView.setVisibility(View.GONE);
							}

							mPetInfoListView.setAdapter(petInfoAdapter);

							mPetInfoListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											hideDialog(true);
											// position indexes the same datas list the adapter was
											// built from, so the tapped row's pet_id becomes
											// petId.
											conditions.put(
													"petId",
													datas.get(position).get(
															"pet_id"));
											shareMessage(conditions);
										}
									});

							ImageButton close = (ImageButton) findViewById(R.id.close_pet_info_btn);

							close.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									hideDialog(true);
								}
							});

							// Direct submit sends the map without petId, so the update goes out
							// with no pet attached.
							ImageButton directSub = (ImageButton) findViewById(R.id.direct_sub_btn);

							directSub
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											hideDialog(true);
											shareMessage(conditions);
										}
									});
						}
					});
		}
	}

	/**
	 * Adds location, text, encoded image and message_area to the dialog's map, which may already
	 * hold petId, then posts it to service 200001 with command 1.
	 */
	private void shareMessage(Map<String, String> conditions) {
		/*------上传相应的图片----*/

		conditions.put("latitude", addressInfo.getLatitude());
		conditions.put("longitude", addressInfo.getLongitude());
		conditions.put("province", addressInfo.getProvince());
		conditions.put("city", addressInfo.getCity());
		conditions.put("area", addressInfo.getArea());
		conditions.put("road", addressInfo.getRoad());
		String content = CommonUtil.toString(shareContent.getText());
		conditions.put("content", content);

		Log.i(getLogTag(), "getPortraitPath() = " + getPortraitPath());

		// The path set through setPortraitPath in initActivity is encoded by CommonUtil with the
		// argument 1200 and sent as pic.
		String portraitPath = getPortraitPath();

		/** 图片上传开始 */

		String portraitCode = CommonUtil.getBitmapStringCodeByPath(portraitPath,
				1200);

		conditions.put("pic", portraitCode);

		// 获取当前语言环境
		String language = getAsm().readSharedPreference("language", "");
		// The "language" preference picks message_area: "" or "0" gives ch, "1" en, "2" jp, "3"
		// kor, "4" fr, and any other number, such as "7", falls back to ch.
		if ("".equals(language) || (0 == Integer.parseInt(language))) {
			conditions.put("message_area", "ch");
		} else {
			if (1 == Integer.parseInt(language)) {
				conditions.put("message_area", "en");
			} else if (3 == Integer.parseInt(language)) {
				conditions.put("message_area", "kor");
			} else if (4 == Integer.parseInt(language)) {
				conditions.put("message_area", "fr");
			} else if (2 == Integer.parseInt(language)) {
				conditions.put("message_area", "jp");
			} else {
				conditions.put("message_area", "ch");
			}
		}

		// 200001 -- 分享宠物动态
		doServiceSync("200001", "1", conditions, new CheckInteractiveInterFace() {

			@Override
			public void getHttpCheckErr(String dispCode, String cmdCode,
					HttpResult httpResult) {
				// Both failure callbacks only show a fixed toast and keep the screen open; only
				// success exits.
				showToast(R.string.str_share_content_must_not_empty);

			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode,
					String msg) {
				showToast(R.string.str_share_content_contain_illegal_character);
			}

			@Override
			public void getHttpInfo(String dispCode, String cmdCode,
					HttpResult httpResult) {
				showToast(getResources().getString(R.string.str_share_result_success));

				exitApp();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		Log.i(getLogTag(), "onActivityResult ... ");

		// Runs whatever the request or result code; userId is reloaded from the stored user info,
		// and an empty value shows the login error toast.
		userId = getAsm().getUserInfo().getUserId();

		if (CommonUtil.isEmpty(userId)) {
			showToast(R.string.str_toast_login_error);
		}

		Log.i(getLogTag(), "onActivityResult ... userId = " + userId);

	}

}
