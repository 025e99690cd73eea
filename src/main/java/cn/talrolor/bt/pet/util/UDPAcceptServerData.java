/*
 * Callback for UDP data tagged by type, plus server address constants.
 */
package cn.talrolor.bt.pet.util;

public interface UDPAcceptServerData {
	int temp = 1;
	int light = 2;
	int humi = 3;
	public static String SERVERIP = "203.0.113.10";
	int SERVERPORT = 9901;

	void acceptUdpData(String data, int type);
}
