package cn.talrolor.bt.pet.activity.laser;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.EasyLinkUtils;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import com.integrity_project.smartconfiglib.FirstTimeConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts a laser on Wi-Fi (EasyLink). Opened from AddLaserViewActivity with the new laser's
 * laser_name and laser_code (the ID typed or scanned there): once the laser has the network, the
 * laser is added to the user's lasers and its play screen opens. Opened from LaserPlayActivity with
 * no extras: only the Wi-Fi is set again.
 */
public class LaserWifiSetActivity extends CustomCommonActivity implements SimpleHeaderInterface,
		FirstTimeConfigListener {

	/**
	 * 激光笔名称 (null when only the Wi-Fi is set again)
	 */
	private String mLaserName;

	/**
	 * 激光笔ID (null when only the Wi-Fi is set again)
	 */
	private String mLaserId;

	private EditText mSsidEdit;

	private EditText mPasswordEdit;

	@Override
	public String getLogTag() {
		return "LaserWifiSetActivity";
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.activity_laser_wifi_set);
		super.onCreate(data);
	}

	@Override
	public void initActivity(EngineActivityData data) {
		EasyLinkUtils.setProtraitOrientationEnabled(this);

		// Both extras are null when the screen is opened from LaserPlayActivity; mLaserId later
		// decides whether a laser is added.
		mLaserName = data.getIntent().getStringExtra("laser_name");
		mLaserId = data.getIntent().getStringExtra("laser_code");

		TextView laserNameView = (TextView) findViewById(R.id.laser_wifi_laser_name);
		if (CommonUtil.isNotEmpty(mLaserName)) {
			laserNameView.setText(mLaserName);
		} else {
			laserNameView.setVisibility(View.GONE);
		}

		mSsidEdit = (EditText) findViewById(R.id.laser_wifi_ssid);
		mPasswordEdit = (EditText) findViewById(R.id.laser_wifi_password);

		// The laser joins the network the phone is on, so its name is filled in.
		mSsidEdit.setText(getCurrentSsid());

		Button confrimBtn = (Button) findViewById(R.id.laser_wifi_confrim);
		confrimBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				String ssid = mSsidEdit.getText().toString();
				// Only the SSID is required. The password is passed on as typed, even when it is
				// empty.
				if (CommonUtil.isEmpty(ssid)) {
					mSsidEdit.setError(getString(R.string.str_laser_wifi_ssid_empty));
				} else {
					startEasyLink(ssid, mPasswordEdit.getText().toString());
				}
			}
		});
	}

	/**
	 * The name of the Wi-Fi the phone is on, or "" when it is on none.
	 */
	private String getCurrentSsid() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// A missing manager or missing connection info gives "", the same as no network.
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (wifiInfo == null || CommonUtil.isEmpty(wifiInfo.getSSID())
				|| WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
			return "";
		}
		// Android quotes a name that reads as text.
		return wifiInfo.getSSID().replace("\"", "");
	}

	/**
	 * Hands the network name and password to the EasyLink sender, which gives them to the laser
	 * waiting for its settings (at the laser host) and reports the laser's answer to this screen's
	 * listener.
	 */
	private void startEasyLink(String ssid, String password) {
		// Only the SSID is written to the log, not the password.
		LOG.info("startEasyLink", "ssid = " + ssid);
		new FirstTimeConfig(this, password, null, getString(R.string.str_laser_host), ssid).transmitSettings();
	}

	/**
	 * The end of the EasyLink step: on success a new laser is added, and a laser that was only set
	 * again closes this screen; otherwise the user is told and may try again.
	 */
	@Override
	public void onFirstTimeConfigEvent(FtcEvent event, Exception serverException) {
		if (FtcEvent.FTC_SUCCESS == event) {
			// A laser ID means the screen was opened to add a new laser, not only to set its Wi-Fi
			// again.
			if (CommonUtil.isNotEmpty(mLaserId)) {
				addLaserView();
			} else {
				showToast(R.string.str_laser_wifi_success);
				exitApp();
			}
		} else {
			// The screen stays open, so the user can correct the fields and send again.
			showToast(R.string.str_laser_wifi_failed);
		}
	}

	/**
	 * 服务器 接口的调用增加激光笔: the same request as AddLaserViewActivity.addLaserView.
	 */
	private void addLaserView() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("laser_name", CommonUtil.toString(mLaserName));
		paramMap.put("laser_id", mLaserId);
		// Code is the ID wrapped as "LASER" + id + "XXXX", e.g. id 123 gives "LASER123XXXX".
		paramMap.put("laser_code", "LASER" + mLaserId + "XXXX");

		doService("100097", "1", paramMap, new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult info) {
				// The new laser becomes the user's current laser, and its play screen opens.
				setResult(Activity.RESULT_OK);

				getAsm().getUserInfo().setUserInfo("laser_id", mLaserId);

				Map<String, Object> para = new HashMap<String, Object>();
				para.put("laser_id", mLaserId);
				startActivityWithObject(LaserWifiSetActivity.this, LaserPlayActivity.class, para);
				LaserWifiSetActivity.this.exitApp();
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
				// A failed request closes the screen without setResult, so the caller receives
				// RESULT_CANCELED.
				LaserWifiSetActivity.this.exitApp();
			}
		});
	}

	/**
	 * 隐藏输入的键盘
	 */
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard whether the user or the system opened it.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_laser_wifi_title);
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}
}
