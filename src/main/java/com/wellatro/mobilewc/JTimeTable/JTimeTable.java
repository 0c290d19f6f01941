/*
 * Stacks a TopView above a ScrollView holding a BodyView, so the fixed-height body scrolls while
 * the top stays put. Every constructor runs initView, so bodyView exists before either setter is
 * called; both setters just forward to it.
 */
package com.wellatro.mobilewc.JTimeTable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class JTimeTable extends LinearLayout {

	private TopView topView;
	private BodyView bodyView;

	public JTimeTable(Context context) {
		super(context);
		initView();
	}

	public JTimeTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public JTimeTable(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		bodyView.setOnItemClick(onItemClick);
	}

	/**
	 * invalidate is needed because BodyView's setter does not trigger a redraw.
	 */
	public void setCourses(ArrayList<EntityCourse> courses) {
		bodyView.setEntityCourses(courses);
		bodyView.invalidate();
	}

	private void initView() {
		setGravity(Gravity.RIGHT);
		setOrientation(VERTICAL);
		topView = new TopView(getContext());
		bodyView = new BodyView(getContext());
		ScrollView sv = new ScrollView(getContext());
		sv.setVerticalScrollBarEnabled(false);
		sv.setFadingEdgeLength(0);
		sv.addView(bodyView);
		addView(topView);
		addView(sv);
	}
}
