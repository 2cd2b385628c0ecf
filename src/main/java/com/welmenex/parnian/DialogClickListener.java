package com.welmenex.parnian;

import android.app.Dialog;
import android.view.View;

/**
 * Hands a dialog item's click to the activity's menu handling, then closes the dialog.
 */
class DialogClickListener implements View.OnClickListener {
	final ContentActivity activity;
	private final Dialog dialog;

	DialogClickListener(ContentActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * Handles the click first, then dismisses, so the menu closes even when the item opens a
	 * dialog of its own.
	 */
	@Override
	public void onClick(View v) {
		activity.handleMenuClick(v);
		dialog.dismiss();
	}
}
