/*
 * Reports whether Wi-Fi or mobile data is connected, querying the system connectivity service for
 * each type.
 */
package com.wellatro.mobilewc.utile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IsConnectWeb {

	// True when either the Wi-Fi or the mobile network is connected.
	public static boolean isNetworkConnected(Context context) {
		// A null context skips all checks and returns false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mPhonetInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean isWifiConnect = false;
			boolean isMobileConnect = false;
			// A null entry, when the device lacks that type, counts as disconnected.
			if (mWiFiNetworkInfo != null) {
				isWifiConnect = mWiFiNetworkInfo.isConnected();
			}
			if (mPhonetInfo != null) {
				isMobileConnect = mPhonetInfo.isConnected();
			}
			// Only Wi-Fi and mobile are consulted; either connected yields true.
			if (isWifiConnect) {
				return isWifiConnect;
			}
			if (isMobileConnect) {
				return isMobileConnect;
			}
		}

		return false;
	}

}
