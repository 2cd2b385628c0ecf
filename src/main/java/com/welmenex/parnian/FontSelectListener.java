/*
 * Applies the font picked in the font spinner by looking up its name in the settings activity's
 * font adapter at the selected position; clearing the selection does nothing.
 */
package com.welmenex.parnian;

import android.view.View;
import android.widget.AdapterView;

class FontSelectListener implements AdapterView.OnItemSelectedListener {
	final SettingsActivity activity;
	
	FontSelectListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		if (pos >= 0) {
			String name = (String) activity.fontAdapter.getItem(pos);
			activity.applyFontName(name);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
