/*
 * Draws the scrollable body of a weekly timetable: a blue left column numbering periods 1 to 13,
 * marker icons at the grid boundaries, and one coloured block per course, painted in that order
 * over white. While drawing, each block writes its on-screen bounds back into its EntityCourse.
 * onTouchEvent hit-tests against those stored bounds, so taps only find courses after a draw has
 * run.
 */
package com.wellatro.mobilewc.JTimeTable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wellatro.mobilewc.R;

import java.util.ArrayList;

@SuppressLint("DrawAllocation")
public class BodyView extends View {
    private static final int edge = 60;
    private static final int courseNum = 13;
    /**
     * Height in pixels of one period row; with 13 rows the view is 2340 px tall.
     */
    private static final int courseHeight = 180;
    private static final int edgeColor = 0xFF0099CC;
    /**
     * Held by reference, not copied, so drawCourse writes bounds into the caller's own objects.
     */
    private ArrayList<EntityCourse> entityCourses = new ArrayList<EntityCourse>();
    private OnItemClick onItemClick;

    public BodyView(Context context) {
        super(context);
    }

    /**
     * Does not redraw; JTimeTable.setCourses calls invalidate after this.
     */
    public void setEntityCourses(ArrayList<EntityCourse> entityCourses) {
        this.entityCourses = entityCourses;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Width follows the parent's spec, but height ignores it and is fixed at courseHeight times
     * courseNum, so a scrolling parent is needed to reach every row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = courseHeight * courseNum;
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        drawEdge(canvas);
        drawCoord(canvas);
        drawCourse(canvas);
    }

    private void drawEdge(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(edgeColor);
        canvas.drawRect(0, 0, edge, courseHeight * courseNum, paint);
        paint.setTextSize(28);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < courseNum; i++) {
            // y is the bottom of row i and labels sit at the row's middle; e.g. i = 2 gives y =
            // 540 and a baseline at 450.
            int y = (i + 1) * courseHeight;
            // two-digit numbers are shifted left to stay centred
            int indent = 22 + (i >= 9 ? -10 : 0);
            if (i == 0) {
                canvas.drawText(i + 1 + "", indent, y / 2, paint);
            } else {
                canvas.drawText(i + 1 + "", indent, y - courseHeight / 2, paint);
            }
            if (i != (courseNum-1)) {
                canvas.drawLine(0, y, edge, y, paint);
            }
        }
    }

    private void drawCoord(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.DKGRAY);
        int width = getMeasuredWidth() - edge;
        // Integer division; e.g. a 1060 px view leaves 1000 px, giving 142 px per day with 6 px
        // unused on the right.
        int singleCourseWidth = width / 7;
        int offset = 4;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_coord);
        for (int i = 0; i < courseNum; i++) {
            for (int j = 0; j < 7; j++) {
                // One icon goes at each day's right boundary on each row's bottom line, nudged 4
                // px left of the line.
                int x = edge + (j + 1) * singleCourseWidth - offset;
                int y = (i + 1) * courseHeight;
                canvas.drawBitmap(bitmap, x,
                        y, paint);
            }
        }
    }

    /**
     * Each course is rendered by building an off-screen TextView, forcing it to the block size and
     * drawing its drawing cache as a bitmap.
     */
    private void drawCourse(Canvas canvas) {
        if (entityCourses.size() > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            int width = getMeasuredWidth() - edge;
            int singleCourseWidth = width / 7;
            for (int i = 0; i < entityCourses.size(); i++) {
                EntityCourse entityCourse = entityCourses.get(i);
                TextView textView = new TextView(getContext());
                textView.setDrawingCacheEnabled(true);
                textView.setTextSize(14);
                textView.setPadding(5, 8, 5, 8);
                textView.setMaxWidth(singleCourseWidth);
                textView.setGravity(Gravity.CENTER);
                textView.setText(entityCourse.content);
                textView.setTextColor(entityCourse.textColor);
                textView.setBackgroundColor(entityCourse.background);
                textView.measure(
                        MeasureSpec.makeMeasureSpec(0,
                                MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0,
                                MeasureSpec.UNSPECIFIED));
                // Being 3 px smaller than the cell leaves a gap between neighbouring blocks.
                int courseWidth = singleCourseWidth - 3;
                // Spans rows courseFrom to courseTo inclusive; e.g. courseFrom 3 and courseTo 4
                // give 2 × 180 − 3 = 357 px.
                int courseHeight_ = (entityCourse.courseTo - entityCourse.courseFrom + 1)
                        * courseHeight - 3;
                textView.layout(0, 0, courseWidth, courseHeight_);
                // courseFrom and weekFrom are 1-based; with the rows above and weekFrom 2 at 142
                // px per day, y = 366 and x = 60 + 2 + 142 = 204.
                int y = (entityCourse.courseFrom - 1) * courseHeight + 6;
                int x = edge + 2 + (entityCourse.weekFrom - 1)
                        * singleCourseWidth;
                canvas.drawBitmap(textView.getDrawingCache(), x, y, paint);
                // These bounds feed onTouchEvent; the example block gets left 204, right 343, top
                // 366, bottom 723.
                entityCourses.get(i).left = x;
                entityCourses.get(i).right = x + courseWidth;
                entityCourses.get(i).top = y;
                entityCourses.get(i).bottom = y + courseHeight_;
            }
        }
    }


    /**
     * Returns true for every event, even with no listener set, so all touches are consumed. Only
     * ACTION_DOWN is acted on. The first course in list order whose stored bounds strictly contain
     * the point is reported. A point exactly on an edge never matches, and neither does a course
     * that has not been drawn and still has all-zero bounds.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (onItemClick != null) {
            float cx = event.getX();
            float cy = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    for (int i = 0; i < entityCourses.size(); i++) {
                        EntityCourse entityCourse = entityCourses.get(i);
                        if (cx > entityCourse.left && cx < entityCourse.right
                                && cy > entityCourse.top
                                && cy < entityCourse.bottom) {
                            onItemClick.onItemClick(entityCourse);
                            break;
                        }
                    }
                    break;
            }
        }
        return true;
    }
}
