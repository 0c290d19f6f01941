/*
 * Lets the user add a toilet record: a form with a map, a fee, opening hours, optional open and
 * close dates and a cropped photo, uploaded with the device position. The location client is only
 * started by the submit button, and the listener uploads on the fix that follows. The upload reads
 * its values from shared fields: the five text views in textviewSelecteds, the position field, and
 * headerFile, which onActivityResult writes. Photos go from ImageAcquire to LoadOk, then to the
 * system crop activity with request code 6, and then to onActivityResult, which writes a JPEG.
 */
package com.wellatro.mobilewc.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityUserInfo;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;
import com.wellatro.mobilewc.utile.DensityUtil;
import com.wellatro.mobilewc.utile.ImageAcquire;
import com.wellatro.mobilewc.utile.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * ImageAcquire reports back through LoadOk, LoadFail and Cancle, while activity results it does
 * not own are passed to imageAcquire.ActivityResult.
 */
public class ActivityAddWC extends ActivityBase implements
		ImageAcquire.OnImageAcquire {
	private MapView mapView;
	private FrameLayout frameLayout;
	private FrameLayout frameLayoutAddPic;
	private EditText editTextPosition;
	private LinearLayout linearLayoutFee;
	private LinearLayout linearLayoutOpenTime;
	private LinearLayout linearLayoutCloseTime;
	private LinearLayout linearLayoutOpenDate;
	private LinearLayout linearLayoutCloseDate;
	private ImageView imageViewPic;
	private LinearLayout linearLayoutAddPic;
	private PopupWindow popWindow;
	/**
	 * The popup offers these six labels, and the chosen label is copied unchanged into the fee
	 * text view, which is the value sent as the fee.
	 */
	private String fees[] = { "0.5元以下", "0.5元", "1元", "2元", "5元", "5元以上" };
	/**
	 * initView fixes the order: 0 fee, 1 open time, 2 close time, 3 open date, 4 close date. The
	 * listener, the pickers and the popup all read or write by these indexes, so inserting or
	 * reordering entries breaks them.
	 */
	private ArrayList<TextView> textviewSelecteds = new ArrayList<TextView>();
	private ArrayList<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
	private ImageAcquire imageAcquire;
	/**
	 * Both time rows share this dialog. It is rebuilt on each click, and its listener dismisses it
	 * through this field.
	 */
	private TimePickerDialog tpd = null;
	/**
	 * Holds the JPEG written from the crop result. It stays null until a crop succeeds and is set
	 * back to null when writing fails, and its value at upload time is passed to addToilet.
	 */
	private File headerFile;

	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private Location location;
	private LocationManager manager;
	private AlertDialog myDialog;
	/**
	 * Coordinates of the latest fix, as strings built from doubles, and null until the first fix
	 * arrives.
	 */
	private String latitude,longitude;
	private boolean isFirstLocation = true; // 是否第一次定位
	private String province,city,address;
	/**
	 * Both come from the starting intent. initView calls kind.contains, so the activity must be
	 * started with a "kind" extra.
	 */
	private String kind,authority;

	@Override
	public void initView() {
		// A window feature must be requested before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageAcquire = new ImageAcquire(this);
		// The map SDK is initialized before setContentView inflates the MapView in the layout.
		SDKInitializer.initialize(getApplicationContext());
		mLocationClient = new LocationClient(getApplicationContext());
		// Registering the listener does not start the client; only the submit button calls start.
		mLocationClient.registerLocationListener(new MyLocationListenner());
		setLocationOption();
		setContentView(R.layout.activity_add_wc);
		Intent intent = getIntent();
		kind = intent.getStringExtra("kind");
		authority = intent.getStringExtra("authority");
		
		mapView = (MapView) findViewById(R.id.add_mapview);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(18).build());
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The Android LocationManager's last GPS fix is kept in the field. Inside the listener the
		// name location refers to the BDLocation parameter instead.
		location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		frameLayout = (FrameLayout) findViewById(R.id.framelayout_add_progress);
		TitleView titleView = new TitleView(this);
		titleView.LeftButton(R.drawable.icon_back, 0);
		titleView.ImageButton_left().setOnClickListener(this);
		titleView.MidTextView("添加厕所");

		editTextPosition = (EditText) findViewById(R.id.edittext_add_position);
		linearLayoutFee = (LinearLayout) findViewById(R.id.linearlayout_add_fee);
		linearLayoutOpenTime = (LinearLayout) findViewById(R.id.linearlayout_add_open_time);
		linearLayoutCloseTime = (LinearLayout) findViewById(R.id.linearlayout_add_close_time);
		linearLayoutOpenDate = (LinearLayout) findViewById(R.id.linearlayout_add_open_date);
		linearLayoutCloseDate = (LinearLayout) findViewById(R.id.linearlayout_add_close_date);
		frameLayoutAddPic = (FrameLayout) findViewById(R.id.framelayout_add_img);
		imageViewPic = (ImageView) findViewById(R.id.imageview_add_img);
		Button buttonSubmit = (Button) findViewById(R.id.button_addwc_submit);

		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		ViewGroup.LayoutParams linearParams = imageViewPic.getLayoutParams();
		// The photo height keeps the crop's 158/379 ≈ 0.417 shape. For example, with widthPixels
		// 1080 and dip2px returning 300, the height is (1080 - 300) * 0.41 = 319.8, cast to 319.
		linearParams.height =(int) ((dMetrics.widthPixels - DensityUtil.dip2px(getActivity(), 100)) * 0.41);
		imageViewPic.setLayoutParams(linearParams);
		
		linearLayoutAddPic = (LinearLayout) findViewById(R.id.linearlayout_add_img);

		linearLayouts.add(linearLayoutFee);
		linearLayouts.add(linearLayoutOpenTime);
		linearLayouts.add(linearLayoutCloseTime);
		linearLayouts.add(linearLayoutOpenDate);
		linearLayouts.add(linearLayoutCloseDate);
		
		TextView textViewFee = (TextView) findViewById(R.id.textview_add_fee);
		TextView textViewOpenTime = (TextView) findViewById(R.id.textview_add_opentime);
		TextView textViewCloseTime = (TextView) findViewById(R.id.textview_add_closetime);
		TextView textViewOpenDate = (TextView) findViewById(R.id.textview_add_opendate);
		TextView textViewCloseDate = (TextView) findViewById(R.id.textview_add_closedate);
		
		// These defaults are uploaded unchanged if the user never opens a picker.
		textViewFee.setText("0.5元");
		textViewOpenTime.setText("00:00");
		textViewCloseTime.setText("23:59");
		
		// The open date defaults to today as yyyy-MM-dd. The close date defaults to the string
		// that Utility.DatetimeyidianYiTianjia returns for today.
		SimpleDateFormat sDateFormat= new SimpleDateFormat("yyyy-MM-dd");  
        String date = sDateFormat.format(new Date());
		String nextDay = Utility.DatetimeyidianYiTianjia(date);
        textViewOpenDate.setText(date);
        textViewCloseDate.setText(nextDay);
        
		textviewSelecteds.add(textViewFee);
		textviewSelecteds.add(textViewOpenTime);
		textviewSelecteds.add(textViewCloseTime);
		textviewSelecteds.add(textViewOpenDate);
		textviewSelecteds.add(textViewCloseDate);

		linearLayoutFee.setOnClickListener(this);
		linearLayoutOpenTime.setOnClickListener(this);
		linearLayoutCloseTime.setOnClickListener(this);
		linearLayoutOpenDate.setOnClickListener(this);
		linearLayoutCloseDate.setOnClickListener(this);
		frameLayoutAddPic.setOnClickListener(this);
		buttonSubmit.setOnClickListener(this);
		
		// Only the authority "临时厕所" keeps the date rows visible. Hidden rows still hold their
		// default text, and that text is uploaded anyway.
		if ("临时厕所".equals(authority)) {
			buttonSubmit.setText("添加临时" + kind);
		} else {
			buttonSubmit.setText("添加" + kind);
			linearLayoutOpenDate.setVisibility(View.GONE);
			linearLayoutCloseDate.setVisibility(View.GONE);
		}
		// A kind containing "免" hides the fee row, but the default "0.5元" is still sent as the
		// fee.
		boolean contains = kind.contains("免");
		System.out.println(contains);
		if (contains) {
			linearLayoutFee.setVisibility(View.GONE);
		}
		// These checks run in sequence, so when kind contains several of the characters the last
		// match sets the color: "旱" wins over "蹲", and "蹲" wins over "坐".
		if (kind.contains("坐")) {
			buttonSubmit.setBackgroundColor(getResources().getColor(
					R.color.bg_blue));
		}
		if (kind.contains("蹲")) {
			buttonSubmit.setBackgroundColor(getResources().getColor(
					R.color.bg_pink));
		}
		if (kind.contains("旱")) {
			buttonSubmit.setBackgroundColor(getResources().getColor(
					R.color.bg_green));
		}
	}


	/**
	 * Coordinates are requested as bd09ll, so the uploaded latitude and longitude are in that
	 * system. GpsFirst is the priority set last, and a scan span of 100000 ms asks for a fix every
	 * 100 seconds while the client runs.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setPriority(LocationClientOption.NetWorkFirst); // 网络定位
		option.setPriority(LocationClientOption.GpsFirst); // GPS定位
		option.setScanSpan(100000);// 设置定位包的时间间隔
		option.disableCache(true);
		mLocationClient.setLocOption(option);

	}
	
	/**
	 * The fix received after a press of submit uploads the form and stops the client, so one
	 * press uploads once; after a failure, submit starts it again.
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println("");
			// These fields are overwritten on every fix, before anything is checked, and the
			// upload reads them.
			city = location.getCity();   
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude() );
			province = location.getProvince();
			address = location.getAddrStr();
			// Only the first fix fills the position field, and only when it is empty, so no fix
			// overwrites what the user typed.
			if (isFirstLocation) {
				if (TextUtils.isEmpty(editTextPosition.getText())) {
					editTextPosition.setText(address);
				}
			}
			System.out.println(address);
			// The direction is fixed at 100, and the accuracy circle uses the fix's radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(
							location.getLongitude())
					.build();
			mBaiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			// Only the first fix animates the camera. The setMapStatus call below still re-centres
			// the map on every fix without animation.
			if (isFirstLocation) {
				mBaiduMap.animateMapStatus(u);
				isFirstLocation=false;
			}
			// The strings are parsed back from values produced by String.valueOf(double), so this
			// round trip gives back the same coordinates.
			double dLa = Double.parseDouble(latitude);
			double dLo = Double.parseDouble(longitude );
			ll =  new LatLng(dLa, dLo);
			  mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
			u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.setMapStatus(u);
			// Here location is the callback's BDLocation parameter, not the activity's field.
			if (location!=null) {
				String fee = textviewSelecteds.get(0).getText().toString();
				String opentime = textviewSelecteds.get(1).getText().toString();
				String closetime = textviewSelecteds.get(2).getText().toString();
				String opendate = textviewSelecteds.get(3).getText().toString();
				String closedate = textviewSelecteds.get(4).getText().toString();
				String position = editTextPosition.getText().toString();
				// The uid sent with the record is the id of the user row that
				// DatabaseService.QueryUserInfo returns.
				EntityUserInfo info = new DatabaseService(getActivity()).QueryUserInfo();
				String uid = info.id;
				
				if (position==null) {
					position = "";
				}
				if (province == null) {
					province = "";
				}
				if (city ==null) {
					city = "";
				}
				
				// Reaching the else branch stops the client and calls addToilet. Success finishes the
				// activity, and a failure only shows the message.
				if (ActivityAddWC.this.longitude==null || ActivityAddWC.this.latitude == null) {
					Toast.makeText(getActivity(), "定位失败，请重新定位", Toast.LENGTH_SHORT).show();
				} else {
					if (!TextUtils.isEmpty(editTextPosition.getText().toString())) {
						position = editTextPosition.getText().toString();
					}
					mLocationClient.stop();
					// Each form value is sent as displayed text, for example "0.5元" and "07:05".
					// The fixed arguments "0", "" and "" sit between the close time and the open
					// date.
					JApi.getInstance(getActivity()).addToilet(uid, kind, 
							authority, longitude, latitude, province, city, fee, opentime,
							closetime, "0", "", "", opendate, closedate, position,
							headerFile, getTAG(), new OnResponse<String>() {
								
								@Override
								public void responseOk(String temp, int total) {
									Toast.makeText(getActivity(), temp, Toast.LENGTH_SHORT).show();
									myFinish();
								}
								
								@Override
								public void responseFail(String msg) {
									Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
								}
							});
				}
			} else {
				Toast.makeText(getActivity(), "正在获取GPS信息，请稍后", Toast.LENGTH_SHORT).show();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imagebutton_title_left:
			myFinish();
			break;

		case R.id.linearlayout_add_fee:
			showPopWindow(getActivity(), linearLayoutFee);
			break;
		case R.id.linearlayout_add_open_time:
			// Setting tpd to null first means the check always passes, so each click builds a
			// fresh dialog that writes to index 1.
			tpd = null;
			if (tpd == null) {
				tpd_init_open(1);
			}
			tpd.show();
			break;
		case R.id.linearlayout_add_close_time:
			// As with the open time, a new dialog is built each time, preset to 23:59 and writing
			// to index 2.
			tpd = null;
			if (tpd == null) {
				tpd_init_close(2);
			}
			tpd.show();
			break;
		case R.id.linearlayout_add_open_date:
			// The picker starts at today. Calendar.MONTH is zero-based, as DatePickerDialog
			// expects, so it is passed unchanged.
			final Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker datePicker, int year, int month,
						int day) {
					// The month is shifted back to one-based and nothing is padded, so choosing
					// March 5 gives "-3-5", while the default text has the padded form "-03-05".
					textviewSelecteds.get(3).setText(year+"-"+(month+1)+"-"+day);
				}
			}, mYear, mMonth, mDay);
			dialog.show();
			break;
		case R.id.linearlayout_add_close_date:
			// The picker starts from the date recomputed through Utility.DatetimeyidianYiTianjia,
			// not from the close date currently shown. That string must split on "-" into three
			// integers.
			SimpleDateFormat sDateFormat= new SimpleDateFormat("yyyy-MM-dd");  
	        String date = sDateFormat.format(new Date());
			String nextday = Utility.DatetimeyidianYiTianjia(date);
			
			String []nextd = nextday.split("-");
			int nYear = Integer.parseInt(nextd[0]);
			// The one-based month from the string becomes zero-based for the picker. For example,
			// "12" becomes 11.
			int nMonth = Integer.parseInt(nextd[1])-1;
			int nDay = Integer.parseInt(nextd[2]);
			
			DatePickerDialog dialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker datePicker, int year, int month,
						int day) {
					textviewSelecteds.get(4).setText(year+"-"+(month+1)+"-"+day);

				}
			}, nYear, nMonth, nDay);
			dialog1.show();
			break;
		case R.id.framelayout_add_img:
			// The negative button opens the camera and the positive button opens the gallery.
			// Either result returns through onActivityResult to imageAcquire and then to LoadOk.
			AlertDialog.Builder picBuilder = new AlertDialog.Builder(getActivity()).setMessage(
					"请选择图片来源").setNegativeButton("照相机",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							imageAcquire.getPicByCamera(getActivity(), null);
						}
					});
			picBuilder.setPositiveButton("图片库",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							imageAcquire.getPicByMedia(getActivity(), null);
						}
					});
			picBuilder.show();
			break;
		case R.id.button_addwc_submit:
			// The client is started before the provider check, so it keeps running and can still
			// upload while the settings dialog is showing.
			mLocationClient.start();
			location = manager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// When Utility.isOPen returns false, a custom dialog offers to open the system
			// location settings. Cancel only dismisses it.
			boolean result = Utility.isOPen(getActivity());
			if (!result) {
				myDialog = new  android.app.AlertDialog.Builder(
						getActivity()).create();
				myDialog.show();
				myDialog.getWindow().setContentView(R.layout.my_dialog);
				myDialog.getWindow().findViewById(R.id.button_dialog_cacel)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								myDialog.dismiss();
							}
						});
				myDialog.getWindow().findViewById(R.id.button_dialog_setting)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								// Request code 0 is not 6, so when the settings screen returns,
								// onActivityResult passes the result on to
								// imageAcquire.ActivityResult.
								startActivityForResult(intent, 0);
								myDialog.dismiss();
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is preset to 00:00 in 24-hour mode. The index parameter picks which text view in
	 * textviewSelecteds receives the result.
	 */
	void tpd_init_open(final int index) {
		TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String textHour = "00";
				String textMinute = "00";
				// The loop gives hours 0–9 a leading zero and leaves other hours as they are. For
				// example, hour 7 gives "07" and hour 14 stays "14".
				for (int j = 0; j < 10; j++) {
					if (hourOfDay == j) {
						textHour = "0" + j;
						break;
					} else {
						textHour = String.valueOf(hourOfDay);
					}
				}
				// Minutes are padded the same way, so 7:05 becomes "07:05".
				for (int j = 0; j <= 9; j++) {
					if (minute == j) {
						textMinute = "0" + j;
						break;
					} else {
						textMinute = String.valueOf(minute);
					}
				}
				textviewSelecteds.get(index).setText(
						textHour + ":" + textMinute);
				// The dialog is dismissed through the shared field, which at that moment refers to
				// the dialog just built.
				tpd.dismiss();
			}
		};
		tpd = new TimePickerDialog(this, otsl, 0, 0, true);
	}

	/**
	 * This is the same formatter as the open-time one, but the dialog is preset to 23:59.
	 */
	void tpd_init_close(final int index) {
		TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String textHour = "00";
				String textMinute = "00";
				for (int j = 0; j < 10; j++) {
					if (hourOfDay == j) {
						textHour = "0" + j;
						break;
					} else {
						textHour = String.valueOf(hourOfDay);
					}
				}
				for (int j = 0; j <= 9; j++) {
					if (minute == j) {
						textMinute = "0" + j;
						break;
					} else {
						textMinute = String.valueOf(minute);
					}
				}
				textviewSelecteds.get(index).setText(
						textHour + ":" + textMinute);
				tpd.dismiss();
			}
		};
		// The 23:59 preset matches the default close-time text set in initView.
		tpd = new TimePickerDialog(this, otsl, 23, 59, true);
	}

	@Override
	public void keyBack() {
		myFinish();
	}

	/**
	 * The back button, keyBack and a successful upload all end here. This closes the screen, opens
	 * ActivityAuthorityChoice with isadd=true and the same kind, and stops location updates.
	 */
	private void myFinish() {
		finish();
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityAuthorityChoice.class);
		intent.putExtra("isadd", true);
		intent.putExtra("kind", kind);
		startActivity(intent);
		if (mLocationClient != null)
			mLocationClient.stop();
	}
	
	/**
	 * Shows the fee list as a dropdown under the fee row, as wide as the row.
	 */
	private void showPopWindow(Context context, View parent) {
		ListView listView = new ListView(getActivity());
		listView.setFadingEdgeLength(0);
		listView.setBackgroundColor(Color.WHITE);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);// 滚动样式

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.view_textview_add_list, fees);
		listView.setAdapter(arrayAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {
				TextView textview = (TextView) itemView;
				String money = textview.getText().toString();
				// The tapped row's own text becomes the fee. This works because each item view in
				// view_textview_add_list is cast to a TextView.
				textviewSelecteds.get(0).setText(money);
				if (popWindow != null) {
					popWindow.dismiss();
				}
			}

		});
		// The popup is kept in a field so that the item click handler can dismiss it.
		popWindow = new PopupWindow(listView, parent.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable, so that a tap outside the
		// popup closes it.
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.showAsDropDown(parent, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 将选择完后结果交给imageAcquire处理
		if (requestCode == 6 && resultCode != RESULT_CANCELED) {
			try {

				// The file is named after the current milliseconds inside imageAcquire's cache
				// path. headerFile points at it before the write, so a failed write must reset it
				// to null.
				headerFile = new File(imageAcquire.getSDCachePatch()
						+ System.currentTimeMillis() + ".jpg");
				// The crop was asked for return-data, so the bitmap arrives in the "data" extra. A
				// missing bitmap is treated as an IOException.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap == null) {
					throw new IOException("裁剪结果没有图片");
				}
				imageViewPic.setImageBitmap(bitmap);
				imageViewPic.setVisibility(View.VISIBLE);
				FileOutputStream fos = new FileOutputStream(headerFile);
				// The stream is closed in finally even if compress or flush throws. The
				// IOException then reaches the handler below, which resets headerFile.
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				headerFile = null;
				Toast.makeText(getActivity(), "图片获取失败", Toast.LENGTH_SHORT)
						.show();

			} catch (IOException e) {
				e.printStackTrace();
				headerFile = null;
				Toast.makeText(getActivity(), "图片获取失败", Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			imageAcquire.ActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Starts the system crop with a 379:158 aspect ratio and a 379×158 pixel output. The bitmap
	 * comes back in the result extras under request code 6.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 379);
		intent.putExtra("aspectY", 158);
		intent.putExtra("outputX", 379);
		intent.putExtra("outputY", 158);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 6);
	}

	@Override
	public void LoadOk(File imageFile, Bitmap bm) {
		Uri uri = Uri.fromFile(imageFile);
		startPhotoZoom(uri);// 裁剪图片
	}

	@Override
	public void LoadFail(String err) {
		// LoadFail shows ImageAcquire's error message as it is and does not change headerFile.
		Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void Cancle() {

	}

	/**
	 * The MapView must receive the activity's lifecycle calls. onDestroy, onPause and onResume are
	 * forwarded to it. The location client stops at destroy however the screen closes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view is destroyed along with the activity, and the client is stopped even if no
		// fix ever arrived.
		mapView.onDestroy();
		mLocationClient.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

}
