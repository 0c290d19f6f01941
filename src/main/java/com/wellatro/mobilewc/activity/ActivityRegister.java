/*
 * Validates the form locally and sends one register call under this screen's tag, but only when
 * every check passes. On success the callback swaps the form layout for the finish layout and
 * shows the returned id. On failure it toasts the message it is given. Back, whether by key or by
 * the back image, reopens ActivityLogin.
 */
package com.wellatro.mobilewc.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;
import com.wellatro.mobilewc.utile.Utils;

/**
 * 注册页: a phone and/or an email and a six-character password; on success the assigned id is
 * shown, the id the user logs in with.
 */
public class ActivityRegister extends ActivityBase {
	private EditText editTextPhone;
	private EditText editTextEmail;
	private EditText editTextPwd;
	private Button buttonSubmit;

	@Override
	public void initView() {
		setContentView(R.layout.activity_register);
		editTextPhone = (EditText) findViewById(R.id.edittext_registr_phonenumber);
		editTextEmail = (EditText) findViewById(R.id.edittext_registr_email);
		editTextPwd = (EditText) findViewById(R.id.edittext_registr_pwd);
		buttonSubmit = (Button) findViewById(R.id.button_register_submit);
		buttonSubmit.setOnClickListener(this);
		findViewById(R.id.imageview_registr_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_registr_back:
			keyBack();
			break;
		case R.id.button_register_submit:
			String phone = editTextPhone.getText().toString();
			String email = editTextEmail.getText().toString();
			String pwd = editTextPwd.getText().toString();
			// The same checks as ActivityAccountModify for phone and email, and as ActivityLogin
			// for the password.
			if (!"".equals(phone) && !Utils.phoneFormat(phone)) {
				Toast.makeText(getActivity(), "请填写正确的手机号!", Toast.LENGTH_SHORT).show();
			} else if (!"".equals(email) && !Utils.emailFormat(email)) {
				Toast.makeText(getActivity(), "请填写正确的邮箱!", Toast.LENGTH_SHORT).show();
			} else if ("".equals(phone) && "".equals(email)) {
				Toast.makeText(getActivity(), "邮箱和手机号请至少填一项", Toast.LENGTH_SHORT).show();
			} else if (pwd.length() != 6) {
				Toast.makeText(getActivity(), "请输入六位密码", Toast.LENGTH_SHORT).show();
			} else {
				JApi.getInstance(getActivity()).register(phone, email, pwd, getTAG(),
						new OnResponse<String>() {
							@Override
							public void responseOk(String uid, int total) {
								findViewById(R.id.linearlayout_register).setVisibility(View.GONE);
								findViewById(R.id.linearlayout_register_finish).setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.textview_register_id)).setText(uid);
								// Hiding the submit button keeps a second tap from registering the
								// same details again.
								buttonSubmit.setVisibility(View.GONE);
							}

							@Override
							public void responseFail(String msg) {
								Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
						});
			}
			break;
		}
	}

	/**
	 * ActivityLogin closed itself to open this screen, so going back opens it again.
	 */
	@Override
	public void keyBack() {
		startActivity(ActivityLogin.class);
		finish();
	}
}
