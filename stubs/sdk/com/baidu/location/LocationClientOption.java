// Stand-in for the Baidu location SDK's LocationClientOption: the settings are kept as given.
package com.baidu.location;

/**
 * Only the address flag is read; Baidu's SDK also acts on the other settings.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private boolean openGps;
	private String coorType;
	private boolean needAddress;
	private LocationMode locationMode;
	private String prodName;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	boolean isNeedAddress() {
		return needAddress;
	}
}
