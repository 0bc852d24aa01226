/*
 * Holds no state, so one shared instance can serve every screen. Each call builds a new toast or
 * dialog from the context it is given.
 */
package com.garleren.popmuzik.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Toast;

import com.garleren.popmuzik.R;
import com.garleren.popmuzik.views.controls.DialogMessage;

/**
 * Toasts, message dialogs and the progress dialog that the screens show around a request.
 */
public class MessageUtil {
	public void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void showDialogMessage(Context context, String title, String message, boolean isShowYes,
			boolean isShowNo, String yes, String no, DialogMessage.ProcessDialogMessage process) {
		// The dialog is shown at once; the two flags decide which buttons appear.
		new DialogMessage(context, title, message, isShowYes, isShowNo, yes, no, process).show();
	}

	/**
	 * The dialog is returned unshown, and the caller shows and dismisses it. Cancelling it, for
	 * example with the back key, calls listener, so the caller can stop its request.
	 */
	public Dialog initCustomDialogProgress(Context context, DialogInterface.OnCancelListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background leaves only the layout's own drawing, without the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_progress);
		dialog.setOnCancelListener(listener);
		return dialog;
	}
}
