/*
 * Runs the map result screen against the TestServer rule. Each test registers a user, adds toilets
 * near a fixed GPS fix and opens the screen. It then waits for marker children to appear in the
 * MapView before checking the popup, praise, the error report, kind filtering, zoom limits and
 * behaviour after destruction. Server answers arrive asynchronously, so the tests poll with
 * TestServer.waitFor instead of asserting at once. openMap and openMapController share the
 * location set-up, so a test can use the activity or drive its lifecycle itself.
 */
package com.wellatro.mobilewc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.wellatro.mobilewc.activity.ActivityError;
import com.wellatro.mobilewc.activity.ActivitySearchResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * A new rule instance comes with each test instance, so every test starts against its own
	 * server.
	 */
	@Rule
	public TestServer server = new TestServer();

	/** Puts the device at Tiananmen and opens the map. */
	private ActivitySearchResult openMap() {
		return openMapController().get();
	}

	/**
	 * The last known GPS fix must be in place before the activity is built, so that its first
	 * location read finds this point. The fix is stamped with the current time.
	 */
	private ActivityController<ActivitySearchResult> openMapController() {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.9087);
		location.setLongitude(116.3975);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		return Robolectric.buildActivity(ActivitySearchResult.class).setup();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void theMapShowsNearbyToiletsAndTheirPopupTakesPraise() throws Exception {
		String uid = server.register("13900000001");
		server.addToilet(uid, "收费蹲便厕所", "公共厕所", 39.9090, 116.3980);
		server.addToilet(uid, "免费坐便厕所", "临时厕所", 39.9950, 116.3975); // about 9.6 km away
		final ActivitySearchResult map = openMap();
		final MapView mapView = map.findViewById(R.id.result_mapview);
		// The first toilet is about 50 m from the fix: 0.0003° of latitude is about 33 m and
		// 0.0005° of longitude is about 43 m. A single child means only that one is marked and the
		// far one is left out.
		TestServer.waitFor(() -> mapView.getChildCount() == 1);

		mapView.getChildAt(0).performClick();
		final PopupWindow[] popup = new PopupWindow[1];
		TestServer.waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& popup[0].isShowing());
		View content = popup[0].getContentView();
		assertEquals("公共厕所", text(content, R.id.textview_result_authority));
		// The first toilet added on this server is expected to have ID 1.
		assertEquals("厕所ID: 1", text(content, R.id.textview_result_id));
		assertEquals("用户ID:" + uid, text(content, R.id.textview_result_uid));
		assertEquals("西单北大街", text(content, R.id.textview_result_position));
		assertEquals("1元", text(content, R.id.textview_result_fee));
		assertEquals("08:00-22:00", text(content, R.id.textview_result_time));
		assertEquals(View.GONE, content.findViewById(R.id.linearlayout_result_opendate).getVisibility());
		assertEquals(0f, ((RatingBar) content.findViewById(R.id.ratingbar_result)).getRating(), 0);
		// Opening the popup also sends a search for toilet 1. The test waits until the server has
		// counted it.
		TestServer.waitFor(() -> server.see("1").optString("searches").equals("1"));

		content.findViewById(R.id.button_result_praise).performClick();
		// The praise button is disabled at once on click, before the server answers. The count
		// label updates only once the answer arrives.
		assertFalse(content.findViewById(R.id.button_result_praise).isEnabled());
		TestServer.waitFor(() -> text(content, R.id.textview_result_praise_count).equals("1"));
		assertEquals("1", server.see("1").getString("praise"));

		content.findViewById(R.id.button_result_error).performClick();
		// The error button starts the error screen with the toilet id in the "id" extra and closes
		// the popup.
		Intent error = shadowOf(map).getNextStartedActivity();
		assertEquals(ActivityError.class.getName(), error.getComponent().getClassName());
		assertEquals("1", error.getStringExtra("id"));
		assertFalse(popup[0].isShowing());
	}

	@Test
	public void aKindRowFiltersTheMarkers() throws Exception {
		String uid = server.register("13900000002");
		server.addToilet(uid, "免费坐便厕所", "公共厕所", 39.9090, 116.3980);
		server.addToilet(uid, "收费旱厕厕所", "公园厕所", 39.9085, 116.3970);
		final ActivitySearchResult map = openMap();
		final MapView mapView = map.findViewById(R.id.result_mapview);
		// Both nearby toilets are marked at first. The fee-drought row filter leaves only one, and
		// its icon resource is checked below.
		TestServer.waitFor(() -> mapView.getChildCount() == 2);
		map.findViewById(R.id.linearlayout_result_fee_drought).performClick();
		TestServer.waitFor(() -> mapView.getChildCount() == 1);
		assertEquals(R.drawable.icon_position_green_fee,
				shadowOf(((android.widget.ImageView) mapView.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aMapDestroyedWithoutFinishingSearchesNoMore() throws Exception {
		ActivityController<ActivitySearchResult> controller = openMapController();
		MapView mapView = controller.get().findViewById(R.id.result_mapview);
		// Destroys the screen without finishing it, then adds a toilet. The loop advances the
		// looper by 3 s of virtual time in 100 ms steps, with real 50 ms sleeps so that background
		// work gets a chance to run. No marker may appear.
		controller.pause().stop().destroy();
		server.addToilet(server.register("13900000003"), "免费坐便厕所", "公共厕所", 39.9090, 116.3980);
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals(0, mapView.getChildCount());
	}

	@Test
	public void theZoomButtonsStopAtTheMapsLimits() {
		ActivitySearchResult map = openMap();
		View zoomIn = map.findViewById(R.id.button_search_zoom_in);
		View zoomOut = map.findViewById(R.id.button_search_zoom_out);
		// Three zoom-ins reach the upper limit and disable zoom-in. Eighteen zoom-outs then reach
		// the lower limit and disable zoom-out, re-enabling zoom-in each time.
		for (int i = 0; i < 3; i++) {
			zoomIn.performClick();
		}
		assertFalse(zoomIn.isEnabled());
		assertTrue(zoomOut.isEnabled());
		for (int i = 0; i < 18; i++) {
			zoomOut.performClick();
		}
		assertFalse(zoomOut.isEnabled());
		assertTrue(zoomIn.isEnabled());
	}
}
