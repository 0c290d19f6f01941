/*
 * Shows a toilet's comment tags with their counts, a star rating and a free-text box, and submits
 * a comment for the toilet whose id arrives in the "id" extra. The counts are requested from
 * JApi.seeComment at start-up, and only when they arrive is the tag list built, so data stays null
 * until then. Tapping a tag toggles its "state" between 0 and 1. Submitting needs a non-zero
 * rating and at least one toggled tag, and sends the 1-based positions of the toggled tags joined
 * by "|".
 */
package com.wellatro.mobilewc.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.entity.EntityComment;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;
import com.wellatro.mobilewc.utile.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 厕所评论页面
 */
public class ActivityComment extends ActivityBase implements AdapterView.OnItemClickListener {
    /** 条目数组 */
    private String[] strComments;
    /** 条目后的数字 */
    private String[] strCount = new String[8];
    /** ListView的数据源 */
    private List<Map<String, Object>> data;
    private ListView listView;
    /** 其他评论 */
    private EditText editTextOther;
    /** 进度层 */
    private FrameLayout frameLayout;
    /** RatingBar */
    private RatingBar ratingBar;
    /** 厕所_ID */
    private String id;

    @Override
    public void initView() {
        setContentView(R.layout.activity_comment);
        id = getIntent().getStringExtra("id");
        ratingBar = (RatingBar) findViewById(R.id.ratingbar_comment);
        TitleView titleView = new TitleView(this);
        titleView.MidTextView("添加厕所");
        titleView.LeftButton(R.drawable.icon_back, 0);
        titleView.ImageButton_left().setOnClickListener(this);
        editTextOther = (EditText) findViewById(R.id.edittext_comment_other);
        Button buttonSubmit = (Button) findViewById(R.id.button_comment_submit);

        listView = (ListView) findViewById(R.id.listview_comment);
        listView.setOnItemClickListener(this);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout_comment_progress);
        JApi.getInstance(this).seeComment(id, getTAG(), new OnResponseSeeComment());
        buttonSubmit.setOnClickListener(this);
    }

    class OnResponseSeeComment implements OnResponse<EntityComment> {

        @Override
        public void responseOk(EntityComment temp, int total) {
            // Copies the eight server fields in order, so tag i shows field _(i+1).
            strCount[0] = temp._1;
            strCount[1] = temp._2;
            strCount[2] = temp._3;
            strCount[3] = temp._4;
            strCount[4] = temp._5;
            strCount[5] = temp._6;
            strCount[6] = temp._7;
            strCount[7] = temp._8;
            for (int i = 0; i < strCount.length; i++) {
                // An empty count is shown as "0". A null field would throw here, because equals is
                // called on it.
                strCount[i] = (strCount[i].equals("") ? "0" : strCount[i]);
            }
            // The first call builds data. The height fix is applied afterwards so the list can sit
            // fully inside its scrolling parent.
            listView.setAdapter(getAdapter());
            Utility.setListViewHeightBasedOnChildren(listView);
        }

        @Override
        public void responseFail(String msg) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imagebutton_title_left:
            finish();
            break;
        case R.id.button_comment_submit:// 提交评论
            // 加载条显示
            frameLayout.setVisibility(View.VISIBLE);
            // 获取评分
            int level = (int) ratingBar.getRating();
            // 获取Ids
            StringBuffer sb = new StringBuffer();
            // data stays null until the counts arrive; no item is chosen then.
            for (int i = 0; data != null && i < data.size(); i++) {
                // 判断data中map的值
                if ("1".equals(String.valueOf(data.get(i).get("state")))) {
                    // 将ID以|分割
                    if (!"".equals(sb.toString())) {
                        sb.append("|");
                    }
                    // Positions are sent 1-based. For example, with the first and third tags
                    // toggled the string becomes "1|3".
                    sb.append(String.valueOf(i + 1));
                }                
            }
            String[] st=sb.toString().split("\\|");
            System.out.println(st.length);
            // The rating is checked before the tags, so with neither given only the rating message
            // shows. Each rejection hides the progress layer again.
            if (level == 0) {
                Toast.makeText(getActivity(), "请给分", Toast.LENGTH_SHORT).show();
                frameLayout.setVisibility(View.GONE);
                break;
            }
            if(sb.length()==0){
                Toast.makeText(getActivity(), "请填写评价内容", Toast.LENGTH_SHORT).show();
                frameLayout.setVisibility(View.GONE);
                break;
            }           
            String other = editTextOther.getText().toString();
            // Sends the toilet id, the rating as text, the joined positions and the free text.
            // Both outcomes close the page, and success shows the server's reply text.
            JApi.getInstance(getActivity()).addComment(id, String.valueOf(level), sb.toString(),
                    other, getTAG(), new OnResponse<String>() {

                        @Override
                        public void responseOk(String temp, int total) {
                            Toast.makeText(getActivity(), temp, Toast.LENGTH_SHORT).show();
                            ActivityComment.this.finish();
                        }

                        @Override
                        public void responseFail(String msg) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            frameLayout.setVisibility(View.GONE);
                            ActivityComment.this.finish();
                        }
                    });
            System.out.println("");
            break;
        default:
            break;

        }
    }

    /**
     * @return 返回adapter
     */
    private SimpleAdapter getAdapter() {
        // Keyed on strComments, so data is created only once. Later calls wrap the same maps in a
        // new adapter, which keeps the toggled states.
        if (strComments == null) {
            strComments = getResources().getStringArray(R.array.comment);
            data = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < strComments.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", strComments[i]);
                // Stored as an Integer, so SimpleAdapter passes it to setViewImage(ImageView,
                // int).
                map.put("state", 0);
                map.put("count", strCount[i]);
                data.add(map);
            }
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), data,
                R.layout.view_item_comment, new String[] { "name", "count", "state" }, new int[] {
                        R.id.textview_comment, R.id.textview_comment_count, R.id.imageview_comment }) {

            @Override
            public void setViewImage(ImageView v, int value) {

                // Maps state 0 to the blue icon and any other value to the yellow icon, instead of
                // treating the value as a drawable id.
                super.setViewImage(v, value == 0 ? R.drawable.icon_local_blue : R.drawable.icon_local_yellow);
            }

        };
        return simpleAdapter;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 设置列表的状态标记
        data.get(position).put("state", "0".equals(String.valueOf(data.get(position).get("state"))) ? 1 : 0);
        // 更新适配器
        listView.setAdapter(getAdapter());

    }

}
