package com.welmenex.parnian;

/**
 * Posted when the page shown is the last one read: returns to the scroll position saved when it
 * was left.
 */
class ScrollToTop implements Runnable {
	final ContentActivity activity;

	ScrollToTop(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A page never left before has no saved position and opens at the top.
		activity.scrollView.scrollTo(0, activity.prefs.getInt("LastScrollPosition", 0));
	}
}
