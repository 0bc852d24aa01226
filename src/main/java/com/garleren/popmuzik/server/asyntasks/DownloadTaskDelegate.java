/*
 * DownloadTask calls these with idReq 0: start, percent progress, saved file on success, or
 * failure message.
 */
package com.garleren.popmuzik.server.asyntasks;

import java.io.File;

public interface DownloadTaskDelegate {
	public void onStart(int idReq, int songID);

	public void onUpdate(int idReq, int songID, int process);

	public void onSuccess(int idReq, int songID, File obj);

	public void onFailure(int idReq, int songID, String msgObj);
}
