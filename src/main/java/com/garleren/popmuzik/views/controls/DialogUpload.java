/*
 * Shows a dialog with no title and a transparent background, holding a caption and a seek bar used
 * as a progress bar that closes the dialog when it is full.
 */
package com.garleren.popmuzik.views.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleren.popmuzik.R;
import com.garleren.popmuzik.activity.BaseActivity;

public class DialogUpload extends Dialog {
	TextView txtCaption;
	SeekBar seekbar;

	public DialogUpload(Context context, String caption) {
		super(context);
		// This must come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Remove the default Dialog background
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		setContentView(R.layout.dialog_upload);
		txtCaption = (TextView) findViewById(R.id.dialog_upload_caption);
		txtCaption.setTypeface(BaseActivity.font);
		txtCaption.setText(caption);
		
		seekbar = (SeekBar) findViewById(R.id.dialog_upload_seekbar);
		seekbar.setProgress(0);
	}

	/**
	 * For example, 60 only moves the bar, while 100 or more fills it and dismisses the dialog.
	 */
	public void updateSeek(int process) {
		seekbar.setProgress(process);
		if (process >= 100)
			this.dismiss();
	}

}
