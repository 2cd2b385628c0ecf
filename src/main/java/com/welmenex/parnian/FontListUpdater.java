/*
 * Runs on the UI thread after the font folder is listed: adds each name to the font adapter, then
 * loads the settings, even when no names were read.
 */
package com.welmenex.parnian;

class FontListUpdater implements Runnable {
	final FontListLoader thread;
	
	FontListUpdater(FontListLoader thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		if (thread.activity.fontNames != null) {
			for (int i = 0; i < thread.activity.fontNames.length; ++i) {
				thread.activity.fontAdapter.add(thread.activity.fontNames[i]);
			}
		}
		thread.activity.loadSettings();
	}
}
