package com.quasavex.converter.dialogs;

/**
 * Interface for handling confirm event on the dialog by user.
 */
public interface ChangeListener {

	/**
	 * Method to be called on user confirmation of event.
	 * 
	 * @param data whether the output settings were changed
	 */
	public void onChanged(Boolean data);
}
