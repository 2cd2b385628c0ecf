package ir.draberex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A dialog whose content texts follow the text mode and the app font, as an activity's do.
 */
public class ThemedDialog extends Dialog {

	private int textMode;
	private Typeface appFont;

	public ThemedDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Both setters must come before setContentView: texts are converted once, when the layout is
	 * inflated.
	 */
	public void setTextMode(int textMode) {
		this.textMode = textMode;
	}

	public void setAppFont(Typeface appFont) {
		this.appFont = appFont;
	}

	@Override
	public void setContentView(int layoutResID) {
		View view = getLayoutInflater().inflate(layoutResID, null);
		convertTexts(view);
		super.setContentView(view);
	}

	/**
	 * Only leaf TextViews are converted; the walk visits every child of each group.
	 */
	private void convertTexts(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); ++i)
				convertTexts(group.getChildAt(i));
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// Mode 2 reshapes; mode 3 reverses the text as one string, not line by line.
			if (textMode == 2)
				textView.setText(TextReshaper.reshape(textView.getText()));
			else if (textMode == 3)
				textView.setText(new StringBuffer(textView.getText()).reverse());
			// The font is set in every mode, even when the text is left as it is.
			textView.setTypeface(appFont);
		}
	}
}
