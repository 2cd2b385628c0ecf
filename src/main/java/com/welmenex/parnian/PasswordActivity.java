package com.welmenex.parnian;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.welmenex.parnian.data.AppConfig;

import ir.draberex.BaseActivity;
import ir.safiranqazvin.pandhayehakimaneh.R;

public class PasswordActivity extends BaseActivity {

	View okButton;
	EditText passwordEdit;

	/**
	 * An exact, case-sensitive match stores "PasswordHasSaved" and moves on to the main screen.
	 * Any other input shows a dismissible dialog.
	 */
	final void checkPassword() {
		if (passwordEdit.getText().toString().equals(AppConfig.password)) {
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
					.putBoolean("PasswordHasSaved", true).commit();
			// Finished before starting the main screen, so back does not return to the password
			// prompt.
			finish();
			Intent intent = new Intent();
			intent.setClass(this, Parnian.class);
			startActivity(intent);
		} else {
			showOptionsDialog(0, R.string._pass_incorrect, 0, 0, 0, null, null, null, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutByName("_password_query");
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		okButton = findViewById(R.id.password_ok);
		okButton.setOnClickListener(new PasswordClickListener(this));
	}

}
