package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import host.AppHost;
import ir.safiranqazvin.pandhayehakimaneh.R;

import java.util.Arrays;

import org.junit.Test;

public class SettingsActivityTest extends AppTestBase {

	/**
	 * x and y are fractions of the view's size. Down and up at the same point make a tap.
	 */
	private static void touch(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * view.getWidth(), y * view.getHeight(), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * view.getWidth(), y * view.getHeight(), 0));
	}

	/** Picks a strong blue in the colour picker that the swatch opens. */
	private static void pickBlue(View swatch) {
		swatch.performClick();
		AppHost.idle();
		AlertDialog picker = dialog();
		// The top-right of the square is full saturation and brightness. A third of the way down
		// the hue bar gives the hue the asserts expect as Color.BLUE.
		touch(picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri), 1, 0);
		touch(picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue), 0, 1 / 3f);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	@Test
	public void fontSizeAndColoursAreStoredAndThePageReloadsWithThem() throws Exception {
		behindChecks();
		SettingsActivity settings = open(SettingsActivity.class);
		// Fonts load off the main thread, so this waits in real time, at most 100 × 20 ms.
		for (int i = 0; i < 100 && settings.fontAdapter.getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList(settings.fontNames), Arrays.asList("Nazanin.ttf", "Yekan.ttf"));
		((Spinner) settings.findViewById(R.id.settings_font_spinner)).setSelection(1);
		((SeekBar) settings.findViewById(R.id.settings_font_size_seek)).setProgress(12);
		pickBlue(settings.findViewById(R.id.settings_font_color_shape));
		pickBlue(settings.findViewById(R.id.settings_back_color_shape));
		AppHost.idle();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("Yekan.ttf", prefs.getString("ContentFontName", null));
		// The size bar's progress of 12 is stored as 20.
		assertEquals(20, prefs.getInt("ContentFontSize", 0));
		assertEquals(Color.BLUE, prefs.getInt("ContentFontColor", 0));
		assertEquals(Color.BLUE, prefs.getInt("ContentBackColor", 0));
		TextView preview = settings.findViewById(R.id.settings_font_preview);
		assertEquals(Color.BLUE, preview.getCurrentTextColor());
		assertEquals(20f, preview.getTextSize(), 0.1f);
		assertEquals(Color.BLUE, ((ColorDrawable) settings.findViewById(R.id.settings_back_color_shape).getBackground()).getColor());
		// Back returns RESULT_OK, which tells the caller to reload.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

		ContentActivity page = open(ContentActivity.class, "PageNumber", 1);
		page.findViewById(R.id.content_menu_btn).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.content_menu_settings).performClick();
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		// An OK result makes the page rebuild its text with the new preferences.
		shadowOf(page).receiveResult(intent, Activity.RESULT_OK, null);
		AppHost.idle();
		TextView text = (TextView) page.contentLayout.getChildAt(0);
		assertEquals(Color.BLUE, text.getCurrentTextColor());
		assertEquals(20f, text.getTextSize(), 0.1f);
		assertEquals(Color.BLUE, ((ColorDrawable) page.scrollView.getBackground()).getColor());
	}
}
