package com.welmenex.parnian;

import android.view.View;
import android.widget.EditText;

import ir.ui.CustomDialog;

/**
 * Passes the edited text to the activity, then closes the dialog.
 */
class ContentSaveListener implements View.OnClickListener
{
	final ContentActivity activity;
	private final EditText editText;
	private final CustomDialog dialog;
	
	ContentSaveListener(ContentActivity activity, EditText edit, CustomDialog dialog) {
		this.activity = activity;
		this.editText = edit;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		activity.handleEditAction(v, editText);
		dialog.dismiss();
	}
}
