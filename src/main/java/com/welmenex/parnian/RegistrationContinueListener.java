/*
 * Click handler for the SMS registration path: once checkSerialLength passes it saves the serial,
 * then requests activation by SMS.
 */
package com.welmenex.parnian;

import android.view.View;

class RegistrationContinueListener implements android.view.View.OnClickListener
{
	final RegistrationActivity registrationActivity;

	RegistrationContinueListener(RegistrationActivity registrationActivity)
	{
		this.registrationActivity = registrationActivity;
	}

	@Override
	public void onClick(View v)
	{
		//if serial number is valid
		if (registrationActivity.checkSerialLength())
		{
			//save serial
			registrationActivity.saveSerial();

			// The flag is static, so a second tap while a request is pending only saves the serial
			// again.
			if (!RegistrationActivity.smsRequestPending)
			{
				registrationActivity.requestBySms();
			}
		}
	}
}
