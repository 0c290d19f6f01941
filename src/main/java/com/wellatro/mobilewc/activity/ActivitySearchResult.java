/*
 * Shows a map of nearby toilets around the device's location and a detail popup for the one the
 * user taps. A location client started in initView reports a fix about once a second, and each fix
 * stores the coordinates and runs getWCs, which asks JApi for toilets and redraws the markers
 * through addEntityToiletInfosOverlay. Tapping a marker calls showPopWindow, which loads the
 * toilet's details into a reused ViewHolder and stores them in entityToiletInfo. The comment,
 * praise and error buttons handled in onClick read that stored record, so they only work after a
 * detail load has succeeded.
 */
package com.wellatro.mobilewc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.JVolley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.entity.EntityToiletInfo;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;
import com.wellatro.mobilewc.utile.DensityUtil;
import com.wellatro.mobilewc.utile.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ActivitySearchResult
 * @Description: 搜索结果
 * 
 */
public class ActivitySearchResult extends ActivityBase {

	private MapView mapView;
	private BaiduMap mBaiduMap;
	/**
	 * Read once from the map in initView; controlZoomShow compares the current zoom against these
	 * bounds.
	 */
	private float maxZoomLevel, minZoomLevel;
	private Button buttonZoomIn, buttonZoomOut;
	private ImageButton imageButton;
	private LocationClient mLocationClient;
	/**
	 * Kept as text from the latest location fix; both stay null until the first fix arrives, which
	 * the my-location button checks.
	 */
	private String latitude, longitude;
	private FrameLayout frameLayoutProgress;
	private FrameLayout frameLayoutResult;
	/**
	 * Created only when a detail request succeeds, so it is null until then and again after
	 * onTouchEvent clears it.
	 */
	private PopupWindow popWindow;
	private View view;
	/**
	 * Created on the first popup; each later popup points its fields at a freshly inflated view.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * The last toilet whose details loaded; the comment, praise and error actions take its id and
	 * uid.
	 */
	private EntityToiletInfo entityToiletInfo = null;
	/**
	 * Filter label sent with each search; it is null until a filter row is tapped, and then every
	 * later search reuses the last choice.
	 */
	private String kind = null;

	@Override
	public void initView() {
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK has to be initialized before the layout below inflates its MapView.
		SDKInitializer.initialize(getApplicationContext());
		// The client is started before the views are looked up; the listener ignores any fix that
		// arrives while mapView is still null.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListenner());
		setLocationOption();
		mLocationClient.start();
		setContentView(R.layout.activity_search_result);

		buttonZoomIn = (Button) findViewById(R.id.button_search_zoom_in);
		buttonZoomOut = (Button) findViewById(R.id.button_search_zoom_out);
		mapView = (MapView) findViewById(R.id.result_mapview);
		imageButton = (ImageButton) findViewById(R.id.imagebutton_search_mylocation);
		// A view laid over the map used only to notice touches, so panning by hand stops the
		// camera from following the location.
		view = findViewById(R.id.view_search_result);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// FOLLOWING mode re-centres the map on every location update until a touch switches it to
		// NORMAL.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
		maxZoomLevel = mBaiduMap.getMaxZoomLevel();
		minZoomLevel = mBaiduMap.getMinZoomLevel();
		// Starts at zoom 18; the zoom buttons then step by one level from the current zoom.
		MapStatus mMapStatus = new MapStatus.Builder().zoom(18).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		frameLayoutProgress = (FrameLayout) findViewById(R.id.framelayout_result_progress);
		frameLayoutResult = (FrameLayout) findViewById(R.id.framelayout_result);

		TitleView titleView = new TitleView(this);
		titleView.MidTextView("搜索结果");
		titleView.LeftButton(R.drawable.icon_back, 0);
		titleView.ImageButton_left().setOnClickListener(this);

		imageButton.setOnClickListener(this);

		LinearLayout linearlayoutFreeSit = (LinearLayout) findViewById(R.id.linearlayout_result_free_sit);
		LinearLayout linearlayoutFreeSquat = (LinearLayout) findViewById(R.id.linearlayout_result_free_squat);
		LinearLayout linearlayoutFreeDrought = (LinearLayout) findViewById(R.id.linearlayout_result_free_drought);
		LinearLayout linearlayoutFeeSit = (LinearLayout) findViewById(R.id.linearlayout_result_fee_sit);
		LinearLayout linearlayoutFeeSquat = (LinearLayout) findViewById(R.id.linearlayout_result_fee_squat);
		LinearLayout linearlayoutFeeDrought = (LinearLayout) findViewById(R.id.linearlayout_result_fee_drought);
		linearlayoutFreeSit.setOnClickListener(this);
		linearlayoutFreeSquat.setOnClickListener(this);
		linearlayoutFreeDrought.setOnClickListener(this);
		linearlayoutFeeSquat.setOnClickListener(this);
		linearlayoutFeeDrought.setOnClickListener(this);
		linearlayoutFeeSit.setOnClickListener(this);

		buttonZoomIn.setOnClickListener(this);
		buttonZoomOut.setOnClickListener(this);

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true,
						null));

				// Returning false leaves the touch unconsumed, so the map still receives the
				// gesture.
				return false;
			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The progress overlay is hidden again by the detail response, on success or on
				// failure.
				frameLayoutProgress.setVisibility(View.VISIBLE);
				// Every marker placed by addEntityToiletInfosOverlay carries this flag set to true
				// together with its record under the key "toliet".
				boolean isClick = marker.getExtraInfo().getBoolean("isClick");
				if (isClick) {
					EntityToiletInfo entityToiletInfo = (EntityToiletInfo) marker
							.getExtraInfo().get("toliet");
					showPopWindow(getActivity(), frameLayoutResult,
							entityToiletInfo.id, entityToiletInfo.uid);

					// Reports the view to the server; both callbacks are empty, so the result does
					// not change the screen.
					JApi.getInstance(getActivity()).searches(
							entityToiletInfo.uid, entityToiletInfo.id, "1",
							getTAG(), new OnResponse<String>() {

								@Override
								public void responseOk(String temp, int total) {
								}

								@Override
								public void responseFail(String msg) {
								}
							});
				}
				// Returning true consumes the tap, so the map does not also run its own marker
				// handling.
				return true;
			}
		});

	}

	/**
	 * Configures the location client; it must run before start() so the first fix uses these
	 * settings.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps开关
		// bd09ll gives coordinates in the same system the map uses, so fixes can be passed
		// straight to LatLng.
		option.setCoorType("bd09ll");// 定位结果中的坐标类型
		option.setAddrType("all");// 定位结果中的地址类型
		option.setPriority(LocationClientOption.GpsFirst);// 定位优先策略
		option.setPoiDistance(50);
		// A 1000 ms scan span asks for a fix every second, and each fix starts a new search and
		// marker redraw.
		option.setScanSpan(1000);
		option.disableCache(true);// 禁用缓存定位
		mLocationClient.setLocOption(option);

	}

	@Override
	public void onClick(View v) {
		// The status is read before the switch, so zoom in goes from the current level to one
		// higher, for example 18 to 19.
		MapStatus mapStatus = mBaiduMap.getMapStatus();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imagebutton_search_mylocation:// 定位到我所在的地址
			// Without a fix there is nowhere to centre the map, so the tap does nothing.
			if (latitude == null || longitude == null) {
				break;
			}
			double dLa = Double.parseDouble(latitude);
			double dLo = Double.parseDouble(longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(dLa,
					dLo));
			// Turns following back on, which a touch on the overlay view had switched off.
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.FOLLOWING,
							true, null));
			mBaiduMap.setMapStatus(u);
			break;
		case R.id.button_search_zoom_in:// 放大级别
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom + 1));
			controlZoomShow();
			break;
		case R.id.button_search_zoom_out:// 缩小级别
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom - 1));
			controlZoomShow();
			break;

		// After starting the error screen, control falls through into the next case and closes the
		// popup.
		case R.id.button_result_error:// 跳转到反馈错误界面，并关闭popwindow
			intent.putExtra("id", entityToiletInfo.id);
			intent.setClass(getActivity(), ActivityError.class);
			startActivity(intent);
		case R.id.framelayout_popwindow_result:
			// 关闭popwindow
			popWindow.dismiss();
			break;
		// Each filter row sets kind and searches again around the last stored position; the new
		// results replace every marker.
		case R.id.linearlayout_result_free_sit:
			// 获取免费坐便厕所
			kind = "免费坐便厕所";
			getWCs();
			break;
		case R.id.linearlayout_result_free_squat:
			// 获取免费蹲便厕所
			kind = "免费蹲便厕所";
			getWCs();
			break;
		case R.id.linearlayout_result_free_drought:
			// 获取免费旱厕厕所
			kind = "免费旱厕厕所";
			getWCs();
			break;
		case R.id.linearlayout_result_fee_sit:
			// 获取付费坐便厕所
			kind = "收费坐便厕所";
			getWCs();
			break;
		case R.id.linearlayout_result_fee_squat:
			// 获取付费蹲便厕所
			kind = "收费蹲便厕所";
			getWCs();
			break;

		case R.id.linearlayout_result_fee_drought:
			// 获取付费旱厕厕所
			kind = "收费旱厕厕所";
			getWCs();
			break;
		case R.id.button_result_comment:// 跳转到评论界面
			intent.setClass(getActivity(), ActivityComment.class);
			intent.putExtra("id", entityToiletInfo.id);
			startActivity(intent);
			break;

		// The button is disabled right after sending the request, before any reply, so it cannot
		// be tapped twice for the same popup.
		case R.id.button_result_praise:// 记录赞的个数
			JApi.getInstance(getActivity()).praise(entityToiletInfo.uid,
					entityToiletInfo.id, "1", getTAG(),
					new OnResponse<String>() {

						@Override
						public void responseOk(String temp, int total) {
							Toast.makeText(getActivity(), temp, Toast.LENGTH_SHORT)
									.show();
							// 已被点赞过后，更新赞的人数
							String praiseCount = viewHolder.textViewPraise
									.getText().toString();
							// Adds one to the count shown in the popup, for example "12" becomes
							// "13"; the text must hold a whole number.
							viewHolder.textViewPraise.setText(""
									+ (Integer.parseInt(praiseCount) + 1));
						}

						@Override
						public void responseFail(String msg) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
									.show();
						}
					});
			viewHolder.buttonPraise.setEnabled(false);
			break;
			
		// finish() then falls into default, which only breaks.
		case R.id.imagebutton_title_left:
			finish();
		default:
			break;
		}
	}

	// 控制缩小放大级别按钮是否可用
	private void controlZoomShow() {
		// Updates both buttons at each bound, for example a zoom equal to the maximum disables
		// zoom in and leaves zoom out enabled.
		float zoom = mBaiduMap.getMapStatus().zoom;

		if (zoom >= maxZoomLevel) {
			buttonZoomIn.setEnabled(false);
		} else {
			buttonZoomIn.setEnabled(true);
		}
		if (zoom <= minZoomLevel) {
			buttonZoomOut.setEnabled(false);
		} else {
			buttonZoomOut.setEnabled(true);
		}
	}

	private void getWCs() {
		// Sends longitude before latitude, then the constant "1" and the current kind; the request
		// is tagged with getTAG().
		JApi.getInstance(getActivity()).SearchLatestToilet(
				longitude + "", latitude + "", "1", kind, getTAG(),
				new OnResponse<ArrayList<EntityToiletInfo>>() {

					@Override
					public void responseOk(ArrayList<EntityToiletInfo> temp,
							int total) {
						// On success the returned list replaces all markers; a failure leaves the
						// existing markers in place.
						if (mBaiduMap != null) {
							addEntityToiletInfosOverlay(temp);
						}
					}

					@Override
					public void responseFail(String msg) {
					}
				});

	}

	public void setEntityToiletInfo(EntityToiletInfo entityToiletInfo) {
		this.entityToiletInfo = entityToiletInfo;
	}

	/**
	 * Lets only the first fix animate the camera; later fixes update the location dot without
	 * moving the map by this path.
	 */
	private boolean isFirstLoc = true;

	/**
	 * 监听函数，有新位置的时候
	 * 
	 */
	class MyLocationListenner implements BDLocationListener {
		/**
		 * Each fix stores the coordinates as text, starts a search, updates the location dot and,
		 * on the first fix only, animates the map there.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null)
				return;
			System.out.println("搜索............");
			latitude = location.getLatitude() + "";
			longitude = location.getLongitude() + "";
			if ((latitude != null) && (longitude != null)) {
				getWCs();
			} else {
				Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT)
						.show();

			}
			// The accuracy circle comes from the fix radius, while the direction is a fixed value.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/**
	 * Redraws every toilet as a marker; clear() removes all overlays first, so markers from an
	 * earlier search do not remain.
	 */
	public void addEntityToiletInfosOverlay(
			List<EntityToiletInfo> entityToiletInfos) {
		mBaiduMap.clear();
		BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_mylocation);
		// The icon descriptor is not reset per item, so an item whose kind matches no check keeps
		// the icon chosen for the item before it.
		for (EntityToiletInfo entityToiletInfo : entityToiletInfos) {

			if (entityToiletInfo.kind.contains("坐")) {
				if (entityToiletInfo.kind.contains("免")) {
					mBitmapDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_position_blue);
				} else {
					mBitmapDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_position_blue_fee);
				}

			}
			if (entityToiletInfo.kind.contains("蹲")) {
				if (entityToiletInfo.kind.contains("免")) {
					mBitmapDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_position_pink);
				} else {
					mBitmapDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_position_pink_fee);
				}

			}
			// Checks run in order, so when a kind contains more than one type character the last
			// match sets the icon; for example a paid squat kind gets the pink paid icon.
			if (entityToiletInfo.kind.contains("旱")) {
				if (entityToiletInfo.kind.contains("免")) {
					mBitmapDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_position_green);
				} else {
					mBitmapDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_position_green_fee);
				}

			}

			// Coordinates arrive as strings and are parsed here, so text that is not a number
			// throws NumberFormatException.
			LatLng latLng = new LatLng(
					Double.parseDouble(entityToiletInfo.latitude),
					Double.parseDouble(entityToiletInfo.longitude));
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
					.icon(mBitmapDescriptor).zIndex(5);
			// 在地图上添加Marker，并显示
			Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			// The bundle lets the marker click listener get this record back without a separate
			// lookup.
			Bundle bundle = new Bundle();
			bundle.putSerializable("toliet", entityToiletInfo);
			bundle.putBoolean("isClick", true);
			marker.setExtraInfo(bundle);

		}
		// Hides the progress overlay that a marker tap showed, even when the list is empty.
		frameLayoutProgress.setVisibility(View.GONE);
	}

	/**
	 * Stops location updates and closes any popup as soon as the screen is asked to close.
	 */
	@Override
	public void finish() {
		super.finish();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (popWindow != null) {
			popWindow.dismiss();
		}
	}

	/**
	 * Inflates a new popup view on each call, points the holder at it and fetches the details by
	 * id; the PopupWindow itself is built only when that request succeeds.
	 */
	private void showPopWindow(Context context, final View parent, String id,
			String uid) {

		final View view = LinearLayout.inflate(getActivity(),
				R.layout.view_popwindow_result, null);
		// The holder object is kept across popups, but every field is reassigned below, so it
		// always refers to the newest view.
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
		}
		viewHolder.textViewProterty = (TextView) view
				.findViewById(R.id.textview_result_authority);
		viewHolder.ratingBar = (RatingBar) view
				.findViewById(R.id.ratingbar_result);
		viewHolder.textViewId = (TextView) view
				.findViewById(R.id.textview_result_id);
		viewHolder.textViewUId = (TextView) view
				.findViewById(R.id.textview_result_uid);
		viewHolder.textViewPosition = (TextView) view
				.findViewById(R.id.textview_result_position);
		viewHolder.textViewFee = (TextView) view
				.findViewById(R.id.textview_result_fee);
		viewHolder.textViewOpentime = (TextView) view
				.findViewById(R.id.textview_result_time);
		viewHolder.textViewOpenDate = (TextView) view
				.findViewById(R.id.textview_result_date);
		viewHolder.textViewSearches = (TextView) view
				.findViewById(R.id.textview_result_search_count);
		viewHolder.textViewPraise = (TextView) view
				.findViewById(R.id.textview_result_praise_count);
		viewHolder.linearLayoutFee = (LinearLayout) view
				.findViewById(R.id.linearlayout_result_fee);
		viewHolder.linearLayoutOpenDate = (LinearLayout) view
				.findViewById(R.id.linearlayout_result_opendate);
		viewHolder.buttonPraise = (Button) view
				.findViewById(R.id.button_result_praise);
		viewHolder.buttonError = (Button) view.findViewById(R.id.button_result_error);
		viewHolder.buttonComment = (Button) view
				.findViewById(R.id.button_result_comment);
		viewHolder.frameLayout = (FrameLayout) view
				.findViewById(R.id.framelayout_popwindow_result);
		viewHolder.linearLayout = (LinearLayout) view
				.findViewById(R.id.linearlayout_popwindow_reuslt);
		viewHolder.imageView = (ImageView) view
				.findViewById(R.id.imageview_result_img);
		viewHolder.buttonPraise = (Button) view
				.findViewById(R.id.button_result_praise);

		// 重置布局
		resetViewHolder();
		// 自适应
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		ViewGroup.LayoutParams params = viewHolder.imageView
				.getLayoutParams();
		// The image height follows the screen width, for example 1080 px wide at density 3: 120 dp
		// is 360 px, and 0.41 × 720 gives 295 px.
		params.height = (int) (0.41 * (displayMetrics.widthPixels - DensityUtil
				.dip2px(getActivity(), 120)));
		viewHolder.imageView.setLayoutParams(params);

		JApi.getInstance(getActivity()).seeToilet(id, getTAG(),
				new OnResponse<EntityToiletInfo>() {

					@Override
					public void responseOk(EntityToiletInfo entityToiletInfo,
							int total) {
						// Created on success and not focusable; it is shown centred over
						// frameLayoutResult at the end of this callback.
						popWindow = new PopupWindow(view,
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT, false);
						// 重置布局
						resetViewHolder();
						setEntityToiletInfo(entityToiletInfo);
						String kind = entityToiletInfo.kind;
						// The score is halved for the rating bar, for example a score of "8" shows
						// 4.0 stars; text that is not a number throws here.
						float score = Float.parseFloat(entityToiletInfo.score);
						float star = score / 2.0f;
						viewHolder.ratingBar.setRating(star);
						String authority = entityToiletInfo.property;
						JVolley.getInstance(getActivity()).LoadImage(
								Utils.url_image + entityToiletInfo.picture,
								viewHolder.imageView, R.drawable.pic_default,
								R.drawable.pic_default);
						viewHolder.textViewProterty.setText(authority);
						viewHolder.textViewId.setText("厕所ID: "
								+ entityToiletInfo.id);
						viewHolder.textViewUId.setText("用户ID:"
								+ entityToiletInfo.uid);
						viewHolder.textViewPosition
								.setText(entityToiletInfo.describe);

						// Free kinds hide the fee row; resetViewHolder makes it visible again
						// before the next popup is filled.
						if (kind.contains("免")) {
						    viewHolder.linearLayoutFee.setVisibility(View.GONE);
						} else {
							viewHolder.textViewFee
									.setText(entityToiletInfo.charge);
						}
						// The open and removal dates are shown only for temporary toilets; every
						// other property hides that row.
						if (authority.equals("临时厕所")) {
							viewHolder.textViewOpenDate.setText(entityToiletInfo.start + "/"
									+ entityToiletInfo.remove);
						} else {
							viewHolder.linearLayoutOpenDate.setVisibility(View.GONE);
						}
						viewHolder.textViewOpentime.setText(entityToiletInfo.opentime + "-"
								+ entityToiletInfo.closetime);
						viewHolder.textViewSearches
								.setText(entityToiletInfo.searches);
						viewHolder.textViewPraise
								.setText(entityToiletInfo.praise);

						// 设置监听事件
						viewHolder.buttonComment.setOnClickListener(getActivity());
						viewHolder.buttonPraise.setOnClickListener(getActivity());
						viewHolder.buttonError.setOnClickListener(getActivity());
						frameLayoutProgress.setVisibility(View.GONE);
						popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
						popWindow.setOutsideTouchable(true);
					}

					@Override
					public void responseFail(String msg) {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
								.show();
						frameLayoutProgress.setVisibility(View.GONE);
						if (popWindow != null) {
							popWindow.dismiss();
						}
					}
				});

		// A tap on the outer frame closes the popup.
		viewHolder.frameLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});
		// 拦截内容区域的点击，避免关闭popwindow
		viewHolder.linearLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes a visible popup and drops the reference, so
		// the next detail load builds a new one.
		if (popWindow != null) {
			if (popWindow.isShowing()) {
				popWindow.dismiss();
				popWindow = null;
			}
		}
		return super.onTouchEvent(event);
	}

	private class ViewHolder {
		FrameLayout frameLayout;
		LinearLayout linearLayout;
		TextView textViewProterty;
		RatingBar ratingBar;
		TextView textViewId;
		TextView textViewUId;
		TextView textViewPosition;
		TextView textViewFee;
		TextView textViewOpentime;
		TextView textViewOpenDate;
		TextView textViewSearches;
		TextView textViewPraise;
		ImageView imageView;
		Button buttonComment;
		Button buttonPraise;
		Button buttonError;
		LinearLayout linearLayoutFee;
		LinearLayout linearLayoutOpenDate;

	}

	/**
	 * Puts the popup back to its defaults so values from a previous toilet do not remain: both
	 * hideable rows are visible again, the texts are empty and the image shows the launcher icon
	 * until the real picture loads.
	 */
	private void resetViewHolder() {
		viewHolder.linearLayoutOpenDate.setVisibility(View.VISIBLE);
		viewHolder.linearLayoutFee.setVisibility(View.VISIBLE);
		viewHolder.textViewPosition.setText("");
		viewHolder.textViewFee.setText("");
		viewHolder.textViewOpentime.setText("");
		viewHolder.textViewOpenDate.setText("");
		viewHolder.textViewSearches.setText("");
		viewHolder.textViewPraise.setText("");
		viewHolder.imageView.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_launcher));
	}

	/**
	 * MapView must get the activity lifecycle calls forwarded to it. These three overrides do
	 * that. The location client stops at destroy too, also when the screen is not finished.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
		mLocationClient.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}
}
