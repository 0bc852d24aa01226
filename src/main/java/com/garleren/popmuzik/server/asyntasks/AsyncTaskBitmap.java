/*
 * Fetches an image over HTTP in the background and decodes it into a Bitmap, shrinking it when a
 * target size is set. excuteBitmap stores the request details and queues the task with
 * AsyncTaskBitmapManager, which executes it when a slot is free. onPreExecute reports onStart and
 * doInBackground downloads and decodes. onPostExecute reports success or failure and then calls
 * didComplete so the next queued task starts. Call setRequireSizeBitmapResult before pushing the
 * task, or it may not apply.
 */
package com.garleren.popmuzik.server.asyntasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.garleren.popmuzik.server.ServerConfigs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncTaskBitmap extends AsyncTask<Void, Void, Bitmap> {
	/**
	 * Kept as a field so the finally block can disconnect it.
	 */
	HttpURLConnection connection = null;
	private String urlRequest = "";
	private String dataParametter = "";
	private String name = "";
	/**
	 * idRequest and indexBm are passed back in every delegate callback, so one delegate can tell
	 * concurrent requests apart.
	 */
	private int idRequest = 0;
	private int indexBm = 0;

	/**
	 * -1 means no target size; downsampling happens only when both dimensions are set.
	 */
	private int reqWidth = -1;
	private int reqHeight = -1;
	private AsyncTaskBitmapDelegate asyncDelegate;

	public AsyncTaskBitmap(AsyncTaskBitmapDelegate vcDelegate) {
		asyncDelegate = vcDelegate;
	}

	/**
	 * Queues rather than runs; the task waits if 20 tasks are already active. An AsyncTask can be
	 * executed only once, so each instance is pushed once.
	 */
	public void excuteBitmap(int idReq, int indexBm, String urlExcute,
			String parmsValue, String name) {
		urlRequest = urlExcute;
		this.idRequest = idReq;
		this.indexBm = indexBm;
		dataParametter = parmsValue;
		this.name = name;

		AsyncTaskBitmapManager.getInstance().push(AsyncTaskBitmap.this);
	}

	@Override
	protected void onPreExecute() {
		if (asyncDelegate != null) {
			asyncDelegate.onStart(idRequest, indexBm);
		}
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(Void... arg0) {
		return doBitmapExcute();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (asyncDelegate != null) {
			if (result != null) {
				asyncDelegate.onSuccess(idRequest, indexBm, result, name);
			} else {
				// A null bitmap counts as a failure, and the message tells a cancellation apart
				// from a download or decode error.
				asyncDelegate.onFailure(idRequest, indexBm,
						isCancelled() ? "Request cancel" : "Get bitmap error");
			}
		}
		// Frees this task's slot in the manager and starts the next queued task.
		AsyncTaskBitmapManager.getInstance().didComplete(AsyncTaskBitmap.this);
		super.onPostExecute(result);
	}

	private Bitmap doBitmapExcute() {
		Bitmap bmResult = null;
		try {
			try {
				URL url = new URL(urlRequest);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				connection.setRequestProperty("Content-Length",
						Integer.toString(dataParametter.getBytes().length));
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setConnectTimeout(ServerConfigs.CONNECT_TIMEOUT);
				connection.setReadTimeout(ServerConfigs.SESSION_TIMEOUT);

				// Send request
				DataOutputStream wr = new DataOutputStream(
						connection.getOutputStream());
				wr.writeBytes(dataParametter);
				wr.flush();
				wr.close();

				// Get Response
				InputStream is = connection.getInputStream();
				// With both sizes set, the bytes are buffered for the two-pass decode; otherwise
				// the stream is decoded once at full size.
				if (reqWidth != -1 && reqHeight != -1) {
					// The response can be read once, so its bytes are kept for the two decodes.
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte data[] = new byte[4096];
					int count;
					while ((count = is.read(data)) != -1)
						bytes.write(data, 0, count);
					byte[] image = bytes.toByteArray();
					bmResult = decodeBitmapFromInputStream(new ByteArrayInputStream(image),
							new ByteArrayInputStream(image));
				} else {
					bmResult = BitmapFactory.decodeStream(is);
				}

				is.close();

			} catch (Exception e) {
				// Any failure is printed and leaves bmResult null, which onPostExecute reports as
				// an error.
				e.printStackTrace();
			}
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		// A cancelled task returns null even if decoding succeeded.
		if (isCancelled())
			bmResult = null;

		return bmResult;
	}

	public void setRequireSizeBitmapResult(int reqW, int reqH) {
		reqWidth = reqW;
		reqHeight = reqH;
	}

	/**
	 * The first pass reads only the image dimensions, and the second decodes at the chosen sample
	 * size. For example, a 1000x800 image with a 200x200 target gives factors 5 and 4, so
	 * inSampleSize is set to 5.
	 */
	private Bitmap decodeBitmapFromInputStream(InputStream isGetBounds,
			InputStream is) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isGetBounds, null, options);

		int scaleFactorW = (int) Math.ceil(options.outWidth / reqWidth);
		int scaleFactorH = (int) Math.ceil(options.outHeight / reqHeight);
		// If either factor is 1 or less, inSampleSize keeps its default and the image is decoded
		// at full size.
		if (scaleFactorH > 1 && scaleFactorW > 1) {
			if (scaleFactorH > scaleFactorW) {
				options.inSampleSize = scaleFactorH;
			} else {
				options.inSampleSize = scaleFactorW;
			}
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeStream(is, null, options);
	}
}
