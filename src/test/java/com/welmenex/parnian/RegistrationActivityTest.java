package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.welmenex.parnian.data.AppConfig;

import host.AppHost;
import ir.safiranqazvin.pandhayehakimaneh.R;
import server.RegistrationServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class RegistrationActivityTest extends AppTestBase {
	private RegistrationActivity screen;

	@Before
	public void openFromMainMenu() {
		// The static flag outlives each test, so it is cleared before the next one starts.
		RegistrationActivity.smsRequestPending = false;
		Parnian menu = open(Parnian.class);
		// With registration required, the menu finishes at once and starts this screen.
		assertTrue(menu.isFinishing());
		screen = AppHost.next(menu);
	}

	private String pressed(int buttonId, String serial) {
		screen.serialEdit.setText(serial);
		screen.findViewById(buttonId).performClick();
		AppHost.idle();
		// String.valueOf turns a missing dialog into "null" instead of throwing.
		return String.valueOf(dialogMessage());
	}

	/** An SMS as the network hands it in: a GSM deliver PDU with a UCS-2 body. */
	private void smsArrives(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0);
		pdu.write(4);
		// The address length counts digits, not bytes.
		pdu.write(from.length());
		pdu.write(0x81);
		for (int i = 0; i < from.length(); i += 2)
			pdu.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | from.charAt(i) - '0');
		// Protocol id 0, coding scheme 8 (UCS-2, matching the body), then the seven timestamp
		// bytes.
		pdu.writeBytes(new byte[] { 0, 8, 0x62, 0x21, 0x21, 0, 0, 0, 0 });
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// The length byte counts body bytes, two per char: "202" gives 6.
		pdu.write(body.length);
		pdu.writeBytes(body);
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp"));
		AppHost.idle();
	}

	@Test
	public void showsHardwareIdAndRefusesSerialsThatAreNot12Long() {
		// The hardware id is always eight lowercase hex digits.
		assertTrue(screen.hwidView.getText().toString().matches("[0-9a-f]{8}"));
		String tooShort = app.getString(R.string._reg_invalid_serial_length);
		// Serials of 11 and 13 digits are refused by all three buttons before anything is sent.
		assertEquals(tooShort, pressed(R.id.registration_request_internet, "12345678901"));
		assertEquals(tooShort, pressed(R.id.registration_request_sms, "12345678901"));
		assertEquals(tooShort, pressed(R.id.registration_manual, "1234567890123"));
		assertNull(shadowOf(app.getSystemService(SmsManager.class)).getLastSentTextMessageParams());
	}

	@Test
	public void internetRequestIsRefusedByTheServerAndFailsWithoutOne() throws Exception {
		HttpServer server = RegistrationServer.start(8642);
		try {
			assertEquals(app.getString(R.string._reg_invalid_serial), pressed(R.id.registration_request_internet, "123456789012"));
		} finally {
			server.stop(0);
		}
		// With the server stopped, the same request gets the connection error and the screen stays
		// open.
		assertEquals(app.getString(R.string._reg_connection_error), pressed(R.id.registration_request_internet, "123456789012"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void smsRequestIsSentOnceAndTheRepliesAreChecked() throws Exception {
		screen.serialEdit.setText("123456789012");
		screen.findViewById(R.id.registration_request_sms).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals(AppConfig.contactNumber, sent.getDestinationAddress());
		// Layout: serial, "00001021", hardware id, then the release right-aligned in 6 chars ("13"
		// becomes "    13"), then brand-model.
		assertEquals("123456789012" + "00001021" + screen.hwidView.getText()
				+ String.format("%6s", Build.VERSION.RELEASE) + Build.BRAND + "-" + Build.MODEL, sent.getText());

		// While a request is pending, a second press sends nothing.
		sms.clearLastSentTextMessageParams();
		screen.findViewById(R.id.registration_request_sms).performClick();
		assertNull(sms.getLastSentTextMessageParams());

		// The sent intent toasts "SMS sent". The delivery intent toasts "SMS delivered" and clears
		// the pending flag.
		sent.getSentIntent().send(app, Activity.RESULT_OK, null);
		AppHost.idle();
		assertEquals("SMS sent", ShadowToast.getTextOfLatestToast());
		sent.getDeliveryIntent().send(app, Activity.RESULT_OK, null);
		AppHost.idle();
		assertEquals("SMS delivered", ShadowToast.getTextOfLatestToast());
		assertFalse(RegistrationActivity.smsRequestPending);

		// "202" is the expired-serial code, as in the table below.
		smsArrives(AppConfig.contactNumber, "202");
		assertEquals(app.getString(R.string._reg_serial_expired), dialogMessage().toString());
		// Any other reply is checked as an activation code, and this one is refused.
		smsArrives(AppConfig.contactNumber, "1a2b3c4d");
		assertEquals(app.getString(R.string._reg_invalid), toast());
		int toasts = ShadowToast.shownToastCount();
		// Replies from another number are ignored; not even a toast appears.
		smsArrives("99999999", "202");
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertFalse(RegistrationActivity.isRegistered(app));
	}

	@Test
	public void typedCodeManualAddressAndCancel() {
		screen.codeEdit.setText("0123abcd");
		screen.okButton.performClick();
		assertEquals(app.getString(R.string._reg_invalid), toast());
		assertFalse(screen.isFinishing());

		screen.serialEdit.setText("123456789012");
		screen.findViewById(R.id.registration_manual).performClick();
		assertEquals(View.VISIBLE, screen.manualLayout.getVisibility());
		assertEquals(AppConfig.manualRegistrationUrl,
				((android.widget.TextView) screen.findViewById(R.id.registration_manual_URL)).getText().toString());

		screen.findViewById(R.id.registration_cancel).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void serverCodesShowTheirDialogsAndOtherAnswersPassOn() {
		int[] messages = { R.string._reg_invalid_serial, R.string._reg_serial_expired,
				R.string._reg_unknown_error, R.string._reg_connection_error };
		String[] codes = { "201", "202", "301", "302" };
		for (int i = 0; i < codes.length; i++) {
			// Known server codes show their dialog and return null. Anything else is passed back
			// unchanged as a code.
			assertNull(screen.checkServerResponse(codes[i]));
			assertEquals(app.getString(messages[i]), dialogMessage().toString());
		}
		assertEquals("5d41402a", screen.checkServerResponse("5d41402a"));
	}
}
