/*
 * Click handler that, once checkSerialLength passes, saves the serial and reveals manualLayout;
 * unlike the other registration listeners it sends no request itself.
 */
package com.welmenex.parnian;

import android.view.View;

class ShowProgressListener implements android.view.View.OnClickListener
{
	final RegistrationActivity registrationActivity;
	
	ShowProgressListener(RegistrationActivity registrationActivity)
	{
		this.registrationActivity = registrationActivity;
	}
	
	@Override
	public void onClick(View arg0)
	{
		// if serial number is valid
		if (registrationActivity.checkSerialLength())
		{
			// save serial
			registrationActivity.saveSerial();

			registrationActivity.manualLayout.setVisibility(View.VISIBLE);			
		}
	}
}
