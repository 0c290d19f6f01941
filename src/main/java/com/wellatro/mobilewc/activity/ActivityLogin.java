/*
 * Shows the login form and links to the register and password-recovery screens. When the user
 * submits, the input is checked on the device first. The name must not be empty and must be an
 * email, a phone number or start with "86", and the password must be exactly six characters. Valid
 * input disables the login button and calls login; the uid in its reply is used for a second
 * request for the user's details, which are saved to the local database before the screen closes.
 * If either request fails, the server's message is shown and the button is enabled again.
 */
package com.wellatro.mobilewc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityUserInfo;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;
import com.wellatro.mobilewc.utile.Utils;

/**
 * 登录页
 * 
 */
public class ActivityLogin extends ActivityBase {
	private EditText edittextUsername;
	private EditText edittextPassword;
	private String strUsername;
	private String strPassword;
	/**
	 * Kept as a field so the callbacks can enable it again after a failed request.
	 */
	private Button buttonLogin;

	@Override
	public void initView() {
		setContentView(R.layout.activity_login);
		// 注册按钮
		Button buttonToRegister = (Button) findViewById(R.id.button_login_register);
		// 登录按钮
		buttonLogin = (Button) findViewById(R.id.button_login_submit);
		// 忘记密码按钮
		Button buttonForgetPassword = (Button) findViewById(R.id.button_login_forget_password);
		// 返回按钮
		ImageButton buttonBack = (ImageButton) findViewById(R.id.imagebutton_login_back);
		// 用户名
		edittextUsername = (EditText) findViewById(R.id.edittext_login_uname);
		// 密码
		edittextPassword = (EditText) findViewById(R.id.edittext_login_pwd);

		// controller
		// 注册按钮
		buttonToRegister.setOnClickListener(this);
		// 登录按钮
		buttonLogin.setOnClickListener(this);
		// 忘记密码按钮
		buttonForgetPassword.setOnClickListener(this);
		// 返回按钮
		buttonBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imagebutton_login_back:
			finish();
			break;
		case R.id.button_login_register:
			intent.setClass(getActivity(), ActivityRegister.class);
			startActivity(intent);
			finish();
			break;
		case R.id.button_login_submit:
			strUsername = edittextUsername.getText().toString();
			strPassword = edittextPassword.getText().toString();
			if (strUsername != null && !"".equals(strUsername)) {
				// 非邮箱、手机号时,只接受以86开头的分配id
				if (!Utils.emailFormat(strUsername)
						&& !Utils.phoneFormat(strUsername)) {
					// A name shorter than two characters is compared whole, so "8" fails the check
					// instead of throwing from substring.
					String substring = strUsername.length() >= 2 ? strUsername
							.substring(0, 2) : strUsername;
					System.out.println(substring);
					if (!"86".equals(substring)) {
						Toast.makeText(getActivity(),
								"请输入分配id或手机号、邮箱", Toast.LENGTH_SHORT)
								.show();
						// This break leaves the switch, so no request is sent.
						break;
					}
				}
				// Only the length is checked: "12345" and "1234567" are refused, and any six
				// characters pass.
				if (strPassword != null && strPassword.length() == 6) {
					// Disabling the button stops a second tap from sending another login while
					// this one is still pending.
					buttonLogin.setClickable(false);
					// 成功,失败
					JApi.getInstance(getActivity()).login(strUsername,
							strPassword, getTAG(), new LoginResPonse());
				} else {
					Toast.makeText(getActivity(), "请输入六位密码",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "用户名不能为空!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.button_login_forget_password:
			intent.setClass(getActivity(), ActivityForgetPwd.class);
			// Unlike the register case, this one does not finish, so back returns to the login
			// form.
			startActivity(intent);
			break;
		}
	}

	/**
	 * 登录回调
	 * 
	 */
	class LoginResPonse implements OnResponse<String> {

		@Override
		public void responseOk(final String uid, int total) {
			// The login reply carries only the uid, so the profile is fetched in a separate
			// request before anything is saved.
			JApi.getInstance(getActivity()).getUserInfo(uid, getTAG(),
					new OnResponse<EntityUserInfo>() {
						@Override
						public void responseOk(EntityUserInfo temp, int total) {
							// 保存用户信息
							Intent intent = new Intent();
							DatabaseService databaseService = new DatabaseService(
									getActivity());
							// The profile is stored locally, where the feedback screen reads it
							// back through QueryUserInfo to get the uid.
							databaseService.InsertUserInfo(temp);
							intent.setClass(getActivity(), ActivityMain.class);
							finish();
						}

						@Override
						public void responseFail(String msg) {
							Toast.makeText(getActivity(), msg,
									Toast.LENGTH_SHORT).show();
							buttonLogin.setClickable(true);
						}
					});
		}

		@Override
		public void responseFail(String msg) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			buttonLogin.setClickable(true);
		}
	}

}
