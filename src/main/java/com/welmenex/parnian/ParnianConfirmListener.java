/*
 * Sends the subscription SMS through the main activity when the confirm dialog's button is
 * pressed.
 */
package com.welmenex.parnian;

import android.content.DialogInterface;

class ParnianConfirmListener implements DialogInterface.OnClickListener {
	final Parnian activity;

	ParnianConfirmListener(Parnian activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendSubscriptionSms();
	}
}
