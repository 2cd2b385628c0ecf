package com.welmenex.parnian;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import ir.draberex.BaseActivity;
import ir.draberex.MusicPlayer;
import ir.safiranqazvin.pandhayehakimaneh.R;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Content font, size and colour settings. Each change is stored at once, and the result on back
 * tells whether anything changed.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	final int defaultFontColor = Color.BLACK;
	private Thread loaderThread;
	private Spinner fontSpinner;
	private ImageView fontColorView;
	private ImageView backColorView;
	private SeekBar sizeSeek;
	private TextView previewView;
	private boolean paused;
	SharedPreferences prefs;
	ArrayAdapter fontAdapter;
	String[] fontNames;
	private boolean changed = false;

	/**
	 * Like the other apply methods, it commits immediately and marks the settings changed.
	 */
	void applyFontColor(int color) {
		previewView.setTextColor(color);
		fontColorView.setBackgroundColor(color);
		prefs.edit().putInt("ContentFontColor", color).commit();
		changed = true;
	}

	private void initViews() {
		paused = true;
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		fontAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		fontSpinner = (Spinner) findViewById(R.id.settings_font_spinner);
		fontSpinner.setAdapter(fontAdapter);
		fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		previewView = (TextView) findViewById(R.id.settings_font_preview);
		sizeSeek = (SeekBar) findViewById(R.id.settings_font_size_seek);
		sizeSeek.setOnSeekBarChangeListener(this);
		fontSpinner.setOnItemSelectedListener(new FontSelectListener(this));
		fontColorView = (ImageView) findViewById(R.id.settings_font_color_shape);
		fontColorView.setOnClickListener(this);
		backColorView = (ImageView) findViewById(R.id.settings_back_color_shape);
		backColorView.setOnClickListener(this);
		// Load the font list in the background
		loaderThread = new FontListLoader(this);
		// The font spinner's adapter stays empty until this loader fills it.
		loaderThread.start();
	}

	final void applyFontName(String name) {
		if (name != null) {
			previewView.setTypeface(loadFont(name));
			prefs.edit().putString("ContentFontName", name).commit();
			changed = true;
		}
	}

	final void applyBackColor(int color) {
		backColorView.setBackgroundColor(color);
		prefs.edit().putInt("ContentBackColor", color).commit();
		changed = true;
	}

	private void applyFontSize(int progress) {
		previewView.setTextSize(progress);
		prefs.edit().putInt("ContentFontSize", progress).commit();
		changed = true;
	}

	final void loadSettings() {
		prefs.getString("ThemeName", "");
		String fontName = prefs.getString("ContentFontName",
				getString(R.string._default_content_font_name));
		fontSpinner.setSelection(fontAdapter.getPosition(fontName), true);
		// Progress is the size minus 8, e.g. size 18 becomes progress 10. A change here also runs
		// onProgressChanged, which stores the size and marks it changed.
		sizeSeek.setProgress(prefs.getInt("ContentFontSize",
				getResources().getInteger(R.integer._default_content_font_size)) - 8);
		fontColorView.setBackgroundColor(prefs.getInt("ContentFontColor",
				getResources().getColor(R.color._default_content_font_color)));
		previewView.setTextColor(prefs.getInt("ContentFontColor",
				getResources().getColor(R.color._default_content_font_color)));
	}

	@Override
	public void onSettingsChanged() {
		super.onSettingsChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.settings_font_color_shape) {
			new AmbilWarnaDialog(this, prefs.getInt("ContentFontColor", defaultFontColor),
					new ColorPickListener(this)).show();
		} else if (v.getId() == R.id.settings_back_color_shape) {
			// An unset background colour also starts from defaultFontColor.
			new AmbilWarnaDialog(this, prefs.getInt("ContentBackColor", defaultFontColor),
					new ColorSelectListener(this)).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutByName("_settings");
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the result is RESULT_OK only if some setting was applied.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			paused = true;
			if (changed) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!paused) {
			MusicPlayer.pauseMusic();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Adds back the offset of 8, so progress 0 gives size 8.
		applyFontSize(progress + 8);
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		MusicPlayer.playMusic(getApplicationContext(), 0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
