package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import host.AppHost;
import ir.safiranqazvin.pandhayehakimaneh.R;

import org.junit.Test;

public class SplashScreenTest extends AppTestBase {

	private SplashScreen launch() {
		return AppHost.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Touches the splash and returns how long its timer took to react. */
	private static long touchUntil(SplashScreen splash, java.util.function.BooleanSupplier done) throws InterruptedException {
		long start = System.currentTimeMillis();
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		while (!done.getAsBoolean() && System.currentTimeMillis() - start < 5000) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return System.currentTimeMillis() - start;
	}

	/** The shown bitmap's width and height, as 1000 * width + height. */
	private static int size(ImageView view) {
		// Stays unambiguous only while the height is under 1000: 160160 is 160×160, and 160240 is
		// 160×240.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() * 1000
				+ ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight();
	}

	@Test
	public void logoThenCoverThenPasswordScreen_eachCutShortByATouch() throws Exception {
		SplashScreen splash = launch();
		ImageView logo = splash.findViewById(R.id.splash_logo_image);
		ImageView cover = splash.findViewById(R.id.splash_cover_image);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertEquals(160160, size(logo));

		// A touch cuts the logo short well before its timer would run out.
		assertTrue(touchUntil(splash, () -> cover.getVisibility() == View.VISIBLE) < 1000);
		assertEquals(View.INVISIBLE, logo.getVisibility());
		assertEquals(160240, size(cover));

		assertTrue(touchUntil(splash, splash::isFinishing) < 1000);
		assertEquals("PasswordActivity", started(splash));
	}

	@Test
	public void savedPasswordSkipsToMainMenuUnlessOneIsSet() throws Exception {
		// A saved password skips the password screen.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PasswordHasSaved", true).commit();
		SplashScreen splash = launch();
		touchUntil(splash, () -> !splash.findViewById(R.id.splash_logo_image).isShown());
		touchUntil(splash, splash::isFinishing);
		assertEquals("Parnian", started(splash));

		ir.draberex.MusicPlayer.releaseMusic();
		// With passwordSet true the saved flag no longer skips it, and the password screen opens
		// again.
		com.welmenex.parnian.data.AppConfig.passwordSet = true;
		SplashScreen again = launch();
		touchUntil(again, () -> !again.findViewById(R.id.splash_logo_image).isShown());
		touchUntil(again, again::isFinishing);
		assertEquals("PasswordActivity", started(again));
	}
}
