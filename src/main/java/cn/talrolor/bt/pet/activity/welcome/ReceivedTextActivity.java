/*
 * Takes text shared from another app through ACTION_SEND and posts it as a pet update.
 * initActivity fills the text box from EXTRA_TEXT, logs in, and posts one handler message that
 * requests address info. Login stores userId from the server reply or opens LoginActivity, and
 * onActivityResult reloads userId after that screen returns. The share button loads the user's
 * pets into a dialog; picking one or submitting directly calls shareMessage, which adds location,
 * language, text and the base class's portrait image, posts the update and exits on success.
 */
package cn.talrolor.bt.pet.activity.welcome;

import android.content.Intent;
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
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.util.http.data.RequestParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceivedTextActivity extends CustomCommonActivity {

	private EditText shareContent;
	private ImageButton closeBtn;
	private ImageButton shareBtn;
	/**
	 * Filled by a successful login reply or by onActivityResult; showPetList refuses to share and
	 * opens LoginActivity while it is empty.
	 */
	private String userId;
	private ImageView shareImage;
	/**
	 * The message queued at the end of initActivity is handled afterwards from the queue, and each
	 * message makes one getAddressInfo(true) call.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getAddressInfo(true);
		}
	};

	@Override
	public String getLogTag() {
		return "ReceivedTextActivity";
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

		// Intents other than ACTION_SEND skip the extras, but the login below still runs.
		if (it != null && it.getAction() != null
				&& it.getAction().equals(Intent.ACTION_SEND)) {
			Bundle bundle = it.getExtras();

			// EXTRA_TEXT is read as a CharSequence and turned into a String; a null value leaves
			// the box empty.
			if (bundle.containsKey(Intent.EXTRA_TEXT)) {
				CharSequence text = bundle.getCharSequence(Intent.EXTRA_TEXT);
				String string = text != null ? text.toString() : null;

				Log.i(getLogTag(), "text = " + string);
				shareContent.setText(string);
			}

		}
		// Login always runs, whatever the intent held, before the address request is queued.
		Login();
		handler.sendEmptyMessage(0);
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
		// An empty login name skips the request and opens LoginActivity directly.
		if (CommonUtil.isEmpty(loginUserName)) {
			reLogin();
		} else {
			if (CommonUtil.isNotEmpty(loginUserName)) {
				Map<String, String> conditions = new HashMap<String, String>();
				String deviceIdentification = AppCommonUtil
						.getDeviceIdentification(this);

				conditions.put("userName", loginUserName);
				conditions.put("passWord", password);
				// Unlike the image screen, this request also sends system "android"; loginType "1"
				// maps to cmdCode "4", "2" to "5", and anything else, such as null, to "1".
				conditions.put("system", "android");
				conditions.put("deviceIdentification", deviceIdentification);

				RequestParam requestParam = new RequestParam();
				// 100001 - 登录代码
				requestParam.setDispCode("100001");
				requestParam.setCmdCode(cmdCode);
				requestParam.setConditions(conditions);
				requestParam.setLoadingLabel(getString(R.string.str_label_login));
				requestParam.setCloseLoading(true);
				// On success userId comes from user_id in the item map, and a check failure opens
				// LoginActivity. A request error is ignored, leaving userId unset so that sharing
				// later asks for login.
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
		showToast(R.string.str_toast_login_alert);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("shareSource", "otherApp");
		// Request code 0 marks the LoginActivity launch; onActivityResult ignores it and reloads
		// the user id.
		startActivityForResult(this, LoginActivity.class, param, 0);
	}

	public void showPetList() {
		final Map<String, String> conidtions = new HashMap<String, String>();
		CommonUtil.toString(shareContent.getText());

		/*--------宠物选择页面---------*/

		if (CommonUtil.isEmpty(userId)) {
			reLogin();
		} else {
			// Pets of this user come from service 300003 with command 2; nothing is shown unless
			// the reply succeeds.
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
									ReceivedTextActivity.this, datas);
							TextView noPetInfoLabel = (TextView) findViewById(R.id.no_pet_info_label);

							/* 宠物列表item-ListView */
							ListView mPetInfoListView = (ListView) findViewById(R.id.pet_info_list);

							// With no pets, the list is hidden and the label shown; direct submit
							// can still post.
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
											// The tapped position indexes datas, the same list the
											// adapter shows, so its pet_id goes into the shared
											// map as petId before shareMessage runs.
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

							ImageButton directSub = (ImageButton) findViewById(R.id.direct_sub_btn);

							directSub
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											hideDialog(true);
											// Sends the map without petId, so the post is not tied
											// to any pet.
											shareMessage(conditions);
										}
									});
						}
					});
		}
	}

	/**
	 * The map from the dialog, with or without petId, gains location, message_area, text and pic
	 * before going to service 200001 with command 1.
	 */
	private void shareMessage(Map<String, String> conditions) {
		/*------上传相应的图片----*/

		// 上传地址信息
		conditions.put("latitude", addressInfo.getLatitude());
		conditions.put("longitude", addressInfo.getLongitude());
		conditions.put("province", addressInfo.getProvince());
		conditions.put("city", addressInfo.getCity());
		conditions.put("area", addressInfo.getArea());
		conditions.put("road", addressInfo.getRoad());
		// 获取当前语言环境
		String language = getAsm().readSharedPreference("language", "");
		// message_area comes from the "language" preference: "" or "0" gives ch, "1" en, "2" jp,
		// "3" kor, "4" fr, and other numbers fall back to ch.
		if ("".equals(language) || (0 == Integer.parseInt(language))) {
			conditions.put("message_area", "ch");
		} else {
			if (1 == Integer.parseInt(language)) {
				conditions.put("message_area", "en");
			} else if (3 == Integer.parseInt(language)) {
				conditions.put("message_area", "kor");
			} else if (2 == Integer.parseInt(language)) {
				conditions.put("message_area", "jp");
			} else if (4 == Integer.parseInt(language)) {
				conditions.put("message_area", "fr");
			} else {
				conditions.put("message_area", "ch");
			}
		}

		String content = CommonUtil.toString(shareContent.getText());
		conditions.put("content", content);

		Log.i(getLogTag(), "getPortraitPath() = " + getPortraitPath());

		// This screen never calls setPortraitPath, so pic is built from whatever path the base
		// class returns, encoded by CommonUtil with 1200.
		String portraitPath = getPortraitPath();

		/** 图片上传开始 */

		String portraitCode = CommonUtil.getBitmapStringCodeByPath(portraitPath,
				1200);

		conditions.put("pic", portraitCode);

		// 200001 -- 分享宠物动态
		doServiceSync("200001", "1", conditions, new CheckInteractiveInterFace() {

			@Override
			public void getHttpCheckErr(String dispCode, String cmdCode,
					HttpResult httpResult) {
				// Check failure and request error only show their toasts; the screen stays open
				// for another try.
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

		// Reloads userId from the stored user info after LoginActivity returns; an empty result
		// shows the login error toast.
		userId = getAsm().getUserInfo().getUserId();

		if (CommonUtil.isEmpty(userId)) {
			showToast(R.string.str_toast_login_error);
		}

		Log.i(getLogTag(), "onActivityResult ... userId = " + userId);

	}

}
