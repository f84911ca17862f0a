package com.quasavex.converter.dialogs;

/**
 * Interface for handling confirm event on the dialog by user.
 * 
 */
public interface PathListener {

	/**
	 * Method to be called on user confirmation of event.
	 * 
	 * @param path the chosen path
	 */
	public void onPicked(String path);
}
