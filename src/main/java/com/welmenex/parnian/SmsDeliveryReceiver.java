/*
 * Receiver for SMS delivery reports that shows a short toast on the Parnian activity saying
 * whether the message was delivered.
 */
package com.welmenex.parnian;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class SmsDeliveryReceiver extends BroadcastReceiver
{
	final Parnian parnian;
	
	SmsDeliveryReceiver(Parnian parnian)
	{
		this.parnian = parnian;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
        // Only RESULT_OK and RESULT_CANCELED produce a toast; any other result code shows nothing.
        switch (getResultCode())
        {
            case Activity.RESULT_OK:
                Toast.makeText(parnian, "SMS delivered", Toast.LENGTH_SHORT).show();
                break;
            case Activity.RESULT_CANCELED:
                Toast.makeText(parnian, "SMS not delivered", Toast.LENGTH_SHORT).show();
                break;                        
        }
	}
}
