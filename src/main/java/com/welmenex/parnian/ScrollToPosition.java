package com.welmenex.parnian;

/**
 * Scrolls the page to a search hit once the page is laid out.
 */
class ScrollToPosition implements Runnable {
	final ContentActivity activity;
	private final int position;

	ScrollToPosition(ContentActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.scrollView.scrollTo(0, position);
	}
}
