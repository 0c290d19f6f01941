/*
 * Tests the comment and error-report screens for one toilet, which is added to a fresh TestServer
 * before each test. Results are read back through the server's seeComment endpoint and its see
 * helper. The shared Intent carries id '1' for that toilet and is pointed at each screen class
 * with setClass.
 */
package com.wellatro.mobilewc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wellatro.mobilewc.activity.ActivityComment;
import com.wellatro.mobilewc.activity.ActivityError;
import com.wellatro.mobilewc.adapter.AdapterComment;
import com.wellatro.mobilewc.entity.EntityCommentShow;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommentAndErrorTest {
	@Rule
	public TestServer server = new TestServer();
	private final Intent toilet = new Intent().putExtra("id", "1");

	@Before
	public void addAToilet() throws Exception {
		server.addToilet(server.register("13700000001"), "免费坐便厕所", "公共厕所", 39.9, 116.4);
	}

	@Test
	public void aCommentIsCountedAndScored() throws Exception {
		// Posts one earlier comment with level 3 that ticks items 2 and 3, so the counts below
		// start from it.
		server.post("Comment/addComment", "wid", "1", "level", "3", "comment", "2|3", "pwd", "");
		final ActivityComment comment = Robolectric.buildActivity(ActivityComment.class,
				toilet.setClass(RuntimeEnvironment.getApplication(), ActivityComment.class)).setup().get();
		final ListView list = comment.findViewById(R.id.listview_comment);
		TestServer.waitFor(() -> list.getAdapter() != null);
		// Measuring and laying out the list creates its row views, which getChildAt needs.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("干净卫生", ((TextView) list.getChildAt(0).findViewById(R.id.textview_comment)).getText().toString());
		// Row index i shows item i + 1: row 1 is item 2, ticked by the earlier comment, and row 3
		// is item 4, not yet ticked.
		assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.textview_comment_count)).getText().toString());
		assertEquals("0", ((TextView) list.getChildAt(3).findViewById(R.id.textview_comment_count)).getText().toString());

		// Without stars, then without an item, the submit stops at its toast and sends nothing.
		comment.findViewById(R.id.button_comment_submit).performClick();
		assertEquals("请给分", ShadowToast.getTextOfLatestToast());
		((RatingBar) comment.findViewById(R.id.ratingbar_comment)).setRating(5);
		comment.findViewById(R.id.button_comment_submit).performClick();
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		// The progress layout stays hidden, which shows that no request was started.
		assertEquals(View.GONE, comment.findViewById(R.id.framelayout_comment_progress).getVisibility());

		// Toggling row 2 twice leaves it off; rows 1 and 4 stay on.
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 3, 3);
		((EditText) comment.findViewById(R.id.edittext_comment_other)).setText("很方便");
		// The submit carries five stars, items 1 and 4 and the free text, and the screen finishes
		// once the server accepts it.
		comment.findViewById(R.id.button_comment_submit).performClick();
		TestServer.waitFor(comment::isFinishing);

		// Each item now has one count: items 1 and 4 from this submit and item 2 from the earlier
		// comment.
		JSONObject cishu = new JSONObject(server.post("Comment/seeComment", "wid", "1")).getJSONObject("cishu");
		assertEquals("1", cishu.getString("1"));
		assertEquals("1", cishu.getString("2"));
		assertEquals("1", cishu.getString("4"));
		assertEquals("8.0", server.see("1").getString("score"));
	}

	@Test
	public void withoutItsCountsTheCommentScreenStillRefusesASubmit() throws Exception {
		// Stopping the server before the screen opens makes its count request fail, so the screen
		// never receives its rows.
		server.after();
		ActivityComment comment = Robolectric.buildActivity(ActivityComment.class,
				toilet.setClass(RuntimeEnvironment.getApplication(), ActivityComment.class)).setup().get();
		TestServer.waitFor(() -> "查看评论失败".equals(ShadowToast.getTextOfLatestToast()));
		((RatingBar) comment.findViewById(R.id.ratingbar_comment)).setRating(5);
		comment.findViewById(R.id.button_comment_submit).performClick();
		// The star check passes, and the missing content still stops the submit even with no rows
		// loaded.
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSpareCommentAdapterShowsTheCurrentCountInACachedRow() {
		AdapterComment adapter = new AdapterComment(Robolectric.buildActivity(Activity.class).get());
		EntityCommentShow row = new EntityCommentShow();
		row.content = "干净卫生";
		row.count = "1";
		adapter.setObjs(new ArrayList<EntityCommentShow>(Arrays.asList(row)));
		// The first call builds a row for count '1'. The second call must show the changed count
		// rather than what the first call rendered.
		adapter.getView(0, null, null);
		row.count = "2";
		View view = adapter.getView(0, null, null);
		assertEquals("2", ((TextView) view.findViewById(R.id.textview_comment_count)).getText().toString());
	}

	@Test
	public void anErrorReportRecordsTheChosenRow() throws Exception {
		final ActivityError error = Robolectric.buildActivity(ActivityError.class,
				toilet.setClass(RuntimeEnvironment.getApplication(), ActivityError.class)).setup().get();
		// Two rows are picked in turn, and only the last one, error2, is recorded, with the amend
		// count at 1.
		error.findViewById(R.id.linearlayout_error3).performClick();
		error.findViewById(R.id.linearlayout_error2).performClick();
		error.findViewById(R.id.button_error_submit).performClick();
		TestServer.waitFor(error::isFinishing);
		assertEquals("厕所已拆除", server.see("1").getString("amend"));
		assertEquals("1", server.see("1").getString("amends"));
	}

	@Test
	public void anErrorReportWithoutAChoiceSendsNothing() throws Exception {
		ActivityError error = Robolectric.buildActivity(ActivityError.class,
				toilet.setClass(RuntimeEnvironment.getApplication(), ActivityError.class)).setup().get();
		error.findViewById(R.id.button_error_submit).performClick();
		assertEquals("请选择纠错内容!", ShadowToast.getTextOfLatestToast());
		assertTrue(!error.isFinishing());
		// The amend count stays at 0 because no request reached the server.
		assertEquals("0", server.see("1").getString("amends"));
	}
}
