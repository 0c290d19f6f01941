/*
 * Robolectric tests that drive the toilet screens against the real server process that TestServer
 * starts. They cover adding a toilet through the property grid and the add form, refusing an empty
 * choice, paging, refreshing, deleting and modifying in the management list, and a spare adapter's
 * row. Each test gets a fresh server and registers a new user whose id is stored in the app's
 * database before any screen opens, so every toilet a test adds belongs to that user. Toilet ids
 * count up from 1 on each fresh server, and the see calls rely on that.
 */
package com.wellatro.mobilewc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellatro.mobilewc.activity.ActivityAddWC;
import com.wellatro.mobilewc.activity.ActivityAuthorityChoice;
import com.wellatro.mobilewc.activity.ActivityManagement;
import com.wellatro.mobilewc.activity.ActivityModify;
import com.wellatro.mobilewc.adapter.AdapterManagement1;
import com.wellatro.mobilewc.custom.pulltorefresh.PullToRefreshListView;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityToiletInfo;
import com.wellatro.mobilewc.entity.EntityUserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToiletsTest {
	/**
	 * A fresh server for every test, so earlier toilets are gone and ids start again at 1.
	 */
	@Rule
	public TestServer server = new TestServer();
	/**
	 * The id this test's server gave the user; storedUser sets it, and the failure test calls
	 * storedUser again after a restart.
	 */
	private String uid;

	@Before
	public void storedUser() throws Exception {
		// Registers first, so the uid comes from the server that is running now.
		uid = server.register("13500000001");
		DatabaseService databaseService = new DatabaseService(RuntimeEnvironment.getApplication());
		databaseService.DeleteUserInfo();
		EntityUserInfo user = new EntityUserInfo();
		// Only the id is set; the other EntityUserInfo fields keep their defaults.
		user.id = uid;
		databaseService.InsertUserInfo(user);
	}

	private static ActivityAuthorityChoice choice(Intent intent) {
		// setClass points any intent at the choice screen and keeps its extras, including one that
		// another activity started for a result. setup runs the activity through to resumed.
		return Robolectric.buildActivity(ActivityAuthorityChoice.class,
				intent.setClass(RuntimeEnvironment.getApplication(), ActivityAuthorityChoice.class)).setup().get();
	}

	/** Picks a fee from the fee popup. */
	private static void pickFee(Activity activity, int row, int position) {
		activity.findViewById(row).performClick();
		// The row click opens the fee popup, and Robolectric records the newest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView fees = (ListView) popup.getContentView();
		// Idling lays out the list, so getChildAt(position) returns a row instead of null.
		shadowOf(Looper.getMainLooper()).idle();
		fees.performItemClick(fees.getChildAt(position), position, position);
		// Choosing a fee must also dismiss the popup.
		assertFalse(popup.isShowing());
	}

	/** Chooses the photo source in the picture dialog; returns the request it started. */
	private static Intent pictureSource(Activity activity, int view, int button) {
		// BUTTON_POSITIVE leads to the gallery pick and BUTTON_NEGATIVE to the camera, as the two
		// tests show.
		activity.findViewById(view).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Throws NullPointerException if no activity was started for a result.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private static File png(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A 20 by 10 image, written to the app's cache dir under the given name.
		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Answers the crop request ImageAcquire's LoadOk started. */
	private static void crop(Activity activity) {
		// The photo result must first start a crop request, which is answered with a 379 by 158
		// bitmap in the data extra.
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(379, 158, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void addingATemporaryToiletUploadsItWithItsPhoto() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Gives the location client a last known GPS position to report, so the upload carries
		// latitude 31.2304.
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.2304);
		location.setLongitude(121.4737);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

		ActivityAuthorityChoice choice = choice(new Intent().putExtra("isadd", true).putExtra("kind", "收费蹲便厕所"));
		GridView grid = choice.findViewById(R.id.gridview_authoritychoice);
		// The grid holds 19 properties; position 18, the last, is 临时厕所, and the add form answers
		// that property with an open-date row.
		assertEquals(19, grid.getAdapter().getCount());
		grid.performItemClick(null, 18, 18);
		choice.findViewById(R.id.button_add_wc).performClick();
		Intent add = shadowOf(choice).getNextStartedActivity();
		assertEquals("临时厕所", add.getStringExtra("authority"));

		// Built from the started intent, so the kind and authority extras reach the add form.
		final ActivityAddWC addWC = Robolectric.buildActivity(ActivityAddWC.class, add).setup().get();
		assertEquals(View.VISIBLE, addWC.findViewById(R.id.linearlayout_add_open_date).getVisibility());
		// Row 3 of the fee list is 2元.
		pickFee(addWC, R.id.linearlayout_add_fee, 3);
		assertEquals("2元", TestServer.text(addWC, R.id.textview_add_fee));
		addWC.findViewById(R.id.linearlayout_add_open_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 7:05 comes back zero-padded as 07:05; the idle below delivers the dialog's callback to
		// the text view.
		time.updateTime(7, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("07:05", TestServer.text(addWC, R.id.textview_add_opentime));
		addWC.findViewById(R.id.linearlayout_add_close_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 2027, 0, 31 is 31 January, shown without padding as
		// 2027-1-31.
		date.updateDate(2027, 0, 31);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2027-1-31", TestServer.text(addWC, R.id.textview_add_closedate));

		Intent pick = pictureSource(addWC, R.id.framelayout_add_img, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery answer is a file Uri pointing to a real PNG, which then leads to the crop
		// request.
		shadowOf(addWC).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("gallery.png"))));
		crop(addWC);
		assertEquals(View.VISIBLE, addWC.findViewById(R.id.imageview_add_img).getVisibility());

		((EditText) addWC.findViewById(R.id.edittext_add_position)).setText("人民广场东侧");
		addWC.findViewById(R.id.button_addwc_submit).performClick();
		// Waits until the form closes after the upload; it then has started the property choice
		// again.
		TestServer.waitFor(addWC::isFinishing);
		assertEquals(ActivityAuthorityChoice.class.getName(),
				shadowOf(addWC).getNextStartedActivity().getComponent().getClassName());
		// The first toilet on this test's server has id 1.
		JSONObject toilet = server.see("1");
		assertEquals("收费蹲便厕所", toilet.getString("kind"));
		assertEquals("临时厕所", toilet.getString("property"));
		// The Geocoder knows no address here, so province and city go up empty.
		assertEquals("", toilet.getString("province"));
		assertEquals("", toilet.getString("city"));
		assertEquals("人民广场东侧", toilet.getString("describe"));
		assertEquals("2元", toilet.getString("charge"));
		assertEquals("07:05", toilet.getString("opentime"));
		assertEquals("2027-1-31", toilet.getString("remove"));
		assertEquals("31.2304", toilet.getString("latitude"));
		// A non-empty picture shows that the photo went up with the form.
		assertFalse(toilet.getString("picture").isEmpty());
	}

	@Test
	public void thePropertyGridRefusesWithoutAChoice() {
		ActivityAuthorityChoice choice = choice(new Intent().putExtra("isadd", true).putExtra("kind", "免费坐便厕所"));
		// With no grid item chosen, the button only shows a toast and starts nothing.
		choice.findViewById(R.id.button_add_wc).performClick();
		assertEquals("请选择权属!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(choice).getNextStartedActivity());
	}

	private ActivityManagement manage(int toilets) throws Exception {
		// All toilets share kind, property and place; only their ids differ, counting up from 1.
		for (int i = 0; i < toilets; i++) {
			server.addToilet(uid, "免费坐便厕所", "公共厕所", 39.9, 116.4);
		}
		final ActivityManagement management = Robolectric.buildActivity(ActivityManagement.class).setup().get();
		final ListView list = ((PullToRefreshListView) management.findViewById(R.id.pulllistview_management)).getRefreshableView();
		// The first page holds min(10, toilets) rows, so 12 toilets give 10 rows and 3 give 3.
		TestServer.waitFor(() -> list.getCount() == Math.min(10, toilets));
		return management;
	}

	@Test
	public void managementPagesReloadsAndDeletes() throws Exception {
		// 12 toilets make a full first page of 10 and a second page of 2.
		ActivityManagement management = manage(12);
		final PullToRefreshListView pull = management.findViewById(R.id.pulllistview_management);
		final ListView list = pull.getRefreshableView();
		// Newest first.
		assertEquals("12", ((EntityToiletInfo) list.getItemAtPosition(0)).id);
		// Pulling up at the end adds the second page: 10 + 2 = 12.
		TestServer.pullUp(pull);
		TestServer.waitFor(() -> list.getCount() == 12);
		// Back at the top, dragging down from y 100 to 300 refreshes, which leaves only the first
		// page of 10.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		TestServer.drag(pull, 100, 300);
		TestServer.waitFor(() -> list.getCount() == 10);

		// The first row is the newest toilet, 12.
		View row = list.getChildAt(0);
		assertEquals("ID:12", ((TextView) row.findViewById(R.id.textview_management_userid)).getText().toString());
		row.findViewById(R.id.imagebutton_management_delete).performClick();
		// 9 rows means the row was dropped without a reload, because a reload of the 11 remaining
		// toilets would show 10. The server no longer knows 12 either.
		TestServer.waitFor(() -> list.getCount() == 9);
		assertEquals("11", ((EntityToiletInfo) list.getItemAtPosition(0)).id);
		assertEquals(null, server.see("12"));
	}

	@Test
	public void aManagementPageThatFailedLoadsOnTheNextPullUp() throws Exception {
		// 11 toilets: a first page of 10 and one row left for page two.
		ActivityManagement management = manage(11);
		final PullToRefreshListView pull = management.findViewById(R.id.pulllistview_management);
		// Stopping the server makes the next pull-up's request fail.
		server.after();
		TestServer.pullUp(pull);
		TestServer.waitFor(() -> "查看厕所失败".equals(ShadowToast.getTextOfLatestToast()));
		// before also clears the network singletons and starts an empty server, so the user is
		// registered again and the 11 toilets are added again to rebuild the same data.
		server.before();
		storedUser();
		for (int i = 0; i < 11; i++) {
			server.addToilet(uid, "免费坐便厕所", "公共厕所", 39.9, 116.4);
		}
		TestServer.pullUp(pull);
		// 11 rows means the second page arrived this time: the failed page was asked for again
		// rather than skipped, since a third page would hold nothing.
		TestServer.waitFor(() -> pull.getRefreshableView().getCount() == 11);
	}

	@Test
	public void theSpareManagementAdapterShowsItsRows() {
		AdapterManagement1 adapter = new AdapterManagement1(Robolectric.buildActivity(Activity.class).get(), null);
		// This adapter takes plain id strings; row 0 shows the id with an ID: prefix.
		adapter.setEntityToiletInfos(new ArrayList<String>(Arrays.asList("7")));
		View row = adapter.getView(0, null, null);
		assertEquals("ID:7", ((TextView) row.findViewById(R.id.textview_management_userid)).getText().toString());
	}

	@Test
	public void pullingUpOnTheLastPageSaysSo() throws Exception {
		// 3 toilets fit in one page, so a pull-up reports that it is the last page.
		ActivityManagement management = manage(3);
		TestServer.pullUp((PullToRefreshListView) management.findViewById(R.id.pulllistview_management));
		// Asserted right after the gesture with no waiting, so the toast must be shown while the
		// pull-up is handled.
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modifyingAToiletStoresTheChanges() throws Exception {
		ActivityManagement management = manage(1);
		ListView list = ((PullToRefreshListView) management.findViewById(R.id.pulllistview_management)).getRefreshableView();
		list.getChildAt(0).findViewById(R.id.imagebutton_management_modify).performClick();
		// The modify button started the edit screen, and the edit screen is built from that
		// intent.
		final ActivityModify modify = Robolectric.buildActivity(ActivityModify.class,
				shadowOf(management).getNextStartedActivity()).setup().get();
		// The record loads from the server after the start, so the test waits until the screen
		// shows ID:1. The authority and position are the values that addToilet sent.
		TestServer.waitFor(() -> TestServer.text(modify, R.id.textview_modify_id).equals("ID:1"));
		assertEquals("公共厕所", TestServer.text(modify, R.id.textview_modify_authority));
		assertEquals("西单北大街", TestServer.text(modify, R.id.edittext_modify_position));

		modify.findViewById(R.id.linearlayout_modify_authority).performClick();
		// The authority row asks the choice screen for a result; that request intent is reused to
		// build the choice screen.
		Intent ask = shadowOf(modify).getNextStartedActivityForResult().intent;
		ActivityAuthorityChoice choice = choice(ask);
		((GridView) choice.findViewById(R.id.gridview_authoritychoice)).performItemClick(null, 10, 10);
		// Position 10 is 公园厕所. The button returns result code 1 with the choice in its intent,
		// which is passed back to the edit screen by hand.
		choice.findViewById(R.id.button_add_wc).performClick();
		assertEquals(1, shadowOf(choice).getResultCode());
		shadowOf(modify).receiveResult(ask, 1, shadowOf(choice).getResultIntent());
		assertEquals("公园厕所", TestServer.text(modify, R.id.textview_modify_authority));

		modify.findViewById(R.id.linearlayout_modify_closetime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(21, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The negative button asks the camera to write to the EXTRA_OUTPUT Uri, so a PNG is moved
		// there and the result carries no data.
		Intent camera = pictureSource(modify, R.id.imageview_modify_img, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		png("camera.png").renameTo(new File(output.getPath()));
		shadowOf(modify).receiveResult(camera, Activity.RESULT_OK, null);
		crop(modify);

		modify.findViewById(R.id.button_modify_submit).performClick();
		TestServer.waitFor(modify::isFinishing);
		// All three changes must have reached the server's record of toilet 1.
		JSONObject toilet = server.see("1");
		assertEquals("公园厕所", toilet.getString("property"));
		assertEquals("21:30", toilet.getString("closetime"));
		assertFalse(toilet.getString("picture").isEmpty());
	}
}
