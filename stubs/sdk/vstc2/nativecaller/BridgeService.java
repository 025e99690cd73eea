package vstc2.nativecaller;

/**
 * Stand-in for the camera SDK's BridgeService, the service through which the SDK's native library
 * calls back into the app. Here it is a plain registry: each setter keeps one listener (the last one
 * set wins, as with the SDK), and the stand-in camera in NativeCaller delivers its answers to them
 * from its own threads.
 */
public class BridgeService {

	private static IpcamClientInterface ipcamClientInterface;
	private static UserInterface userInterface;
	private static WifiInterface wifiInterface;
	private static AddCameraInterface addCameraInterface;
	private static PlayInterface playInterface;
	private static SDCardInterface sdCardInterface;

	public static void setIpcamClientInterface(IpcamClientInterface ipcamClientInterface) {
		BridgeService.ipcamClientInterface = ipcamClientInterface;
	}

	public static void setUserInterface(UserInterface userInterface) {
		BridgeService.userInterface = userInterface;
	}

	public static void setWifiInterface(WifiInterface wifiInterface) {
		BridgeService.wifiInterface = wifiInterface;
	}

	public static void setAddCameraInterface(AddCameraInterface addCameraInterface) {
		BridgeService.addCameraInterface = addCameraInterface;
	}

	public static void setPlayInterface(PlayInterface playInterface) {
		BridgeService.playInterface = playInterface;
	}

	public static void setSDCardInterface(SDCardInterface sdCardInterface) {
		BridgeService.sdCardInterface = sdCardInterface;
	}

	static IpcamClientInterface getIpcamClientInterface() {
		return ipcamClientInterface;
	}

	static UserInterface getUserInterface() {
		return userInterface;
	}

	static WifiInterface getWifiInterface() {
		return wifiInterface;
	}

	static AddCameraInterface getAddCameraInterface() {
		return addCameraInterface;
	}

	static PlayInterface getPlayInterface() {
		return playInterface;
	}

	static SDCardInterface getSDCardInterface() {
		return sdCardInterface;
	}

	/**
	 * Connection state and session messages. type 0 carries the connection status in param
	 * (0 connecting, 1 initialing, 2 online, 3 connect failed, 4 disconnect, 5 invalid id,
	 * 6 device not online, 7 timeout, 8 wrong password).
	 */
	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] image, int len);

		void CameraStatus(String did, int status);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3,
				String pwd3);
	}

	/**
	 * User settings: the camera's accounts (system params type 4) and the result of a user setting
	 * (paramType 10).
	 */
	public interface UserInterface {
		void callBackSetSystemParamsResult(String did, int paramType, int result);

		void callBackPPPPMsgNotifyData(String did, int type, int param);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3,
				String pwd3);
	}

	/**
	 * Wi-Fi: the camera's current Wi-Fi (system params type 4), a scan (type 20: one call per
	 * network with bEnd 0, then one call with bEnd 1) and the result of a Wi-Fi setting.
	 */
	public interface WifiInterface {
		void callBackWifiParams(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp,
				int keyformat, int defkey, String key1, String key2, String key3, String key4, int key1_bits,
				int key2_bits, int key3_bits, int key4_bits, String wpa_psk);

		void callBackWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode,
				int channel, int bEnd);

		void callBackSetSystemParamsResult(String did, int paramType, int result);

		void callBackPPPPMsgNotifyData(String did, int type, int param);
	}

	/**
	 * LAN search: one call per camera found while a search runs.
	 */
	public interface AddCameraInterface {
		void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID,
				String strIpAddr, int port);
	}

	/**
	 * The live stream: video frames (type 1 = H.264, every frame a key frame carrying its own
	 * parameter sets), audio (8 kHz, 16-bit, mono PCM), the image parameters (system params type 2)
	 * and session messages (as IpcamClientInterface.BSMsgNotifyData).
	 */
	public interface PlayInterface {
		void callBackVideoData(String did, byte[] videobuf, int type, int size);

		void callBackAudioData(String did, byte[] pcm, int len);

		void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int mirror);

		void callBackMessageNotify(String did, int type, int param);
	}

	/**
	 * The SD card: its state (system params type 23; status 0 no card, 1 ready, 2 formatting; sizes
	 * in MB; autoRecord 1 when the camera records to the card by itself) and the result of a format
	 * (paramType 23) or a record setting (paramType 24).
	 */
	public interface SDCardInterface {
		void callBackSDCardParams(String did, int status, int totalSize, int freeSize, int autoRecord);

		void callBackSetSystemParamsResult(String did, int paramType, int result);
	}
}
