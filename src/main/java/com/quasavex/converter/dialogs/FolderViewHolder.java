package com.quasavex.converter.dialogs;

import android.widget.TextView;

/**
 * Every folder item store it's information in this view holder to prevent
 * frequent calls to layout infaltor and xml.
 */
class FolderViewHolder {
	final FolderAdapter adapter;
	/**
	 * Filled once when the row is inflated; getView only sets its text afterwards.
	 */
	TextView nameView;

	/**
	 * Instantiates a new folder view holder.
	 * 
	 * @param adapter
	 *            the {@link FolderAdapter}
	 */
	FolderViewHolder(FolderAdapter adapter) {
		this.adapter = adapter;
	}
}
