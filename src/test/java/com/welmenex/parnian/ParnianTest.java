package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import host.AppHost;
import ir.draberex.MusicPlayer;
import ir.safiranqazvin.pandhayehakimaneh.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ParnianTest extends AppTestBase {

	@Before
	public void behindTheChecks() {
		behindChecks();
	}

	/**
	 * Reads the private static player by reflection; it is null once the music has been released.
	 */
	private static MediaPlayer music() throws ReflectiveOperationException {
		java.lang.reflect.Field player = MusicPlayer.class.getDeclaredField("player");
		player.setAccessible(true);
		return (MediaPlayer) player.get(null);
	}

	@Test
	public void eachItemAnimatesThenOpensItsScreen() {
		Parnian menu = open(Parnian.class);
		// The third column is the PageNumber extra expected; null means it is not checked.
		Object[][] items = { { R.id.menu_index, "IndexActivity", null },
				{ R.id.menu_search, "SearchActivity", null }, { R.id.menu_bookmarks, "BookmarksActivity", null },
				{ R.id.menu_settings, "SettingsActivity", null }, { R.id.menu_help, "ContentActivity", 0 },
				{ R.id.menu_aboutsoft, "ContentActivity", -4 }, { R.id.menu_aboutus, "ContentActivity", 5 } };
		for (Object[] item : items) {
			View view = menu.findViewById((Integer) item[0]);
			view.performClick();
			// A click starts an animation first, and the screen opens only after it ends.
			assertNotNull(view.getAnimation());
			assertNull(started(menu));
			// One second on the looper lets the animation finish and the start go out.
			AppHost.idle();
			Intent intent = shadowOf(menu).peekNextStartedActivity();
			assertEquals(item[1], started(menu));
			// getIntExtra falls back to 1, so an absent extra fails the 0, -4 and 5 rows.
			if (item[2] != null)
				assertEquals(item[2], intent.getIntExtra("PageNumber", 1));
		}
	}

	@Test
	public void musicPlaysInFrontPausesBehindAndExitReleasesIt() throws Exception {
		ActivityController<Parnian> controller = Robolectric.buildActivity(Parnian.class).setup();
		assertTrue(music().isPlaying());
		assertTrue(music().isLooping());
		// Pausing the activity pauses the music, and resuming plays it again.
		controller.pause();
		assertFalse(music().isPlaying());
		controller.resume();
		assertTrue(music().isPlaying());

		controller.get().findViewById(R.id.menu_exit).performClick();
		AppHost.idle();
		// Exit releases the player, which leaves the static field null, and finishes the menu.
		assertNull(music());
		assertTrue(controller.get().isFinishing());
	}
}
