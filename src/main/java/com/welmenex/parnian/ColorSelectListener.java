/*
 * Receives the color dialog's result: a confirmed color is passed to the settings activity as the
 * background color, while cancelling leaves it unchanged.
 */
package com.welmenex.parnian;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorSelectListener implements AmbilWarnaDialog.OnAmbilWarnaListener 
{
	final SettingsActivity activity;
	
	ColorSelectListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(AmbilWarnaDialog dialog) {
	}
	
    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
    	activity.applyBackColor(color);
    }
}
