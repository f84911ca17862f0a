package com.quasavex.converter.util;

/**
 * The output settings that the app and its dialogs share, and the rules for names and tags.
 */
public class AppSettings {
	/** 0 writes to outputFolder, 1 beside the source file. */
	public static int outputMode;
	public static String outputFolder;
	/** The output folder used while none has been picked. */
	public static String defaultFolder;
	public static boolean sdCardAvailable;

	/**
	 * A file name is valid when, trimmed, it is not empty and holds none of \ / : * ? " < > |.
	 */
	public static boolean isValidName(String name) {
		for (char c : "\\/:*?\"<>|".toCharArray()) {
			if (name.indexOf(c) >= 0) {
				return false;
			}
		}
		return name.trim().length() > 0;
	}

	/**
	 * A tag may be empty, and is valid when it holds no double quote.
	 */
	public static boolean isValidTag(String tag) {
		return !tag.contains("\"");
	}
}
