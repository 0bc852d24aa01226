/*
 * Builds the whole dialog in the constructor: layout, title and message in BaseActivity's shared
 * typefaces, and the two buttons. Both click handlers call process without a check, so process
 * must not be null even when a button is hidden. The caller only needs to call show.
 */
package com.garleren.popmuzik.views.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garleren.popmuzik.R;
import com.garleren.popmuzik.activity.BaseActivity;

/**
 * A title, a message and Yes/No buttons; each button dismisses the dialog, then calls back.
 */
public class DialogMessage extends Dialog {

	public DialogMessage(Context context, String title, String message, boolean isShowYes,
			boolean isShowNo, String yes, String no, final ProcessDialogMessage process) {
		super(context);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_message);

		TextView txtTitle = (TextView) findViewById(R.id.dialog_message_title);
		txtTitle.setTypeface(BaseActivity.fontBold);
		txtTitle.setText(title);
		TextView txtMessage = (TextView) findViewById(R.id.dialog_message_content);
		txtMessage.setTypeface(BaseActivity.font);
		txtMessage.setText(message);

		TextView btnYes = (TextView) findViewById(R.id.dialog_message_btnYes);
		btnYes.setText(yes);
		// GONE rather than INVISIBLE, so a hidden button takes no room in the layout.
		btnYes.setVisibility(isShowYes ? View.VISIBLE : View.GONE);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the callback runs with this dialog already closed, and it
				// may open another one.
				dismiss();
				process.click_Ok();
			}
		});
		TextView btnNo = (TextView) findViewById(R.id.dialog_message_btnNo);
		btnNo.setText(no);
		btnNo.setVisibility(isShowNo ? View.VISIBLE : View.GONE);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				process.click_Cancel();
			}
		});
	}

	/**
	 * Because this is an abstract class, callers write anonymous subclasses that must implement
	 * both methods, even for a button they hide.
	 */
	public static abstract class ProcessDialogMessage {
		public abstract void click_Ok();

		public abstract void click_Cancel();
	}
}
