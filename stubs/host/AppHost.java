package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Stand-in for the device: starts the app in Robolectric as a launcher does, from the manifest's
 * launcher intent, and prints what each screen shows. Run it with
 * mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 * The host has no media decoder, so it is told the length of every sound the app plays.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	/**
	 * What the host must know before the app runs: the media it will play. Background tasks run
	 * at once, so each screen is complete when the looper is idle.
	 */
	public static void prepare() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every source is reported as 2000 ms long, whatever its file holds; a real MediaPlayer
		// reads the length from the media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	/** Starts the activity of an intent as the system does: an activity that finishes in onCreate is not resumed. */
	public static <T extends Activity> T open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
			if (!controller.get().isFinishing())
				controller.start().postCreate(null).resume().visible();
			idle();
			return controller.get();
		} catch (ClassNotFoundException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/** Opens the activity that the given one started last. */
	public static <T extends Activity> T next(Activity from) {
		return open(shadowOf(from).getNextStartedActivity());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Launches the app and waits, as a user who does not touch it, until the splash has closed. */
	public static Activity launch() throws InterruptedException {
		prepare();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = open(intent);
		for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return splash;
	}

	static void printTexts(View view, StringBuilder out) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i), out);
		} else if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 || text.getHint() == null ? text.getText() : "[" + text.getHint() + "]";
			if (shown.length() > 0)
				out.append("  ").append(shown).append('\n');
		}
	}

	@Test
	public void start() throws InterruptedException {
		Activity splash = launch();
		Activity screen = next(splash);
		StringBuilder out = new StringBuilder(screen.getClass().getSimpleName()).append(" opened:\n");
		printTexts(screen.getWindow().getDecorView(), out);
		System.out.print(out);
	}
}
