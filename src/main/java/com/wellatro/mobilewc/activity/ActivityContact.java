/*
 * Reads every phone entry that has a non-empty number from the device contacts and lists the name
 * and number. Tapping a row opens the messaging app addressed to that number with a fixed
 * invitation text filled in, then closes this screen. The user still sends the message from the
 * messaging app.
 */
package com.wellatro.mobilewc.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.adapter.AdapterCotact;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.entity.EntityContact;

import java.util.ArrayList;

/**
 * 获取联系人
 * 
 */
public class ActivityContact extends ActivityBase implements AdapterView.OnItemClickListener {

    private ArrayList<EntityContact> contacts = null;
    private ListView listView;
    private AdapterCotact adapterCotact;
    /**
     * The message body put into every SMS this screen opens.
     */
    static final String cotent = "出门在外，着急大小便找不到厕所怎么办？安装“附近厕所app”帮你迅速找到厕所！也可以上传你知道的厕所位置分享给其他人，目标是:人人为我找厕所，我为人人找厕所。http://www.toiletfinder.example";

    @Override
    public void initView() {
        setContentView(R.layout.activity_contact);
        // 设置标题栏
        TitleView titleView = new TitleView(this);
        titleView.LeftButton(R.drawable.icon_back, 0);
        titleView.ImageButton_left().setOnClickListener(this);
        titleView.MidTextView("联系人");
        listView = (ListView) findViewById(R.id.listview_contact);
        contacts = filledData();
        adapterCotact = new AdapterCotact(this);
        adapterCotact.setObjs(contacts);
        listView.setAdapter(adapterCotact);
        System.out.println(contacts);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.imagebutton_title_left:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * 得到手机通讯录联系人信息
     */
    private ArrayList<EntityContact> filledData() {

        ArrayList<EntityContact> entityContacts = new ArrayList<EntityContact>();
        // 得到ContentResolver对象
        ContentResolver cr = getActivity().getContentResolver();
        // 查询的列
        String[] PHONES_PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 联系人名称
                ContactsContract.CommonDataKinds.Phone.NUMBER // 电话号码
        };
        // The phone content URI yields one row per number, so a contact with two numbers appears
        // twice. With no sort order the provider's default order is used.
        Cursor phoneCursor = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
                null, null, null);
        // A null cursor leaves the list empty.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 取得电话号码(可能存在多个号码)
                String strPhoneNumber = phoneCursor.getString(1);
                if (!TextUtils.isEmpty(strPhoneNumber)) {
                    // 取得联系人名字
                    String strContactName = phoneCursor.getString(0);
                    EntityContact entityContact = new EntityContact();
                    entityContact.name = strContactName;
                    entityContact.phone = strPhoneNumber;
                    entityContacts.add(entityContact);
                }
            }
            phoneCursor.close();
        }
        return entityContacts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The number is read from the tapped row's view rather than from contacts, so it is
        // exactly the text shown.
        TextView textView = (TextView) view.findViewById(R.id.textview_phone_num);
        String phone = textView.getText().toString();
        System.out.println(phone);
        sendSmsWithNumber(getActivity(), phone, cotent);
        finish();
    }

    /**
     * ACTION_SENDTO with an "smsto:" URI opens a messaging app with the number and the "sms_body"
     * text filled in. Nothing is sent without the user.
     */
    public static void sendSmsWithNumber(Context context, String phoneNumber,
            String smsBody) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", smsBody);
        context.startActivity(intent);
    }
}
