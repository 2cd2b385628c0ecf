/*
 * Holds application settings as static fields shared by every caller. load reads setting.pbs from
 * the assets line by line through CryptoUtil.readLine and assigns each line purely by its
 * position, so the line order in the file must match the read order here exactly. Numeric flags
 * count as true only when the line is 1. Any read or parse failure stops loading at that point and
 * leaves the fields not yet reached at their earlier values.
 */
package com.welmenex.parnian.data;

import android.content.res.AssetManager;

import java.io.InputStream;

/**
 * Static settings: those from setting.pbs are filled in by load(), and until it runs they keep Java
 * defaults (null, 0, false); the rest are fixed for this build.
 */
public final class AppConfig
{
	// these are loaded from setting.pbs
	public static String titleText;
	public static String footerText;
	public static boolean useInternet;
	public static String serverUrl;
	public static String contactNumber;
	public static int layoutMode;
    public static boolean nightMode;
    public static boolean showHeader;
	public static boolean showTips;
    public static boolean autoPlay;
    public static int startPage;
    public static int fontSize;
    public static int colorTheme;
    public static boolean showBorder;
	public static String licenseKey;
	public static boolean allowSms;
	public static boolean fullScreen;
	public static boolean vibrate;
	public static String appName;
	public static boolean musicEnabled;
	public static String appVersion;
	public static String apiKey;
	public static String secretKey;
    public static boolean debugMode;

	// these are fixed for this build
	public static boolean registrationRequired = true;
	/**
	 * None of these is final, so they can still be reassigned at runtime although the file never
	 * touches them.
	 */
	public static boolean subscriptionEnabled = true;
	public static boolean subscriptionErrorEnabled = true;
	public static String smsSeparator = "*";
	public static boolean smsIncludeSoftCode = true;
	public static int softCode = 1021;
	public static boolean smsIncludeFirstExtra = true;
	public static String smsFirstExtra = "PH";
	public static boolean smsIncludeSecondExtra = false;
	public static String smsSecondExtra = "";
	public static boolean smsIncludeDeviceInfo = true;
	public static String manualRegistrationUrl = "http://localhost:8642/manual";
	public static int pageCount = 4;
	public static int maxPage = 4;
	public static boolean coverEnabled = true;
	public static boolean passwordRequired = true;
	public static boolean passwordSet = false;
	public static String password = "hekmat";

	/**
	 * Must run before code reads the file-backed fields. The file has no keys, so adding or
	 * removing a setting means changing this read sequence and the file together.
	 */
	public static void load(AssetManager assets)
	{
		try
		{
			// read from text file
			InputStream inputStream = assets.open("setting.pbs");
	    	
	    	// The line read before a value is discarded here; dropping or adding one of these
	    	// reads shifts every later field by one line.
	    	CryptoUtil.readLine(inputStream);
	    	startPage = Integer.parseInt(CryptoUtil.readLine(inputStream));
	    	
	    	CryptoUtil.readLine(inputStream);
	    	// A flag is true only when the line parses to exactly 1; 0, 2 or any other integer
	    	// gives false, and a non-numeric line throws and ends loading.
	    	showHeader = Integer.parseInt(CryptoUtil.readLine(inputStream)) == 1;
	    	
	    	fontSize = Integer.parseInt(CryptoUtil.readLine(inputStream));
	    	colorTheme = Integer.parseInt(CryptoUtil.readLine(inputStream));
	    	
	    	// skip unused lines
	    	CryptoUtil.readLine(inputStream);
	    	CryptoUtil.readLine(inputStream);
	    	CryptoUtil.readLine(inputStream);
	    	 
	    	layoutMode = Integer.parseInt(CryptoUtil.readLine(inputStream));
	    	fullScreen = Integer.parseInt(CryptoUtil.readLine(inputStream)) == 1;
	    	
	    	// Text fields are stored exactly as readLine returns them, with no trimming or
	    	// conversion.
	    	titleText = CryptoUtil.readLine(inputStream);
	    	
	    	showBorder = Integer.parseInt(CryptoUtil.readLine(inputStream)) == 1;
	    	
	    	footerText = CryptoUtil.readLine(inputStream);
	    	
	    	nightMode = Integer.parseInt(CryptoUtil.readLine(inputStream)) == 1;
	    	showTips = Integer.parseInt(CryptoUtil.readLine(inputStream)) == 1;
	    	autoPlay = Integer.parseInt(CryptoUtil.readLine(inputStream)) == 1;
	    	vibrate = Integer.parseInt(CryptoUtil.readLine(inputStream)) == 1;
	    	
	    	appName = CryptoUtil.readLine(inputStream);
	    	appVersion = CryptoUtil.readLine(inputStream);
	    	
	    	// Two more lines are discarded before the music setting.
	    	CryptoUtil.readLine(inputStream);
	    	CryptoUtil.readLine(inputStream);
	    	
	    	String musicPeriod = CryptoUtil.readLine(inputStream);
	    	
	    	// Music counts as enabled only when this line has at least two characters, e.g. "30"
	    	// enables it while "0" or an empty line does not; MusicPlayer checks this flag before
	    	// creating its player.
	    	musicEnabled = musicPeriod.length() > 1;
	    	contactNumber = CryptoUtil.readLine(inputStream);
	    	useInternet = Integer.parseInt(CryptoUtil.readLine(inputStream)) == 1;
	    	
	    	serverUrl = CryptoUtil.readLine(inputStream);
	    	debugMode = Integer.parseInt(CryptoUtil.readLine(inputStream)) == 1;
	    	allowSms = Integer.parseInt(CryptoUtil.readLine(inputStream)) == 1;
	    	
	    	licenseKey = CryptoUtil.readLine(inputStream);
	    	apiKey = CryptoUtil.readLine(inputStream);
	    	secretKey = CryptoUtil.readLine(inputStream);
	    	
	    	inputStream.close();
		}
		catch (Exception ex)
		{
			// Failures are only printed and load returns normally, so a caller cannot tell a
			// partial load from a full one.
			ex.printStackTrace();
		}
	}
}
