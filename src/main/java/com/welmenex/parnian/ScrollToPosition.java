package com.welmenex.parnian;

/**
 * Scrolls the laid-out page to a search hit, given as its offset in the page text.
 */
class ScrollToPosition implements Runnable {
	final ContentActivity activity;
	private final int position;

	ScrollToPosition(ContentActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	/**
	 * Example: a hit at offset 300 of 1200 characters on a 4000-pixel layout scrolls to 1000.
	 */
	@Override
	public void run() {
		// The hit's share of the page text gives its share of the layout height.
		activity.scrollView.scrollTo(0, (int) ((position / (double) activity.textLength)
				* activity.contentLayout.getHeight()));
	}
}
