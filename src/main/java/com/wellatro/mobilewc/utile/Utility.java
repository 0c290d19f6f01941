/*
 * Groups three unrelated static helpers: a check that location is enabled, one-day date arithmetic
 * on 'yyyy-MM-dd' strings, and sizing a ListView to the full height of its rows.
 */
package com.wellatro.mobilewc.utile;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utility {

	/**
	 * Location is on when the GPS or the network provider is enabled.
	 */
	public static boolean isOPen(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * The day after a 'yyyy-MM-dd' date, in the same form.
	 */
	public static String DatetimeyidianYiTianjia(String date) {
		// Calendar carries the added day over month and year ends. The lenient default parser also
		// accepts out-of-range days, reading a 30 February as the 2nd of March before the day is
		// added.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			// An unparseable string becomes an unchecked exception whose message is the input
			// itself.
			throw new IllegalArgumentException(date, e);
		}
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return format.format(calendar.getTime());
	}

	/**
	 * Gives a ListView inside a scrolling parent the height of all its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Measuring with 0, 0 passes UNSPECIFIED for both sides, so each row reports its
			// natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so three rows of 50 pixels with a 1-pixel divider give
		// 152. The list must already have layout params, which means it must already be in its
		// layout.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
