/*
 * Runs a callback's onExecute on a java.util.Timer background thread, after a delay, at a date or
 * repeatedly. It then posts onComplete to the main thread through a Handler. Each instance holds
 * one Timer at a time, and every schedule call first cancels the previous one, so a new task
 * replaces the old. cancel() stops the Timer, removes pending main-thread messages and sets a flag
 * that stops any queued onComplete from running.
 */
package com.garreria.zjrapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TaskScheduler {
	private static final int MSG_TASK = 0;

	public interface TimerCallback {
		void onExecute();
		void onComplete();
	}

	private Timer timer = null;
	private boolean running = false;
	private boolean cancelled = false;
	
	public boolean isRunning() {
		return this.running;
	}
    
	/**
	 * Bound to the main looper, so onComplete runs on the UI thread whichever thread scheduled the
	 * task.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Checked on the main thread, so a completion that was queued just before cancel() is
			// skipped.
			if (!cancelled) {
				((TimerCallback)msg.obj).onComplete();
			}
		}
	};
	
	private void postMessage(TimerCallback callback) {
		Message msg = handler.obtainMessage();
		msg.obj = callback;
		msg.what = MSG_TASK;
		handler.sendMessage(msg);
	}

	public void scheduleDelay(long ms, final TimerCallback callback) {
		resetTimer().schedule(new TimerTask() {
			@Override
			public void run() {
				// task in background
				if (callback != null) {
					callback.onExecute();
					postMessage(callback);
				}
			}
		}, ms);
	}

	public void scheduleAtDate(final Date date, final TimerCallback callback) {
		resetTimer().schedule(new TimerTask() {
			@Override
			public void run() {
				// task in background
				if (callback != null) {
					callback.onExecute();
					postMessage(callback);
				}
			}
		}, date);
	}

	public void scheduleAtDateRepeat(final Date date, final long period, final TimerCallback callback) {
		resetTimer().schedule(new TimerTask() {
			@Override
			public void run() {
				// task in background
				if (callback != null) {
					callback.onExecute();
					postMessage(callback);
				}
			}
		}, date, period);
	}

	public void scheduleRepeat(long delayms, long period, final TimerCallback callback) {
		resetTimer().schedule(new TimerTask() {
			@Override
			public void run() {
				// task in background
				if (callback != null) {
					callback.onExecute();
					postMessage(callback);
				}
			}
		}, delayms, period);
	}

	/**
	 * Cancels any previous timer, then creates a new one and clears the cancelled flag, so the new
	 * task's completions are delivered again.
	 */
	private Timer resetTimer() {
		cancel();
		timer = new Timer();
		running = true;
		cancelled = false;
		return timer;
	}

	public void cancel() {
		cancelled = true;
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			handler.removeMessages(MSG_TASK);
		}
		// running shows only whether a timer was set up and has not been cancelled; a one-shot
		// task that has finished leaves it true.
		running = false;
	}
}
