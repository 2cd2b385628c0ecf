package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import host.AppHost;
import ir.safiranqazvin.pandhayehakimaneh.R;

import java.time.Duration;

import org.junit.Test;

/**
 * Audio pages run on the 2000 ms length that AppHost.prepare gives every sound; the seek bar's max
 * mirrors it.
 */
public class PageAudioTest extends AppTestBase {

	private static void play(ContentActivity page, long millis) {
		page.findViewById(R.id.content_play_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void pageAudioPlaysPausesFollowsSeeksAndStopsOnBack() {
		behindChecks();
		// Page 2 has no sound, so its controls are gone. Page 3 has sound, so they show.
		assertEquals(View.GONE, open(ContentActivity.class, "PageNumber", 2).findViewById(R.id.content_media_controls).getVisibility());
		ContentActivity page = open(ContentActivity.class, "PageNumber", 3);
		assertEquals(View.VISIBLE, page.findViewById(R.id.content_media_controls).getVisibility());
		SeekBar bar = page.findViewById(R.id.content_media_seek);
		assertEquals(2000, bar.getMax());

		play(page, 600);
		// After 600 ms of play the bar reads 500, so it moves in steps rather than following every
		// millisecond.
		assertEquals(500, bar.getProgress());
		// fromUser is true, so this counts as a user seek and playback moves to 1200.
		page.mediaController.onProgressChanged(bar, 1200, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1600, bar.getProgress());
		// A second press of the same button pauses.
		play(page, 0);
		int paused = bar.getProgress();
		// This idle advances the clock a further second, so an unchanged bar proves playback
		// stopped.
		AppHost.idle();
		assertEquals(paused, bar.getProgress());

		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After back, pressing play restarts nothing.
		play(page, 1000);
		assertEquals(paused, bar.getProgress());
	}
}
