/*
 * On create, copies storage state and saved preferences into the shared AppSettings fields, then
 * shows the destination folder for the video that arrived with the launching intent. The settings
 * button opens a SettingsDialog whose change listener refreshes the shown path. The convert button
 * opens an EditDialog prefilled from destination() and sourceName(). That dialog's confirm
 * listener writes a one-line summary into the result view. AppSettings must be filled before
 * destination() first runs, because destination() reads outputMode and outputFolder.
 */
package com.quasavex.converter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.material.video.mp3converter.R;
import com.quasavex.converter.dialogs.ChangeListener;
import com.quasavex.converter.dialogs.EditConfirmListener;
import com.quasavex.converter.dialogs.EditDialog;
import com.quasavex.converter.dialogs.SettingsDialog;
import com.quasavex.converter.util.AppSettings;

import java.io.File;

/**
 * The launcher activity: shows where output goes for the video it was given and opens the dialogs.
 */
public class MainActivity extends Activity {
	TextView outputPathView;
	TextView resultView;
	/** The source video, from the launching intent; null without one. */
	Uri source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The same keys and defaults as SettingsDialog.loadSettings.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppSettings.sdCardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		AppSettings.defaultFolder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC) + "/";
		AppSettings.outputFolder = prefs.getString("output_folder_default", AppSettings.defaultFolder);
		// Mode 0 needs both mounted storage and a saved status of 0, which is also the default;
		// anything else gives mode 1. For example, unmounted storage with a saved 0 still yields
		// 1.
		AppSettings.outputMode = (AppSettings.sdCardAvailable && prefs.getInt("output_folder_status", 0) == 0) ? 0 : 1;
		// Without data on the intent this is null, so destination() falls back to outputFolder and
		// sourceName() gives "".
		source = getIntent().getData();

		outputPathView = findViewById(R.id.output_path);
		resultView = findViewById(R.id.result_text);
		outputPathView.setText(destination());
		findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingsDialog settings = new SettingsDialog(MainActivity.this);
				settings.setChangeListener(new ChangeListener() {
					public void onChanged(Boolean data) {
						// Only a true report refreshes the path; false leaves the text as it was.
						if (data) {
							outputPathView.setText(destination());
						}
					}
				});
				settings.show();
			}
		});
		findViewById(R.id.button_convert).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = sourceName();
				EditDialog edit = new EditDialog(MainActivity.this);
				// destination() is read at click time, so a settings change accepted since start
				// is used here.
				edit.setFileInfo(destination(), name, "mp3", 128);
				// The title starts as the file name; artist and album start empty.
				edit.setTags(name, "", "");
				edit.setConfirmListener(new EditConfirmListener() {
					public void onConfirm(String destPath, String fileName, String format, int bitrate, String title, String artist, String album) {
						// destPath ends with "/", so the name follows directly, as in
						// "/videos/song.wav, 256 kb/s, clip / Art / Alb".
						resultView.setText(destPath + fileName + "." + format + ", " + bitrate + " kb/s, " + title + " / " + artist + " / " + album);
					}
				});
				edit.show();
			}
		});
	}

	/**
	 * The source's folder in mode 1 with a source, else AppSettings.outputFolder.
	 */
	String destination() {
		if (AppSettings.outputMode == 1 && source != null) {
			return new File(source.getPath()).getParent() + "/";
		}
		return AppSettings.outputFolder;
	}

	/**
	 * The source's name without its extension, or "" without a source.
	 */
	String sourceName() {
		if (source == null) {
			return "";
		}
		String name = source.getLastPathSegment();
		// For "clip.mp4" dot is 4 and the result is "clip"; "a.b.c" gives "a.b".
		int dot = name.lastIndexOf('.');
		// A dot at index 0, as in ".mp4", or no dot at all keeps the whole name.
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
