/*
 * Opens a PPPP session to one camera and reports the outcome, as a localized status string and a
 * success flag, to a ConnectCameraCallback on the UI thread. connecting() registers a
 * ClientInterface with BridgeService and calls NativeCaller.Init(). It then starts a background
 * thread that waits about 3.1 seconds and calls StartPPPP with the stored id and credentials.
 * Status arrives later through BSMsgNotifyData: type 0 with param 2 reports success, and params 3,
 * 5, 6, 7 and 8 stop the session and report failure. Any other status is only printed.
 */
package vstc2.nativecaller;

import android.app.Activity;
import android.util.Log;

import cn.talrolor.bt.pet.R;

public class CameraConnect {
	
	/**
	 * Used both to look up status strings and to post the callback onto the UI thread, so it must
	 * stay valid until the connection settles.
	 */
	private final Activity activity;
	private final String deviceUrl;
	private final String username;
	private final String password;
	private IPCamera.ConnectCameraCallback connectCallback;
	
	public CameraConnect(Activity activity,String deviceUrl,String username,String password,IPCamera.ConnectCameraCallback connectCallback) {
		super();
		this.activity = activity;
		this.deviceUrl = deviceUrl;
		this.username = username;
		this.password = password;
		this.connectCallback = connectCallback;
	}

	
	public void connecting(){
		
		// The interface is registered before the session starts so that status notifications
		// caused by StartPPPP reach ClientInterface.
		BridgeService.setIpcamClientInterface(new ClientInterface());
		NativeCaller.Init();
		// StartPPPPThread sleeps, so it runs off the calling thread and connecting() returns at
		// once.
		new Thread(new StartPPPPThread()).start();
		
	}
	
	class StartPPPPThread implements Runnable {
		
		public void run() {
			try {
				Thread.sleep(3000);
				// Any exception, including an interrupt during the sleep, is swallowed here and
				// never reaches the callback.
				startCameraPPPP();
			} catch (Exception e) {}
		}
		
	}
	
	private  void startCameraPPPP() {		 
		try {
			Thread.sleep(100);
		} catch (Exception e) {

		}
		// The return value is only logged. The connection outcome reaches the callback through
		// BSMsgNotifyData, not through this result.
		int result =NativeCaller.StartPPPP(deviceUrl, username, password, 1, "");
	  Log.i("ip", "result:"+result);
	}
	
	private class ClientInterface implements BridgeService.IpcamClientInterface{
        @Override
        public void callBackUserParams(String did, String user1, String pwd1,
                String user2, String pwd2, String user3, String pwd3) {
        }
        @Override
        public void CameraStatus(String did, int status) {
            
        }
        @Override
        public void BSSnapshotNotify(String did, byte[] image, int len) {
        }
        @Override
        public void BSMsgNotifyData(String did, int type, int param) {
            // Only type 0 notifications carry connection status in param. All other types are
            // ignored.
            if (type == 0) {
            	System.out.println(param+"getConnectStringInfo(param)   "+getConnectStringInfo(param));
                // 2 is the only status that setConnectResult treats as connected.
                if (param == 2) {
                    setConnectResult(did,param);
                }
                // Statuses 0, 1, 4 and any unlisted value fall through both checks. They are
                // printed but leave the session running and do not call the callback.
                if (param == 5 || param == 3 || param == 6 || param == 7 || param == 8) {

                    // 链接失败状态
                    NativeCaller.StopPPPP(did);
                    setConnectResult(did, param);
                }
            }
        }
    }
	
	/**
	 * Maps a status code to a string resource through the activity. For example, 7 gives
	 * pppp_status_connect_timeout, and any value outside 0–8 gives pppp_status_unknown.
	 */
	private String getConnectStringInfo(int param) {
		
		String info;
		switch (param) {
		case 0:
			info= activity.getString(R.string.pppp_status_connecting);
			break;
		case 1:
			info= activity.getString(R.string.pppp_status_initialing);
			break;
		case 2:
			info= activity.getString(R.string.pppp_status_online);
			break;
		case 3:
			info= activity.getString(R.string.pppp_status_connect_failed);
			break;
		case 4:
			info= activity.getString(R.string.pppp_status_disconnect);
			break;
		case 5:
			info= activity.getString(R.string.pppp_status_invalid_id);
			break;
		case 6:
			info= activity.getString(R.string.device_not_on_line);
			break;
		case 7:
			info= activity.getString(R.string.pppp_status_connect_timeout);
			break;
		case 8:
			info= activity.getString(R.string.pppp_status_pwd_error);
			break;
		default:
			info=  activity.getString(R.string.pppp_status_unknown);
		}
		return info;
	
	}
	
	private  void setConnectResult(String did, int param) {
		// The text and the flag are computed on the notifying thread; only the callback call
		// itself is posted to the UI thread. For example, param 8 gives the password-error text
		// with connect false.
		final String resultInfo=getConnectStringInfo(param);
		final boolean connect=param == 2;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				connectCallback.invoke(resultInfo ,connect);
			}
		});
		
	}
	
}
