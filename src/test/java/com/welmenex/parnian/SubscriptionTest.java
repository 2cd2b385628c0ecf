package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.telephony.SmsManager;

import com.welmenex.parnian.data.AppConfig;

import host.AppHost;
import ir.safiranqazvin.pandhayehakimaneh.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

public class SubscriptionTest extends AppTestBase {
	private Parnian menu;

	@Before
	public void openMenuBehindRegistration() {
		// With registration off, the menu shows the subscription dialog instead.
		AppConfig.registrationRequired = false;
		menu = open(Parnian.class);
		assertEquals(app.getString(R.string._dialog_subscription_info), dialogMessage().toString());
	}

	/** Presses OK or retry, checks the SMS that goes out, and lets the network answer. */
	private Dialog sendAnswered(int button, int networkAnswer) throws Exception {
		dialog().getButton(button).performClick();
		AppHost.idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(AppConfig.contactNumber, sms.getDestinationAddress());
		// Fields are joined with '*': the fixed prefix, then brand-model-release.
		assertEquals("A*1021*PH*" + Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE, sms.getText());
		// The answer becomes the sent intent's result code; anything but RESULT_OK counts as
		// failure.
		sms.getSentIntent().send(app, networkAnswer, null);
		AppHost.idle();
		assertFalse(progress.isShowing());
		return progress;
	}

	@Test
	public void failedSendOffersRetryAndASentOneIsRemembered() throws Exception {
		sendAnswered(AlertDialog.BUTTON_POSITIVE, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals(app.getString(R.string._dialog_subscription_error), dialogMessage().toString());
		// After a failure nothing is stored, and the error dialog offers a retry.
		assertFalse(pref("SubSmsSent"));

		sendAnswered(AlertDialog.BUTTON_POSITIVE, Activity.RESULT_OK);
		assertTrue(pref("SubSmsSent"));
		// Clears the recorded dialogs so a null here means the reopened menu asked nothing.
		ShadowAlertDialog.reset();
		open(Parnian.class);
		assertNull(dialog());
	}

	@Test
	public void exitFromTheDialogsClosesTheApp() throws Exception {
		sendAnswered(AlertDialog.BUTTON_POSITIVE, SmsManager.RESULT_ERROR_NO_SERVICE);
		// The negative button of the error dialog closes the app.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertTrue(menu.isFinishing());
		assertFalse(pref("SubSmsSent"));
	}
}
