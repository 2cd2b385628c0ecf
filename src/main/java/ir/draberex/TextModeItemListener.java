/*
 * Handles the choice in the text mode dialog: positions 0, 1 and 2 map to modes 1, 2 and 3, which
 * are saved under PersianSetting with the PersianSettingHasRun flag and also set on
 * BaseActivity.textMode; then the dialog closes and the activity restarts so its layout is
 * converted again.
 */
package ir.draberex;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

class TextModeItemListener implements AdapterView.OnItemClickListener {
	final BaseActivity activity;
	AlertDialog dialog;

	public TextModeItemListener(BaseActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		SharedPreferences.Editor editor = prefs.edit();
		// Any other position saves only the has-run flag and leaves the mode as it was.
		switch (position) {
			case 0:
				editor.putInt("PersianSetting", 1); // Normal
				BaseActivity.textMode = 1;
				break;
			
			case 1:
				editor.putInt("PersianSetting", 2); // Reshape
				BaseActivity.textMode = 2;
				break;
				
			case 2:
				editor.putInt("PersianSetting", 3); // Reverse
				BaseActivity.textMode = 3;
				break;
		}
		
		editor.putBoolean("PersianSettingHasRun", true);
		editor.commit();
		dialog.dismiss();
		// reset activity
		activity.restartActivity();
	}

}
