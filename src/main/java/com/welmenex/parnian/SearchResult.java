package com.welmenex.parnian;

import android.text.Spannable;

/**
 * One hit: its page's header, the snippet around it, where it is, and the page's offset from
 * the first page searched.
 */
class SearchResult {
	final SearchActivity activity;
	final String header;
	final Spannable snippet;
	final int pageNumber;
	final int highlightPos;
	final int pageOffset;

	/**
	 * highlightPos places the hit within its page; pageOffset places the page within the searched
	 * range.
	 */
	SearchResult(SearchActivity activity, String header, Spannable snippet, int pageNumber,
			int highlightPos, int pageOffset) {
		this.activity = activity;
		this.header = header;
		this.snippet = snippet;
		this.pageNumber = pageNumber;
		this.highlightPos = highlightPos;
		this.pageOffset = pageOffset;
	}
}
