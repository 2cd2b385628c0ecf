/*
 * Opens the page of a filtered index row by mapping its position through matchIndexes plus one,
 * the same mapping IndexAdapter uses for the row icon.
 */
package com.welmenex.parnian;

import android.view.View;

class IndexSearchClickListener implements View.OnClickListener {
	final IndexAdapter adapter;
	private final int position;
	
	IndexSearchClickListener(IndexAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.activity.openSearchResult(((Integer) adapter.activity.matchIndexes.get(position)) + 1);
	}
}
