package com.wellatro.mobilewc;

/**
 * Permission names used by this app, as string constants.
 */
public final class Manifest {
	public static final class permission {
		/**
		 * used for Baidu Location service
		 */
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
