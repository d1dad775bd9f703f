/*
 * Runs the subclass's run() on a given Looper's thread (the main looper by default): handler()
 * enqueues a What_Do message, and the inner Handler calls run() when that message is dispatched.
 */
package com.mivevo.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class LooperHandler {
	private static final int What_Do = 1;
	private Handler mHandler;

	@SuppressLint("HandlerLeak")
	public LooperHandler(Looper looper) {
		mHandler = new Handler(looper) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == What_Do) {
					run();
				}
			}
		};
	}

	public LooperHandler() {
		this(Looper.getMainLooper());
	}

	protected abstract void run();

	public void handler() {
		// Each call queues its own message, so three calls before dispatch give three runs.
		mHandler.sendMessage(mHandler.obtainMessage(What_Do));
	}
}
