/*
 * Reports the outcome of sending an SMS with a toast and marks registration as done only on
 * RESULT_OK. For every result it then clears smsRequestPending and closes the progress dialog.
 */
package com.welmenex.parnian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

class SmsSentReceiver extends BroadcastReceiver {
	final RegistrationActivity activity;
	private final ProgressDialog progressDialog;
	
	SmsSentReceiver(RegistrationActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		// Codes not listed here show no toast but still reach the reset below.
		switch (getResultCode()) {
        case Activity.RESULT_OK:
        	Toast.makeText(activity, "SMS sent",Toast.LENGTH_SHORT).show();
        	RegistrationActivity.registrationDone = true;
            break;
        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
        	Toast.makeText(activity, "Generic failure",Toast.LENGTH_SHORT).show();
            break;
        case SmsManager.RESULT_ERROR_NO_SERVICE:
        	Toast.makeText(activity, "No service",Toast.LENGTH_SHORT).show();
            break;
        case SmsManager.RESULT_ERROR_NULL_PDU:
        	Toast.makeText(activity, "Null PDU",Toast.LENGTH_SHORT).show();
            break;
        case SmsManager.RESULT_ERROR_RADIO_OFF:
        	Toast.makeText(activity, "Radio off",Toast.LENGTH_SHORT).show();
            break;
		}
		// Reached for every result code, so the pending flag and the dialog are reset whether or
		// not the send succeeded.
		RegistrationActivity.smsRequestPending = false;
		progressDialog.dismiss();
	}

}
