package com.welmenex.parnian;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;

import com.welmenex.parnian.data.AppConfig;

import ir.draberex.BaseActivity;
import ir.draberex.MusicPlayer;
import ir.safiranqazvin.pandhayehakimaneh.R;

/**
 * Main menu screen. When registration is required and missing, it hands off to registration;
 * otherwise it shows the menu and plays music while it is visible.
 */
public class Parnian extends BaseActivity implements View.OnClickListener {

	boolean sendingSms;
	Animation animation;
	private boolean paused;

	/**
	 * A null tag opens the index without "indexID". A tag that is not an integer is logged, and
	 * the index still opens without that extra.
	 */
	void openIndex(Object tag) {
		Intent intent = new Intent(this, IndexActivity.class);
		try {
			if (tag != null) {
				intent.putExtra("indexID", Integer.valueOf(tag.toString()));
			}
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		startActivity(intent);
	}

	/**
	 * The sent and delivered receivers are registered before sending, so their broadcasts have
	 * somewhere to go. Each call registers a fresh pair.
	 */
	private void sendSms(String dest, String message, ProgressDialog dialog) {
		// ---sends an SMS message to another device---
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent("SMS_SENT"), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(
				"SMS_DELIVERED"), 0);

		// ---when the SMS has been sent---
		registerReceiver(new SmsSentReceiver2(this, dialog), new IntentFilter(
				"SMS_SENT"));

		// ---when the SMS has been delivered---
		registerReceiver(new SmsDeliveryReceiver(this), new IntentFilter(
				"SMS_DELIVERED"));

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(dest, null, message, sentPI, deliveredPI);
	}

	final void exitApp() {
		MusicPlayer.releaseMusic();
		finish();
	}

	final void openAboutUs() {
		Intent intent = new Intent(this, ContentActivity.class);
		// The about page number is one past the last content page, e.g. 11 when pageCount is 10.
		intent.putExtra("PageNumber", AppConfig.pageCount + 1);
		startActivity(intent);
	}

	final void openHelp() {
		Intent intent = new Intent(this, ContentActivity.class);
		intent.putExtra("PageNumber", 0);
		startActivity(intent);
	}

	final void openAboutSoftware() {
		Intent intent = new Intent(this, ContentActivity.class);
		intent.putExtra("PageNumber", -4);
		startActivity(intent);
	}

	final void openSearch() {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}

	final void openSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	final void openBookmarks() {
		Intent intent = new Intent(this, BookmarksActivity.class);
		startActivity(intent);
	}

	/**
	 * Shown only while subscription is enabled and the "SubSmsSent" flag is not yet stored. OK
	 * goes to ParnianConfirmListener; the other button exits.
	 */
	private void showSubscriptionInfo() {
		if (AppConfig.subscriptionEnabled && !isSubSmsSent()) {
			showOptionsDialog(0, R.string._dialog_subscription_info, 0,
					R.string._dialog_ok, R.string._dialog_exit, null,
					new ParnianConfirmListener(this), new ExitDialogListener(this), false);
		}
	}

	/**
	 * The message is "A" plus the separator, then each enabled field followed by the separator.
	 * Device info comes last and has no trailing separator. With separator "#" and only softCode
	 * 12 enabled, the message is "A#12#".
	 */
	final void sendSubscriptionSms() {
		String dest = AppConfig.contactNumber;
		String message = "A" + AppConfig.smsSeparator;
		if (AppConfig.smsIncludeSoftCode) {
			message += java.lang.String.valueOf(AppConfig.softCode) + AppConfig.smsSeparator;
		}
		if (AppConfig.smsIncludeFirstExtra) {
			message += AppConfig.smsFirstExtra + AppConfig.smsSeparator;
		}
		if (AppConfig.smsIncludeSecondExtra) {
			message += AppConfig.smsSecondExtra + AppConfig.smsSeparator;
		}
		if (AppConfig.smsIncludeDeviceInfo) {
			message += Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE;
		}
		// Set before the dialog is shown. It is reset here only if showing the dialog or sending
		// throws.
		sendingSms = true;
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(this.getConvertedText(R.string._dialog_sending_sms));
		try {
			dialog.setCancelable(false);
			dialog.show();
			sendSms(dest, message, dialog);
		} catch (Exception e) {
			sendingSms = false;
		}
	}

	final void showSubscriptionError() {
		if (AppConfig.subscriptionErrorEnabled) {
			showOptionsDialog(0, R.string._dialog_subscription_error, 0,
					R.string._dialog_retry, R.string._dialog_exit, null,
					new OptionDialogListener(this), new CancelDialogListener(this),
					false);
		}
	}

	/**
	 * commit writes synchronously, so the flag is stored before showSubscriptionInfo reads it
	 * again.
	 */
	final void markSubSmsSent() {
		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
				.putBoolean("SubSmsSent", true).commit();
	}

	private boolean isSubSmsSent() {
		return PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean(
				"SubSmsSent", false);
	}

	/**
	 * Handle clicks
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		Object tag = v.getTag();
		// The listener carries the view id and tag, so the menu action runs after the click
		// animation, not at once. The one shared animation gets a new listener on every click.
		animation.setAnimationListener(new MenuAnimationListener(this, viewId, tag));
		v.requestFocus();
		v.startAnimation(animation);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutPrefix(getResources().getStringArray(R.array._theme_names)[0]);
		// Stays true until the first onResume, so an onPause before that leaves the music alone.
		paused = true;
		if (AppConfig.registrationRequired && !RegistrationActivity.isRegistered(getBaseContext())) {
			Intent intent = new Intent(this, RegistrationActivity.class);
			startActivity(intent);
			// Finishing means back from registration does not return to a menu that has no layout.
			finish();
		} else {
			setLayoutByName("_main");
			showSubscriptionInfo();
			setRootClickListener(this);
			animation = AnimationUtils.loadAnimation(this, R.anim._main_item_click);
			// CycleInterpolator(1f) plays the animation forward and back once, ending where it
			// started.
			animation.setInterpolator(new CycleInterpolator(1f));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!paused) {
			MusicPlayer.pauseMusic();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		clearRootAnimation();
		paused = false;
		MusicPlayer.playMusic(getApplicationContext(), 0);
	}
}
