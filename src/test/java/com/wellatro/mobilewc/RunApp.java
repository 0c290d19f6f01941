/*
 * Follows the app's own navigation. Each pass builds the activity named by the intent the previous
 * screen started, so the walk ends when a screen starts nothing within its wait. Native graphics
 * mode makes drawing produce real pixels in the saved images.
 */
package com.wellatro.mobilewc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not part of the test suite: starts the manifest's launcher activity in Robolectric,
 * runs the main looper through the splash delay, and for each screen that comes to the front
 * prints its name and saves a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		// The screen counter prefixes each file name so the images sort in visiting order.
		for (int screen = 1; intent != null; screen++) {
			// asSubclass throws ClassCastException if the started component is not an Activity.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			System.out.println("screen: " + cls.getSimpleName());
			// Runs the main looper for six seconds, past the splash delay, so answers and timers
			// arrive.
			for (int i = 0; i < 60 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
				// idleFor advances Robolectric's virtual clock, while the real sleep gives
				// background threads time. The loop stops early as soon as a started intent
				// appears.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			View decor = activity.getWindow().getDecorView();
			// The decor size comes from the setup layout. createBitmap throws
			// IllegalArgumentException if either size is zero.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new android.graphics.Canvas(bitmap));
			File png = new File(dir, screen + "-" + cls.getSimpleName() + ".png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("saved: " + png.getPath());
		}
	}
}
