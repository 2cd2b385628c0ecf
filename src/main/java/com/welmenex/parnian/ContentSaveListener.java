/*
 * Handles the save button of an edit dialog by handing the clicked view and the dialog's text
 * field to the content activity, then closing the dialog once that call returns.
 */
package com.welmenex.parnian;

import android.view.View;
import android.widget.EditText;

import android.app.Dialog;

class ContentSaveListener implements View.OnClickListener
{
	final ContentActivity activity;
	private final EditText editText;
	private final Dialog dialog;
	
	ContentSaveListener(ContentActivity activity, EditText edit, Dialog dialog) {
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
