/*
 * Broadcast receiver that takes the "sms" string extra from the incoming intent, runs it through
 * checkServerResponse and hands the result to onActivationResult on the stored activity.
 */
package com.welmenex.parnian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RegistrationSmsReceiver extends BroadcastReceiver
{
	final RegistrationActivity registrationActivity;
	
	RegistrationSmsReceiver(RegistrationActivity registrationActivity)
	{
		this.registrationActivity = registrationActivity;
	}

	@Override
	public void onReceive(Context arg0, Intent intent)
	{
		registrationActivity.onActivationResult(registrationActivity.checkServerResponse(intent.getExtras().getString("sms")));
	}
}
