/*
 * Switches the splash to the cover image; the timer posts it to the UI thread.
 */
package com.welmenex.parnian;

class SplashCoverThread extends Thread {
	final SplashTimerThread timer;
	
	SplashCoverThread(SplashTimerThread timer) {
		this.timer = timer;
	}
	
	@Override
	public void run() {
		this.timer.splash.showCover();		
	}
}
