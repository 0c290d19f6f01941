/*
 * Shows a feedback screen whose list header holds a text box, a submit button and a total count,
 * with earlier feedback shown below it and loaded page by page on pull-up. initView builds the
 * header, attaches the adapter and asks the server for page 1. onPullUpToRefresh works out how
 * many pages exist and asks for the next one. onClick sends the typed text with the stored user id
 * and then reloads page 1. Every page request is answered by OnResPonseSeeFeedBack, which adds the
 * rows and stops the loading indicators; pageIndex and isSubmit are the state these paths share.
 */
package com.wellatro.mobilewc.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.adapter.AdapterFeedbackList;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.custom.pulltorefresh.PullToRefreshBase;
import com.wellatro.mobilewc.custom.pulltorefresh.PullToRefreshListView;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityFeedback;
import com.wellatro.mobilewc.entity.EntityUserInfo;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;

import java.util.ArrayList;

/**
 * 帮助与反馈
 * 
 */
public class ActivityFeedback extends ActivityBase implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView pullToRefreshListView;
	/**
	 * The 1-based page last requested from the server; it is moved forward before a pull-up
	 * request and moved back if that request fails.
	 */
	private int pageIndex = 1;
	/**
	 * Page size, sent with every request and used to work out the page count.
	 */
	private int dispalyNum = 10;
	private AdapterFeedbackList adapterFeedbackList;
	private TextView textViewTotal;
	private EditText editText;
	private ListView listView;
	/**
	 * Set just before the reload that follows a submit, so that reply replaces the list instead of
	 * extending it; cleared once that reply arrives.
	 */
	private boolean isSubmit = false;

	@Override
	public void initView() {
		setContentView(R.layout.activity_feedback);
		TitleView titleView = new TitleView(this);
		titleView.MidTextView("帮助与反馈");
		titleView.LeftButton(R.drawable.icon_back, 0);
		titleView.ImageButton_left().setOnClickListener(this);
		// 获取刷新列表控件
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_feedback);
		// Only pull-up loading is enabled; pull-down is turned off on the next line, and
		// onPullDownToRefresh is empty.
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setPullRefreshEnabled(false);
		// 获取真实列表
		listView = pullToRefreshListView.getRefreshableView();
		// 自定义头部view
		View headerView = LinearLayout.inflate(this,
				R.layout.view_feedback_header, null);
		Button buttonSubmit = (Button) headerView
				.findViewById(R.id.button_feedback_submit);
		textViewTotal = (TextView) headerView
				.findViewById(R.id.textview_feedback_total);
		editText = (EditText) headerView
				.findViewById(R.id.edittext_feedback_content);
		// 加入头部view到真实列表中
		listView.addHeaderView(headerView);
		// 设置真实列表属性
		listView.setBackgroundResource(android.R.color.transparent);
		listView.setSelector(android.R.color.transparent);
		pullToRefreshListView.setOnRefreshListener(this);
		// 设置刷新列表数据
		adapterFeedbackList = new AdapterFeedbackList(this);
		// The header is added before setAdapter because older Android versions of ListView reject
		// a header added after an adapter is set.
		listView.setAdapter(adapterFeedbackList);

		// 进界面请求是否有反馈数据
		JApi.getInstance(getActivity()).seeFeedback(pageIndex, dispalyNum,
				getTAG(), new OnResPonseSeeFeedBack());
		// 提交监听
		buttonSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_title_left:
			finish();
			break;
		case R.id.button_feedback_submit: // 提交按钮
			// 隐藏输入法键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			String problem = editText.getText().toString();
			// 数据库帮助类
			DatabaseService databaseService = new DatabaseService(getActivity());
			// uid stays empty when no user row is stored, and the feedback is then sent with that
			// empty id.
			EntityUserInfo queryUserInfo = databaseService.QueryUserInfo();
			String uid = "";
			if (queryUserInfo != null) {
				uid = queryUserInfo.id;
			}
			JApi.getInstance(getActivity()).addFeedback(uid, problem, getTAG(),
					new OnResponse<String>() {
						@Override
						public void responseOk(String temp, int total) {
							Toast.makeText(getActivity(), temp,
									Toast.LENGTH_SHORT).show();
							// After a successful submit, the list starts again from page 1 so the
							// new entry appears on top.
							pageIndex = 1;
							isSubmit = true;
							JApi.getInstance(getActivity()).seeFeedback(
									pageIndex, dispalyNum, getTAG(),
									new OnResPonseSeeFeedBack());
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

	/**
	 * Pull-down is disabled in initView, so there is nothing to do here.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The total is read from the first loaded item, and an empty list counts as the last page.
		// The page count rounds up: total 23 with 10 per page gives 2 remainder 3, so 3 pages.
		int total = adapterFeedbackList.getObjs().isEmpty() ? 0
				: Integer.parseInt(adapterFeedbackList.getObjs().get(0).total);
		int pageTotal = total / dispalyNum;
		int remainder = total % dispalyNum;
		System.out.println(remainder);
		if (total % dispalyNum != 0) {
			pageTotal++;
		}
		// Example: with pageIndex 2 and pageTotal 3, page 3 is requested; with pageIndex 3 the
		// toast is shown and both indicators are stopped so the footer stops spinning.
		int index = pageIndex + 1;
		if (index <= pageTotal) {
			pageIndex = index;
			JApi.getInstance(getActivity()).seeFeedback(pageIndex, dispalyNum,
					getTAG(), new OnResPonseSeeFeedBack());
		} else {
			Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
			pullToRefreshListView.onPullUpRefreshComplete();
			pullToRefreshListView.onPullDownRefreshComplete();
		}
	}

	/**
	 * 获取反馈数据的回调处理
	 */
	class OnResPonseSeeFeedBack implements
			OnResponse<ArrayList<EntityFeedback>> {
		@Override
		public void responseOk(ArrayList<EntityFeedback> temp, int total) {
			// The new page's rows are added to the adapter's current list, so each pull-up page
			// appears below the earlier ones.
			ArrayList<EntityFeedback> objs = adapterFeedbackList.getObjs();
			for (int i = 0; i < temp.size(); i++) {
				objs.add(temp.get(i));
			}
			adapterFeedbackList.setObjs(objs);
			adapterFeedbackList.notifyDataSetChanged();
			// The header count comes from the total carried by this response's first item; an empty
			// page leaves it as it is.
			if (!temp.isEmpty()) {
				textViewTotal.setText("用户反馈 " + temp.get(0).total);
			}
			// 提交反馈
			if (isSubmit) {
				// After a submit the reply is page 1 again, so the list built above is dropped and
				// replaced by this page alone; setting the adapter again also returns the list to
				// the top.
				adapterFeedbackList.setObjs(temp);
				listView.setAdapter(adapterFeedbackList);
				isSubmit = false;
			}
			// Both completion calls run so that whichever indicator is showing gets stopped.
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

}
