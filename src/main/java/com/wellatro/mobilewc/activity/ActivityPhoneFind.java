/*
 * Takes a phone number on the password-recovery path; when Utils.phoneFormat accepts it, opens
 * ActivityReSetPwd with the number as the "phone" extra and closes itself, otherwise shows a toast
 * and stays.
 */
package com.wellatro.mobilewc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.utile.Utils;

/**
 * 通过手机找回
 */
public class ActivityPhoneFind extends ActivityBase {
	private EditText editTextPhone;
    @Override
	public void initView() {
		setContentView(R.layout.activity_phone_find);
		//设置标题
		TitleView titleView = new TitleView(this);
		titleView.MidTextView("通过手机找回");
		titleView.LeftButton(R.drawable.icon_back, 0);
		Button buttonNext= (Button) findViewById(R.id.button_findphone_next);
		editTextPhone=(EditText) findViewById(R.id.edittext_findphone_phone);
		buttonNext.setOnClickListener(this);
		titleView.ImageButton_left().setOnClickListener(this);
	}
    
    @Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.button_findphone_next://填写新密码页面
			String phone=editTextPhone.getText().toString();
			// The number is only checked locally here; nothing is sent to the server before the
			// next screen.
			if(Utils.phoneFormat(phone)){
				intent.setClass(getActivity(), ActivityReSetPwd.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
				finish();
			}else{
				Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();	
			}
			
			break;
		case R.id.imagebutton_title_left:
			// Back returns to ActivityForgetPwd by starting it again explicitly instead of relying
			// on the back stack, then closes this screen.
			intent.setClass(getActivity(), ActivityForgetPwd.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
    
}
