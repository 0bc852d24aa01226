/*
 * Callback base whose hooks do nothing unless overridden; the timer classes call them.
 */
package com.garleren.popmuzik.utils.reminder;

public abstract class RemindDelegate {
	public void runTask(int i) {

	}

	public void runTask() {

	}

	public void stopTask() {

	}
}
