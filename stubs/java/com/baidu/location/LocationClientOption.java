package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options. Only the scan span changes what the stand-in
 * LocationClient does, which always asks GPS before the network.
 */
public class LocationClientOption {
	public static final int GpsFirst = 1;
	public static final int NetWorkFirst = 2;

	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	/**
	 * Ignored here; Baidu returns coordinates in this type.
	 */
	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiDistance(float distance) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
	}
}
