/*
 * Shows the splash images and hands timing to a background thread. onCreate loads the app
 * configuration, shows the logo and starts SplashTimerThread, which later posts showCover to the
 * UI thread and finally opens the next screen. Options for each image come from splash.pbs and are
 * indexed by logoIndex, coverIndex and endIndex; a touch wakes the timer so the current image is
 * skipped.
 */
package com.welmenex.parnian;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.welmenex.parnian.data.AppConfig;
import com.welmenex.parnian.data.CryptoUtil;

import ir.safiranqazvin.pandhayehakimaneh.R;

import java.io.InputStream;

public class SplashScreen extends Activity {

	private Thread splashThread;
	Bitmap bitmap;
	ImageView imageView;
	
	final int logoIndex = 0;
	final int coverIndex = 1;
	final private int endIndex = 2;
	/**
	 * Logo and cover delays are in tenths of a second, because the timer waits delay * 100 ms; the
	 * default of 20 gives 2 seconds.
	 */
	int[] delays;
	int displayModes[] = new int[3];
	boolean[] fitCenter = { true, true, true };
	/**
	 * RGB without alpha; the show methods add an opaque alpha, so 0x00FFFFFF becomes opaque white.
	 */
	int[] backgroundColors = { 0x00FFFFFF, 0x00FFFFFF, 0x00FFFFFF };
	private static final byte[] marker = { (byte) 0x89 };
	boolean[] flags = new boolean[3];
	boolean[] enabledFlags = { true, true, true };

	public SplashScreen() {
		delays = new int[] { 20, 20, 2000 };
	}

	private void loadConfig() {
		try (InputStream in = getAssets().open("splash.pbs")) {
			// The config values are read in a fixed order: display modes, fit flags, background
			// colors, flags, enabled flags, then delays. A missing or unparsable value stops
			// reading, and every later field keeps its default; the stream is closed either way.
			
			displayModes[logoIndex] = Integer.parseInt(CryptoUtil.readValue(in));
			displayModes[coverIndex] = Integer.parseInt(CryptoUtil.readValue(in));
			displayModes[endIndex] = Integer.parseInt(CryptoUtil.readValue(in));
			
			fitCenter[logoIndex] = Integer.parseInt(CryptoUtil.readValue(in)) == 1;
			fitCenter[coverIndex] = Integer.parseInt(CryptoUtil.readValue(in)) == 1;
			fitCenter[endIndex] = Integer.parseInt(CryptoUtil.readValue(in)) == 1;
			
			backgroundColors[logoIndex] = Integer.parseInt(CryptoUtil.readValue(in));
			backgroundColors[coverIndex] = Integer.parseInt(CryptoUtil.readValue(in));
			backgroundColors[endIndex] = Integer.parseInt(CryptoUtil.readValue(in));
			
			flags[logoIndex] = Integer.parseInt(CryptoUtil.readValue(in)) == 1;
			flags[coverIndex] = Integer.parseInt(CryptoUtil.readValue(in)) == 1;
			flags[endIndex] = Integer.parseInt(CryptoUtil.readValue(in)) == 1;
			
			enabledFlags[logoIndex] = Integer.parseInt(CryptoUtil.readValue(in)) == 1;
			enabledFlags[coverIndex] = Integer.parseInt(CryptoUtil.readValue(in)) == 1;
			enabledFlags[endIndex] = Integer.parseInt(CryptoUtil.readValue(in)) == 1;
			
			// Milliseconds in the file become tenths of a second: 3500 gives 35, a 3.5 second
			// wait, and integer division turns 250 into 2.
			delays[logoIndex] = Integer.parseInt(CryptoUtil.readValue(in)) / 100;
			delays[coverIndex] = Integer.parseInt(CryptoUtil.readValue(in)) / 100;
			delays[endIndex] = Integer.parseInt(CryptoUtil.readValue(in));
		} catch (Exception e) {
		}
	}
	
	private void loadAppConfig() {
		AppConfig.load(getApplication().getAssets());
	}
	
	private void loadLogo() {
		bitmap = null;
		try {
			InputStream in = getAssets().open("ix/l.bin");
			if (in == null) {
				finish();
			}
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			// Failing to open or read the logo asset finishes the activity.
			finish();
		}
	}
	
	private void loadCover() {
		bitmap = null;
		try {
			InputStream in = getAssets().open("ix/c.bin");
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
		}
	}
	
	public void showLogo() {
		loadConfig();
		loadLogo();
		imageView = (ImageView) findViewById(R.id.splash_logo_image);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(bitmap);
		((View) imageView.getParent()).setBackgroundColor(0xFF000000 + backgroundColors[logoIndex]); 
		// Mode 0 shows the image unscaled and centered; a positive mode scales it, keeping the
		// aspect ratio when fitCenter is set and stretching it otherwise.
		if (displayModes[logoIndex] > 0) {
			if (fitCenter[logoIndex]) {
				imageView.setScaleType(ScaleType.FIT_CENTER);
			} else {
				imageView.setScaleType(ScaleType.FIT_XY);
			}
		} else {
			imageView.setScaleType(ScaleType.CENTER);
		}
		// Logo waits under 5 tenths are raised to 10, one second; the cover wait has no such
		// floor.
		if (delays[logoIndex] < 5) {
			delays[logoIndex] = 10;
		}
	}
	
	public void showCover() {
		loadCover();
		// Hides the logo view before imageView is switched to the cover view, so showLogo must
		// already have run.
		imageView.setVisibility(View.INVISIBLE);
		imageView = (ImageView) findViewById(R.id.splash_cover_image);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(bitmap);
		((View) imageView.getParent()).setBackgroundColor(0xFF000000 + backgroundColors[coverIndex]); 
		if (displayModes[coverIndex] > 0) {
			if (fitCenter[coverIndex]) {
				imageView.setScaleType(ScaleType.FIT_CENTER);
			} else {
				imageView.setScaleType(ScaleType.FIT_XY);
			}
		} else {
			imageView.setScaleType(ScaleType.CENTER);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Loaded before the timer starts, because the timer reads coverEnabled and the password
		// settings.
		loadAppConfig();
		setContentView(R.layout._splash);
		splashThread = new SplashTimerThread(this);
		// Runs before start because it loads and clamps the logo delay the timer waits on first.
		showLogo();
		splashThread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (splashThread) {
				// Wakes the timer from its current wait, ending the logo or cover phase early;
				// notifyAll requires holding the thread's lock.
				splashThread.notifyAll();
			}
		}
		return true;
	}
}
