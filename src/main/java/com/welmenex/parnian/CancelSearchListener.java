/*
 * Stops a running search when its cancel view is clicked, by cancelling the SearchTask it was
 * given with interruption allowed.
 */
package com.welmenex.parnian;

import android.view.View;

class CancelSearchListener implements View.OnClickListener {
	final SearchActivity activity;
	private final SearchTask task;
	
	CancelSearchListener(SearchActivity activity, SearchTask task) {
		this.activity = activity;
		this.task = task;
	}
	
	@Override
	public void onClick(View v) {
		task.cancel(true);
	}
}
