/*
 * Drives MainActivity and its dialogs through Robolectric the way a user would. start builds and
 * resumes the activity, open presses a button and returns the newest dialog, and click presses a
 * view and then idles the main looper so posted work runs. Storage state has to be set before
 * start, since onCreate reads it once and overwrites the static AppSettings fields on every start.
 */
package com.quasavex.converter.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.material.video.mp3converter.R;
import com.quasavex.converter.MainActivity;
import com.quasavex.converter.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each dialog used from MainActivity, as a person would: open a dialog, press its buttons, see the result.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * In mode 1 this path gives the destination "/videos/" and the name "clip".
	 */
	static final Uri VIDEO = Uri.fromFile(new File("/videos/clip.mp4"));
	MainActivity main;

	@Test
	public void startShowsTheDestinationAndConvertOpensTheEditDialogForTheVideo() {
		// Without external storage the output goes beside the source.
		start(VIDEO);
		assertEquals("/videos/", text(R.id.output_path));
		EditDialog edit = open(R.id.button_convert);
		assertEquals("/videos/", edit.destPathView.getText().toString());
		assertEquals("clip", edit.nameInput.getText().toString());
		assertEquals("clip", edit.titleInput.getText().toString());
		// "mp3" and "128 kb/s" come from the format and bitrate MainActivity passes to
		// setFileInfo.
		assertEquals("mp3", edit.formatSpinner.getSelectedItem());
		assertEquals("128 kb/s", edit.bitrateSpinner.getSelectedItem());
	}

	@Test
	public void outputSettingsSaveTheModeAndReportAChangeOnce() {
		// This is set before start because onCreate samples the storage state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start(VIDEO);
		// With storage mounted and no saved status the mode is 0, so defaultFolder shows even
		// though a video was given.
		assertEquals(AppSettings.defaultFolder, text(R.id.output_path));
		SettingsDialog settings = open(R.id.button_settings);
		List<Boolean> told = record(settings);
		assertEquals(AppSettings.defaultFolder, settings.pathView.getText().toString());
		assertEquals(R.drawable.radio_selected, image(settings.defaultRadio));
		assertTrue(settings.changeDefaultButton.isEnabled());

		// The choice is saved as soon as the radio is clicked, before accept.
		click(settings.sameRadio);
		assertEquals(1, prefs().getInt("output_folder_status", 0));
		assertEquals(R.drawable.radio_selected, image(settings.sameRadio));
		assertEquals(R.drawable.radio_unselected, image(settings.defaultRadio));
		assertFalse(settings.changeDefaultButton.isEnabled());
		click(settings.acceptButton);
		assertFalse(settings.isShowing());
		// One true report, and MainActivity's listener has already switched its path to the
		// video's folder.
		assertEquals(Arrays.asList(true), told);
		assertEquals("/videos/", text(R.id.output_path));

		settings = open(R.id.button_settings);
		told = record(settings);
		assertEquals(R.drawable.radio_selected, image(settings.sameRadio));
		assertFalse(settings.changeDefaultButton.isEnabled());
		click(settings.defaultRadio);
		assertEquals(0, prefs().getInt("output_folder_status", 1));
		assertTrue(settings.changeDefaultButton.isEnabled());
		// Going to default and back ends on the mode the dialog opened with, so accept reports
		// false once.
		click(settings.sameRadio);
		click(settings.acceptButton);
		assertEquals(Arrays.asList(false), told);
	}

	@Test
	public void defaultModeIsRefusedWithoutExternalStorage() {
		start(VIDEO);
		SettingsDialog settings = open(R.id.button_settings);
		assertEquals(R.drawable.radio_selected, image(settings.sameRadio));
		click(settings.defaultRadio);
		assertEquals(main.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.radio_selected, image(settings.sameRadio));
		assertEquals(1, AppSettings.outputMode);
		// A refused choice leaves both the preference and outputMode untouched.
		assertFalse(prefs().contains("output_folder_status"));
	}

	@Test
	public void pickedDefaultFolderIsSavedAndUsedForTheNextConversion() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The trailing slash matches the folder form that the dialogs show and save.
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		// With no video there is no source folder; the destination is outputFolder and the name is
		// empty.
		start(null);
		SettingsDialog settings = open(R.id.button_settings);
		click(settings.changeDefaultButton);
		FolderBrowserDialog browser = (FolderBrowserDialog) ShadowDialog.getLatestDialog();
		// Accepting without moving hands back the folder the browser opened in, which the test
		// expects to be the storage root.
		click(browser.acceptButton);
		assertEquals(root, settings.pathView.getText().toString());
		// The folder is saved before the settings dialog itself is accepted.
		assertEquals(root, prefs().getString("output_folder_default", null));
		click(settings.acceptButton);
		assertEquals(root, text(R.id.output_path));
		EditDialog edit = open(R.id.button_convert);
		assertEquals(root, edit.destPathView.getText().toString());
	}

	@Test
	public void folderBrowserListsEntersGoesBackAndHandsOnTheShownPath() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		// && stops at the first failed mkdir, so the assertion fails if any folder already exists
		// or cannot be made.
		assertTrue(new File(root, "b/inner").mkdirs() && new File(root, "alpha").mkdir() && new File(root, "Zed").mkdir());
		assertTrue(new File(root, "notes.txt").createNewFile());
		start(null);
		EditDialog edit = open(R.id.button_convert);
		String dest = edit.destPathView.getText().toString();
		click(edit.changeDefaultButton);
		FolderBrowserDialog browser = (FolderBrowserDialog) ShadowDialog.getLatestDialog();
		// ".." leads the list, the file is left out, and "Zed" precedes "alpha", as in a
		// case-sensitive order where capitals sort first.
		assertEquals(Arrays.asList("..", "Zed", "alpha", "b"), names(browser));
		// Position 3 is "b" in the list above.
		browser.folderList.performItemClick(null, 3, 3);
		assertEquals(root + "/b/", browser.pathView.getText().toString());
		assertEquals(Arrays.asList("..", "inner"), names(browser));
		// Position 0 is "..", which climbs back to the root.
		browser.folderList.performItemClick(null, 0, 0);
		assertEquals(root + "/", browser.pathView.getText().toString());
		click(browser.cancelButton);
		assertFalse(browser.isShowing());
		// Cancel hands nothing to the edit dialog.
		assertEquals(dest, edit.destPathView.getText().toString());

		click(edit.changeDefaultButton);
		browser = (FolderBrowserDialog) ShadowDialog.getLatestDialog();
		// A fresh browser lists the root again, so position 3 is once more "b".
		browser.folderList.performItemClick(null, 3, 3);
		click(browser.acceptButton);
		assertEquals(root + "/b/", edit.destPathView.getText().toString());
	}

	@Test
	public void editChecksNameAndTagsThenHandsOnTheChosenValues() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start(VIDEO);
		EditDialog edit = open(R.id.button_convert);
		// " " is blank after trimming and "a\"b" holds a double quote, so both fields fail.
		edit.nameInput.setText(" ");
		edit.artistInput.setText("a\"b");
		click(edit.acceptButton);
		assertEquals(View.VISIBLE, edit.nameTipView.getVisibility());
		assertEquals(View.VISIBLE, edit.artistTipView.getVisibility());
		assertEquals(View.GONE, edit.titleTipView.getVisibility());
		assertEquals(main.getString(R.string.error_found), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isShowing());
		// The confirm listener never ran, so the result is still empty.
		assertEquals("", text(R.id.result_text));

		edit.nameInput.setText("song");
		edit.artistInput.setText(" Art ");
		edit.albumInput.setText("Alb");
		// Index 3 is expected to be wav and bitrate index 4 to be 256 kb/s, as the final string
		// shows.
		edit.formatSpinner.setSelection(3);
		edit.bitrateSpinner.setSelection(4);
		// Idling delivers the spinners' posted selection callbacks before accept reads them.
		idle();
		click(edit.acceptButton);
		assertFalse(edit.isShowing());
		// The title keeps its "clip" prefill, the artist comes out as "Art" without its spaces,
		// and the mounted mode 0 puts the file in defaultFolder.
		assertEquals(AppSettings.defaultFolder + "song.wav, 256 kb/s, clip / Art / Alb", text(R.id.result_text));
	}

	void start(Uri video) {
		// setup runs create, start and resume; a null video leaves the intent without data.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, video)).setup().get();
	}

	@SuppressWarnings("unchecked")
	<T> T open(int button) {
		click(main.findViewById(button));
		// The caller's assigned type chooses T; a dialog of another type fails with
		// ClassCastException at that assignment.
		return (T) ShadowDialog.getLatestDialog();
	}

	String text(int id) {
		return main.<TextView>findViewById(id).getText().toString();
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(main);
	}

	/** Keeps MainActivity's listener and records what it is told. */
	static List<Boolean> record(SettingsDialog settings) {
		List<Boolean> told = new ArrayList<Boolean>();
		// The existing listener is kept so MainActivity still refreshes its path after each
		// report.
		ChangeListener app = settings.changeListener;
		settings.setChangeListener(data -> {
			told.add(data);
			app.onChanged(data);
		});
		return told;
	}

	static List<String> names(FolderBrowserDialog browser) {
		List<String> names = new ArrayList<String>();
		// getView with a null convert view builds each row afresh; the cast expects every row to
		// be a TextView.
		for (int i = 0; i < browser.adapter.getCount(); i++) {
			names.add(((TextView) browser.adapter.getView(i, null, browser.folderList)).getText().toString());
		}
		return names;
	}

	static int image(ImageView view) {
		// The shadow reports the resource id the drawable was created from, so the test can tell
		// the two radio images apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static void click(View view) {
		// performClick returns true only when a click listener handled the click, so a button
		// without a handler fails here.
		assertTrue(view.performClick());
		idle();
	}

	static void idle() {
		// Runs everything queued on the main looper so far.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
