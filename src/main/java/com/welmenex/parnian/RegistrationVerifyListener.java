/*
 * Click handler for the internet registration path: after checkSerialLength passes it saves the
 * serial and calls requestByInternet; an invalid serial leaves everything unchanged.
 */
package com.welmenex.parnian;

import android.view.View;

class RegistrationVerifyListener implements android.view.View.OnClickListener {
	final RegistrationActivity registrationActivity;

	RegistrationVerifyListener(RegistrationActivity registrationActivity) {
		this.registrationActivity = registrationActivity;
	}

	@Override
	public void onClick(View v) {
		// if serial number is valid
		if (registrationActivity.checkSerialLength()) {
			// save serial
			registrationActivity.saveSerial();

			registrationActivity.requestByInternet();
		}
	}
}
