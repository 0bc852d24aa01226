/*
 * A process-wide queue that caps concurrent string-producing tasks at MAX_CONNECTIONS. push
 * enqueues a task and starts the oldest one if a slot is free. didComplete removes a finished task
 * and starts the next queued one, so each task must report completion or its slot stays taken.
 */
package com.garleren.popmuzik.server.asyntasks;

import android.os.AsyncTask;

import java.util.ArrayList;

public class AsyncTaskEntryManager {

	public static final int MAX_CONNECTIONS = 20;

	private static AsyncTaskEntryManager instance;

	private ArrayList<AsyncTask<Void, Void, String>> active = new ArrayList<AsyncTask<Void, Void, String>>();

	private ArrayList<AsyncTask<Void, Void, String>> queue = new ArrayList<AsyncTask<Void, Void, String>>();

	public static AsyncTaskEntryManager getInstance() {

		if (instance == null) {
			instance = new AsyncTaskEntryManager();
		}

		return instance;

	}

	public void push(AsyncTask<Void, Void, String> task) {
		queue.add(task);

		// At the limit, the task waits in the queue until didComplete is called.
		if (active.size() < MAX_CONNECTIONS) {

			startNext();

		}

	}

	private void startNext() {

		if (!queue.isEmpty()) {
			AsyncTask<Void, Void, String> next = queue.get(0);
			queue.remove(0);
			active.add(next);
			next.execute();
		}
	}

	public void didComplete(AsyncTask<Void, Void, String> task) {
		active.remove(task);
		startNext();
	}
}
