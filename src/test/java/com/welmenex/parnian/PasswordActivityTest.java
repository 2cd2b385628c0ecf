package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welmenex.parnian.data.AppConfig;

import ir.safiranqazvin.pandhayehakimaneh.R;

import org.junit.Test;

public class PasswordActivityTest extends AppTestBase {

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneIsRemembered() {
		PasswordActivity screen = open(PasswordActivity.class);
		// A wrong password shows the error dialog, keeps the screen open and stores nothing.
		screen.passwordEdit.setText("hekmat?");
		screen.okButton.performClick();
		assertEquals(app.getString(R.string._pass_incorrect), dialogMessage().toString());
		assertFalse(screen.isFinishing());
		assertFalse(pref("PasswordHasSaved"));

		// Only AppConfig.password is accepted; it is remembered, and the main menu opens.
		screen.passwordEdit.setText(AppConfig.password);
		screen.okButton.performClick();
		assertTrue(pref("PasswordHasSaved"));
		assertTrue(screen.isFinishing());
		assertEquals("Parnian", started(screen));
	}
}
