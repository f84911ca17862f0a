/*
 * Lets the user walk the writable folders under external storage and, on accept, returns the shown
 * path to a PathListener. onCreate finds the views and attaches listeners, then setupList creates
 * the FolderAdapter and opens the storage root. navigateTo rebuilds the shared folders list, which
 * the adapter displays by reference. Tapping a folder pushes the current path onto history and
 * opens that folder, while tapping the first row pops the newest history entry.
 */
package com.quasavex.converter.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.material.video.mp3converter.R;
import com.quasavex.converter.model.LabelValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Dialog for browsing the external storage and picking a writable folder.
 */
public class FolderBrowserDialog extends Dialog {
	PathListener pathListener;
	Context context;
	ButtonFlat cancelButton;
	ButtonFlat acceptButton;
	TextView pathView;
	FolderAdapter adapter;
	ListView folderList;
	View rootView;
	View contentView;

	/**
	 * Reused across navigations by clearing and refilling it. Each entry holds the folder name as
	 * its value, which the adapter shows, and its absolute path as its label, which is used for
	 * navigation.
	 */
	List<LabelValue> folders = new ArrayList<LabelValue>();
	/**
	 * Set by setupList. The ".." row is left out only when the shown path equals this string.
	 */
	String rootPath = "";
	/**
	 * Back stack of previously shown paths, with the newest at index 0.
	 */
	List<String> history = new ArrayList<String>();

	/**
	 * Instantiates a new folder browser dialog.
	 * 
	 * @param context
	 *            the context
	 */
	public FolderBrowserDialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
		this.context = context;
	}

	private void setPathText(String path) {
		pathView.setText(path);
	}

	/**
	 * Adds a trailing slash, so "/a/b" becomes "/a/b/" and the shown path ends with a slash. A
	 * missing path, a non-directory or a null listFiles result leaves the list empty apart from
	 * "..".
	 */
	final void navigateTo(String path) {
		if (!path.endsWith("/")) {
			path = path + "/";
		}
		setPathText(path);
		if (folders == null) {
			folders = new ArrayList<LabelValue>();
		} else {
			folders.clear();
		}
		File dir = new File(path);
		if (dir.exists()) {
			if (dir.isDirectory()) {

				File[] list = dir.listFiles();
				if (list != null) {
					for (int i = 0; i < list.length; i++) {
						if (list[i].isDirectory()) {
							// Read-only folders are skipped.
							if (list[i].canWrite()) {
								LabelValue folderItem = new LabelValue();
								folderItem.setValue(list[i].getName());
								folderItem.setLabel(list[i].getAbsolutePath());
								folders.add(folderItem);
							}
						}
					}
				}
			}
		}
		if (folders.size() > 1) {
			// Sorts by folder name with String.compareTo, which is case-sensitive: "Zeta" sorts
			// before "alpha".
			Collections.sort(folders, new Comparator<LabelValue>() {
				public int compare(LabelValue o1, LabelValue o2) {
					return o1.getValue().compareTo(o2.getValue());
				}

			});
		}
		// Added after sorting so the back row stays at index 0, which the item click handler
		// treats as going back.
		if (!path.equals(rootPath)) {
			LabelValue folderItem = new LabelValue();
			folderItem.setValue("..");
			folderItem.setLabel("");
			folders.add(0, folderItem);
		}

		// The same list instance is passed each time, so notifyDataSetChanged is what makes the
		// ListView redraw.
		adapter.setFolders(folders);
		adapter.notifyDataSetChanged();
	}

	/** Find views. */
	public void findViews() {
		contentView = findViewById(R.id.contentDialog);
		rootView = findViewById(R.id.dialog_rootView);
		pathView = findViewById(R.id.file_path);
		folderList = findViewById(R.id.folderlist);
		acceptButton = findViewById(R.id.button_accept);
		cancelButton = findViewById(R.id.button_cancel);
	}

	/**
	 * Set the listener that receives the shown path when the user accepts.
	 * 
	 * @param listener
	 *            the new path listener
	 */
	public void setPathListener(PathListener listener) {
		this.pathListener = listener;
	}

	/** Set listeners for views. */
	public void setListeners() {
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (pathListener != null) {
					// Passes the shown text, which ends in a slash once navigateTo has run.
					pathListener.onPicked(pathView.getText() + "");
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {

				// Row 0 is taken as the back row, and with empty history the click does nothing.
				// Example: from "/r/", tapping "A" stores "/r/" at history index 0 and opens
				// "/r/A/"; tapping row 0 then reopens "/r/" and removes it from history.
				if (position == 0) {
					if (history.size() > 0) {
						navigateTo(history.get(0));
						history.remove(0);
					}

				} else {
					history.add(0, pathView.getText() + "");
					LabelValue folderItem = (LabelValue) adapter.getItem(position);
					navigateTo(folderItem.getLabel());
				}
			}
		});
	}

	/**
	 * Preparations to setup dialog.
	 */
	public void setupList() {
		// The adapter must exist before navigateTo runs, because navigateTo hands the list to it.
		adapter = new FolderAdapter(this, context);
		folderList.setAdapter(adapter);
		// If storage is not mounted, rootPath stays empty and no listing is made.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			rootPath = sdCardDir.getAbsolutePath();
			navigateTo(rootPath);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#dismiss()
	 */
	@Override
	public void dismiss() {

		Animation mainAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_main_hide_amination);
		mainAnim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// The real dismiss waits for the content hide animation to finish.
				FolderBrowserDialog.super.dismiss();
			}
		});
		Animation rootAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_root_hide_amin);
		contentView.startAnimation(mainAnim);
		rootView.startAnimation(rootAnim);
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_folder_browser);
		// findViews must precede setListeners and setupList, which use the view fields.
		findViews();
		setListeners();
		setupList();
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		// super.show creates the dialog on the first display, so the animated views exist by the
		// time they are animated.
		super.show();
		contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_main_show_amination));
		rootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_root_show_amin));
	}

}
