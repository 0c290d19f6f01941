/*
 * Starts the splash screen against a server set up with an advert picture and a one-second display
 * time. It checks that the picture is shown, that the loading layout is hidden, and that
 * ActivityMain opens in time.
 */
package com.wellatro.mobilewc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.mobilewc.activity.ActivityLoading;
import com.wellatro.mobilewc.activity.ActivityMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {
	@Rule
	public TestServer server = new TestServer("--advert", "src/main/res/drawable/pic_default.png", "--seconds", "1");

	@Test
	public void theSplashShowsTheAdvertForItsSeconds() throws Exception {
		long start = System.currentTimeMillis();
		final ActivityLoading loading = Robolectric.buildActivity(ActivityLoading.class).setup().get();
		final ImageView picture = loading.findViewById(R.id.imageview_loading_bg);
		// A one-element array lets the lambda below store the Intent it finds, since locals
		// captured by a lambda must be effectively final.
		final Intent[] next = new Intent[1];
		// Waits until the ImageView holds a decoded bitmap 96 pixels wide, the width the test
		// expects of the served picture.
		TestServer.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 96);
		assertEquals(View.GONE, loading.findViewById(R.id.linearlayout_loading_data).getVisibility());
		TestServer.waitFor(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
		assertEquals(ActivityMain.class.getName(), next[0].getComponent().getClassName());
		// One second of advert, well before the default five.
		assertTrue(System.currentTimeMillis() - start < 4000);
	}
}
