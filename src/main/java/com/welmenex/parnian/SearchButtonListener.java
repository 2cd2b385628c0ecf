/*
 * Starts a search on the search activity when the search button is clicked.
 */
package com.welmenex.parnian;

import android.view.View;

class SearchButtonListener implements View.OnClickListener {
	final SearchActivity activity;
	
	SearchButtonListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startSearch();
	}

}
