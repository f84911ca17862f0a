package com.quasavex.converter.dialogs;

/**
 * Interface for handling confirm event on the dialog by user.
 */
public interface EditConfirmListener {

	/**
	 * Method to be called on user confirmation of event.
	 * 
	 * @param destPath: destination path
	 * @param fileName: file name
	 * @param format: output format
	 * @param bitrate: bitrate
	 * @param title: title tag
	 * @param artist: artist tag
	 * @param album: album tag
	 */
	public void onConfirm(String destPath, String fileName, String format, int bitrate, String title, String artist, String album);
}
