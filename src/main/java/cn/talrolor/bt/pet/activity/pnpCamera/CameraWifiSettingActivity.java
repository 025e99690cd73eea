/*
 * Shows the Wi-Fi the connected camera uses, scans the networks it can see, and sends the tapped
 * one back to the camera. The camera's current WifiBean is cached in mCurrentBean and reused as
 * the base of every setting, so a tap is ignored until that bean has arrived. The adapter reads
 * mWifiList and mCurrentBean directly, which is why both the scan and the current-Wi-Fi callbacks
 * refresh it. After each setting the current Wi-Fi is read again, so the header and the matching
 * row show the camera's new state.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.bean.pnpCamera.WifiBean;
import cn.talrolor.bt.pet.bean.pnpCamera.WifiScanBean;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;

import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.CameraWifi;
import vstc2.nativecaller.IPCamera;

/**
 * The Wi-Fi of the camera the play screen is connected to: shows the network it is set to, scans
 * the networks it can see, and sets it to the one tapped (asking for the password of a secured
 * one).
 */
public class CameraWifiSettingActivity extends CustomCommonActivity implements SimpleHeaderInterface {

	private static final String LOG_TAG = "CameraWifiSettingActivity";

	private IPCamera mIPCamera;
	private TextView mCurrentWifi;
	private TextView mScanState;
	private Button mScanBtn;
	private ListView mWifiListView;
	private WifiListAdapter mAdapter;
	/** The camera's Wi-Fi as it reported it; a setting starts from it. Null until it arrives. */
	private WifiBean mCurrentBean;
	/**
	 * Replaced by a new list on each scan result rather than edited, and read by both the adapter
	 * and the item click handler.
	 */
	private List<WifiScanBean> mWifiList = new ArrayList<WifiScanBean>();

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void onCreate(EngineActivityData activityData) throws EngineCommonException {
		setContentView(R.layout.camera_wifi_setting_layout);
		super.onCreate(activityData);
	}

	@Override
	public void initActivity(EngineActivityData activityData) {
		mIPCamera = CameraCenter.getInstance();
		mCurrentWifi = (TextView) findViewById(R.id.camera_wifi_current);
		mScanState = (TextView) findViewById(R.id.camera_wifi_scan_state);
		mScanBtn = (Button) findViewById(R.id.camera_wifi_scan_btn);
		mWifiListView = (ListView) findViewById(R.id.camera_wifi_list);
		mAdapter = new WifiListAdapter();
		mWifiListView.setAdapter(mAdapter);

		mScanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scanWifi();
			}
		});
		mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseWifi(mWifiList.get(position));
			}
		});

		// Both requests start together and may answer in either order; each answer refreshes the
		// list on its own.
		readCurrentWifi();
		scanWifi();
	}

	private void readCurrentWifi() {
		mIPCamera.getCameraWifiUsed(this, new IPCamera.CurrentWifiCallback() {

			@Override
			public void invoke(WifiBean wifiBean) {
				mCurrentBean = wifiBean;
				// A null or empty SSID means the camera has no network set.
				if (wifiBean.getSsid() == null || wifiBean.getSsid().length() == 0) {
					mCurrentWifi.setText(getString(R.string.camera_wifi_not_set));
				} else {
					mCurrentWifi.setText(wifiBean.getSsid() + "  " + wifiBean.getConnectState());
				}
				// The list is refreshed so the row whose SSID matches shows the camera's own
				// connect state.
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void scanWifi() {
		// The button stays disabled and the scanning text visible until the scan callback answers.
		mScanBtn.setEnabled(false);
		mScanState.setText(getString(R.string.camera_wifi_scanning));
		mScanState.setVisibility(View.VISIBLE);
		mIPCamera.scanningWifi(this, new IPCamera.ScannedWifiCallback() {

			@Override
			public void invoke(List<WifiScanBean> wifiScanBeanList) {
				mWifiList = new ArrayList<WifiScanBean>(wifiScanBeanList);
				mAdapter.notifyDataSetChanged();
				mScanState.setVisibility(View.GONE);
				mScanBtn.setEnabled(true);
			}
		});
	}

	/**
	 * An open network is set at once; a secured one after its password is given.
	 */
	private void chooseWifi(final WifiScanBean scanBean) {
		// Without the camera's bean there is nothing to build a setting on, so taps before it
		// arrives do nothing.
		if (mCurrentBean == null) {
			return;
		}
		// Security 0 is an open network, sent with an empty password and no dialog.
		if (scanBean.getSecurity() == 0) {
			setWifi(scanBean, "");
			return;
		}
		final EditText passwordView = new EditText(this);
		passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordView.setHint(R.string.camera_wifi_password_hint);
		new AlertDialog.Builder(this).setTitle(scanBean.getSsid()).setView(passwordView)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setWifi(scanBean, passwordView.getText().toString());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * The camera's own bean goes back with the chosen network: WEP (security 1) takes the password
	 * as key 1, the WPA kinds as the pre-shared key.
	 */
	private void setWifi(WifiScanBean scanBean, String password) {
		// wifiBean is the cached mCurrentBean itself, so these changes stay in mCurrentBean until
		// readCurrentWifi replaces it.
		WifiBean wifiBean = mCurrentBean;
		wifiBean.setEnable(1);
		wifiBean.setSsid(scanBean.getSsid());
		wifiBean.setChannel(scanBean.getChannel());
		wifiBean.setMode(scanBean.getMode());
		wifiBean.setAuthtype(scanBean.getSecurity());
		// Security 1 puts the password in key1 and clears wpa_psk; security 3 clears key1 and puts
		// it in wpa_psk; security 0 clears both.
		wifiBean.setKey1(scanBean.getSecurity() == 1 ? password : "");
		wifiBean.setWpa_psk(scanBean.getSecurity() > 1 ? password : "");
		mIPCamera.wifiSet(this, wifiBean, new IPCamera.WifiSetCallback() {

			@Override
			public void invoke(int result) {
				// Only a result of 1 counts as success; the current Wi-Fi is read again either
				// way.
				if (result == 1) {
					showToast(R.string.str_toast_set_success);
				} else {
					showToast(R.string.camera_setting_failed);
				}
				readCurrentWifi();
			}
		});
	}

	@Override
	public String getTitleName() {
		return getString(R.string.camera_wifi_setting_title);
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	private class WifiListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mWifiList.size();
		}

		@Override
		public Object getItem(int position) {
			return mWifiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CameraWifiSettingActivity.this).inflate(
						R.layout.camera_wifi_list_item, parent, false);
			}
			WifiScanBean bean = mWifiList.get(position);
			((TextView) convertView.findViewById(R.id.camera_wifi_item_ssid)).setText(bean.getSsid());
			((TextView) convertView.findViewById(R.id.camera_wifi_item_info)).setText(getString(
					R.string.camera_wifi_item_info, CameraWifi.getWifiAuthType(bean.getSecurity()), bean.getDbm0(),
					bean.getChannel()));
			String state = bean.getConnectState();
			// For the row of the network the camera is set to, the camera's own connect state
			// replaces the one from the scan; for example, a scanned "Home" row shows the state of
			// the cached bean when its SSID is "Home".
			if (mCurrentBean != null && bean.getSsid().equals(mCurrentBean.getSsid())) {
				state = mCurrentBean.getConnectState();
			}
			((TextView) convertView.findViewById(R.id.camera_wifi_item_state)).setText(state);
			return convertView;
		}
	}
}
