package com.welmenex.parnian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.welmenex.parnian.data.AppConfig;

import host.AppHost;
import ir.draberex.MusicPlayer;
import ir.safiranqazvin.pandhayehakimaneh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts each test on the shipped settings, as the splash leaves them, in a prepared host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startHost() {
		AppHost.prepare();
		// Reloads the shipped config, so a flag changed by one test does not carry into the next.
		AppConfig.load(app.getAssets());
	}

	/** The app's statics outlive a test in the host: put back the shipped build's flags. */
	@After
	public void restoreShippedBuild() {
		// The chained assignment sets all three flags to true.
		AppConfig.registrationRequired = AppConfig.subscriptionEnabled = AppConfig.passwordRequired = true;
		AppConfig.passwordSet = false;
		MusicPlayer.releaseMusic();
	}

	/** Tests of the screens behind the licence and purchase checks begin there. */
	protected static void behindChecks() {
		// Clears the registration and subscription checks and leaves the password flags as they
		// are.
		AppConfig.registrationRequired = AppConfig.subscriptionEnabled = false;
	}

	protected <T extends Activity> T open(Class<T> type, Object... extras) {
		Intent intent = new Intent(app, type);
		// Extras come in key, value pairs; an odd count fails on the missing value.
		for (int i = 0; i < extras.length; i += 2) {
			// Any value that is not an Integer or a Boolean is cast to String, so other types
			// fail.
			if (extras[i + 1] instanceof Integer)
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			else if (extras[i + 1] instanceof Boolean)
				intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
			else
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
		}
		return AppHost.open(intent);
	}

	/** The class of the activity started last, which is taken off the host's list. */
	protected static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Keeps only the simple class name; null when nothing was started.
		return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	protected static String toast() {
		TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		return text.getText().toString();
	}

	protected static CharSequence dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * A key never stored reads as false.
	 */
	protected boolean pref(String key) {
		return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false);
	}
}
