/*
 * Shows an editable form for one toilet record passed in as the Serializable extra
 * "entityToiletInfo", refreshes it from the server through JApi.seeToilet, lets the user change
 * ownership, fee, open and close times, temporary dates and picture, then sends every field
 * through JApi.modifyToilet. The form's views are the only state: submit reads each value back
 * from its TextView, including the id parsed out of the "ID:" label. A picture goes from
 * ImageAcquire to LoadOk, into the system crop activity under request code 6, and back through
 * onActivityResult, which saves it to headerFile for upload. The progress FrameLayout is hidden
 * when each request ends, whether it succeeds or fails.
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
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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

import com.android.volley.JVolley;
import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityToiletInfo;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;
import com.wellatro.mobilewc.utile.DensityUtil;
import com.wellatro.mobilewc.utile.ImageAcquire;
import com.wellatro.mobilewc.utile.Utility;
import com.wellatro.mobilewc.utile.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityModify extends ActivityBase implements
		ImageAcquire.OnImageAcquire {

	private EntityToiletInfo entityToiletInfo;
	private TextView textViewAuthority,textViewcharge,textViewOpentime,textViewClosetime,
	textViewStartdate,textViewClosedate,textViewId;
	private EditText editPosition;
	private Button buttonSubmit;
	private LinearLayout linearLayoutChargeParent;
	private ImageView imageViewPic;
	/**
	 * Cropped picture written in onActivityResult; it stays null until a crop is saved, is set
	 * back to null when saving fails, and is passed as it stands to modifyToilet.
	 */
	private File headerFile;
	private ImageAcquire imageAcquire;
	/**
	 * Shared by both time rows; each click builds a new dialog, and the listener dismisses
	 * whichever dialog this field holds at that moment.
	 */
	private TimePickerDialog tpd=null;
	/**
	 * Labels shown in the fee popup; the tapped label's text becomes the charge sent on submit,
	 * unchanged.
	 */
	private String fees[] ={ "0.5元以下", "0.5元", "1元", "2元", "5元", "5元以上" };
	private PopupWindow popWindow ;//费用选择
	/**
	 * Progress overlay, made visible on submit and hidden when the load or modify request answers.
	 */
	FrameLayout frameLayout;
	@Override
	public void initView() {
		setContentView(R.layout.activity_modify);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extra must be present, because kind and property are read below before the server
		// reply arrives.
		entityToiletInfo = (EntityToiletInfo) bundle.getSerializable("entityToiletInfo");
		frameLayout=(FrameLayout) findViewById(R.id.framelayout_modify_progress);
		textViewAuthority = (TextView) findViewById(R.id.textview_modify_authority);
		imageAcquire = new ImageAcquire(this);
		textViewId=(TextView) findViewById(R.id.textview_modify_id);
		textViewcharge=(TextView) findViewById(R.id.textview_modify_fee);
		textViewOpentime=(TextView) findViewById(R.id.textview_modify_opentime);
		textViewClosetime=(TextView) findViewById(R.id.textview_modify_closetime);
		textViewStartdate=(TextView) findViewById(R.id.textview_modify_opendate);
		textViewClosedate=(TextView) findViewById(R.id.textview_modify_closedate);
		editPosition=(EditText) findViewById(R.id.edittext_modify_position);
		buttonSubmit=(Button) findViewById(R.id.button_modify_submit);
		imageViewPic=(ImageView) findViewById(R.id.imageview_modify_img);
		//设置imageview比例
		DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		 ViewGroup.LayoutParams para;
	     para = imageViewPic.getLayoutParams();
	     int px=DensityUtil.dip2px(getActivity(), 40);
	     // Height is 0.41 of the screen width less 40dp, close to the 158:379 crop ratio; e.g. a
	     // 1080px width with 40dp at 120px gives 0.41*960 = 393px.
	     para.height = (int) (0.41*(dm.widthPixels-px)  );
	     imageViewPic.setLayoutParams(para);
	     //初始化费用选择pop
	     linearLayoutChargeParent=(LinearLayout) findViewById(R.id.linearlayout_modify_charge_parent);
	     
		
		LinearLayout linearLayoutAuthority = (LinearLayout) findViewById(R.id.linearlayout_modify_authority);
		LinearLayout linearLayoutCharge = (LinearLayout) findViewById(R.id.linearlayout_modify_charge);
		LinearLayout linearLayoutOpenTime = (LinearLayout) findViewById(R.id.linearlayout_modify_opentime);
		LinearLayout linearLayoutCloseTime = (LinearLayout) findViewById(R.id.linearlayout_modify_closetime);
		LinearLayout linearLayoutStartDate = (LinearLayout) findViewById(R.id.linearlayout_modify_startdate);
		LinearLayout linearLayoutEndDate = (LinearLayout) findViewById(R.id.linearlayout_modify_enddate);
		final String kind=entityToiletInfo.kind;
		String property=entityToiletInfo.property;
		// A kind containing "免" hides the fee row; otherwise the passed-in charge is shown until
		// the server value replaces it.
		if(kind.contains("免")){
			linearLayoutCharge.setVisibility(View.GONE);
		}else{
			textViewcharge.setText(entityToiletInfo.charge);
		}
		// Only the property "临时厕所" shows the start and removal date rows; every other property
		// hides both.
		if(property.equals("临时厕所")){
			textViewStartdate.setText(entityToiletInfo.start);
			textViewClosedate.setText(entityToiletInfo.remove);
		}else{
			linearLayoutStartDate.setVisibility(View.GONE);
			linearLayoutEndDate.setVisibility(View.GONE);
		}

		buttonSubmit.setOnClickListener(this);
		imageViewPic.setOnClickListener(this);
		linearLayoutAuthority.setOnClickListener(this);
		linearLayoutCharge.setOnClickListener(this);
		linearLayoutOpenTime.setOnClickListener(this);
		linearLayoutCloseTime.setOnClickListener(this);
		linearLayoutStartDate.setOnClickListener(this);
		linearLayoutEndDate.setOnClickListener(this);
		//设置标题
		TitleView titleView = new TitleView(getActivity());
		titleView.MidTextView("厕所修改");
		titleView.LeftButton(R.drawable.icon_back, 0);
		titleView.ImageButton_left().setOnClickListener(this);
		//初始化数据
		JApi.getInstance(this).seeToilet(entityToiletInfo.id, getTAG(), new OnResponse<EntityToiletInfo>() {
			
			@Override
			public void responseOk(EntityToiletInfo temp, int total) {
				frameLayout.setVisibility(View.GONE);
				textViewId.setText("ID:"+temp.id);
				textViewcharge.setText(temp.charge);
				textViewAuthority.setText(temp.property);
				textViewOpentime.setText(temp.opentime);
				textViewClosetime.setText(temp.closetime);
				textViewStartdate.setText(temp.start);
				textViewClosedate.setText(temp.remove);
				editPosition.setText(temp.describe);
				// The picture URL is Utils.url_image followed by the stored picture name, and
				// pic_default is passed for both remaining drawable arguments.
				JVolley.getInstance(getActivity()).LoadImage(Utils.url_image+temp.picture, imageViewPic, R.drawable.pic_default, R.drawable.pic_default);
			}
			
			@Override
			public void responseFail(String msg) {
				frameLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imageview_modify_img:
			// The negative button starts the camera and the positive button starts the gallery;
			// both hand off to imageAcquire, and a loaded file comes back through LoadOk.
			new AlertDialog.Builder(getActivity()).setMessage("请选择图片来源")
			.setNegativeButton("照相机",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							imageAcquire.getPicByCamera(
									getActivity(), null);
						}
					})
			.setPositiveButton("图片库",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							imageAcquire.getPicByMedia(
									getActivity(), null);
						}
					}).show();
			break;
		case R.id.linearlayout_modify_authority:
			intent.setClass(getActivity(), ActivityAuthorityChoice.class);
			intent.putExtra("isadd", false);
			// The reply is recognised in onActivityResult by resultCode RESULT_FIRST_USER, not by
			// this request code.
			startActivityForResult(ActivityAuthorityChoice.class, 1);
			break;
		case R.id.linearlayout_modify_charge:
			// The popup drops down under the charge parent row and takes its width.
			showPopWindow(getActivity(), linearLayoutChargeParent);
			break;
		case R.id.linearlayout_modify_opentime:
			// Clearing tpd forces a new dialog on every click, so the open time always starts at
			// 00:00 and the close time at 23:59.
			tpd=null;
			if(tpd==null){
				tpd_init(textViewOpentime);
			}tpd.show();
			
			break;
		case R.id.linearlayout_modify_closetime:
			tpd=null;
			if(tpd==null){
				tpd_init_close(textViewClosetime);
			}tpd.show();
			break;
		case R.id.linearlayout_modify_startdate:
			// Opens at today's date; on set the zero-based month gets 1 added and nothing is
			// zero-padded, so March 5 shows as year-3-5.
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dlgDate = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							textViewStartdate.setText(year + "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth);
						}
					}, mYear, mMonth, mDay);
			dlgDate.show();
			break;
		case R.id.linearlayout_modify_enddate:
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date = sDateFormat.format(new Date());
			// The returned string is split on "-" into year, month and day, and the month gets 1
			// subtracted because DatePickerDialog months are zero-based.
			String nextDayDate = Utility.DatetimeyidianYiTianjia(date);
			String[] datetime = nextDayDate.split("-");

			int mYear1 = Integer.parseInt(datetime[0]);
			int mMonth1 = Integer.parseInt(datetime[1]) - 1;
			int mDay1 = Integer.parseInt(datetime[2]);
			DatePickerDialog dlgDate1 = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							textViewClosedate
									.setText(year + "-" + (monthOfYear + 1) + "-"
											+ dayOfMonth);
						}
					}, mYear1, mMonth1, mDay1);
			dlgDate1.show();
			break;
		case R.id.button_modify_submit:
			// Covers the form until modifyToilet answers, so the user cannot edit while the
			// request is running.
			frameLayout.setVisibility(View.VISIBLE);
			final String chanquan=textViewAuthority.getText().toString();
			final String fee=textViewcharge.getText().toString();
			final String opentime=textViewOpentime.getText().toString();
			final String closetime=textViewClosetime.getText().toString();
			final String open_date=textViewStartdate.getText().toString();
			final String close_date=textViewClosedate.getText().toString();
			String   id_str=textViewId.getText().toString();
			// Drops the three-character "ID:" prefix written by the load response, e.g. "ID:42"
			// becomes "42".
			final String id=id_str.substring(3, id_str.length());
			
			//修改
			System.out.println(id);
			JApi.getInstance(getActivity()).modifyToilet(
					id,
					new DatabaseService(getActivity()).QueryUserInfo().id,
					chanquan,
					fee,
					opentime,
					closetime,
					open_date,
					close_date,
					headerFile, 
					getTAG(), 
					new OnResponse<String>() {
						@Override
						public void responseOk(String temp, int total) {
							
							Toast.makeText(getActivity(), "修改成功！", Toast.LENGTH_SHORT).show();
							frameLayout.setVisibility(View.GONE);
							// Only a success closes the screen; a failure shows the server message
							// and leaves the form filled in so the user can submit again.
							finish();
							
						}

						@Override
						public void responseFail(String msg) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							frameLayout.setVisibility(View.GONE);
						}
					});
			break;
		case R.id.imagebutton_title_left:
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * Builds a 24-hour time dialog starting at 00:00 whose listener writes the chosen time as
	 * HH:mm into the given TextView.
	 */
	void tpd_init(final TextView textView){
		TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() { 
			  
		    public void onTimeSet(TimePicker view, int hourOfDay, int minute) { 
		    	String text_hour = "00";
				String text_minute = "00";
				// A value from 0 to 9 matches some j and gets a leading zero; a larger value never
				// matches, so every pass takes the else branch and the value is written as it is;
				// e.g. 7 and 5 give "07:05", and 14 and 30 give "14:30".
				for(int j=0;j<10;j++){
					if(hourOfDay==j){
						text_hour = "0"+j;
						break;
					}else{
						text_hour=hourOfDay+"";
					}
				}
				for(int j=0;j<=9;j++){
					if(minute==j){
						text_minute = "0"+j;
						break;
					}else{
						text_minute=minute+"";
					}
				}
		        textView.setText(text_hour+":"+text_minute);
		        // Dismisses the dialog held in tpd, which is the one this listener belongs to,
		        // because each click replaces tpd before showing it.
		        tpd.dismiss();
		    } 
		}; 
		tpd=new TimePickerDialog(this ,otsl,0, 0, true);
	}
	/**
	 * Same padding and output as tpd_init; only the starting time differs, at 23:59.
	 */
	void tpd_init_close(final TextView textView){
		TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() { 
			  
		    public void onTimeSet(TimePicker view, int hourOfDay, int minute) { 
		    	String text_hour = "00";
				String text_minute = "00";
				for(int j=0;j<10;j++){
					if(hourOfDay==j){
						text_hour = "0"+j;
						break;
					}else{
						text_hour=hourOfDay+"";
					}
				}
				for(int j=0;j<=9;j++){
					if(minute==j){
						text_minute = "0"+j;
						break;
					}else{
						text_minute=minute+"";
					}
				}
		        textView.setText(text_hour+":"+text_minute);
		        tpd.dismiss();
		    } 
		}; 
		tpd=new TimePickerDialog(this ,otsl,23, 59, true);
	}
	/**
	 * Builds a new ListView popup on every call; a tap writes the label into the charge field and
	 * closes the popup.
	 */
	private void showPopWindow(Context context,
			View parent) {
		ListView listView = new ListView(getActivity());
		listView.setFadingEdgeLength(0);
		listView.setBackgroundColor(Color.WHITE);
		listView.setVerticalFadingEdgeEnabled(false);		
		ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(getActivity(),
				R.layout.view_textview_add_list, fees);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast relies on view_textview_add_list having a TextView as its root, which
				// ArrayAdapter also requires for this constructor.
				TextView textview = (TextView) view;
				String money=textview.getText().toString();
				textViewcharge.setText(money);
				if (popWindow != null) {
					popWindow.dismiss();
				}
			}
			
		});
		// The popup is focusable and outside-touchable and has a non-null background drawable, so
		// a tap outside it or the back key closes it.
		popWindow=new PopupWindow(listView, parent.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.showAsDropDown(parent, 0, 0);
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked against resultCode alone, so any child that returns RESULT_FIRST_USER with an
		// "authority" extra sets the ownership text.
		if(resultCode==RESULT_FIRST_USER){
			textViewAuthority.setText(data.getStringExtra("authority"));
		}
		// Request code 6 is the crop started in startPhotoZoom; every other result goes to
		// imageAcquire, which owns the camera and gallery request codes.
		if (requestCode == 6 && resultCode != RESULT_CANCELED) {
			try {
				// Each crop gets a new file named with the current millisecond under the
				// ImageAcquire cache path.
				headerFile = new File(
						imageAcquire.getSDCachePatch() +System.currentTimeMillis()+".jpg");

				// 获取裁剪返回的数据，并转换为Bitmap图片格式
				Bitmap bitmap = data.getParcelableExtra("data");
				// A missing bitmap is turned into an IOException so it takes the same failure path
				// as a write error.
				if (bitmap == null) {
					throw new IOException("裁剪结果没有图片");
				}
				imageViewPic.setImageBitmap(bitmap);
				FileOutputStream out = new FileOutputStream(headerFile);
				try {
					// JPEG at quality 100; the finally block closes the stream even if compress or
					// flush throws.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

					out.flush();
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Cleared so that a partly written file is never uploaded; the image view may
				// still show the new bitmap.
				headerFile = null;
				Toast.makeText(getActivity(), "图片获取失败", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				headerFile = null;
				Toast.makeText(getActivity(), "图片获取失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			imageAcquire.ActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Asks the system crop activity for a 379 by 158 result with return-data set, so the bitmap
	 * comes back in the "data" extra read under request code 6.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 宽高比例
		intent.putExtra("aspectX", 379);
		intent.putExtra("aspectY", 158);
		// 裁剪完的图片大小
		intent.putExtra("outputX", 379);
		intent.putExtra("outputY", 158);
		// 是否返回编码后的图片
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 6); // 直接回到onActivityResult方法
	}

	@Override
	public void LoadOk(File file, Bitmap bitmap) {
		// The bitmap ImageAcquire supplies is ignored; the file is sent to the crop activity, and
		// only the crop result is kept.
		Uri uri = Uri.fromFile(file);
		startPhotoZoom(uri);
	}
	@Override
	public void LoadFail(String err) {
		Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A cancelled pick leaves the current picture and headerFile unchanged.
	 */
	@Override
	public void Cancle() {
	}

}
