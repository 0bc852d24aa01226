/*
 * Callbacks for a request that yields a string: start, result text, or failure.
 */
package com.garleren.popmuzik.server.asyntasks;

public interface AsyncTaskEntryDelegate {
	public void onSuccess(int idReq, String resultValue);

	public void onStart(int idReq);

	public void onFailure(int idReq, String msgObj);
}
