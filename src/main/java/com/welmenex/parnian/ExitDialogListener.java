/*
 * Closes the app through the main activity when the dialog button it is attached to is pressed,
 * whichever button that is.
 */
package com.welmenex.parnian;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final Parnian activity;
	
	ExitDialogListener(Parnian activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}
}
