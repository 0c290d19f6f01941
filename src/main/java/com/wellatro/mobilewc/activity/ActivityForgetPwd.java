/*
 * Lets the user choose how to recover a password. It opens either the phone recovery screen or the
 * email recovery screen and closes itself, or it just closes when back is tapped.
 */
package com.wellatro.mobilewc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.custom.TitleView;

/**
 * 忘记密码
 * 
 */
public class ActivityForgetPwd extends ActivityBase {

	@Override
	public void initView() {
		setContentView(R.layout.activity_pwd_find);
		TitleView titleView = new TitleView(this);
		titleView.MidTextView("忘记密码");
		titleView.LeftButton(R.drawable.icon_back, 0);
		titleView.ImageButton_left().setOnClickListener(this);
		//通过手机找回密码
		Button buttonByPhone = (Button) findViewById(R.id.button_forgetpwd_phone);
		//通过邮箱找回密码
		Button buttonByEmail = (Button) findViewById(R.id.button_forgetpwd_email);
        
		buttonByPhone.setOnClickListener(this);
		buttonByEmail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front, and it is given a target only in the two recovery cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imagebutton_title_left:
			finish();
			break;
			//通过手机号找回密码
		case R.id.button_forgetpwd_phone:
			intent.setClass(getActivity(), ActivityPhoneFind.class);
			startActivity(intent);
			// This screen closes after starting either recovery flow, so backing out of recovery
			// does not come back here.
			finish();
			break;
			//通过邮箱找回密码
		case R.id.button_forgetpwd_email:
			intent.setClass(getActivity(), ActivityEmailFind.class);
			startActivity(intent);
			finish();
			break;
		}
	}

}
