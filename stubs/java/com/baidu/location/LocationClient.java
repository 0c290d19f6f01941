package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (the device's positioning). After start() it
 * delivers a fix on the main thread, then again every scan span, taken from the platform
 * LocationManager's last known location (GPS, else network) with the address from Geocoder. No
 * known location means no fix; stop() ends the fixes.
 */
public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location known = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (known == null) {
			known = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// With no known position, no listener is called at all; the Baidu SDK calls back even
		// then, with an error location type.
		if (known == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = known.getLatitude();
		location.longitude = known.getLongitude();
		location.radius = known.getAccuracy();
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(known.getLatitude(), known.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				location.city = address.getLocality();
				location.province = address.getAdminArea();
				location.addrStr = address.getAddressLine(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return location;
	}
}
