/*
 * Changes the camera's login credentials and reports the device's set result to a UserSetCallback
 * on the UI thread. The constructor registers MyUserInterface with BridgeService and immediately
 * requests system parameters of type 4. userSet() sends PPPPUserSetting on a new thread; the reply
 * comes back through callBackSetSystemParamsResult. That reply is forwarded only when its
 * paramType is 10.
 */
package vstc2.nativecaller;

import android.app.Activity;
import android.util.Log;

public class CameraUser {
	
	private final String deviceUrl;
	private final String username;
	private final String password;
	private final Activity activity;
	/**
	 * Stays -1 until a type-0 notification for deviceUrl arrives, then holds the latest param from
	 * that notification.
	 */
	private int CAMERAPARAM = -1;
	private IPCamera.UserSetCallback userSetCallback;
	
	public CameraUser(Activity activity, String deviceUrl,String username,String password,IPCamera.UserSetCallback userSetCallback) {
		super();
		this.activity = activity ;
		this.deviceUrl = deviceUrl;
		this.username = username;
		this.password = password;
		this.userSetCallback = userSetCallback;
		// The interface is registered before the parameter request so the replies to that request
		// reach this instance.
		BridgeService.setUserInterface(new MyUserInterface());
		NativeCaller.PPPPGetSystemParams(deviceUrl, 4);
	}

	private class MyUserInterface implements BridgeService.UserInterface {
		@Override
		public void callBackSetSystemParamsResult(String did, int paramType, final int result) {
			// Set results with any other paramType are dropped without calling the callback.
			if (10 == paramType) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						userSetCallback.invoke(result);
					}
				});
			}
		}

		@Override
		public void callBackPPPPMsgNotifyData(String did, int type, int param) {
			// Notifications for other devices are ignored. deviceUrl must be non-null, or equals
			// throws.
			if (deviceUrl.equals(did)) {
				if (type == 0) {
					CAMERAPARAM=param;
						}
					}

		}

		@Override
		public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3,
				String pwd3) {
			// Only the id and the three user names are logged; the passwords received are not
			// written.
			Log.i("SettingUserActivity",
					" did:" + did + " user1:" + user1 + " user2:" + user2 + " user3:" + user3);

		}

    };
	
	public void userSet(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The first four arguments are empty strings, followed by the stored username and
				// password. The call runs off the calling thread, and its outcome arrives through
				// callBackSetSystemParamsResult.
				NativeCaller.PPPPUserSetting(deviceUrl, "", "", "", "",username,password);
						}
		}).start();
	}

}
