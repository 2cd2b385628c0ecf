/*
 * Shows each search hit as a header, taken from the adapter's own items, and a highlighted snippet
 * taken from activity.results at the same position, both in the app font; the two lists must stay
 * in step.
 */
package com.welmenex.parnian;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.safiranqazvin.pandhayehakimaneh.R;

class SearchResultAdapter extends ArrayAdapter<String> {
	final SearchActivity activity;
	
	SearchResultAdapter(SearchActivity activity) {
		super(activity, activity.getLayoutId("_search_result"), R.id.search_result_header);
		this.activity = activity;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		TextView headerView = (TextView) row.findViewById(R.id.search_result_header);
		headerView.setTypeface(SearchActivity.getAppFont());
		TextView snippetView = (TextView) row.findViewById(R.id.search_result_part);
		snippetView.setTypeface(SearchActivity.getAppFont());
        // SPANNABLE keeps the highlight span that SearchTask set on the snippet.
        snippetView.setText(activity.results.get(position).snippet, TextView.BufferType.SPANNABLE);
		return row;
	}
}
