/*
 * Collects the output folder, file name, format, bitrate and title, artist and album tags for one
 * conversion and hands them to an EditConfirmListener. The caller stores starting values with
 * setFileInfo and setTags and then shows the dialog. The first show runs onCreate, which inflates
 * the layout and calls findViews, setListeners and populate in that order, so the setters must be
 * called before show for their values to appear. The spinners write the user's choice back into
 * the format and bitrate fields, and the accept button validates the text inputs before closing
 * and calling the listener.
 */
package com.quasavex.converter.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonFloatSmall;
import com.material.video.mp3converter.R;
import com.quasavex.converter.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for editing the output file name, folder, format, bitrate and tags
 * before a conversion.
 */
public class EditDialog extends Dialog {
	/**
	 * Positions in the list built by setupBitrateSpinner. Index 0 is the 48 kb/s entry, which
	 * selectBitrate also falls back to for any rate it does not know.
	 */
	private static final int BITRATE_96 = 1;
	private static final int BITRATE_128 = 2;
	private static final int BITRATE_192 = 3;
	private static final int BITRATE_256 = 4;
	private static final int DEFAULT_BITRATE = 0;
	EditConfirmListener confirmListener;
	Context context;
	ButtonFloatSmall changeDefaultButton;
	ButtonFlat cancelButton;
	ButtonFlat acceptButton;
	EditText nameInput;
	EditText titleInput;
	EditText artistInput;
	EditText albumInput;
	TextView nameTipView;
	TextView titleTipView;
	TextView artistTipView;
	TextView albumTipView;
	TextView destPathView;
	Spinner formatSpinner;
	Spinner bitrateSpinner;
	View rootView;
	View contentView;

	private String destPath;
	private String fileName;
	private String title;
	private String artist;
	private String album;

	/**
	 * Set by setFileInfo and by the format spinner listener, but read only by selectFormat in
	 * populate; accept takes the spinner's selected item directly.
	 */
	String format;
	/**
	 * Starts as the rate given to setFileInfo and is replaced by the parsed number of each spinner
	 * selection; this is the value onConfirm receives.
	 */
	int bitrate;

	/**
	 * The rate given to setFileInfo, which populate uses to preselect the spinner entry.
	 */
	private int initialBitrate;

	/**
	 * Instantiates a new edit dialog.
	 * 
	 * @param context
	 *            the context
	 */

	public EditDialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
		this.context = context;
	}

	/**
	 * Maps a rate in kb/s to its list position. Example: 192 gives index 3, shown as "192 kb/s";
	 * 320 or 0 falls to the default and shows "48 kb/s".
	 */
	private void selectBitrate(int kbps) {
		int selectedIndex = 0;
		switch (kbps) {
		case 96:
			selectedIndex = BITRATE_96;
			break;
		case 128:
			selectedIndex = BITRATE_128;
			break;
		case 192:
			selectedIndex = BITRATE_192;
			break;
		case 256:
			selectedIndex = BITRATE_256;
			break;
		default:
			selectedIndex = DEFAULT_BITRATE;
			break;
		}
		// Needs the adapter that setupBitrateSpinner installs, so populate calls this only after
		// that setup.
		bitrateSpinner.setSelection(selectedIndex);
	}

	/**
	 * Matches case-insensitively, so "WAV" selects index 3, and anything other than wma, m4a or
	 * wav selects mp3 at index 0. format must be non-null here, because toLowerCase is called on
	 * it.
	 */
	private void selectFormat(String format) {
		int selectedIndex = 0;
		if (format.toLowerCase().equals("wma")) {
			selectedIndex = 1;
		} else if (format.toLowerCase().equals("m4a")) {
			selectedIndex = 2;
		} else if (format.toLowerCase().equals("wav")) {
			selectedIndex = 3;
		}
		formatSpinner.setSelection(selectedIndex);
	}

	private void setupFormatSpinner() {
		List<String> formats = new ArrayList<String>();
		formats.add("mp3");
		formats.add("wma");
		formats.add("m4a");
		formats.add("wav");
		// The order of this list fixes the indexes that selectFormat relies on.
		ArrayAdapter<String> formatAdapter = new ArrayAdapter<String>(context, R.layout.spinner_checked_text, formats);
		formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		formatSpinner.setAdapter(formatAdapter);
		formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View view, int pos, long id) {
				format = (String) formatSpinner.getAdapter().getItem(pos);
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}

		});
		// Returning false leaves the touch unconsumed, so the spinner still opens its drop-down as
		// usual.
		formatSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	private void setupBitrateSpinner() {
		List<String> bitrates = new ArrayList<String>();
		// The order must match the BITRATE_ constants, from 48 at index 0 to 256 at index 4.
		bitrates.add("48 kb/s");
		bitrates.add("96 kb/s");
		bitrates.add("128 kb/s");
		bitrates.add("192 kb/s");
		bitrates.add("256 kb/s");
		ArrayAdapter<String> bitrateAdapter = new ArrayAdapter<String>(context, R.layout.spinner_checked_text, bitrates);
		bitrateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bitrateSpinner.setAdapter(bitrateAdapter);
		bitrateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View view, int pos, long id) {
				String bitrateLabel = (String) bitrateSpinner.getAdapter().getItem(pos);
				// Takes the number before the space: "128 kb/s" splits into "128" and "kb/s",
				// giving 128.
				bitrate = Integer.parseInt(bitrateLabel.split(" ")[0]);
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}

		});
		bitrateSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/** Find views. */
	public void findViews() {
		contentView = findViewById(R.id.contentDialog);
		rootView = findViewById(R.id.dialog_rootView);

		destPathView = findViewById(R.id.dest_file_path);
		nameTipView = findViewById(R.id.invalid_tip0);
		titleTipView = findViewById(R.id.invalid_tip1);
		artistTipView = findViewById(R.id.invalid_tip2);
		albumTipView = findViewById(R.id.invalid_tip3);
		nameInput = findViewById(R.id.txt_name);
		titleInput = findViewById(R.id.music_title);
		artistInput = findViewById(R.id.music_artist);
		albumInput = findViewById(R.id.music_album);
		acceptButton = findViewById(R.id.button_accept);
		cancelButton = findViewById(R.id.button_cancel);
		changeDefaultButton = findViewById(R.id.change_default);
		formatSpinner = findViewById(R.id.file_format);
		bitrateSpinner = findViewById(R.id.bitrate);
	}

	/**
	 * Set confirm listener for accept button, called with the entered values
	 * after they were validated.
	 * 
	 * @param listener
	 *            the new confirm listener
	 */
	public void setConfirmListener(EditConfirmListener listener) {
		this.confirmListener = listener;
	}

	public void setTags(String title, String artist, String album) {
		this.title = title;
		this.artist = artist;
		this.album = album;
	}

	/**
	 * Only affects the shown fields if called before the dialog is first created, because populate
	 * copies these values into the views once, from onCreate.
	 */
	public void setFileInfo(String destPath, String fileName, String format, int bitrate) {
		this.destPath = destPath;
		this.fileName = fileName;
		this.format = format;
		this.initialBitrate = bitrate;
		this.bitrate = initialBitrate;
	}

	/** Set listeners for views. */
	public void setListeners() {
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every check runs even after one fails, so all invalid fields show their tip at
				// once.
				boolean valid = true;
				if (!AppSettings.isValidName(nameInput.getText()+"")) {
					valid = false;
					nameTipView.setVisibility(View.VISIBLE);
				}
				if (!AppSettings.isValidTag(titleInput.getText()+"")) {
					valid = false;
					titleTipView.setVisibility(View.VISIBLE);
				}
				if (!AppSettings.isValidTag(artistInput.getText()+"")) {
					valid = false;
					artistTipView.setVisibility(View.VISIBLE);
				}
				if (!AppSettings.isValidTag(albumInput.getText()+"")) {
					valid = false;
					albumTipView.setVisibility(View.VISIBLE);
				}
				if (valid){
					// dismiss only starts the hide animation, so the views are still readable when
					// onConfirm runs just after it.
					dismiss();
					if (confirmListener != null) {
						// The destination comes from the shown text, which the folder browser may
						// have replaced. The name is passed as typed, while the three tags are
						// trimmed.
						confirmListener.onConfirm(destPathView.getText() + "", nameInput.getText() + "", (String) formatSpinner.getSelectedItem(), bitrate, (titleInput.getText() + "").trim(),(artistInput.getText() + "").trim(),(albumInput.getText() + "").trim());
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.error_found), 1500).show();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		changeDefaultButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked folder only replaces the shown destination text; it is read back when
				// accept is pressed and is not stored anywhere else.
				FolderBrowserDialog folderBrowser = new FolderBrowserDialog(context);
				folderBrowser.setPathListener(new PathListener() {
					public void onPicked(String selectedFolder) {
						destPathView.setText(selectedFolder);

					}
				});
				folderBrowser.show();
			}
		});
	}

	/**
	 * Initially populate components with the passed file info and tags and
	 * set up the format and bitrate spinners.
	 */
	public void populate() {
		destPathView.setText(destPath);
		nameInput.setText(fileName);
		titleInput.setText(title);
		artistInput.setText(artist);
		albumInput.setText(album);
		// Both spinners get their adapters before selectBitrate and selectFormat set positions in
		// them.
		setupFormatSpinner();
		setupBitrateSpinner();
		selectBitrate(initialBitrate);
		selectFormat(format);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#dismiss()
	 */
	@Override
	public void dismiss() {

		// The real dismiss is deferred to the end of this animation, so the hide animations can
		// play while the window is still visible.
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
				// Calls Dialog's own dismiss; calling the overridden dismiss here would only start
				// the animation again.
				EditDialog.super.dismiss();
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
		// The platform requires window features to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit);
		// findViews must come first, because setListeners and populate use the view fields it
		// fills.
		findViews();
		setListeners();
		populate();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		// super.show runs onCreate on the first display, which fills contentView and rootView
		// before they are animated.
		super.show();
		contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_main_show_amination));
		rootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_root_show_amin));
	}

}
