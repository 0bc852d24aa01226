/*
 * Callbacks a bitmap task makes on the UI thread: start, decoded bitmap with its name, or failure.
 */
package com.garleren.popmuzik.server.asyntasks;

import android.graphics.Bitmap;

public interface AsyncTaskBitmapDelegate {
	public void onSuccess(int idReq, int indexBm, Bitmap resultBitmap, String name);

	public void onStart(int idReq, int indexBm);

	public void onFailure(int idReq, int indexBm, String msgObj);
}
