/*
 * Click handler that finishes the RegistrationActivity it was built with, closing that screen when
 * the bound view is tapped.
 */
package com.welmenex.parnian;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener
{
	final RegistrationActivity registrationActivity;
	
	CloseClickListener(RegistrationActivity registrationActivity)
	{
		this.registrationActivity = registrationActivity;
	}

	@Override
	public void onClick(View v)
	{
		registrationActivity.finish();
	}
}
