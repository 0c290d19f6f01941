/*
 * Lets the user edit the phone number and email of their account. initView builds the title bar,
 * binds the fields, reads the locally stored user id and asks JApi for that user's info.
 * ResponseUserInfo then fills the form or, on failure, closes the screen. Save validates the input
 * and sends it through editUserInfo. Once the server reports success, the new values are written
 * into the local user record.
 */
package com.wellatro.mobilewc.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityUserInfo;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;
import com.wellatro.mobilewc.utile.Utils;

public class ActivityAccountModify extends ActivityBase {
	private TextView textViewId;
	private EditText editPhone, editEmail;
	private Button buttonSave;

	@Override
	public void initView() {
		setContentView(R.layout.activity_information_modify);
		TitleView title = new TitleView(this);
		title.MidTextView("账户信息修改");
		title.LeftButton(R.drawable.icon_back, 0);
		title.ImageButton_left().setOnClickListener(this);
		textViewId = (TextView) findViewById(R.id.textView_informationmodify_number);
		editPhone = (EditText) findViewById(R.id.edittext_infomation_modify_phone);
		editEmail = (EditText) findViewById(R.id.edittext_information_modify_email);
		buttonSave = (Button) findViewById(R.id.button_information_modify_submit);
		buttonSave.setOnClickListener(this);
		// 获取用户本地的数据库
		DatabaseService ds = new DatabaseService(ActivityAccountModify.this);
		// 查询出来个人信息
		EntityUserInfo info = ds.QueryUserInfo();
		// The server lookup uses the id of the locally stored user record.
		String uId = info.id;
		JApi.getInstance(this).getUserInfo(uId, getTAG(),
				new ResponseUserInfo());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_title_left:
			finish();
			break;
		case R.id.button_information_modify_submit:
			String phone = editPhone.getText().toString();
			String email = editEmail.getText().toString();
			// ResponseUserInfo sets this text to "ID:" plus the id, so that response must have
			// arrived before the prefix is cut off.
			String id = textViewId.getText().toString();
			// strip the "ID:" prefix
			id = id.substring(3, id.length());
			// A non-empty field must pass its format check, and an empty one is allowed, but both
			// may not be empty. Phone is checked first. For example, a bad phone with a bad email
			// reports only the phone, and an empty phone with a valid email passes.
			if (phone != null && !"".equals(phone)
					&& !Utils.phoneFormat(phone)) {
				Toast.makeText(getActivity(), "请填写正确的手机号!",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (email != null && !"".equals(email)
					&& !Utils.emailFormat(email)) {
				Toast.makeText(getActivity(), "请填写正确的邮箱!", Toast.LENGTH_SHORT)
						.show();
				break;
			} else if ((phone == null || "".equals(phone))
					&& (email == null || "".equals(email))) {
				Toast.makeText(getActivity(), "邮箱和手机号请至少填一项",
						Toast.LENGTH_SHORT).show();
				break;
			}
			JApi.getInstance(getActivity()).editUserInfo(id, phone, email,
					getTAG(), new OnResponse<String>() {
						@Override
						public void responseOk(String temp, int total) {
							Toast.makeText(getActivity(), temp,
									Toast.LENGTH_SHORT).show();
							// 本地的数据库操作
							DatabaseService ds = new DatabaseService(
									getActivity());
							// 查询出来个人信息
							EntityUserInfo info = ds.QueryUserInfo();
							// The local record changes only after the server accepts. It stores the
							// values that were sent.
							info.cellphone = phone;
							info.email = email;
							ds.UpdataUserInfo(info);
							// Reading the record again after the update and printing it shows what
							// was actually stored.
							EntityUserInfo info1 = ds.QueryUserInfo();
							System.out.println(info1);
						}

						@Override
						public void responseFail(String msg) {
							Toast.makeText(getActivity(), msg,
									Toast.LENGTH_SHORT).show();
						}
					});
			break;
		}
	}

	class ResponseUserInfo implements OnResponse<EntityUserInfo> {

		@Override
		public void responseOk(EntityUserInfo temp, int total) {
			System.out.println(temp);
			textViewId.setText("ID:" + temp.id);
			editPhone.setText(temp.cellphone);
			editEmail.setText(temp.email);
		}

		@Override
		public void responseFail(String msg) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			// Closing on failure stops the user from editing a form that was never filled.
			finish();
		}

	}

	class ModifyUserResponse implements OnResponse<String> {

		@Override
		public void responseOk(String temp, int total) {

		}

		@Override
		public void responseFail(String msg) {

		}
	}

}
