/*
 * Calls the delegate's runTask() once, after a delay given in seconds, on the Handler's thread.
 */
package com.garleren.popmuzik.utils.reminder;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class ReminderWaiting {
	Timer mTimer;
	TimerTask mTimerTask;
	final Handler mHandler;
	RemindDelegate mDelegate;

	public ReminderWaiting(RemindDelegate ctr) {
		mDelegate = ctr;
		mTimer = new Timer();
		mHandler = new Handler();
	}

	public void start(final int seconds) {
		mTimerTask = new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						mDelegate.runTask();
						mTimerTask.cancel();
						// Cancelling the Timer ends its thread, so a second start() on this
						// instance makes schedule throw IllegalStateException.
						mTimer.cancel();
					}
				});
			}
		};

		mTimer.schedule(mTimerTask, seconds * 1000); // delay in milliseconds
	}
}
