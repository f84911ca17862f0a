/*
 * Switches the static AppSettings.outputMode between 0, tied to the default radio, and 1, tied to
 * the same radio, and lets the user change AppSettings.outputFolder. Each choice is written at
 * once to the default SharedPreferences and to AppSettings. loadSettings, run from onCreate after
 * findViews and setListeners, restores the stored state and snapshots it into savedMode and
 * savedPath. On accept, the current AppSettings values are compared with that snapshot, and the
 * ChangeListener is told whether anything differs.
 */
package com.quasavex.converter.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonFloatSmall;
import com.material.video.mp3converter.R;
import com.quasavex.converter.util.AppSettings;

/**
 * Dialog for choosing where converted files are written: the default
 * output folder or the folder of the source file.
 */
public class SettingsDialog extends Dialog {
	ChangeListener changeListener;
	Context context;
	ButtonFloatSmall changeDefaultButton;
	ButtonFlat acceptButton;
	TextView pathView;
	ImageView defaultRadio;
	ImageView sameRadio;

	View rootView;
	View contentView;
	 /**
	  * Snapshot of AppSettings.outputFolder and outputMode taken at the end of loadSettings, which
	  * the accept button compares against.
	  */
	 String savedPath = "";
	 int savedMode = 0;

	/**
	 * Instantiates a new settings dialog.
	 * 
	 * @param context
	 *            the context
	 */

	public SettingsDialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
		this.context = context;
	}
	
	/**
	 * Sets mode 0 and enables the folder button; selectSame sets mode 1 and disables it, so a new
	 * default folder can only be picked in mode 0.
	 */
	final void selectDefault(){
		sameRadio.setImageResource(R.drawable.radio_unselected);
		defaultRadio.setImageResource(R.drawable.radio_selected);
		AppSettings.outputMode=0;
		  changeDefaultButton.setEnabled(true);
	}
	
	final void selectSame(){
		defaultRadio.setImageResource(R.drawable.radio_unselected);
		sameRadio.setImageResource(R.drawable.radio_selected);
		  AppSettings.outputMode=1;
		  changeDefaultButton.setEnabled(false);
	}

	/** Find views. */
	public void findViews() {
		contentView = findViewById(R.id.contentDialog);
		rootView = findViewById(R.id.dialog_rootView);
		acceptButton = findViewById(R.id.button_accept);
		changeDefaultButton = findViewById(R.id.change_default);
		defaultRadio = findViewById(R.id.radio_default);
		sameRadio = findViewById(R.id.radio_same);
		pathView = findViewById(R.id.dest_file_path);
	}
	
	public void setChangeListener(ChangeListener listener) {
		this.changeListener = listener;
	}

	/** Set listeners for views. */
	public void setListeners() {
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called while the hide animation is still running.
				dismiss();
				if (changeListener != null) {
					// Example: loaded with mode 0 and folder F, the user picks G and then picks F
					// again. Both values match the snapshot, so the listener gets false.
					if ((savedMode != AppSettings.outputMode) || !savedPath.equals(AppSettings.outputFolder))
					changeListener.onChanged(true);
					else
					changeListener.onChanged(false);
				}
			}
		});
		defaultRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The default-folder mode is taken only while AppSettings.sdCardAvailable is
				// true. Otherwise the mode stays as it was and a toast is shown.
				if (AppSettings.sdCardAvailable){
					selectDefault();
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					// commit writes synchronously, so the chosen mode stays stored however the
					// dialog is closed afterwards.
					prefs.edit().putInt("output_folder_status",0).commit();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.no_sdcard), 3000).show();
				}
				

			}
		});
		sameRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectSame();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// Stores 1, which loadSettings reads back as mode 1.
				prefs.edit().putInt("output_folder_status",1).commit();
			}
		});
		changeDefaultButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A pick here is saved to preferences and to AppSettings.outputFolder at once, not
				// just shown.
				FolderBrowserDialog folderBrowser = new FolderBrowserDialog(context);
				folderBrowser.setPathListener(new PathListener() {
					public void onPicked(String selectedFolder) {
						pathView.setText(selectedFolder);
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
						prefs.edit().putString("output_folder_default", selectedFolder).commit();
						AppSettings.outputFolder = selectedFolder;
					}
				});
				folderBrowser.show();
			}
		});
	}	

	/**
	 * Must run after findViews, because it sets radio images, the button state and the path text.
	 */
	public void loadSettings() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// A missing key reads as 0. Mode 0 is restored only if that saved value is 0 and
		// sdCardAvailable is true; every other case selects mode 1.
		int used = prefs.getInt("output_folder_status", 0);
		if (AppSettings.sdCardAvailable && used ==0){
			selectDefault();
		} else {
			selectSame();
		}
		
		// A missing key falls back to AppSettings.defaultFolder, and the result also becomes the
		// live output folder.
		AppSettings.outputFolder = prefs.getString("output_folder_default", AppSettings.defaultFolder);
		pathView.setText(AppSettings.outputFolder);
		// Taken after the mode choice above, so the snapshot holds the mode actually applied,
		// which is 1 when 0 was stored but no SD card is available.
		savedPath = AppSettings.outputFolder;
		savedMode = AppSettings.outputMode;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#dismiss()
	 */
	@Override
	public void dismiss() {

		Animation mainAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_main_hide_amination);
		mainAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The real dismiss runs only when the content hide animation ends.
				SettingsDialog.super.dismiss();
			}
		});
		Animation rootAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_root_hide_amin);
		contentView.startAnimation(mainAnim);
		rootView.startAnimation(rootAnim);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_setting);
		// findViews must precede setListeners and loadSettings, which both use the view fields.
		findViews();
		setListeners();
		loadSettings();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		// super.show triggers onCreate on the first display, so contentView and rootView are set
		// before they are animated.
		super.show();
		contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_main_show_amination));
		rootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_root_show_amin));
	}

}
