/*
 * Counts down a number of ticks, posting each tick through a Handler so that delegate callbacks
 * run on the thread that built the Reminder.
 */
package com.garleren.popmuzik.utils.reminder;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class Reminder {
	Timer mTimer;
	TimerTask mTimerTask;
	final Handler mHandler;
	int maxSecond = 24 * 60 * 60; // 24h timeout
	int time = maxSecond; // 24h timeout
	RemindDelegate mDelegate;

	public Reminder(RemindDelegate ctr, int maxS) {
		mDelegate = ctr;
		mTimer = new Timer();
		mHandler = new Handler();
		resetTime(maxS);
	}
	
	public void resetTime(int timeNew){
		maxSecond = timeNew;
		time = maxSecond;
	}

	/**
	 * Only works after start(), because mTimerTask is first assigned there.
	 */
	public void close() {
		mTimerTask.cancel();
	}

	public void start(final int seconds) {
		mTimerTask = new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						// With maxS 3, the ticks call runTask(2), runTask(1) and runTask(0), and
						// the fourth tick calls stopTask().
						if (time > 0) {
							time--;
							mDelegate.runTask(time);
							mTimerTask.cancel();
							// Each tick schedules a new task because a TimerTask cannot be
							// scheduled twice.
							start(seconds);
						} else {
							mTimerTask.cancel();
							mDelegate.stopTask();
						}
					}
				});
			}
		};

		// The argument is passed straight through as the delay in milliseconds.
		mTimer.schedule(mTimerTask, seconds); // delay in milliseconds
	}

}
