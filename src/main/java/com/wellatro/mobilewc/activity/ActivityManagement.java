/*
 * Lists, page by page, the toilets the signed-in user has added, in a pull-to-refresh list. The
 * user id is read from the local user row once at start-up, and each request sends it with
 * pageIndex and displayNum. Pull-down resets to page 1 and clears the adapter's list; pull-up
 * works out the page count from the total carried on the first loaded item and requests the next
 * page only when one remains. Every response is handled by OnResponseShowToilet, which appends to
 * the adapter's list and ends both pull indicators.
 */
package com.wellatro.mobilewc.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.adapter.AdapterManagement;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.custom.pulltorefresh.PullToRefreshBase;
import com.wellatro.mobilewc.custom.pulltorefresh.PullToRefreshListView;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityToiletInfo;
import com.wellatro.mobilewc.entity.EntityUserInfo;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;

import java.util.ArrayList;

public class ActivityManagement extends ActivityBase implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private AdapterManagement adapterManagement;
    private int total = 0;
    /**
     * The 1-based page last requested; a failed page is taken back by responseFail.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with each request and used to work out the page count.
     */
    private int displayNum = 10;
    private String uid;

    @Override
    public void initView() {
        setContentView(R.layout.activity_management);
        // 标题
        TitleView titleView = new TitleView(getActivity());

        titleView.MidTextView("厕所管理");
        titleView.LeftButton(R.drawable.icon_back, 0);
        titleView.ImageButton_left().setOnClickListener(this);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulllistview_management);
        // Pull-down reloads from page 1 and pull-up loads the next page.
        pullToRefreshListView.setPullLoadEnabled(true);
        pullToRefreshListView.setPullRefreshEnabled(true);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setBackgroundResource(android.R.color.transparent);
        listView.setSelector(android.R.color.transparent);
        listView.setDividerHeight(1);

        pullToRefreshListView.setOnRefreshListener(this);
        // The adapter's list is the only store of loaded items; each response appends to it.
        adapterManagement = new AdapterManagement(getActivity());

        listView.setAdapter(adapterManagement);

        DatabaseService databaseService = new DatabaseService(this);
        EntityUserInfo entityUserInfo = databaseService.QueryUserInfo();
        // uid is read once here and reused by every later request.
        uid = entityUserInfo.id;
        // 展示我添加的厕所
        JApi.getInstance(getActivity()).showToiletByUser(pageIndex, displayNum,
                uid, getTAG(), new OnResponseShowToilet());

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
     * Results are appended to the adapter's list, so a reload must clear it first. Both pull
     * indicators are completed on success and on failure.
     */
    class OnResponseShowToilet implements
            OnResponse<ArrayList<EntityToiletInfo>> {

        @Override
        public void responseOk(ArrayList<EntityToiletInfo> temp, int total) {
            ArrayList<EntityToiletInfo> entityToiletInfos = adapterManagement
                    .getObjs();
            for (int i = 0; i < temp.size(); i++) {
                entityToiletInfos.add(temp.get(i));
            }
            adapterManagement.setObjs(entityToiletInfos);
            // The adapter is given the list view on every response, before the redraw.
            adapterManagement.setListView(listView);
            adapterManagement.notifyDataSetChanged();
            pullToRefreshListView.onPullUpRefreshComplete();
            pullToRefreshListView.onPullDownRefreshComplete();
        }

        @Override
        public void responseFail(String msg) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            // A page that failed to load is asked for again on the next pull-up.
            if (pageIndex > 1) {
                pageIndex--;
            }
            pullToRefreshListView.onPullUpRefreshComplete();
            pullToRefreshListView.onPullDownRefreshComplete();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page and the list are reset before the request, so page 1 replaces the old items
        // instead of being appended after them.
        pageIndex = 1;
        adapterManagement.getObjs().clear();
        JApi.getInstance(getActivity()).showToiletByUser(pageIndex, displayNum,
                uid, getTAG(), new OnResponseShowToilet());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 列表为空时没有总数，按最后一页处理
        int total = adapterManagement.getObjs().isEmpty() ? 0
                : Integer.parseInt(adapterManagement.getObjs().get(0).total);
        // Ceiling division: a total of 25 with displayNum 10 gives 2, and the remainder 5 raises
        // it to 3 pages; a total of 30 stays at 3.
        int pageTotal = total / displayNum;
        System.out.println(total % displayNum);
        if (total % displayNum != 0) {
            pageTotal++;
        }
        // With 3 pages and pageIndex 2, page 3 is requested; at pageIndex 3 the last-page toast
        // shows instead.
        if (pageIndex + 1 <= pageTotal) {
            pageIndex++;
            JApi.getInstance(getActivity()).showToiletByUser(pageIndex,
                    displayNum, uid, getTAG(), new OnResponseShowToilet());
        } else {
            Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT)
                    .show();
            // No request is made on the last page, so no response arrives to end the indicators,
            // and they are ended here.
            pullToRefreshListView.onPullUpRefreshComplete();
            pullToRefreshListView.onPullDownRefreshComplete();
        }

    }

}
