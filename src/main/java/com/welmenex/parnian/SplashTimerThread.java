/*
 * Times the splash off the UI thread. It waits on itself for the logo delay, optionally shows the
 * cover and waits again, then frees the bitmap, starts the password or main activity, and finishes
 * the splash.
 */
package com.welmenex.parnian;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welmenex.parnian.data.AppConfig;

class SplashTimerThread extends Thread {
	final SplashScreen splash;
	
	SplashTimerThread(SplashScreen splash) {
		this.splash = splash;
	}
	
	@Override
	public void run() {
			
		// splash timer
		try {
			synchronized (this) {
				wait(splash.delays[splash.logoIndex] * 100);
			}
		} catch (InterruptedException e) {
		}
		
		if (AppConfig.coverEnabled) {
			splash.runOnUiThread(new SplashCoverThread(this));
			try {
				synchronized (this) {
					wait(splash.delays[splash.coverIndex] * 100);
				}
			} catch (InterruptedException e) {
			}
		}
		
		splash.bitmap.recycle();
		splash.bitmap = null;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(splash.getBaseContext()); 
		// The password screen opens when a password is required and either one is set in the
		// config or none has been saved yet.
		boolean showPassword = AppConfig.passwordRequired && (AppConfig.passwordSet || !sp.getBoolean("PasswordHasSaved", false));
		
		// start password/main activity
		Intent intent = new Intent();
		if (showPassword) {
			intent.setClass(splash, PasswordActivity.class);
		} else {
			intent.setClass(splash, Parnian.class);
		}
			
		// this will kill the activity so user may not come back here again
		splash.startActivity(intent);
		splash.finish();
	}
	
}
