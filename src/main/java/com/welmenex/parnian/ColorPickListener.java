/*
 * Receives the color dialog's result: a confirmed color is passed to the settings activity as the
 * font color, while cancelling changes nothing.
 */
package com.welmenex.parnian;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickListener implements AmbilWarnaDialog.OnAmbilWarnaListener 
{
	final SettingsActivity activity;
	
	ColorPickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(AmbilWarnaDialog dialog) {
	}
	
    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
    	activity.applyFontColor(color);
    }
}
