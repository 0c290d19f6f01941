/*
 * Sets a new password for an account identified by either the "email" or the "phone" extra,
 * whichever the previous screen passed. Save needs a six-character password typed the same way
 * twice before it calls JApi.getbackPwd, which is sent both values together with both identifiers.
 * Back chooses the recovery screen to return to from whichever extra is missing.
 */
package com.wellatro.mobilewc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;

/**
 * 设置新密码
 */
public class ActivityReSetPwd extends ActivityBase {

	/**
	 * Normally only one of these is set; the other is null and is passed to getbackPwd as null.
	 */
	private String email,phone;
	private EditText editTextPwd,editTextConfirmPwd;
    @Override
	public void initView() {
		setContentView(R.layout.activity_set_new_pwd);
		Intent intent = getIntent();
		email=intent.getStringExtra("email");
		phone=intent.getStringExtra("phone");
		TitleView titleView = new TitleView(this);
		editTextPwd=(EditText) findViewById(R.id.edittext_setnewpwd_newpwd);
		editTextConfirmPwd=(EditText) findViewById(R.id.edittext_setnewpwd_confirm);
		Button buttonSave=(Button) findViewById(R.id.button_setnewpwd_save);
		titleView.MidTextView("设置新密码");
		titleView.LeftButton(R.drawable.icon_back, 0);
		titleView.ImageButton_left().setOnClickListener(this);
		buttonSave.setOnClickListener(this);
	}
    
    @Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.button_setnewpwd_save:
			String password=editTextPwd.getText().toString();
			String confirmPwd=editTextConfirmPwd.getText().toString();
			// The length must be exactly 6, so both shorter and longer input get the same
			// six-digit prompt.
			if(password!=null&&password.length()==6){
				if(!password.equals(confirmPwd)){
					Toast.makeText(getActivity(), "两次密码不一致！", Toast.LENGTH_SHORT).show();
					return;
				}
				JApi.getInstance(getActivity()).getbackPwd(phone, email, password, confirmPwd, getTAG(), new OnResponse<String>() {

					@Override
					public void responseOk(String temp, int total) {
						Toast.makeText(getActivity(),temp, Toast.LENGTH_SHORT).show();
						// The screen closes only on success, showing the server's message; a
						// failure leaves both fields filled in for another try.
						finish();
					}

					@Override
					public void responseFail(String msg) {
						Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				Toast.makeText(getActivity(), "请输入六位密码！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imagebutton_title_left:
			// A null email means the user came from phone recovery, and a null phone means email
			// recovery; the two checks are separate ifs, not an else.
			if(email==null){
				intent.setClass(getActivity(), ActivityPhoneFind.class);
				startActivity(intent);
			}if(phone==null){
				intent.setClass(getActivity(), ActivityEmailFind.class);
				startActivity(intent);
			}
			finish();
			break;
		default:
			break;
		}
	}
    
   
}
