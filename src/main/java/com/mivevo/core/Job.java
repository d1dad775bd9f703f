/*
 * Runs a unit of work supplied by a subclass through run, then delivers its result to onCompleted
 * or its exception to exception, both on the main thread through a Handler bound to the main
 * Looper. The start methods differ in where run executes and what feedback is shown. start runs it
 * on the caller's thread, while the others spawn a new thread and show a progress dialog, a toast
 * or a notification, or forward text to a Progressable. Each method passes run a ProgressInfo that
 * wraps its handler, and the handler turns progress message codes into updates of the chosen
 * indicator. The toast, notification and startAsynMessage variants read the application context
 * from MivevoContext, so that context must be set before they are called.
 */
package com.mivevo.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.mivevo.data.ProgressInfo;
import com.mivevo.data.ProgressMessage;

/**
 * The instance has no fields, so each start call builds its own handler and ProgressInfo and calls
 * share no state.
 */
public abstract class Job {
	//任务的执行内容，返回结果交给onCompleted;
	protected abstract Object run(ProgressInfo progress) throws Exception;

	//任务处理完成后执行此方法;
	protected abstract void onCompleted(Object result);
	
	//任务执行时发生异常
	protected abstract void exception(Exception ex);
	/**
	 * These codes share each handler with the progress ids from ProgressMessage and ProgressInfo,
	 * so they must stay distinct from those values, or a progress update would be taken for
	 * completion or failure.
	 */
	private static final int WhatCompleted=4;
	private static final int WhatError=5;
	// 同步执行。
	@SuppressLint("HandlerLeak")
	public void start() {
		// 创建handler对象(一个线程对应一个handler)
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The payload is the Exception caught below, cast back before it is handed to the
				// subclass.
				if(msg.what==WhatError){
					exception((Exception)msg.obj);
				}else if (msg.what == WhatCompleted) {
					onCompleted(msg.obj);
				}
			}
		};
		final ProgressInfo progressInfo = new ProgressInfo(handler);
		// Delivery goes through the message queue, so even when start is called on the main
		// thread, onCompleted runs only after start has returned.
		try {
			// run executes on the calling thread; onCompleted or exception follows on the main
			// thread.
			final Object result = run(progressInfo);
			// 给handler指定需要发送的信息
			handler.sendMessage(handler.obtainMessage(WhatCompleted, result));					
		}
		catch (Exception e) {
			// Only Exception is caught; an Error thrown by run reaches the caller of start, and no
			// callback is sent.
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(WhatError,e));
		}
	}

	// 异步执行。
	@SuppressLint("HandlerLeak")
	public void startAsyn() {
		// 创建handler对象(一个线程对应一个handler)
		final Handler handler = new Handler(Looper.getMainLooper()) {			
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==WhatError){
					Exception ex=(Exception)msg.obj;
					exception(ex);
				}else if (msg.what == WhatCompleted) {
					onCompleted(msg.obj);
				}
			}
		};
		// 执行任务需求
		final ProgressInfo progressInfo = new ProgressInfo(handler);
		// run executes off the main thread here, so views may be touched only in onCompleted or
		// exception, which the handler runs on the main thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Object result = Job.this.run(progressInfo);
					// 给handler指定需要发送的信息
					handler.sendMessage(handler.obtainMessage(WhatCompleted,
							result));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(WhatError,
							e));
				}
			}
		};
		// 启动多线程
		Thread thread = new Thread(runnable, "Mivevo.start");
		// startAsyn returns at once; the thread is not kept, so this variant offers no way to
		// cancel or wait for the job.
		thread.start();
	}
	
	// 异步执行。
	@SuppressLint("HandlerLeak")
	public void startAsynProgress(Context context) {
		// 创建进度对话框
		final ProgressDialog pd = new ProgressDialog(context);
		// 创建handler对象(一个线程对应一个handler)
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==WhatError){
					Exception ex=(Exception)msg.obj;
					exception(ex);
				}else if(msg.what==ProgressMessage.UPDATE_MESSGE_ID){ //显示消息文字
					// Text updates must carry a non-null obj, because toString is called on it.
					String text=msg.obj.toString();
					pd.setMessage(text);
				}else if(msg.what==ProgressInfo.UPDATE_MAXVALUE_ID){//设置进度条最大值
					// arg1 carries the value; for example, a maximum of 250 followed by a progress
					// of 125 shows the bar half full.
					pd.setMax(msg.arg1);
				}else if(msg.what==ProgressInfo.UPDATE_PROGRESSVALUE_ID){ //显示进度
					pd.setProgress(msg.arg1);
				}else if (msg.what == WhatCompleted) {
					onCompleted(msg.obj);
				}
			}
		};
		// 执行任务需求
		final ProgressInfo progressInfo = new ProgressInfo(handler);
		// 设置进度条
		pd.setMax(100);
		// 默认信息
		pd.setMessage("正在执行 ...");
		// 进度条不可用取消
		pd.setCancelable(false);
		// 在界面范围内单击不消失
		pd.setCanceledOnTouchOutside(false);
		// 进度条显示进度
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 显体自动进度，但若想获得进度信息还是应设为false
		pd.setIndeterminate(false);
		// 显示进度框
		pd.show();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Object result = Job.this.run(progressInfo);
					// 给handler指定需要发送的信息
					handler.sendMessage(handler.obtainMessage(WhatCompleted,
							result));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(WhatError,
							e));					
				} finally {
					// Dismissal sits in finally so the dialog closes after success, failure or an
					// unchecked error; the queued callback may still run after that.
					pd.dismiss();
				}
			}
		};
		// 启动多线程
		Thread thread = new Thread(runnable, "Mivevo.startProgress");
		thread.start();
	}
	
	// 异步执行。
	@SuppressLint("HandlerLeak")
	public void startAsynMessage(Context context) {
		// 创建进度对话框
		final ProgressDialog pd = new ProgressDialog(context);
		// 创建handler对象(一个线程对应一个handler)
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Same dispatch as startAsynProgress; this variant differs only in the dialog's
				// icon and its spinner style.
				if(msg.what==WhatError){
					Exception ex=(Exception)msg.obj;
					exception(ex);
				}else if(msg.what==ProgressMessage.UPDATE_MESSGE_ID){ //显示消息文字
					String text=msg.obj.toString();
					pd.setMessage(text);
				}else if(msg.what==ProgressInfo.UPDATE_MAXVALUE_ID){//设置进度条最大值
					pd.setMax(msg.arg1);
				}else if(msg.what==ProgressInfo.UPDATE_PROGRESSVALUE_ID){ //显示进度
					pd.setProgress(msg.arg1);
				}else if (msg.what == WhatCompleted) {
					onCompleted(msg.obj);
				}
			}
		};
		// 执行任务需求
		final ProgressInfo progressInfo = new ProgressInfo(handler);
		// This needs MivevoContext.init(Context, Application) to have run first, otherwise the
		// application context is null.
		pd.setIcon(MivevoContext.getSingleDefault().getApplicationContext().getApplicationInfo().icon);
		// 设置进度条
		pd.setMax(100);
		// 默认信息
		pd.setMessage("正在执行 ...");
		// 进度条不可用取消
		pd.setCancelable(false);
		// 在界面范围内单击不消失
		pd.setCanceledOnTouchOutside(false);
		// 进度条显示进度
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 显体自动进度，但若想获得进度信息还是应设为false
		pd.setIndeterminate(false);
		// 显示进度框
		pd.show();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Object result = Job.this.run(progressInfo);
					// 给handler指定需要发送的信息
					handler.sendMessage(handler.obtainMessage(WhatCompleted,
							result));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(WhatError,
							e));					
				} finally {
					pd.dismiss();
				}
			}
		};
		// 启动多线程
		Thread thread = new Thread(runnable, "Mivevo.startMessage");
		thread.start();
	}

	// 异步执行,可终止。
	@SuppressLint("HandlerLeak")
	public void startAsynMessage(Context context,final Runnable cancel) {
		// 创建进度对话框
		final ProgressDialog pd = new ProgressDialog(context);
		// 创建handler对象(一个线程对应一个handler)
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// In this variant the handler closes the dialog on the main thread before the
				// callback; a user cancel closes it through the dialog itself.
				if(msg.what==WhatError){
					pd.dismiss();
					Exception ex=(Exception)msg.obj;					
					exception(ex);
				}else if(msg.what==ProgressMessage.UPDATE_CANCELABLE){
					// An arg1 of 1 lets the user cancel with the back button; any other value
					// turns that off until a later update.
					pd.setCancelable(msg.arg1==1);
				}else if(msg.what==ProgressMessage.UPDATE_MESSGE_ID){ //显示消息文字
					String text=msg.obj.toString();
					pd.setMessage(text);
				}else if(msg.what==ProgressInfo.UPDATE_MAXVALUE_ID){//设置进度条最大值
					pd.setMax(msg.arg1);
				}else if(msg.what==ProgressInfo.UPDATE_PROGRESSVALUE_ID){ //显示进度
					pd.setProgress(msg.arg1);
				}else if (msg.what == WhatCompleted) {
					pd.dismiss();
					onCompleted(msg.obj);
				}
			}
		};
		// 执行任务需求
		final ProgressInfo progressInfo = new ProgressInfo(handler);
		// Reads the application context from MivevoContext, so init(Context, Application) must
		// have run.
		pd.setIcon(MivevoContext.getSingleDefault().getApplicationContext().getApplicationInfo().icon);
		// 设置进度条
		pd.setMax(100);
		// 默认信息
		pd.setMessage("正在执行 ...");
		// 进度条可用取消
		pd.setCancelable(true);
		// 在界面范围内单击不消失
		pd.setCanceledOnTouchOutside(false);
		// 进度条显示进度
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 显体自动进度，但若想获得进度信息还是应设为false
		pd.setIndeterminate(false);
		// 显示进度框
		pd.show();
		
		// Kept in a final local so that the cancel listener below can interrupt this same thread.
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					Object result = Job.this.run(progressInfo);
					// 给handler指定需要发送的信息
					handler.sendMessage(handler.obtainMessage(WhatCompleted,result));
				}catch(InterruptedException ex){
					// An InterruptedException thrown out of run is treated as the user's cancel
					// and only logged, so neither onCompleted nor exception is called.
					Log.i("018","用户取消，"+ex.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					// Other failures are reported only while cancel is unset, so a failure after
					// the user cancels is dropped; a run that returns normally after a cancel
					// still sends its result.
					if(!progressInfo.isCancel()){						
						handler.sendMessage(handler.obtainMessage(WhatError,e));
					}
				}
			}}, "Mivevo.startMessage");	
		
		// The flag is set before the interrupt, so a failure caused by the interrupt is already
		// seen as cancelled by the check above; the caller's cancel then runs on the main thread
		// and must not be null.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressInfo.setCancel();
				thread.interrupt();
				cancel.run();
			}
		});
		
		thread.start();
	}


	// 异步执行。
	@SuppressLint("HandlerLeak")
	public void startAsynMessage(Context context,final Progressable progressable) {
		// 创建handler对象(一个线程对应一个handler)
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==WhatError){
					Exception ex=(Exception)msg.obj;
					exception(ex);
				}else if(msg.what==ProgressMessage.UPDATE_MESSGE_ID){ //显示消息文字
					String text=msg.obj.toString();
					// Only text updates reach the Progressable, on the main thread; max, progress
					// and cancel-flag messages are ignored here.
					progressable.update(text);
				}else if (msg.what == WhatCompleted) {
					onCompleted(msg.obj);
				}
			}
		};
		// 执行任务需求
		final ProgressInfo progressInfo = new ProgressInfo(handler);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {					
					Object result = Job.this.run(progressInfo);
					// 给handler指定需要发送的信息
					handler.sendMessage(handler.obtainMessage(WhatCompleted, result));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(WhatError, e));					
				}
			}
		};
		// 启动多线程
		Thread thread = new Thread(runnable, "Mivevo.startMessage");
		thread.start();
	}
	
	// 异步执行。
	@SuppressLint("HandlerLeak")
	public void startAsynToast() {
		// The toast is created with empty text and shown once below; later text updates change the
		// text of that same toast.
		final Toast toast = Toast.makeText(MivevoContext.getSingleDefault()
				.getApplicationContext(), "", Toast.LENGTH_SHORT);
		toast.setDuration(Toast.LENGTH_SHORT);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==WhatError){
					Exception ex=(Exception)msg.obj;
					exception(ex);
				}else if (msg.what == ProgressMessage.UPDATE_MESSGE_ID) {
					String text = msg.obj.toString();
					toast.setText(text);
				} else if (msg.what == WhatCompleted) {
					onCompleted(msg.obj);
				}
			}
		};

		final ProgressInfo progressInfo = new ProgressInfo(handler);
		// The default text is set only after the handler and ProgressInfo exist, just before the
		// worker starts.
		toast.setText("正在执行 ...");
		toast.show();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Object result = Job.this.run(progressInfo);
					//给handler指定需要发送的信息  
					handler.sendMessage(handler.obtainMessage(WhatCompleted, result));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(WhatError, e));					
				} finally {
					// Cancelling in finally hides the toast once run ends, whether it returned or
					// threw.
					toast.cancel();
				} 
			}
		};
		// 启动多线程
		Thread thread = new Thread(runnable, "Mivevo.startToast");
		thread.start();
	}

	// 异步执行。
	@SuppressLint("HandlerLeak")
	public void startAsynNotification(final String title) {
		// The icon and the first text come from the application context in MivevoContext, which
		// must be set before this call.
		final Notification notification = new Notification();
		notification.icon = MivevoContext.getSingleDefault()
				.getApplicationContext().getApplicationInfo().icon;
		notification
				.setLatestEventInfo(MivevoContext.getSingleDefault()
						.getApplicationContext(), title, "正在执行...", null);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==WhatError){
					Exception ex=(Exception)msg.obj;
					exception(ex);
				}else if (msg.what == ProgressMessage.UPDATE_MESSGE_ID) {
					String text = msg.obj.toString();
					notification.setLatestEventInfo(
							MivevoContext.getSingleDefault()
									.getApplicationContext(), title, text, null);
				} else if (msg.what == WhatCompleted) {
					onCompleted(msg.obj);
				}
			}
		};
		final ProgressInfo progressInfo = new ProgressInfo(handler);
		// The posting time is set to when the job starts, so it shows as the notification's time.
		notification.when = System.currentTimeMillis(); // 发生时间 
		// Android reads the pattern as alternating wait and vibrate durations in milliseconds:
		// wait 0, vibrate 50, wait 100, vibrate 150.
		notification.vibrate=new long[]{0,50,100,150}; //设置震动
		// With FLAG_NO_CLEAR the user cannot dismiss it, so removal relies on the cancel in the
		// finally block below.
		notification.flags |= Notification.FLAG_NO_CLEAR; // 不可清除  
		final NotificationManager notificationManager = (NotificationManager) MivevoContext
				.getSingleDefault().getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is this Job's hashCode, and the finally block cancels with the same id.
		notificationManager.notify(hashCode(), notification);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Object result = Job.this.run(progressInfo);
					// 给handler指定需要发送的信息
					handler.sendMessage(handler.obtainMessage(WhatCompleted,
							result));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(WhatError,
							e));					
				} finally {
					// Runs whether run returned or threw, so the notification is removed as soon
					// as the work ends.
					notificationManager.cancel(Job.this.hashCode());
				}
			}
		};
		// 启动多线程
		final Thread thread = new Thread(runnable, "Mivevo.startToast");
		thread.start();
	}

	/**
	 * Callback for startAsynMessage(Context, Progressable); it receives each text update on the
	 * main thread.
	 */
	public interface Progressable {
		public void update(String message);
	}
}
