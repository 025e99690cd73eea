/*
 * Reads the camera's current Wi‑Fi settings, scans for networks and applies new settings through
 * NativeCaller. Results reach IPCamera callbacks on mHandler's thread. Each public method stores
 * its callback in a field and then issues a request. Replies arrive asynchronously through
 * MyWifiInterface, which the constructor registers with BridgeService. Scan entries accumulate in
 * mWifiScanBeans until an entry with bEnd equal to 1 arrives, and that entry posts the whole list.
 */
package vstc2.nativecaller;

import android.app.Activity;
import android.os.Handler;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.bean.pnpCamera.WifiBean;
import cn.talrolor.bt.pet.bean.pnpCamera.WifiScanBean;

import java.util.ArrayList;
import java.util.List;

public class CameraWifi {
	
	private final String deviceUrl;
	private Activity activity;
	/**
	 * scanningWifi replaces this list with a new one, so that call must come before any scan
	 * results arrive.
	 */
	private List<WifiScanBean> mWifiScanBeans;
	private IPCamera.CurrentWifiCallback currentWifiCallback;
	private IPCamera.ScannedWifiCallback scannedWifiCallback;
	private IPCamera.WifiSetCallback wifiSetCallback;
	/**
	 * A no-argument Handler binds to the constructing thread's Looper and throws if that thread
	 * has none. Posted callbacks therefore run on the thread that built this object.
	 */
	private final Handler mHandler = new Handler();
	
	public CameraWifi(Activity activity,String deviceUrl) {
		super();
		this.deviceUrl = deviceUrl;
		this.activity = activity;
		BridgeService.setWifiInterface(new MyWifiInterface());
	}

	private class MyWifiInterface implements BridgeService.WifiInterface {

			@Override
			public void callBackWifiParams(String did, int enable, String ssid, int channel, int mode, int authtype,
					int encryp, int keyformat, int defkey, String key1, String key2, String key3, String key4,
					int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {
				// Only did, ssid, channel, authtype, key1 and wpa_psk come from the device. The
				// remaining fields are fixed values, and a bean passed back to wifiSet sends
				// exactly these values.
				final WifiBean wifiBean = new WifiBean();
				wifiBean.setDid(did);
				wifiBean.setEnable(1);
				wifiBean.setSsid(ssid);
				wifiBean.setChannel(channel);
				wifiBean.setMode(0);
				wifiBean.setAuthtype(authtype);
				wifiBean.setEncryp(0);
				wifiBean.setKeyformat(0);
				wifiBean.setDefkey(0);
				wifiBean.setKey1(key1);
				wifiBean.setKey2("");
				wifiBean.setKey3("");
				wifiBean.setKey4("");
				wifiBean.setKey1_bits(0);
				wifiBean.setKey2_bits(0);
				wifiBean.setKey3_bits(0);
				wifiBean.setKey4_bits(0);
				wifiBean.setWpa_psk(wpa_psk);
				wifiBean.setConnectState(activity.getString(R.string.str_video_set_wifi_connection_btn_label));
				// A reply that arrives before getCurCameraWifi has set a callback is dropped.
				if(null != currentWifiCallback) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							currentWifiCallback.invoke(wifiBean);
						}
					});				
				}
			}

			@Override
			public void callBackWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1,
					int mode, int channel, int bEnd) {
				
                // Every entry with bEnd other than 1 is added to the list. The bEnd 1 entry only
                // triggers delivery, and its own fields are discarded. For example, three networks
                // followed by the end marker deliver a list of size 3.
                if (bEnd != 1) {
                	WifiScanBean bean = new WifiScanBean();
        			bean.setDid(did);
        			bean.setSsid(ssid);
        			bean.setChannel(channel);
        			bean.setSecurity(security);
        			bean.setDbm0(dbm0);
        			bean.setMac(mac);
        			bean.setMode(mode);
        			bean.setDbm1(dbm1);
        			bean.setConnectState(activity.getString(R.string.wifi_not_connected));
        			mWifiScanBeans.add(bean);
                }else if(null != scannedWifiCallback){
                	mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// The field is read when the Runnable runs, not when it is posted. A
							// scanningWifi call in between would hand over the new, empty list.
							scannedWifiCallback.invoke(mWifiScanBeans);
						}
					});
				}
				
				
			}

			@Override
			public void callBackSetSystemParamsResult(String did, int paramType, final int result) {
				// Forwards every set result whatever its paramType, unlike CameraUser, which
				// filters on 10.
				if(null != wifiSetCallback) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							wifiSetCallback.invoke(result);
						}
					});
					
				}
			}

			@Override
			public void callBackPPPPMsgNotifyData(String did, int type, int param) {

				if(null != wifiSetCallback) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
						
						}
					});				
				}
			}
		}
	
	public void getCurCameraWifi(IPCamera.CurrentWifiCallback currentWifiCallback) {
		this.currentWifiCallback = currentWifiCallback;
		// Uses the same parameter type 4 request that CameraUser sends in its constructor. The
		// reply arrives in callBackWifiParams.
		NativeCaller.PPPPGetSystemParams(deviceUrl, 4);
	}
	
	public void scanningWifi(IPCamera.ScannedWifiCallback scannedWifiCallback) {
		this.scannedWifiCallback = scannedWifiCallback;
		// A fresh list makes each scan start empty, so results from earlier scans are not mixed
		// in.
		mWifiScanBeans = new ArrayList<>();
		NativeCaller.PPPPGetSystemParams(deviceUrl, 20);
	}
	
	public void wifiSet(final WifiBean wifiBean,IPCamera.WifiSetCallback wifiSetCallback) {
		this.wifiSetCallback = wifiSetCallback;
		// The native call runs off the calling thread, and its outcome arrives through
		// callBackSetSystemParamsResult.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The target device is taken from the bean's did, not from this object's
				// deviceUrl.
				NativeCaller.PPPPWifiSetting(wifiBean.getDid(), wifiBean.getEnable(), wifiBean.getSsid(), wifiBean.getChannel(), 
						wifiBean.getMode(), wifiBean.getAuthtype(), wifiBean.getEncryp(), wifiBean.getKeyformat(), wifiBean.getDefkey(), 
						wifiBean.getKey1(), wifiBean.getKey2(), wifiBean.getKey3(), wifiBean.getKey4(), wifiBean.getKey1_bits(), 
						wifiBean.getKey2_bits(), wifiBean.getKey3_bits(),  wifiBean.getKey4_bits(), wifiBean.getWpa_psk());
			}
		}).start();
	}
	
	/**
	 * Maps auth codes 0–5 to labels. For example, 4 gives "WPA2_PSK(AES)", while 0 and any unknown
	 * code both give "Null".
	 */
	public static String getWifiAuthType(int authtype){

		String AuthType;
		
        if(authtype==0){
        	AuthType="Null";
        }else if(authtype==1){
        	AuthType="WEP";
        }else if(authtype==2){
        	AuthType="WPA_PSK(AES)";
        }else if(authtype==3){
        	AuthType="WPA_PSK(TKIP)";
        }else if(authtype==4){
        	AuthType="WPA2_PSK(AES)";
        }else if(authtype==5){
        	AuthType="WPA2_PSK(TKIP)";
        }else{
        	AuthType="Null";
        }
        return AuthType;
	}


}
