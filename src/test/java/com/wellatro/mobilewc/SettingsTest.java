/*
 * Covers the settings, feedback, recommendation and contact screens. The @Before method clears the
 * stored user, so each test starts logged out, and storeUser inserts a fixed user where one is
 * needed. Feedback tests seed twelve entries through the server and page the pull-to-refresh list
 * with TestServer.pullUp. Each list count includes one header row.
 */
package com.wellatro.mobilewc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.mobilewc.activity.ActivityAccountModify;
import com.wellatro.mobilewc.activity.ActivityContact;
import com.wellatro.mobilewc.activity.ActivityFeedback;
import com.wellatro.mobilewc.activity.ActivityLogin;
import com.wellatro.mobilewc.activity.ActivityManagement;
import com.wellatro.mobilewc.activity.ActivityRecommend;
import com.wellatro.mobilewc.activity.ActivitySetting;
import com.wellatro.mobilewc.adapter.AdapterCotact;
import com.wellatro.mobilewc.custom.pulltorefresh.PullToRefreshListView;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityContact;
import com.wellatro.mobilewc.entity.EntityUserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The "--tel" argument is the number the call row is expected to dial, checked below as
	 * "tel:4001234567".
	 */
	@Rule
	public TestServer server = new TestServer("--tel", "4001234567");
	private DatabaseService databaseService;

	@Before
	public void noStoredUser() {
		databaseService = new DatabaseService(RuntimeEnvironment.getApplication());
		databaseService.DeleteUserInfo();
	}

	private void storeUser() {
		EntityUserInfo user = new EntityUserInfo();
		user.id = "86000001";
		user.cellphone = "13800138000";
		databaseService.InsertUserInfo(user);
	}

	/**
	 * With a header plus ten entries on the first page (count 11), twelve entries leave two for
	 * page 2.
	 */
	private void addTwelveFeedbacks() throws Exception {
		for (int i = 1; i <= 12; i++) {
			server.post("Feedback/addFeedback", "uid", "86000001", "problem", "问题" + i);
		}
	}

	/**
	 * Clicks the row and returns the class of the started screen. It fails with a
	 * NullPointerException if the click started nothing.
	 */
	private static String opens(Activity activity, int row) {
		activity.findViewById(row).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theSettingsRowsOpenTheirScreens() throws Exception {
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		// With no stored user, both the account row and the management row lead to login.
		assertEquals(ActivityLogin.class.getName(), opens(setting, R.id.linearlayout_set_account));
		assertEquals(ActivityLogin.class.getName(), opens(setting, R.id.linearlayout_set_management));
		assertEquals(ActivityFeedback.class.getName(), opens(setting, R.id.linearlayout_set_feedback));
		assertEquals(ActivityRecommend.class.getName(), opens(setting, R.id.linearlayout_set_recommend));

		setting.findViewById(R.id.linearlayout_set_update).performClick();
		assertEquals("正在检查更新", ShadowToast.getTextOfLatestToast());
		// The second toast appears only after the looper idles, so the update answer is delivered
		// through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前是最新版本，无需更新", ShadowToast.getTextOfLatestToast());

		final ActivitySetting call = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		// The dial intent is not started on the click itself, so the test polls for it.
		call.findViewById(R.id.relativelayout_set_call).performClick();
		final Intent[] dial = new Intent[1];
		TestServer.waitFor(() -> (dial[0] = shadowOf(call).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CALL, dial[0].getAction());
		assertEquals("tel:4001234567", dial[0].getDataString());

		storeUser();
		// The same screen instance now opens different targets once a user is stored, so the check
		// happens at click time, not at creation.
		assertEquals(ActivityAccountModify.class.getName(), opens(setting, R.id.linearlayout_set_account));
		assertEquals(ActivityManagement.class.getName(), opens(setting, R.id.linearlayout_set_management));
	}

	@Test
	public void feedbackListsPagesAndTakesAProblem() throws Exception {
		addTwelveFeedbacks();
		ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
		final PullToRefreshListView pull = feedback.findViewById(R.id.listview_feedback);
		final ListView list = pull.getRefreshableView();
		final TextView total = feedback.findViewById(R.id.textview_feedback_total);
		// The header row comes first.
		TestServer.waitFor(() -> list.getCount() == 11);
		assertEquals("用户反馈 12", total.getText().toString());
		// A refused submit leaves the list as it is: the pull-up adds page 2 under page 1.
		feedback.findViewById(R.id.button_feedback_submit).performClick();
		TestServer.waitFor(() -> "添加反馈失败".equals(ShadowToast.getTextOfLatestToast()));
		// Page 2 adds the two remaining entries: 11 + 2 = 13.
		TestServer.pullUp(pull);
		TestServer.waitFor(() -> list.getCount() == 13);

		// After paging, a submit starts the list again at page 1 with the new entry on top.
		((EditText) feedback.findViewById(R.id.edittext_feedback_content)).setText("地图上的厕所找不到");
		feedback.findViewById(R.id.button_feedback_submit).performClick();
		TestServer.waitFor(() -> total.getText().toString().equals("用户反馈 13"));
		// With 13 entries the list restarts at header plus ten, giving 11. The new entry is child
		// 1, right under the header.
		assertEquals(11, list.getCount());
		// Scrolling to the top and idling lays out the first rows, so child 1 exists to be read.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("地图上的厕所找不到",
				((TextView) list.getChildAt(1).findViewById(R.id.textview_feedback_content)).getText().toString());

		TestServer.pullUp(pull);
		// Page 2 now holds 13 − 10 = 3 entries, giving 14. The next pull-up goes past the last
		// page and only shows a toast.
		TestServer.waitFor(() -> list.getCount() == 14);
		TestServer.pullUp(pull);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFeedbackPageThatFailedLoadsOnTheNextPullUp() throws Exception {
		addTwelveFeedbacks();
		ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
		final PullToRefreshListView pull = feedback.findViewById(R.id.listview_feedback);
		final ListView list = pull.getRefreshableView();
		TestServer.waitFor(() -> list.getCount() == 11);
		// Calls the rule's after directly so the next pull-up fails. It then calls before and
		// seeds twelve entries again. The failed page is not counted as loaded, so the next
		// pull-up still asks for page 2 and reaches 13.
		server.after();
		TestServer.pullUp(pull);
		TestServer.waitFor(() -> "查看反馈失败".equals(ShadowToast.getTextOfLatestToast()));
		server.before();
		addTwelveFeedbacks();
		TestServer.pullUp(pull);
		TestServer.waitFor(() -> list.getCount() == 13);
	}

	@Test
	public void theListAdaptersPageToTheLastPageAndShowReplacedContacts() {
		// The activity is only created, not set up, since the adapter uses it just as a context.
		AdapterCotact adapter = new AdapterCotact(Robolectric.buildActivity(Activity.class).get());
		// From index 2 with a total of 3, the first pullUp moves to 3 and returns true. The second
		// returns false and leaves the index at 3.
		adapter.setTotal(3);
		adapter.setPageIndex(2);
		assertTrue(adapter.pullUp());
		assertFalse(adapter.pullUp());
		assertEquals(3, adapter.getPageIndexInt());

		adapter.setPageIndex(1);
		EntityContact contact = new EntityContact();
		contact.name = "张三";
		adapter.setObjs(new ArrayList<EntityContact>(Arrays.asList(contact)));
		adapter.getView(0, null, null);
		contact = new EntityContact();
		contact.name = "王五";
		adapter.setObjs(new ArrayList<EntityContact>(Arrays.asList(contact)));
		// A second list replaces the first, and a fresh row shows the new name, not the one from
		// the earlier getView.
		View row = adapter.getView(0, null, null);
		assertEquals("王五", ((TextView) row.findViewById(R.id.textview_phone_name)).getText().toString());
	}

	@Test
	public void pullingUpAnEmptyFeedbackListIsTheLastPage() throws Exception {
		ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
		// The first toast marks the end of the initial load of an empty list. A pull-up then
		// reports the last page straight away.
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		TestServer.pullUp((PullToRefreshListView) feedback.findViewById(R.id.listview_feedback));
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecommendationGoesByTextToATypedNumberOrAContact() {
		storeUser();
		ActivityRecommend recommend = Robolectric.buildActivity(ActivityRecommend.class).setup().get();
		assertEquals("13800138000",
				((TextView) recommend.findViewById(R.id.textview_recommend_myphone)).getText().toString());
		((EditText) recommend.findViewById(R.id.edittext_recommend_to_phonenum)).setText("13912345678");
		// A typed number produces an SMS compose intent to "smsto:" plus that number, with the
		// invitation text in "sms_body".
		recommend.findViewById(R.id.button_recommend_send).performClick();
		Intent sms = shadowOf(recommend).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13912345678", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("附近厕所app"));

		assertEquals(ActivityContact.class.getName(), opens(recommend, R.id.linearlayout_recommend_phone_contact));
		// The fake cursor serves three rows for the phone URI. moveToNext steps row from −1
		// through 0 to 2, and getString reads the current row by column.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
					private final String[][] rows = { { "张三", "13911112222" }, { "李四", "" }, { "王五", "13933334444" } };
					private int row = -1;

					@Override
					public boolean moveToNext() {
						return ++row < rows.length;
					}

					@Override
					public String getString(int column) {
						return rows[row][column];
					}

					@Override
					public void close() {
					}
				});
		ActivityContact contact = Robolectric.buildActivity(ActivityContact.class).setup().get();
		ListView list = contact.findViewById(R.id.listview_contact);
		shadowOf(Looper.getMainLooper()).idle();
		// The contact with an empty number is dropped, leaving 2 list items.
		assertEquals(2, list.getCount());
		// Position 1 is 王五 once 李四 is dropped. Picking it sends the SMS to that number and
		// finishes the contact screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		sms = shadowOf(contact).getNextStartedActivity();
		assertEquals("smsto:13933334444", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("附近厕所app"));
		assertTrue(contact.isFinishing());
	}
}
