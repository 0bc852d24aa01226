/*
 * A process-wide queue that limits how many bitmap tasks run at once. push adds a task and starts
 * the oldest queued one if fewer than MAX_CONNECTIONS are active. didComplete removes a finished
 * task and starts the next queued one in arrival order. Each task must call didComplete, as
 * AsyncTaskBitmap does.
 */
package com.garleren.popmuzik.server.asyntasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.ArrayList;

public class AsyncTaskBitmapManager {

	public static final int MAX_CONNECTIONS = 20;

	private static AsyncTaskBitmapManager instance;

	private ArrayList<AsyncTask<Void, Void, Bitmap>> active = new ArrayList<AsyncTask<Void, Void, Bitmap>>();

	private ArrayList<AsyncTask<Void, Void, Bitmap>> queue = new ArrayList<AsyncTask<Void, Void, Bitmap>>();

	public static AsyncTaskBitmapManager getInstance() {

		if (instance == null) {
			instance = new AsyncTaskBitmapManager();
		}

		return instance;

	}

	public void push(AsyncTask<Void, Void, Bitmap> task) {

		queue.add(task);

		// At the limit, the task stays queued until some didComplete frees a slot.
		if (active.size() < MAX_CONNECTIONS) {

			startNext();

		}

	}

	private void startNext() {

		if (!queue.isEmpty()) {
			AsyncTask<Void, Void, Bitmap> next = queue.get(0);
			queue.remove(0);
			active.add(next);
			next.execute();
		}
	}

	public void didComplete(AsyncTask<Void, Void, Bitmap> task) {
		active.remove(task);
		startNext();
	}
}
