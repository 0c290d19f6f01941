/*
 * Drives several custom widgets and small screens directly on a bare Robolectric activity, with no
 * server involved. Each test builds the widget and feeds it data or input events. Where a widget
 * needs layout, it measures the widget, lays it out or idles the main looper first. It then reads
 * the view tree back by child position. The checks depend on JForm's child order and on the time
 * table's pixel geometry at 760 by 1000, so changing either layout moves the indices and
 * coordinates used here.
 */
package com.wellatro.mobilewc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.mobilewc.JTimeTable.EntityCourse;
import com.wellatro.mobilewc.JTimeTable.JTimeTable;
import com.wellatro.mobilewc.JTimeTable.TopView;
import com.wellatro.mobilewc.activity.TimePickerDialogTest;
import com.wellatro.mobilewc.custom.FrameLoading;
import com.wellatro.mobilewc.custom.JForm;
import com.wellatro.mobilewc.entity.EntityContact;
import com.wellatro.mobilewc.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	/**
	 * JUnit makes a new instance for every test method, so each test gets its own freshly set-up
	 * activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Sets only the two public fields that the form's keys name.
	 */
	private static EntityContact contact(String name, String phone) {
		EntityContact contact = new EntityContact();
		contact.name = name;
		contact.phone = phone;
		return contact;
	}

	@Test
	public void aFormShowsPublicFieldsAndReportsClicks() {
		JForm form = new JForm(activity);
		// The repeated "name" key adds a third column instead of replacing the first. That gives
		// the body seven children: three columns and four dividers.
		form.add2Map("name", "姓名").add2Map("phone", "电话").add2Map("name", "备注");
		form.setListObj(Arrays.asList(contact("张三", "13911112222"), contact("李四", "13933334444")));
		// Only phone values are rewritten, so "13911112222" becomes substring(0, 3) = "139" plus
		// "****" = "139****". The expected "电话" header shows that column titles are not passed
		// through this hook.
		form.setOnAOP((key, title, value) -> "phone".equals(key) ? value.substring(0, 3) + "****" : value);
		final List<String> clicks = new ArrayList<String>();
		form.setOnFormItemClick(new JForm.OnFormItemClick() {
			@Override
			public void onItemClick(int id) {
				clicks.add("row " + id);
			}

			@Override
			public void onTitleClick() {
				clicks.add("title");
			}
		});
		form.createForm();

		ViewGroup body = form.findViewById(R.id.layout_jform);
		// Divider, name column, divider, phone column, divider, name column, divider.
		assertEquals(7, body.getChildCount());
		// Places the form under a plain frame and then under a horizontal scroll view, which
		// measures its child with an unbounded width. Every cell must still get a positive width
		// under both.
		for (ViewGroup parent : new ViewGroup[] { new FrameLayout(activity), new HorizontalScrollView(activity) }) {
			// A view can have only one parent, and addView throws IllegalStateException otherwise,
			// so the form is detached before each move.
			if (form.getParent() != null) {
				((ViewGroup) form.getParent()).removeView(form);
			}
			parent.addView(form);
			activity.setContentView(parent);
			// Idling runs the pending layout pass, which is what sets the cell widths read below.
			shadowOf(Looper.getMainLooper()).idle();
			// Body children at odd positions 1, 3 and 5 are the columns. Inside a column, odd
			// positions are the cells: 1 is the title, 3 is row 0 and 5 is row 1.
			for (int column = 1; column < 7; column += 2) {
				ViewGroup cells = (ViewGroup) body.getChildAt(column);
				for (int i = 1; i < cells.getChildCount(); i += 2) {
					assertTrue(parent + " column " + column, cells.getChildAt(i).getWidth() > 0);
				}
			}
		}
		List<String> phones = new ArrayList<String>();
		ViewGroup phoneColumn = (ViewGroup) body.getChildAt(3);
		// Keeping only TextViews skips the separators and leaves the title plus the two masked
		// rows.
		for (int i = 0; i < phoneColumn.getChildCount(); i++) {
			if (phoneColumn.getChildAt(i) instanceof TextView) {
				phones.add(((TextView) phoneColumn.getChildAt(i)).getText().toString());
			}
		}
		assertEquals(Arrays.asList("电话", "139****", "139****"), phones);
		ViewGroup nameColumn = (ViewGroup) body.getChildAt(1);
		// Position 5 is row 1, the second contact. Its click reports "row 1", so the id passed is
		// the list index. The click on position 1, the title, reports "title".
		assertEquals("李四", ((TextView) nameColumn.getChildAt(5)).getText().toString());
		nameColumn.getChildAt(5).performClick();
		nameColumn.getChildAt(1).performClick();
		assertEquals(Arrays.asList("row 1", "title"), clicks);
	}

	@Test
	public void aTouchInsideACourseReportsIt() {
		JTimeTable table = new JTimeTable(activity);
		EntityCourse course = new EntityCourse();
		course.content = "高数";
		course.courseFrom = 3;
		course.courseTo = 4;
		course.weekFrom = 2;
		table.setCourses(new ArrayList<EntityCourse>(Arrays.asList(course)));
		final EntityCourse[] clicked = new EntityCourse[1];
		table.setOnItemClick(entityCourse -> clicked[0] = entityCourse);
		// Exact measure specs give the table a fixed 760 by 1000 frame. It is then drawn into a
		// bitmap of the same size before any touch is sent.
		table.measure(View.MeasureSpec.makeMeasureSpec(760, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		table.layout(0, 0, 760, 1000);
		table.draw(new Canvas(Bitmap.createBitmap(760, 1000, Bitmap.Config.ARGB_8888)));
		// The header row sits above the body, which starts at its bottom.
		View header = table.getChildAt(0);
		assertTrue(header instanceof TopView);
		assertEquals(60, header.getHeight());
		// Day 2 spans x 162 to 259, periods 3 to 4 y 366 to 723, in the body.
		long now = SystemClock.uptimeMillis();
		// The grid is the first child of the table's second child, below the header.
		View body = ((ViewGroup) table.getChildAt(1)).getChildAt(0);
		// x 100 lies left of day 2's column, which starts at 162, so this down event hits nothing.
		// A single ACTION_DOWN is enough to report a hit; no ACTION_UP is sent.
		body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 500, 0));
		assertEquals(null, clicked[0]);
		body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 500, 0));
		assertSame(course, clicked[0]);
	}

	@Test
	public void theLoadingFrameAnimatesShowsHidesAndTells() {
		// The frame checked below is looked up through the activity, so this layout must be its
		// content first.
		activity.setContentView(R.layout.view_frame_loading);
		FrameLoading loading = new FrameLoading(activity);
		// The animation already runs right after construction, before any show call.
		assertTrue(((AnimationDrawable) loading.getImageView().getBackground()).isRunning());
		View frame = activity.findViewById(R.id.linearlayout_frame_loading);
		loading.hideFrameLoading();
		assertEquals(View.GONE, frame.getVisibility());
		loading.showFrameLoading();
		assertEquals(View.VISIBLE, frame.getVisibility());
		loading.setMessage("正在上传");
		assertEquals("正在上传", loading.getTextView().getText().toString());
	}

	@Test
	public void theWeChatCallbackScreenIsRegisteredAndStarts() throws Exception {
		ComponentName component = new ComponentName(activity, WXEntryActivity.class);
		// getActivityInfo throws NameNotFoundException for an activity missing from the manifest,
		// hence the throws clause.
		assertTrue(activity.getPackageManager().getActivityInfo(component, 0).exported);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().getWindow() != null);
	}

	@Test
	public void theTimePickerScreenEchoesTheChosenTime() {
		TimePickerDialogTest screen = Robolectric.buildActivity(TimePickerDialogTest.class).setup().get();
		// The screen's root layout is the first child of android.R.id.content. Its child 0 is the
		// label and child 1 is the button that opens the dialog.
		RelativeLayout main = (RelativeLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		TextView label = (TextView) main.getChildAt(0);
		((Button) main.getChildAt(1)).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the picker before the positive button is pressed. Idling then runs any work that
		// reaches the label through the main looper.
		dialog.updateTime(18, 45);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您设置了时间：18时45分", label.getText().toString());
	}
}
