/*
 * Takes an email address and, if Utils.emailFormat accepts it, opens the reset-password screen
 * with the address in the "email" extra. The back button returns explicitly to the forgot-password
 * screen instead of only closing.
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
 * 通过邮箱验证
 * @category 邮箱格式验证不通过,确定按钮不能下一步
 * @category 邮箱格式验证通过,确定按钮能下一步
 */
public class ActivityEmailFind extends ActivityBase {
    private EditText editTextEmail;
    @Override
    public void initView() {
        setContentView(R.layout.activity_email_find);
    //设置标题栏
        TitleView titleView = new TitleView(getActivity());
        titleView.MidTextView("通过邮箱找回");
        titleView.LeftButton(R.drawable.icon_back, 0);
        titleView.ImageButton_left().setOnClickListener(this);
      //下一步
        Button buttonNext=(Button)findViewById(R.id.button_emailfind_next);
        editTextEmail=(EditText)findViewById(R.id.edittext_findemail_email);
        buttonNext.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // One intent is built for every click and is used by whichever branch starts a screen.
        Intent intent=new Intent();
        switch (v.getId()) {
        case R.id.button_emailfind_next://下一步
            String email=editTextEmail.getText().toString();
            // The same prompt is shown whenever emailFormat rejects the text, whether the field is
            // empty or badly formed.
            if(Utils.emailFormat(email)){
                intent.setClass(getActivity(), ActivityReSetPwd.class);
                intent.putExtra("email", email);
                startActivity(intent);
                finish();
            }else{
                Toast.makeText(getActivity(), "请输入邮箱!", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.imagebutton_title_left:
            // Starts the forgot-password screen anew rather than relying on it still being in the
            // back stack.
            intent.setClass(getActivity(), ActivityForgetPwd.class);
            startActivity(intent);
            finish();
            finish();
            break;
        default:
            break;
        }
        
    }
}
