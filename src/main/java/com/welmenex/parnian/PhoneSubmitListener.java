/*
 * Click handler that reads the current text of the activity's codeEdit field and passes it to
 * onActivationResult, the same method RegistrationSmsReceiver feeds.
 */
package com.welmenex.parnian;

import android.view.View;

class PhoneSubmitListener implements android.view.View.OnClickListener
{
	final RegistrationActivity registrationActivity;

	PhoneSubmitListener(RegistrationActivity registrationActivity)
	{
		this.registrationActivity = registrationActivity;
	}

	@Override
	public void onClick(View view)
	{
		registrationActivity.onActivationResult(registrationActivity.codeEdit.getText().toString());
	}
}
