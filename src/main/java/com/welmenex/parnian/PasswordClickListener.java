/*
 * Click handler that forwards a tap to checkPassword on the PasswordActivity it was built with;
 * the clicked view is ignored.
 */
package com.welmenex.parnian;

import android.view.View;

class PasswordClickListener implements android.view.View.OnClickListener
{
	final PasswordActivity passwordActivity;
	
	PasswordClickListener(PasswordActivity passwordActivity)
	{
		this.passwordActivity = passwordActivity;
	}
	
	@Override
	public void onClick(View arg0)
	{
		passwordActivity.checkPassword();
	}
}
