/*
 * Shows the stored user's own phone number and offers two ways to recommend the app. The send
 * button passes the typed number, unchecked, to ActivityContact's static SMS helper along with its
 * shared text. The contacts row opens ActivityContact so the recipient can be chosen there.
 */
package com.wellatro.mobilewc.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityUserInfo;

/**
 * 推荐给好友: sends ActivityContact's recommendation text by SMS to a typed number, or to a
 * contact picked in ActivityContact.
 */
public class ActivityRecommend extends ActivityBase {
	private EditText editTextPhone;

	@Override
	public void initView() {
		setContentView(R.layout.activity_recommend_friend);
		TitleView titleView = new TitleView(this);
		titleView.LeftButton(R.drawable.icon_back, 0);
		titleView.ImageButton_left().setOnClickListener(this);
		titleView.MidTextView("推荐给好友");
		editTextPhone = (EditText) findViewById(R.id.edittext_recommend_to_phonenum);
		// QueryUserInfo returns null when no user is stored, and the own-number field then keeps
		// its layout text.
		EntityUserInfo userInfo = new DatabaseService(getActivity()).QueryUserInfo();
		if (userInfo != null) {
			((TextView) findViewById(R.id.textview_recommend_myphone)).setText(userInfo.cellphone);
		}
		findViewById(R.id.button_recommend_send).setOnClickListener(this);
		findViewById(R.id.linearlayout_recommend_phone_contact).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title's left button carries this id, so tapping it closes the screen just as the
		// back key does.
		case R.id.imagebutton_title_left:
			finish();
			break;
		case R.id.button_recommend_send:
			ActivityContact.sendSmsWithNumber(getActivity(), editTextPhone.getText().toString(),
					ActivityContact.cotent);
			break;
		case R.id.linearlayout_recommend_phone_contact:
			startActivity(ActivityContact.class);
			break;
		}
	}
}
