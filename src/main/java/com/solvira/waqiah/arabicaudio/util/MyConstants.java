/*
 * Holds fixed values shared across the app: store link prefixes that take a package name appended
 * directly, other apps' package names, integer codes, and the file name, keys and hex colors of
 * stored text settings for Arabic, English and Urdu.
 */
package com.solvira.waqiah.arabicaudio.util;

public class MyConstants {

	public static final String APP_NAME = "Surah Waqiah";
	public static final String APP_PACKAGE_NAME = "com.solvira.waqiah.arabicaudio";

	/**
	 * Each prefix ends at its id or p parameter, so a package name is appended as is:
	 * GOOGLE_APP_PREFIX + APP_PACKAGE_NAME gives ...details?id=com.solvira.waqiah.arabicaudio.
	 */
	public static final String GOOGLE_APP_PREFIX = "https://play.google.com/store/apps/details?id=";
	/**
	 * The market scheme form of the same Play details link, also ending at its id parameter.
	 */
	public static final String GOOGLE_APP_PREFIX_MART = "market://details?id=";
	public static final String AMAZON_APP_PREFIX = "http://www.amazon.com/gp/mas/dl/android?p=";
	public static final String APP_PREFIX = "https://play.google.com/store/apps/details?id=";
	/**
	 * These are complete publisher searches, not prefixes for a package name.
	 */
	public static final String AMAZON_STORE = "http://www.amazon.com/gp/mas/dl/android?p=\"SampleStudio\"&showAll=1";
	public static final String GOOGLE_STORE = "market://search?q=pub:\"SampleStudio\"";
	public static final String APP_STORE = "market://search?q=pub:\"SampleStudio\"";

	/**
	 * Package names of other apps, in the form the prefixes above expect.
	 */
	public static final String OPEN_SURAH_1 = "com.surahmulk.audioarabic";
	public static final String OPEN_SURAH_2 = "com.solvira.hajj.audioarabic";

	public static final int GAME_EXIT = 500;
	public static final int CHANGE_COLOR = 600;
	public static final int AD_ON_FINISH = 1000;

	public static final String PREF_NAME = "pref_settings";

	/**
	 * Keys per language for color, size and visibility; Arabic has no visibility key.
	 */
	public static final String KEY_PREF_CLR_ARABIC = "clr_arabic";
	public static final String KEY_PREF_CLR_ENGLISH = "clr_english";
	public static final String KEY_PREF_CLR_URDU = "clr_urdu";
	public static final String KEY_PREF_SIZ_ARABIC = "siz_arabic";
	public static final String KEY_PREF_SIZ_ENGLISH = "siz_english";
	public static final String KEY_PREF_SIZ_URDU = "siz_urdu";
	public static final String KEY_PREF_VSBL_ENGLISH = "vsbl_english";
	public static final String KEY_PREF_VSBL_URDU = "vsbl_urdu";

	/**
	 * Colors in #rrggbb form, one per language like the color keys.
	 */
	public static final String COLOR_ARABIC = "#ffffff";

	public static final String COLOR_ENGLISH = "#009207";

	public static final String COLOR_URDU = "#fbbb1a";

}
