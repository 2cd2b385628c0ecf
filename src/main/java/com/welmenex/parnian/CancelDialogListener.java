/*
 * Dialog button handler that closes the whole app by calling exitApp on the stored Parnian
 * activity.
 */
package com.welmenex.parnian;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener
{
	final Parnian parnian;

	CancelDialogListener(Parnian parnian)
	{
		this.parnian = parnian;
	}


	@Override
    public void onClick(DialogInterface dialog, int which)
    {
		parnian.exitApp();
    }
}
