package cn.talrolor.bt.pet.util;

/**
 * The location of the device as the screens send it with a post, a login or a registration:
 * coordinates and the address parts.
 */
public class AddressInfo {

	/**
	 * Every value is kept as text, the coordinates too, so nothing here converts or rounds them.
	 * Every field stays null until set.
	 */
	private String latitude;

	private String longitude;

	private String province;

	private String city;

	private String area;

	private String road;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getRoad() {
		return road;
	}

	public void setRoad(String road) {
		this.road = road;
	}
}
