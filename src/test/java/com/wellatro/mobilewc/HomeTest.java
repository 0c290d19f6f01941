/*
 * Checks where the splash and home screens lead: the splash skip control, a home tile when no user
 * is stored, and a tile when every location provider is off. Each test reads the next started
 * intent from Robolectric's activity shadow instead of actually starting that screen.
 */
package com.wellatro.mobilewc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;

import com.wellatro.mobilewc.activity.ActivityLoading;
import com.wellatro.mobilewc.activity.ActivityLogin;
import com.wellatro.mobilewc.activity.ActivityMain;
import com.wellatro.mobilewc.databasehelper.DatabaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void skipOnTheSplashOpensHome() {
		ActivityLoading loading = Robolectric.buildActivity(ActivityLoading.class).setup().get();
		// Skipping both starts the home screen and finishes the splash.
		loading.findViewById(R.id.textview_load_jump).performClick();
		assertEquals(ActivityMain.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void aKindTileWithoutStoredUserOpensLogin() {
		// Clears the stored user before the screen is built, so the tile finds no login and sends
		// the user to the login screen.
		new DatabaseService(RuntimeEnvironment.getApplication()).DeleteUserInfo();
		Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.linearlayout_main_fee_squat).performClick();
		assertEquals(ActivityLogin.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aKindTileWithLocationOffShowsTheDialog() {
		Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are disabled, so the tile shows its dialog instead of navigating.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		main.findViewById(R.id.linearlayout_main_free_sit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Cancel dismisses the dialog and starts nothing, which is why the next started intent is
		// null.
		dialog.findViewById(R.id.button_dialog_cacel).performClick();
		assertTrue(!dialog.isShowing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
