/*
 * Dialog button handler that asks the stored Parnian activity to send the subscription SMS,
 * whichever button was pressed.
 */
package com.welmenex.parnian;

import android.content.DialogInterface;

class OptionDialogListener implements android.content.DialogInterface.OnClickListener
{
	final Parnian parnian;

	OptionDialogListener(Parnian parnian)
	{
		this.parnian = parnian;
	}

	@Override
    public void onClick(DialogInterface dialog, int which)
    {
        parnian.sendSubscriptionSms();
    }
}
