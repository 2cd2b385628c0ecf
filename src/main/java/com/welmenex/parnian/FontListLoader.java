/*
 * Lists the assets fonts folder off the UI thread, then posts FontListUpdater to fill the list
 * there; a read error leaves fontNames unchanged but still posts the updater.
 */
package com.welmenex.parnian;

import java.io.IOException;

class FontListLoader extends Thread {
	final SettingsActivity activity;
	
	FontListLoader(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			activity.fontNames = activity.getAssets().list("fonts");
		} catch (IOException iex) {
		}
		// process in UI thread
		activity.runOnUiThread(new FontListUpdater(this));
	}
}
