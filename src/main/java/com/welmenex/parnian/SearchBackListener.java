/*
 * Returns from the search screen to the index so another range can be picked.
 */
package com.welmenex.parnian;

import android.view.View;

class SearchBackListener implements View.OnClickListener {
	final SearchActivity activity;
	
	SearchBackListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.openIndexForPick();
	}

}
