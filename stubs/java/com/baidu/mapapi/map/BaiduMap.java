package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the Baidu map controller (a renderer, kept plain): keeps the map status, with the
 * zoom held within the map's own limits, and shows each marker in its MapView as an icon that
 * calls the marker click listener when tapped.
 */
public class BaiduMap {
	private static final float MAX_ZOOM = 21f;
	private static final float MIN_ZOOM = 3f;

	private final MapView mapView;
	private MapStatus mapStatus = new MapStatus(12f, null);
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/**
	 * Ignored; the Baidu SDK shows its my-location layer when this is enabled.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		float zoom = update.zoom == null ? mapStatus.zoom : update.zoom;
		mapStatus = new MapStatus(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)),
				update.target == null ? mapStatus.target : update.target);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// Jumps at once, while Baidu animates the change.
		setMapStatus(update);
	}

	public void clear() {
		mapView.removeAllViews();
	}

	public Marker addOverlay(OverlayOptions options) {
		final Marker marker = new Marker();
		// Only MarkerOptions work here; other overlay kinds throw ClassCastException, while Baidu
		// draws them.
		MarkerOptions markerOptions = (MarkerOptions) options;
		ImageView icon = new ImageView(mapView.getContext());
		icon.setImageResource(markerOptions.icon.resourceId);
		if (mapStatus.target != null) {
			// Web-Mercator-like scale: 256 px for the whole world at zoom 0.
			double pxPerDegree = 256 * Math.pow(2, mapStatus.zoom) / 360;
			icon.setTranslationX((float) ((markerOptions.position.longitude - mapStatus.target.longitude) * pxPerDegree));
			icon.setTranslationY((float) ((mapStatus.target.latitude - markerOptions.position.latitude) * pxPerDegree));
		}
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMarkerClickListener != null) {
					onMarkerClickListener.onMarkerClick(marker);
				}
			}
		});
		mapView.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}
}
