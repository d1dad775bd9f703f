/*
 * Gives static entry points that adapt the callback types from com.mivevo.data (Task, Func, the
 * Progress and ProgressMessage variants, and Completed) to Job. Each method builds an anonymous
 * Job. Its run forwards to the task or func, and its exception forwards to that same object's
 * doException. Its onCompleted either passes the result to completed or does nothing. The method
 * then starts the Job through one Job start method. Which thread runs what, and any progress
 * display, is decided by that Job method, not here. Task-style callbacks return null from run, so
 * only the Func variants deliver a value to completed.
 */
package com.mivevo.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mivevo.data.Completed;
import com.mivevo.data.Func;
import com.mivevo.data.ProgressFunc;
import com.mivevo.data.ProgressInfo;
import com.mivevo.data.ProgressMessageFunc;
import com.mivevo.data.ProgressMessageTask;
import com.mivevo.data.ProgressTask;
import com.mivevo.data.Task;

public abstract class MivevoEntry {

	/**
	 * Task has no result, so onCompleted is empty; an exception from task.run goes to
	 * task.doException.
	 */
	public static void start(final Task task) {
		// Uses Job.start rather than startAsyn; the callback wiring is otherwise the same as in
		// the Task overload of startAsyn below.
		new Job() {
			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				task.run();
				return null;
			}

			@Override
			protected void onCompleted(Object result) {
			}

			@Override
			protected void exception(Exception e) {
				task.doException(e);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	public static void startAsyn(final Task task) {
		// Same wiring as start(Task), but launched through Job.startAsyn; the ProgressInfo handed
		// to run is ignored because Task.run takes no arguments.
		new Job() {
			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				task.run();
				return null;
			}

			@Override
			protected void onCompleted(Object result) {
			}

			@Override
			protected void exception(Exception e) {
				task.doException(e);
			}
		}.startAsyn();
	}

	/**
	 * 执行异步任务，并有结果返回
	 * 
	 * @param func
	 * @param completed
	 */
	@SuppressLint("HandlerLeak")
	public static void startAsyn(final Func func, final Completed completed) {
		// Whatever func.run returns is returned from Job.run, and onCompleted passes the result
		// object it receives on to completed unchanged.
		new Job() {
			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				return func.run();
			}

			@Override
			protected void onCompleted(Object result) {
				completed.run(result);
			}

			@Override
			protected void exception(Exception e) {
				func.doException(e);
			}
		}.startAsyn();
	}

	/**
	 * 执行异步任务，并显示进度百分比
	 * 
	 * @param task
	 */
	@SuppressLint("HandlerLeak")
	public static void startAsynProgress(final Context context,
			final ProgressTask task) {
		// The ProgressInfo supplied by Job is handed straight to task.run so the task can use it
		// during its work; this overload has no completion callback.
		new Job() {
			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				task.run(progressInfo);
				return null;
			}

			@Override
			protected void onCompleted(Object result) {

			}

			@Override
			protected void exception(Exception e) {
				task.doException(e);
			}
		}.startAsynProgress(context);
	}

	/**
	 * 执行异步任务，并显示进度百分比
	 * 
	 * @param context
	 * @param func
	 * @param completed
	 */
	@SuppressLint("HandlerLeak")
	public static void startAsynProgress(final Context context,
			final ProgressFunc func, final Completed completed) {
		// Combines the two previous patterns: progressInfo goes to func.run, and its return value
		// becomes the result forwarded to completed.
		new Job() {
			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				return func.run(progressInfo);
			}

			@Override
			protected void onCompleted(Object result) {
				completed.run(result);
			}

			@Override
			protected void exception(Exception e) {
				func.doException(e);
			}
		}.startAsynProgress(context);
	}

	/**
	 * 执行异步任务，并显示进度说明，和进度条
	 * 
	 * @param task
	 */
	@SuppressLint("HandlerLeak")
	public static void startAsynMessage(final Context context,
			final ProgressMessageTask task, final Runnable cancel) {
		// The cancel Runnable is not called here; it is only handed to Job.startAsynMessage
		// together with the context.
		new Job() {
			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				task.run(progressInfo);
				return null;
			}

			@Override
			protected void onCompleted(Object result) {

			}

			@Override
			protected void exception(Exception e) {
				task.doException(e);
			}

		}.startAsynMessage(context, cancel);
	}

	/**
	 * 执行异步任务，并显示进度说明，和进度条
	 * 
	 * @param task
	 */
	@SuppressLint("HandlerLeak")
	public static void startAsynMessage(final Context context,
			final ProgressMessageTask task) {
		// Identical to the previous overload except that no cancel Runnable is passed, so
		// Job.startAsynMessage(context) is used.
		new Job() {
			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				task.run(progressInfo);
				return null;
			}

			@Override
			protected void onCompleted(Object result) {

			}

			@Override
			protected void exception(Exception e) {
				task.doException(e);
			}

		}.startAsynMessage(context);
	}

	/**
	 * 执行异步任务，并显示进度说明，和进度条
	 * 
	 * @param task
	 */
	@SuppressLint("HandlerLeak")
	public static void startAsynMessage(final Context context,
			final ProgressMessageTask task, Job.Progressable progressable) {
		// The Job.Progressable is passed through untouched to Job.startAsynMessage(context,
		// progressable); its role is defined by Job.
		new Job() {

			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				task.run(progressInfo);
				return null;
			}

			@Override
			protected void onCompleted(Object result) {

			}

			@Override
			protected void exception(Exception e) {
				task.doException(e);
			}

		}.startAsynMessage(context, progressable);
	}

	/**
	 * 执行异步任务，并显示进度说明，和进度条，并有返回值
	 * 
	 * @param context
	 * @param func
	 * @param completed
	 */
	@SuppressLint("HandlerLeak")
	public static void startAsynMessage(final Context context,
			final ProgressMessageFunc func, final Completed completed) {
		// Value-returning counterpart of startAsynMessage(context, task): func's result goes to
		// completed, and exceptions go to func.doException.
		new Job() {

			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				return func.run(progressInfo);
			}

			@Override
			protected void onCompleted(Object result) {
				completed.run(result);
			}

			@Override
			protected void exception(Exception e) {
				func.doException(e);
			}

		}.startAsynMessage(context);
	}

	/**
	 * 执行异步任务，并显示进度说明，和进度条，并有返回值
	 * 
	 * @param context
	 * @param func
	 * @param completed
	 */
	@SuppressLint("HandlerLeak")
	public static void startAsynMessage(final Context context,
			final ProgressMessageFunc func, final Completed completed,
			final Runnable cancel) {
		// Note the argument order: completed comes before cancel here, while the Progressable
		// overload below takes progressable before completed.
		new Job() {

			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				return func.run(progressInfo);
			}

			@Override
			protected void onCompleted(Object result) {
				completed.run(result);
			}

			@Override
			protected void exception(Exception e) {
				func.doException(e);
			}

		}.startAsynMessage(context, cancel);
	}

	/**
	 * 执行异步任务，并显示进度说明，和进度条，并有返回值
	 * 
	 * @param context
	 * @param func
	 * @param completed
	 */
	@SuppressLint("HandlerLeak")
	public static void startAsynMessage(final Context context,
			final ProgressMessageFunc func, Job.Progressable progressable,
			final Completed completed) {
		// The Progressable goes to Job.startAsynMessage, and completed still receives func's
		// result.
		new Job() {

			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				return func.run(progressInfo);
			}

			@Override
			protected void onCompleted(Object result) {
				completed.run(result);
			}

			@Override
			protected void exception(Exception e) {
				func.doException(e);
			}

		}.startAsynMessage(context, progressable);
	}

	/**
	 * 执行异步任务，并Toast提示信息
	 * 
	 * @param task
	 */
	public static void startAsynToast(final ProgressMessageTask task) {
		// Takes no Context because Job.startAsynToast is called with no arguments; the
		// ProgressInfo that Job supplies still reaches task.run.
		new Job() {
			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				task.run(progressInfo);
				return null;
			}

			@Override
			protected void onCompleted(Object result) {

			}

			@Override
			protected void exception(Exception e) {
				task.doException(e);
			}

		}.startAsynToast();
	}

	/**
	 * 执行异步任务，并Toast提示信息
	 * 
	 * @param func
	 * @param completed
	 */
	@SuppressLint("HandlerLeak")
	public static void startAsynToast(final ProgressMessageFunc func,
			final Completed completed) {
		// Value-returning form of startAsynToast: the result of func.run is passed to completed.
		new Job() {
			@Override
			protected Object run(ProgressInfo progressInfo) throws Exception {
				return func.run(progressInfo);
			}

			@Override
			protected void onCompleted(Object result) {
				completed.run(result);
			}

			@Override
			protected void exception(Exception e) {
				func.doException(e);
			}
		}.startAsynToast();
	}
}
