package com.welmenex.parnian;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters the index titles whenever the filter text changes.
 */
class FilterTextWatcher implements TextWatcher {
	final IndexActivity activity;

	FilterTextWatcher(IndexActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs after every change, setText included, so the filtered titles are current as soon as the
	 * text is set.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		activity.filterTitles();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
