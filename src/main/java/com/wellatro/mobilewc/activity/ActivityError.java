/*
 * Offers seven fixed error reasons as a single-choice list and submits the chosen reason for the
 * toilet whose id arrives in the "id" extra. Each row is made of a layout, a label and an icon.
 * The three views sit at the same index in three parallel lists, and the click handlers set up by
 * select() use that index to restyle every row. The chosen row's label text is kept in strSelected
 * and sent with JApi.amend. Success closes the page, while failure hides the progress layer and
 * keeps the page open.
 */
package com.wellatro.mobilewc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;

import java.util.ArrayList;

/**
 * 厕所纠错页面
 */
public class ActivityError extends ActivityBase {
    /**
     * These three lists are index-aligned, so position i in each is the same row. select() assumes
     * they have equal length.
     */
    private ArrayList<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
    private ArrayList<TextView> textviews = new ArrayList<TextView>();
    private ArrayList<ImageView> imageviews = new ArrayList<ImageView>();
    /**
     * Stays null until a row is tapped. It holds the row's visible label, which is what the server
     * receives.
     */
    private String strSelected;
    private FrameLayout frameLayout;
    /** 厕所_ID */
    private String id;

    @Override
    public void initView() {
        setContentView(R.layout.activity_error);
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        // 设置标题栏
        TitleView titleView = new TitleView(this);
        titleView.MidTextView("纠错");
        titleView.LeftButton(R.drawable.icon_back, 0);
        titleView.ImageButton_left().setOnClickListener(this);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout_error_progress);
        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearlayout_error1);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.linearlayout_error2);
        LinearLayout linearLayout3 = (LinearLayout) findViewById(R.id.linearlayout_error3);
        LinearLayout linearLayout4 = (LinearLayout) findViewById(R.id.linearlayout_error4);
        LinearLayout linearLayout5 = (LinearLayout) findViewById(R.id.linearlayout_error5);
        LinearLayout linearLayout6 = (LinearLayout) findViewById(R.id.linearlayout_error6);
        LinearLayout linearLayout7 = (LinearLayout) findViewById(R.id.linearlayout_error7);
        TextView textView1 = (TextView) findViewById(R.id.textview_error1);
        TextView textView2 = (TextView) findViewById(R.id.textview_error2);
        TextView textView3 = (TextView) findViewById(R.id.textview_error3);
        TextView textView4 = (TextView) findViewById(R.id.textview_error4);
        TextView textView5 = (TextView) findViewById(R.id.textview_error5);
        TextView textView6 = (TextView) findViewById(R.id.textview_error6);
        TextView textView7 = (TextView) findViewById(R.id.textview_error7);
        ImageView imageView1 = (ImageView) findViewById(R.id.imageview_error1);
        ImageView imageView2 = (ImageView) findViewById(R.id.imageview_error2);
        ImageView imageView3 = (ImageView) findViewById(R.id.imageview_error3);
        ImageView imageView4 = (ImageView) findViewById(R.id.imageview_error4);
        ImageView imageView5 = (ImageView) findViewById(R.id.imageview_error5);
        ImageView imageView6 = (ImageView) findViewById(R.id.imageview_error6);
        ImageView imageView7 = (ImageView) findViewById(R.id.imageview_error7);
        Button buttonSybmit = (Button) findViewById(R.id.button_error_submit);

        // The order of these adds sets the index alignment with textviews and imageviews below, so
        // all three must list rows 1 to 7 in the same order.
        linearLayouts.add(linearLayout1);
        linearLayouts.add(linearLayout2);
        linearLayouts.add(linearLayout3);
        linearLayouts.add(linearLayout4);
        linearLayouts.add(linearLayout5);
        linearLayouts.add(linearLayout6);
        linearLayouts.add(linearLayout7);
        textviews.add(textView1);
        textviews.add(textView2);
        textviews.add(textView3);
        textviews.add(textView4);
        textviews.add(textView5);
        textviews.add(textView6);
        textviews.add(textView7);
        imageviews.add(imageView1);
        imageviews.add(imageView2);
        imageviews.add(imageView3);
        imageviews.add(imageView4);
        imageviews.add(imageView5);
        imageviews.add(imageView6);
        imageviews.add(imageView7);

        buttonSybmit.setOnClickListener(this);
        // Must run after the lists are filled, because it attaches one handler per entry in
        // linearLayouts.
        select();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imagebutton_title_left:// 返回按钮
            finish();
            break;
        case R.id.button_error_submit:
            // Rejects submission until a row has been chosen or when the chosen label is empty.
            if (strSelected != null && !"".equals(strSelected)) {
                frameLayout.setVisibility(View.VISIBLE);
                JApi.getInstance(getActivity()).amend(id, strSelected, getTAG(), new OnResponse<String>() {

                    @Override
                    public void responseOk(String temp, int total) {
                        Toast.makeText(getActivity(), temp, Toast.LENGTH_SHORT).show();
                        ActivityError.this.finish();
                    }

                    @Override
                    public void responseFail(String msg) {
                        // Unlike success, failure leaves the page open with the selection kept, so
                        // the user can submit again.
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        frameLayout.setVisibility(View.GONE);
                    }

                });

            } else {
                Toast.makeText(getActivity(), "请选择纠错内容!", Toast.LENGTH_SHORT).show();

            }

            break;
        default:
            break;
        }

    }

    /**
     * 条目选择
     */
    private void select() {
        for (int i = 0; i < linearLayouts.size(); i++) {
            // A final copy of the loop index, so each handler remembers its own row.
            final int j = i;
            linearLayouts.get(j).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap restyles all seven rows. The tapped row gets white text, the yellow
                    // icon and the blue background, and the others get gray text, the blue icon
                    // and the outlined background.
                    for (int i = 0; i < linearLayouts.size(); i++) {
                        LinearLayout linearLayout = linearLayouts.get(i);
                        ImageView imageView = imageviews.get(i);
                        TextView textView = textviews.get(i);
                        if (i == j) {
                            strSelected = textView.getText().toString();
                            textView.setTextColor(getResources().getColor(android.R.color.white));
                            imageView.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.icon_local_yellow));
                            linearLayout.setBackgroundColor(getResources().getColor(R.color.text_blue));
                            // The chosen row stops taking clicks, so tapping it again does
                            // nothing. Every other row is made clickable again, so only one row is
                            // disabled at a time.
                            linearLayout.setClickable(false);
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.text_authority_gray));
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_local_blue));
                            linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_line));
                            linearLayout.setClickable(true);
                        }

                    }

                }
            });

        }
    }

}
