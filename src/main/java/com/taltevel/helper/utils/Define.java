package com.taltevel.helper.utils;

/**
 * Names of the app's string resources that hold the launcher's activity class names.
 */
public class Define {

	/** The activity the launcher starts. */
	public static final byte[] gameClassName = "GameActivity".getBytes();
	/** The China Mobile game entry; when the app has this string, the launcher starts it instead. */
	public static final byte[] cmccEnterName = "CMCCEnterActivity".getBytes();
	/** The game's main activity, brought to the front when the launcher is entered again. */
	public static final byte[] gameMainName = "GameMainActivity".getBytes();
}
