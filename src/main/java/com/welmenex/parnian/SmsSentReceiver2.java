/*
 * Receiver for the sent-status broadcast of the subscription SMS: it toasts the result code,
 * clears Parnian's sendingSms flag, dismisses the progress dialog it was given, then calls
 * markSubSmsSent on success or showSubscriptionError otherwise.
 */
package com.welmenex.parnian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

class SmsSentReceiver2 extends BroadcastReceiver
{
	final Parnian parnian;
    private final ProgressDialog progressDialog;
    /**
     * Becomes true on RESULT_OK and is not cleared anywhere in this class, so it decides the
     * branch taken at the end of onReceive.
     */
    private boolean smsSent = false;
    
	SmsSentReceiver2(Parnian parnian, ProgressDialog progressDialog)
	{
		this.parnian = parnian;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
        switch (getResultCode())
        {
            case Activity.RESULT_OK:
                Toast.makeText(parnian, "SMS sent", Toast.LENGTH_SHORT).show();
                smsSent = true;
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                Toast.makeText(parnian, "Null PDU", Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                Toast.makeText(parnian, "Generic failure", Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Toast.makeText(parnian, "No service", Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                Toast.makeText(parnian, "Radio off", Toast.LENGTH_SHORT).show();
                break;
        }
        // These steps run for every result code, including ones the switch does not list, so the
        // flag is cleared and the dialog dismissed whatever the outcome.
        parnian.sendingSms = false;
        progressDialog.dismiss();
        if (smsSent)
        {
            parnian.markSubSmsSent();
        }
        else
        {
            parnian.showSubscriptionError();
        }
	}
}
