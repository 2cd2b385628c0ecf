package ir.draberex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of the text mode chooser: each string is shown as given, in the app font.
 */
class TextModeAdapter extends ArrayAdapter<String> {

	TextModeAdapter(Context context, BaseActivity activity, String[] rows) {
		super(context, android.R.layout.simple_list_item_1, rows);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Set on every call, since super may return a new row or a recycled one.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setTypeface(BaseActivity.getAppFont());
		return row;
	}
}
