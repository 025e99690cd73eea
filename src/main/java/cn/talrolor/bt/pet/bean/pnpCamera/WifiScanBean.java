/*
 * Holds the fields of one scanned network as plain get and set pairs with no checks, so each value
 * is whatever a caller last set.
 */
package cn.talrolor.bt.pet.bean.pnpCamera;

/**
 * One network the camera found in a Wi-Fi scan.
 */
public class WifiScanBean {

	private String did;
	private String ssid;
	private String mac;
	/**
	 * The int fields read 0 and the String fields read null until their setters run, so an unset
	 * value looks the same as a real 0.
	 */
	private int security;
	private int dbm0;
	private int dbm1;
	private int mode;
	private int channel;
	private String connectState;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getSecurity() {
		return security;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public int getDbm0() {
		return dbm0;
	}

	public void setDbm0(int dbm0) {
		this.dbm0 = dbm0;
	}

	public int getDbm1() {
		return dbm1;
	}

	public void setDbm1(int dbm1) {
		this.dbm1 = dbm1;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getConnectState() {
		return connectState;
	}

	public void setConnectState(String connectState) {
		this.connectState = connectState;
	}
}
