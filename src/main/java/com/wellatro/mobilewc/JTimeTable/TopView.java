/*
 * Draws a fixed-height coloured strip with the weekday labels centred in equal columns that start
 * after a left margin of edge pixels. onMeasure keeps the width the parent offers but forces the
 * height. onDraw then derives the column width from that measured width.
 */
package com.wellatro.mobilewc.JTimeTable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The week's header row: seven day names over the seven columns BodyView draws, from the same
 * left edge.
 */
public class TopView extends View {
	private static final int edge = 60;
	private static final int height = 60;
	private static final int edgeColor = 0xFF0099CC;
	private static final String[] days = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	public TopView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(edgeColor);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(28);
		paint.setTextAlign(Paint.Align.CENTER);
		// Integer division drops the remainder: at width 480 each column is (480 - 60) / 7 = 60,
		// so the first label is centred at x = 90 and the last at 450.
		int singleCourseWidth = (getMeasuredWidth() - edge) / 7;
		for (int i = 0; i < days.length; i++) {
			canvas.drawText(days[i], edge + i * singleCourseWidth + singleCourseWidth / 2,
					height / 2 + 10, paint);
		}
	}
}
