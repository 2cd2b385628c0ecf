/*
 * Shows a toast for the delivery report of a sent SMS: one message for RESULT_OK, another for
 * RESULT_CANCELED, and none for any other result code.
 */
package com.welmenex.parnian;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class SmsDeliveredReceiver extends BroadcastReceiver {
	final RegistrationActivity activity;
	
	SmsDeliveredReceiver(RegistrationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        switch (getResultCode())
        {
            case Activity.RESULT_OK:
            	Toast.makeText(activity, "SMS delivered",Toast.LENGTH_SHORT).show();
                break;
            case Activity.RESULT_CANCELED:
            	Toast.makeText(activity, "SMS not delivered",Toast.LENGTH_SHORT).show();
                break;
		}
	}
}
