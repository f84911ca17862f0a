package com.quasavex.converter.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.material.video.mp3converter.R;
import com.quasavex.converter.model.LabelValue;

import java.util.List;

/**
 * List adapter to show folder list in {@link FolderBrowserDialog}.
 */
public class FolderAdapter extends BaseAdapter {
	/**
	 * The same list object the dialog rebuilds, not a copy. Its items are LabelValue.
	 */
	private List<LabelValue> folderItems;
	final FolderBrowserDialog browser;
	Context context;

	/**
	 * Instantiates a new folder adapter.
	 * 
	 * @param browser
	 *            the browser
	 * @param context
	 *            the context
	 */
	public FolderAdapter(FolderBrowserDialog browser, Context context) {
		this.browser = browser;
		this.context = context;
	}

	/**
	 * Sets the folders.
	 * 
	 * @param folderItems
	 *            the list of folders
	 */
	public void setFolders(List<LabelValue> folderItems) {
		this.folderItems = folderItems;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// A list that was never set counts as empty.
		return folderItems == null ? 0 : folderItems.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return folderItems == null ? null : folderItems.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View view, ViewGroup parent) {
		FolderViewHolder holder;
		// Inflates a row once and keeps its text view in a tagged holder, so recycled rows skip
		// findViewById.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.folder_item, null);
			holder = new FolderViewHolder(this);
			holder.nameView = view.findViewById(R.id.filetext);
			view.setTag(holder);
		} else {
			holder = (FolderViewHolder) view.getTag();
		}
		LabelValue folderItem = folderItems.get(position);
		// Shows the value (folder name or ".."), not the absolute path.
		holder.nameView.setText(folderItem.getValue());
		return view;
	}
}
