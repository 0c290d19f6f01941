package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix: a position with its accuracy and address, filled by
 * the stand-in LocationClient from the platform LocationManager and Geocoder.
 */
public class BDLocation {
	double latitude;
	double longitude;
	float radius;
	String city;
	String province;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
