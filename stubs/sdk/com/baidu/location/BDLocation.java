// Stand-in for the Baidu location SDK's location: coordinates and the address parts.
package com.baidu.location;

public class BDLocation {
	private double mLatitude;
	private double mLongitude;
	private String mProvince;
	private String mCity;
	private String mDistrict;
	private String mStreet;

	public BDLocation(double latitude, double longitude, String province, String city,
			String district, String street) {
		mLatitude = latitude;
		mLongitude = longitude;
		mProvince = province;
		mCity = city;
		mDistrict = district;
		mStreet = street;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	/** The whole address: province, city, district and street. */
	public String getAddrStr() {
		return mProvince + mCity + mDistrict + mStreet;
	}

	/** Indoor floor: none known. */
	public String getFloor() {
		return null;
	}
}
