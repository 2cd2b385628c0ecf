/*
 * Base activity that makes every layout readable in a chosen text mode: after setContentView it
 * walks the view tree, rewrites each TextView's text through convertText and applies the shared
 * app font. The mode, font, layout prefix and loaded flag are static, so all subclasses share
 * them; onCreate loads the font once and reads the saved mode once, asking the user through
 * showTextModeDialog only on first run on older platforms. Layouts can be found by name with a
 * prefix that falls back to the bare name, and the view tree is recycled in onDestroy.
 */
package ir.draberex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.safiranqazvin.pandhayehakimaneh.R;

public abstract class BaseActivity extends Activity {
	
	/**
	 * Loaded in the first onCreate and reused by every later activity.
	 */
	private static Typeface appFont;
	/**
	 * Set after the first onCreate reads or asks for the text mode, so later activities skip that
	 * step.
	 */
	private static boolean settingsLoaded;
	
	static int textMode; // 1 = System (normal); 2 = Reshape; 3 = Reverse
	
	/**
	 * Static, so enabling it in one activity enables it for all; onCreate sets it to true each
	 * time.
	 */
	private static boolean useCustomFont = false;
	
	/**
	 * Prepended to layout names by findResourceId; empty means names are used as given.
	 */
	private static String layoutPrefix = "";
	/**
	 * Root of the layout last set through setContentView; the recursive helpers start here, and it
	 * is null before a layout is set and after onDestroy.
	 */
	private ViewGroup rootView = null;
	
	/**
	 * Tries prefix plus name first and falls back to the bare name when that id is 0, e.g. prefix
	 * "large_" and name "main" tries large_main, then main; 0 comes back when neither exists.
	 */
	private int findResourceId(String resType, String resName, String prefix) {
		String result = prefix + resName;
		int resId = getResources().getIdentifier(result, resType, getPackageName());
		if (resId == 0)
			resId = getResources().getIdentifier(resName, resType, getPackageName());
		return resId;
	}
	
	/**
	 * Visits every descendant depth first; Buttons and EditTexts are TextView subclasses, so their
	 * text is converted too.
	 */
	private void convertTextRecursively(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                View child = group.getChildAt(i);
                convertTextRecursively(child);
            }
        } else if (view instanceof TextView) {   
            ((TextView) view).setText(convertText(((TextView) view).getText()));
        	if (useCustomFont)
        		((TextView) view).setTypeface(appFont);
        }
    }

	/**
	 * Applies the shared font to every TextView below the view; a gravity of 0 or less leaves each
	 * view's gravity as it was.
	 */
	private void applyFontGravity(View view, int gravity) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                View child = group.getChildAt(i);
                applyFontGravity(child, gravity);
            }
        } else if (view instanceof TextView) {
    		((TextView) view).setTypeface(appFont);
    		if (gravity > 0) ((TextView) view).setGravity(gravity);
        }
    }
	
	/**
	 * Only leaf views get the listener; the groups themselves keep whatever listener they had.
	 */
	private void setClickListenerRecursively(View view, View.OnClickListener listener) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                View child = group.getChildAt(i);
                setClickListenerRecursively(child, listener);
            }
        } else {
        	view.setOnClickListener(listener);
        }
    }
	
	/**
	 * Only leaf views have their animation cleared; a group animated itself keeps its animation.
	 */
	private void clearAnimationRecursively(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                View child = group.getChildAt(i);
                clearAnimationRecursively(child);
            }
        } else {
        	view.clearAnimation();
        }
    }

    /**
     * Detaches each background drawable's callback so the drawable no longer refers to the view,
     * recurses into children, then drops the view's drawables. Null is ignored, and an exception
     * while walking children is swallowed so the teardown of this view still finishes.
     */
    private void recycleView(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				// remove view from drawable
				view.getBackground().setCallback(null);
			}
			try {
				if (view instanceof ViewGroup) {
					ViewGroup viewGroup = (ViewGroup) view;
					int count = viewGroup.getChildCount();
					for (int i = 0; i < count; i++) {
						recycleView(viewGroup.getChildAt(i));
					}
				}
			} catch (Exception e) {
			}
			unbindDrawable(view);
		}
	}
	
    public static Typeface getAppFont() {
    	return appFont;
    }
    
    /**
     * The ImageView cast throws for other views and is caught, so only ImageViews lose their image
     * drawable.
     */
    private void unbindDrawable(View view) {
		try {
			view.setBackgroundDrawable(null);
		} catch (Exception e) {
		}
		try {
			ImageView v = (ImageView) view;
			v.setImageDrawable(null);
			v.setBackgroundDrawable(null);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads the typeface from the fonts folder in assets; a failure is replaced by loading
	 * Nazanin.ttf from the same folder.
	 */
	public Typeface loadFont(String fontName) {
        Typeface tf;
    	
		try {
			tf = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
		} catch (Exception ex) {
			// font not found, use default font
			tf = loadFont("Nazanin.ttf");
		}
		
		return tf;
	}
	
	/**
	 * Mode 2 reshapes the text with TextReshaper and mode 3 reverses its characters, e.g. "abc"
	 * becomes "cba"; mode 1 or any other value returns the input unchanged. Mode 3 yields a
	 * StringBuffer, which is why getStringText calls toString.
	 */
	public CharSequence convertText(CharSequence text) {
        switch (textMode) {
	        case 2:
	        	text = TextReshaper.reshape(text);
	        	break;
	        
	        case 3:
	        	text = new StringBuffer(text).reverse();
	        	break;
        }
        
        return text;
	}
	
	/**
	 * An id of 0 leaves out that title, message or button, so a button appears only when its text
	 * id is set; every text goes through convertText.
	 */
	public void showOptionsDialog(int titleId, int messageId, int neutralTextId, int positiveTextId, int negativeTextId,
					DialogInterface.OnClickListener neutralListener, DialogInterface.OnClickListener positiveListener,
					DialogInterface.OnClickListener negativeListener, boolean cancelable) {
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    	if (titleId != 0)
    		dialogBuilder.setTitle(getConvertedText(titleId));
    	if (messageId != 0)
    		dialogBuilder.setMessage(getConvertedText(messageId));
    	
        if (neutralTextId != 0) {
    		dialogBuilder.setNeutralButton(getConvertedText(neutralTextId), neutralListener);
        }
        
        if (positiveTextId != 0) {
    		dialogBuilder.setPositiveButton(getConvertedText(positiveTextId), positiveListener);
        }
        
        if (negativeTextId != 0) {
    		dialogBuilder.setNegativeButton(getConvertedText(negativeTextId), negativeListener);
        }
        
    	AlertDialog dialog = dialogBuilder.create();
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
        
        // The font is applied after show, once the dialog's views are in place to be found.
        if (useCustomFont) {
	        View messageViewGroup = dialog.findViewById(android.R.id.content).getRootView();
			applyFontGravity(messageViewGroup, 0);
        }
	}
	
	/**
	 * Inflates the layout with no parent, converts the message and shows it as a centered toast;
	 * textViewId must name a TextView inside that layout.
	 */
	public void showCustomToast(int layoutId, int textViewId, CharSequence message, int length) {      
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId, null);
        TextView text = (TextView) layout.findViewById(textViewId);
		text.setText(convertText(message));
		if (useCustomFont) text.setTypeface(appFont);

		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(length);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * Needs a layout set through setContentView first, since rootView is null before that.
	 */
	public void setRootClickListener(View.OnClickListener listener) {
		setClickListenerRecursively(rootView, listener);
	}
	
	public void showLayoutToast(String layoutName, int textViewId, int messageId, int length) {
		showCustomToast(getLayoutId(layoutName), textViewId, getText(messageId), length);
	}

	public void showLayoutToastText(String layoutName, int textViewId, CharSequence message, int length) {
		showCustomToast(getLayoutId(layoutName), textViewId, message, length);
	}
	
	public Typeface loadFontFromResource(int fontNameId) {
        Typeface tf;
    	
		try {
			tf = loadFont(getString(fontNameId));
		} catch (Exception ex) {
			// font not found, use default font
			tf = loadFont("Nazanin.ttf");
		}
		
		return tf;
	}
	
	/**
	 * The prefix is static, so it changes later layout lookups in every activity;
	 * onSettingsChanged lets a subclass react and does nothing here.
	 */
	public void setLayoutPrefix(String prefix) {
		layoutPrefix = prefix;
		onSettingsChanged();
	}
	
	public int getTextMode() {
		// values: System (normal), Reshape, Reverse
		return textMode;
	}
	
	public int getLayoutId(String layoutName) {
		return findResourceId("layout", layoutName, layoutPrefix);
	}
	
	public String getStringText(int id) {
		return convertText(getString(id)).toString();
	}
	
	public void setCustomFont(boolean enabled) {
		useCustomFont = enabled;
	}
    
	public void onSettingsChanged() {		
	}
	
	public CharSequence getConvertedText(int id) {
		return convertText(getText(id));
	}
	
	/**
	 * Goes through the overridden setContentView(int) below, so a layout chosen by name is
	 * converted too.
	 */
	public void setLayoutByName(String layoutName) {
		int layoutId = findResourceId("layout", layoutName, layoutPrefix); 
		this.setContentView(layoutId);
	}
	
	public void clearRootAnimation() {
		clearAnimationRecursively(rootView);
	}
	
	/**
	 * Relaunches the same intent after finishing, so the activity is rebuilt and its layout
	 * converted in the newly chosen mode.
	 */
	public void restartActivity() {
	    Intent intent = getIntent();
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    finish();
	    startActivity(intent);
	}
	
	/**
	 * Offers one sample sentence in three forms, plain, reshaped and reversed, in that order;
	 * TextModeItemListener maps the picked position to modes 1, 2 and 3. The dialog cannot be
	 * cancelled, so a choice is needed to go on.
	 */
	public void showTextModeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getTitle());
		builder.setCancelable(false);
		builder.setInverseBackgroundForced(true);
		
		ListView modeList = new ListView(this);
		String[] stringArray = new String[] { 
				"این متن را درست می بینم",
				TextReshaper.reshape("این متن را درست می بینم").toString(),
				new StringBuffer("این متن را درست می بینم").reverse().toString()
			};
		
		ArrayAdapter adapter = new TextModeAdapter(this, this, stringArray);
		modeList.setAdapter(adapter);
		builder.setView(modeList);
		
		final AlertDialog dialog = builder.create();
		modeList.setOnItemClickListener(new TextModeItemListener(this, dialog));
		dialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The null check keeps later activities from loading the font again.
		if (appFont == null) {
			int fontNameId = R.string._default_ui_font_name;
			appFont = loadFontFromResource(fontNameId);
		}
		
		setCustomFont(true);
		
		// On Android 4.0 and later, or once a choice was saved, the stored PersianSetting is used
		// with 1 as default; otherwise the dialog is shown and textMode keeps its default 0, which
		// convertText leaves unchanged, until the user picks.
		if (!settingsLoaded) {
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	        String hasRunKey = "PersianSettingHasRun";
	        boolean hasRun = prefs.getBoolean(hasRunKey, false);
	        if (hasRun || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        	textMode = prefs.getInt("PersianSetting", 1);
	        } else {
	        	showTextModeDialog();
	        }
	        
			settingsLoaded = true;
		}
	}
	
	/**
	 * Recycles the layout tree and drops the root reference before requesting garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Release memory as much as possible
		recycleView(rootView);
		rootView = null;
		System.gc();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}
	
	/**
	 * System.gc is only a request that the runtime may ignore.
	 */
	@Override
	protected void onResume() {
		System.gc();
		super.onResume();
	}
	
	/**
	 * Inflates with no parent and routes through setContentView(View), so layouts set by id also
	 * get the text conversion; the layout's root element must be a ViewGroup for the cast.
	 */
	@Override
	public void setContentView(int layoutResID) {  
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);
		this.setContentView(contentView);
	}	
	
	/**
	 * Conversion runs when the mode is reshape or reverse or the custom font is on; the view must
	 * be a ViewGroup for the cast.
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// MUST COME AFTER setContentView!
		rootView = (ViewGroup) view;
		// convert text for the selected mode
		if (textMode > 1 || useCustomFont) convertTextRecursively(rootView);
	}

	/**
	 * Same conversion as the single-argument form, with the given layout params passed to the
	 * window.
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
		super.setContentView(view, layoutParams);
		// MUST COME AFTER setContentView!
		rootView = (ViewGroup) view;
		// convert text for the selected mode
		if (textMode > 1 || useCustomFont) convertTextRecursively(rootView);
	}
}
