/*
 * Screen for registering a laser device by name and ID, where the ID can be typed or filled in
 * from a QR scan. The wifi-set row checks both fields, hands them to LaserWifiSetActivity and
 * closes this screen. The scan row starts CaptureActivity for a result, and onActivityResult
 * copies the scanned code into the ID field. The confirm text, hidden at start and gated by
 * wifiFlag, calls the server through doService. Both a success and an error reply end with
 * exitApp. Every click handler hides the soft keyboard first.
 */
package cn.talrolor.bt.pet.activity.laser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.login.CaptureActivity;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 激光笔 增加Activity
 *
 */
@SuppressLint("NewApi")
public class AddLaserViewActivity extends CustomCommonActivity implements NoTabHeaderInterface {
	/**
	 * 二维码扫描 REQUEST CODE
	 */
	private static final int ADD_LASER_INFO_FROM_SCAN = 99;

	private static final int ADD_LASER_INFO_FOR_RESULT = 100;
	/**
	 * 激光笔名称
	 */
	private EditText mLaserName;
	/**
	 * 激光笔ID
	 */
	private EditText mLaserID;
	/**
	 * Wifi 设定
	 */
	private LinearLayout mWifiSet;
	/**
	 * 二维码解析
	 */
	private LinearLayout scanLaser;

	/**
	 * 连接设置界面Confrim事件
	 */
	private TextView addConfrim;

	/**
	 * wifi 直连是否成功
	 */
	private boolean wifiFlag = false;

	/**
	 * 取得Log tag
	 *
	 * @return log tag
	 */
	@Override
	public String getLogTag() {
		return "AddLaserViewActivity";
	}

	/**
	 * Activity 创建
	 *
	 * @param savedInstanceState 存实例状态
	 */
	@Override
	public void onCreate(EngineActivityData savedInstanceState) throws EngineCommonException {

		// The layout is set before super.onCreate; keep this order, since initActivity looks up
		// every view with findViewById and needs the layout in place.
		setContentView(R.layout.add_laser_view_layout);

		super.onCreate(savedInstanceState);
	}

	/**
	 * initActivity
	 */
	@Override
	public void initActivity(EngineActivityData savedInstanceState) {

		mLaserName = (EditText) findViewById(R.id.laser_view_name);
		mLaserID = (EditText) findViewById(R.id.laser_view_id);
		mWifiSet = (LinearLayout) findViewById(R.id.wifi_set);
		scanLaser = (LinearLayout) findViewById(R.id.laser_scan_code);

		mWifiSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				hideKeyboard(v);
				// 如果激光笔名称和ID为空，则提示用户输入
				if (CommonUtil.isEmpty(mLaserName.getText().toString())
						|| CommonUtil.isEmpty(mLaserID.getText().toString())) {
					//激光笔数据输入为空
					Toast.makeText(AddLaserViewActivity.this, getString(R.string.str_laser_input_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					// Both fields are non-empty here. The ID text travels under the key
					// laser_code, whereas addLaserView sends the ID as laser_id and builds
					// laser_code from it.
					Map<String, String> para = new HashMap<>();
					para.put("laser_name", mLaserName.getText().toString());
					para.put("laser_code", mLaserID.getText().toString());
					startActivity(AddLaserViewActivity.this, LaserWifiSetActivity.class, para);
					finish();
				}
			}
		});

		scanLaser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				// The scan screen gets deviceManageFlag "1" and the request code
				// ADD_LASER_INFO_FROM_SCAN, which onActivityResult checks before reading the
				// returned code.
				Intent intent = new Intent();

				//识别成功后 激光笔信息界面成功标志
				intent.putExtra("deviceManageFlag", "1");
				intent.setClass(AddLaserViewActivity.this, CaptureActivity.class);
				startActivityForResult(intent, ADD_LASER_INFO_FROM_SCAN);
			}
		});

		findViewById(R.id.left_btn_sliding).setVisibility(View.GONE);

		// 连接设备界面显示

		addConfrim = (TextView) findViewById(R.id.text_confrim);

		// The confirm text is hidden when the screen opens, even though its click handler is
		// attached just below.
		addConfrim.setVisibility(View.GONE);

		addConfrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				// wifiFlag starts false. Only when it is true does confirm reach addLaserView;
				// otherwise the str_laser_wifi_confrim message is shown as a toast.
				if (wifiFlag) {
					addLaserView();
				} else {
					Toast.makeText(AddLaserViewActivity.this, getString(R.string.str_laser_wifi_confrim),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the scan request is used, and an empty code leaves the current
		// ID text unchanged.
		if (Activity.RESULT_OK == resultCode) {
			if (ADD_LASER_INFO_FROM_SCAN == requestCode) {
				String code = data.getStringExtra("code");

				if (CommonUtil.isNotEmpty(code)) {
					mLaserID.setText(code);
				}
			}
		}
	}

	/**
	 * 获取标题名称
	 *
	 * @return 标题名称
	 */
	@Override
	public String getTitleName() {
		return getString(R.string.str_add_laser_view_title);
	}

	/**
	 * 左按钮是否显示
	 *
	 * @return 按钮是否显示（true:显示;false:不显示）
	 */
	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	/**
	 * 右按钮是否显示
	 *
	 */
	@Override
	public boolean rightBtnVisible() {
		return true;
	}

	/**
	 * 获取返回按钮事件
	 *
	 * @return 返回数据
	 */
	@Override
	public View.OnClickListener getLeftBtnListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	/**
	 * 获取右按钮事件
	 *
	 * @return 直接返回NULL
	 */
	@Override
	public View.OnClickListener getRightBtnListener() {
		return null;
	}

	/**
	 * 服务器 接口的调用增加激光笔
	 */
	private void addLaserView() {
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("laser_name", mLaserName.getText().toString());
		paramMap.put("laser_id", mLaserID.getText().toString());
		// laser_code wraps the ID in fixed text, so an ID of 123 gives LASER123XXXX. laser_name
		// and laser_id are the raw field texts.
		paramMap.put("laser_code", "LASER" + mLaserID.getText().toString()
				+ "XXXX");

		// The success path reads the ID field again when the reply arrives rather than using a
		// saved copy. It sets RESULT_OK, stores laser_id in user info and opens LaserPlayActivity
		// with that ID before calling exitApp.
		doService("100097", "1", paramMap, new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult info) {

				setResult(Activity.RESULT_OK);

				getAsm().getUserInfo().setUserInfo("laser_id", mLaserID.getText().toString());

				Map<String, Object> para = new HashMap<>();
				para.put("laser_id", mLaserID.getText().toString());
				startActivityWithObject(AddLaserViewActivity.this, LaserPlayActivity.class, para);
				AddLaserViewActivity.this.exitApp();
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
				// A failed request also calls exitApp, so the screen closes without setResult
				// being called.
				AddLaserViewActivity.this.exitApp();
			}
		});
	}

	/**
	 * 隐藏输入的键盘
	 *
	 * @param view
	 *            触发事件的控件
	 */
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Passing 0 sets neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS for the window that the
		// tapped view belongs to.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
