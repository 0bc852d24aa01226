/*
 * Fetches a url's body as UTF-8 text on a background thread and hands it, tagged with the caller's
 * request id, to the delegate. onPreExecute calls onStart, doInBackground reads the body, and then
 * either onPostExecute calls onSuccess or onCancelled calls onFailure. Both end paths report
 * didComplete to the manager.
 */
package com.garleren.popmuzik.server.asyntasks;

import android.os.AsyncTask;

import com.garleren.popmuzik.server.ServerConfigs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A one-shot text request. Start it through executeGet so AsyncTaskEntryManager enforces its
 * connection cap and frees the slot afterwards. A connection that fails gives the result "-1"; a
 * cancelled task ends in onFailure.
 */
public class AsyncTaskEntry extends AsyncTask<Void, Void, String> {
	/**
	 * Kept as a field so the finally block can disconnect it whatever step failed.
	 */
	HttpURLConnection connection = null;
	private String urlRequest = "";
	private int idRequest = 0;
	private AsyncTaskEntryDelegate asyncDelegate;

	public AsyncTaskEntry(AsyncTaskEntryDelegate vcDelegate) {
		asyncDelegate = vcDelegate;
	}

	/**
	 * parmsValue is not sent: a GET carries its values in the url.
	 */
	public void executeGet(int idReq, String urlExcute, String parmsValue) {
		// The url and id must be set before the push, because onPreExecute and doInBackground read
		// them when the task runs.
		urlRequest = urlExcute;
		this.idRequest = idReq;

		// The manager decides when the task runs; an AsyncTask executes only once, so each request
		// needs a new AsyncTaskEntry.
		AsyncTaskEntryManager.getInstance().push(AsyncTaskEntry.this);
	}

	@Override
	protected void onPreExecute() {
		if (asyncDelegate != null) {
			asyncDelegate.onStart(idRequest);
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// This stays "-1" if any step throws, including an HTTP error status, for which
		// getInputStream throws.
		String result = "-1";
		try {
			URL url = new URL(urlRequest);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setUseCaches(false);
			connection.setConnectTimeout(ServerConfigs.CONNECT_TIMEOUT);
			connection.setReadTimeout(ServerConfigs.SESSION_TIMEOUT);

			// Get Response
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Reads in 4096-byte chunks until read returns -1; a 10,000-byte body arrives as 4096,
			// 4096 and 1808.
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			is.close();
			// Decoding the whole buffer at once keeps multi-byte characters that span two chunks
			// intact.
			result = body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (asyncDelegate != null) {
			// A failed connection also arrives here, as onSuccess with "-1", so delegates must
			// check the text.
			asyncDelegate.onSuccess(idRequest, result);
		}
		AsyncTaskEntryManager.getInstance().didComplete(AsyncTaskEntry.this);
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled(String result) {
		if (asyncDelegate != null) {
			asyncDelegate.onFailure(idRequest, "Request cancel");
		}
		// A cancelled task never reaches onPostExecute, so it must free its place here as well.
		AsyncTaskEntryManager.getInstance().didComplete(AsyncTaskEntry.this);
		super.onCancelled(result);
	}
}
