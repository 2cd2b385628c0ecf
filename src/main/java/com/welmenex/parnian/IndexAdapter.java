/*
 * Builds each row of the filtered index list: the caption from filteredTitles, an icon showing
 * whether the entry opens a child index, and a search icon that opens the entry's page.
 */
package com.welmenex.parnian;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.safiranqazvin.pandhayehakimaneh.R;

class IndexAdapter extends ArrayAdapter<Object> {
	final IndexActivity activity;

	IndexAdapter(IndexActivity activity) {
		// The adapter works on the activity's own filteredTitles list, so changes to that list
		// appear after notifyDataSetChanged.
		super(activity, activity.getLayoutId("_index_row"), R.id.index_row_caption, activity.filteredTitles);
		this.activity = activity;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		ImageView iconView = (ImageView) row.findViewById(R.id.index_row_icon);
		// matchIndexes maps the filtered row to its title, which is indexed from 0 while pages are
		// indexed from 1, hence + 1. A non-zero childIndex chooses the subitem icon.
		if (activity.pages[((Integer) activity.matchIndexes.get(position)).intValue() + 1].childIndex > 0) {
			iconView.setImageResource(R.drawable._index_with_subitem);
		} else {
			iconView.setImageResource(R.drawable._index_without_subitem);
		}
		TextView caption = (TextView) row.findViewById(R.id.index_row_caption);
		caption.setTypeface(IndexActivity.getAppFont());
		caption.setText((CharSequence) activity.filteredTitles.get(position));
		ImageView searchIcon = (ImageView) row.findViewById(R.id.index_row_search);
		// A new listener is set on every bind, so a recycled row opens the position it now shows
		// rather than the one it showed before.
		searchIcon.setOnClickListener(new IndexSearchClickListener(this, position));
		return row;
	}
}
