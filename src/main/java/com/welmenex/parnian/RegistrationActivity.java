package com.welmenex.parnian;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmenex.parnian.data.AppConfig;
import com.welmenex.parnian.data.CryptoUtil;

import ir.draberex.BaseActivity;
import ir.safiranqazvin.pandhayehakimaneh.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Activation screen. It builds a request from the serial, soft code and a device code, sends it by
 * HTTP or SMS, and accepts a returned code only if it matches a locally computed digest.
 */
public class RegistrationActivity extends BaseActivity {

	private static String requestUrlBase;
	static boolean registrationDone = false;
	static boolean smsRequestPending = false;
	private BroadcastReceiver smsReceiver = new RegistrationSmsReceiver(this);
	EditText codeEdit;
	EditText serialEdit;
	View okButton;
	TextView hwidView;
	IntentFilter smsFilter;
	LinearLayout manualLayout;

	private static void saveRegistration(Context context, String serial, String softCode,
			String hwidCode, String actCode) {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		prefs.putString("RegSerial", serial);
		prefs.putString("softCode", softCode);
		prefs.putString("hwidCode", hwidCode);
		prefs.putString("actCode", actCode);
		prefs.commit();
	}

	private void sendSmsRequest(String dest, String message, ProgressDialog dialog) {
		// ---sends an SMS message to another device---
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent("SMS_SENT"), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(
				"SMS_DELIVERED"), 0);

		// ---when the SMS has been sent---
		registerReceiver(new SmsSentReceiver(this, dialog), new IntentFilter("SMS_SENT"));
		// ---when the SMS has been delivered---
		registerReceiver(new SmsDeliveredReceiver(this), new IntentFilter("SMS_DELIVERED"));

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(dest, null, message, sentPI, deliveredPI);
	}

	/**
	 * Rechecks the four stored values on every call and never writes them.
	 */
	public static boolean isRegistered(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String serial = prefs.getString("RegSerial", "");
		String softCode = prefs.getString("softCode", "");
		String hwidCode = prefs.getString("hwidCode", "");
		String actCode = prefs.getString("actCode", "");
		return verifyRegistration(context, serial, softCode, hwidCode, actCode, false);
	}

	private static boolean verifyRegistration(Context context, String serial, String softCode,
			String hwidCode, String actCode, boolean saveReg) {
		boolean result = false;

		// The expected code is the first 8 characters of the digest of serial, fixed characters,
		// softCode and hwidCode. It is compared ignoring case. This needs digest to return at
		// least 8 characters.
		String calcCode = serial + 'D' + '5' + 'z' + softCode + hwidCode + 'b' + 'Z';
		calcCode = CryptoUtil.digest(calcCode);
		calcCode = calcCode.substring(0, 8);
		if (actCode.equalsIgnoreCase(calcCode)) {
			// Values are stored only when the check passes and saveReg is set.
			if (saveReg) {
				saveRegistration(context, serial, softCode, hwidCode, actCode);
			}
			result = true;
		}
		return result;
	}

	final void saveSerial() {
		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
				.putString("RegSerial", serialEdit.getText().toString()).commit();
	}

	/**
	 * Responses 201, 202, 301 and 302 (any case) show their error dialog and return null. Anything
	 * else is returned as the activation code.
	 */
	final String checkServerResponse(String response) {
		String result = null;
		if (response.equalsIgnoreCase("201")) {
			showOptionsDialog(0, R.string._reg_invalid_serial, 0, 0, 0, null, null, null, true);
		} else if (response.equalsIgnoreCase("202")) {
			showOptionsDialog(0, R.string._reg_serial_expired, 0, 0, 0, null, null, null, true);
		} else if (response.equalsIgnoreCase("301")) {
			showOptionsDialog(0, R.string._reg_unknown_error, 0, 0, 0, null, null, null, true);
		} else if (response.equalsIgnoreCase("302")) {
			showOptionsDialog(0, R.string._reg_connection_error, 0, 0, 0, null, null, null, true);
		} else {
			result = response;
		}
		return result;
	}

	final void onActivationResult(String response) {
		// null means an error dialog was already shown.
		if (response != null) {
			// Verifies against the serial currently in the field and the shown hwid. If the serial
			// is edited before the response arrives, the check fails.
			if (verifyRegistration(getBaseContext(), serialEdit.getText().toString(),
					getSoftCode(), hwidView.getText().toString(), response, true)) {
				showLayoutToast("_toast", R.id.toast_text, R.string._reg_successful,
						Toast.LENGTH_LONG);
				startActivity(new Intent(this, Parnian.class));
				finish();
			} else {
				showLayoutToast("_toast", R.id.toast_text, R.string._reg_invalid,
						Toast.LENGTH_LONG);
			}
		}
	}

	final boolean checkSerialLength() {
		boolean result = true;
		// The serial must be exactly 12 characters.
		if (serialEdit.getText().toString().length() != 12) {
			showOptionsDialog(0, R.string._reg_invalid_serial_length, 0, 0, 0, null, null, null,
					true);
			result = false;
		}
		return result;
	}

	private String getSoftCode() {
		// Zero-pads to 8 characters, e.g. 123 becomes "00000123". Longer values are not cut.
		return String.format("%8s", AppConfig.softCode).replace(' ', '0');
	}

	/**
	 * Fixed-width fields: serial zero-padded to 12, soft code 8, hwid space-padded to 8, Android
	 * release space-padded to 6 (so "9" becomes five spaces then "9"), then brand-model unpadded
	 * at the end.
	 */
	private String buildRequestData() {
		return new StringBuffer()
				.append(String.format("%12s", serialEdit.getText().toString()).replace(' ', '0'))
				.append(getSoftCode()).append(String.format("%8s", getHwid()))
				.append(String.format("%6s", Build.VERSION.RELEASE))
				.append(Build.BRAND + "-" + Build.MODEL).toString();
	}

	final void requestByInternet() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait...");
		String url = requestUrlBase;
		try {
			// If encoding throws, the base URL is fetched with no data appended.
			url += URLEncoder.encode(buildRequestData(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpFetchTask(this, dialog).execute(url);
	}

	final void requestBySms() {
		// Set before sending. It is cleared here only if showing the dialog or sending throws.
		smsRequestPending = true;
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string._reg_sending_sms));
		String dest = AppConfig.contactNumber;
		try {
			dialog.setCancelable(false);
			dialog.show();
			sendSmsRequest(dest, buildRequestData(), dialog);
		} catch (Exception e) {
			smsRequestPending = false;
		}
	}

	/**
	 * The digest input is the IMEI, a fixed prefix and seven digits, each a Build field length mod
	 * 10 (BRAND "google" gives 6). Characters 1 to 8 of the digest are kept, so the value stays
	 * the same while those inputs do.
	 */
	private String getHwid() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imei = telManager.getDeviceId();
		String hw = "35123456"
				+ Build.BOARD.length() % 10 + Build.BRAND.length() % 10
				+ Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
				+ Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
				+ Build.PRODUCT.length() % 10;
		String id = imei + hw;
		id = CryptoUtil.digest(id);
		return id.substring(1, 9);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutByName("_registration");
		smsFilter = new IntentFilter();
		smsFilter.addAction("SMS_RECEIVED_ACTION");
		// Registered here and unregistered in onDestroy. Keep the two together.
		registerReceiver(smsReceiver, smsFilter);

		// Set before any request button can be used. requestByInternet appends the URL-encoded
		// data to it.
		requestUrlBase = AppConfig.serverUrl + "?n=device&code=";
		hwidView = (TextView) findViewById(R.id.registration_hwid);
		hwidView.setText(getHwid());
		codeEdit = (EditText) findViewById(R.id.registration_code_edit);
		serialEdit = (EditText) findViewById(R.id.registration_serial_edit);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String serial = prefs.getString("RegSerial", "");
		// Prefills the last serial saved, or empty.
		serialEdit.setText(serial);
		manualLayout = (LinearLayout) findViewById(R.id.registration_manual_layout);
		TextView url = (TextView) findViewById(R.id.registration_manual_URL);
		url.setText(AppConfig.manualRegistrationUrl);
		findViewById(R.id.registration_request_internet).setOnClickListener(
				new RegistrationVerifyListener(this));
		findViewById(R.id.registration_request_sms).setOnClickListener(
				new RegistrationContinueListener(this));
		okButton = findViewById(R.id.registration_ok);
		okButton.setOnClickListener(new PhoneSubmitListener(this));
		findViewById(R.id.registration_manual).setOnClickListener(
				new ShowProgressListener(this));
		findViewById(R.id.registration_cancel).setOnClickListener(new CloseClickListener(this));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
