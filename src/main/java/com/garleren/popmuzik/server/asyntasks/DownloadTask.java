package com.garleren.popmuzik.server.asyntasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads sUrl[0] into the "music4u" directory, where the app looks for downloaded songs. The
 * result is null on success; otherwise it is a message describing the failure.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {
	private Context context;
	private PowerManager.WakeLock mWakeLock;
	public DownloadTaskDelegate downDelegate;

	private String song_name, extention;
	private File downloadedFile;
	private int song_id;

	public DownloadTask(Context context, int songID, String name, String ext,
			DownloadTaskDelegate vcDelegate) {
		this.context = context;
		downDelegate = vcDelegate;

		song_id = songID;
		song_name = name;
		extention = ext;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(sUrl[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "Server returned HTTP " + connection.getResponseCode()
						+ " " + connection.getResponseMessage();
			}

			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();

			// download the file
			input = connection.getInputStream();

			// For example, "Song" with id 7 and ".mp3" gives "Song7.mp3".
			String fileName = song_name + song_id + extention;
			File fileB = Environment.getExternalStorageDirectory();
			if (fileB.exists()) {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/music4u");

				if (!dir.exists()) {
					dir.mkdir();
				}

				downloadedFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/music4u/"
						+ fileName);
				// Rejects names that resolve outside dir, such as a song name containing "../".
				if (!isInsideDir(dir, downloadedFile)) {
					return "Invalid file name: " + fileName;
				}
				output = new FileOutputStream(downloadedFile);
			} else {
				File dir = new File(context.getFilesDir().getAbsolutePath()
						+ "/music4u");

				if (!dir.exists()) {
					dir.mkdir();
				}

				downloadedFile = new File(context.getFilesDir()
						.getAbsolutePath() + "/music4u/" + fileName);
				if (!isInsideDir(dir, downloadedFile)) {
					return "Invalid file name: " + fileName;
				}
				output = new FileOutputStream(downloadedFile);
			}

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			// Cancellation is checked once per 4096-byte chunk.
			while ((count = input.read(data)) != -1) {
				// allow canceling
				if (isCancelled()) {
					input.close();
					return null;
				}
				// total is a long, so total * 100 cannot overflow on large files. For example,
				// 2048 of 4096 bytes gives 50.
				total += count;
				// publishing the progress....
				if (fileLength > 0) // only if total length is known
					publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
			}
		} catch (Exception e) {
			// Any exception is returned as its toString text and is reported through onFailure.
			return e.toString();
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	/**
	 * The trailing separator stops a sibling such as "/music4uX/a" from matching the base
	 * "/music4u".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// take CPU lock to keep the CPU running during download
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen is off. onPostExecute
		// releases it, or onCancelled for a cancelled download.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				getClass().getName());
		mWakeLock.acquire();

		// idReq is always 0. Callers tell downloads apart by song_id.
		downDelegate.onStart(0, song_id);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		downDelegate.onUpdate(0, song_id, progress[0]);
	}

	@Override
	protected void onCancelled(String result) {
		mWakeLock.release();
	}

	@Override
	protected void onPostExecute(String result) {
		mWakeLock.release();
		// null means success. Any other value is the failure message.
		if (result != null) {
			downDelegate.onFailure(0, song_id, result);
		} else {
			downDelegate.onSuccess(0, song_id, downloadedFile);
		}
	}
}
