package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map's marker image: the drawable resource it shows.
 */
public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
