package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Stand-in for the Baidu map's marker: carries the caller's extra info.
 */
public class Marker {
	private Bundle extraInfo;

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
