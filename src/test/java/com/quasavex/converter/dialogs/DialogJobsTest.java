package com.quasavex.converter.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.material.video.mp3converter.R;
import com.quasavex.converter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Each job run from MainActivity, as a person would: open a dialog, press its buttons, see the result.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {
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
		assertEquals("mp3", edit.formatSpinner.getSelectedItem());
		assertEquals("128 kb/s", edit.bitrateSpinner.getSelectedItem());
	}

	void start(Uri video) {
		main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, video)).setup().get();
	}

	@SuppressWarnings("unchecked")
	<T> T open(int button) {
		click(main.findViewById(button));
		return (T) ShadowDialog.getLatestDialog();
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static void click(View view) {
		assertTrue(view.performClick());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
