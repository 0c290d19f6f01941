package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map's my-location display settings; the plain map draws no location dot.
 */
public class MyLocationConfiguration {
	public enum LocationMode {
		FOLLOWING, NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
	}
}
