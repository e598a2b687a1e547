/*
 * Small version of the platform's background task. executeOnExecutor runs onPreExecute on the
 * calling thread, then runs doInBackground inside a FutureTask on an executor. The result is
 * posted to the main looper, where onPostExecute or onCancelled runs and the status becomes
 * FINISHED. A shared cancel flag, set by cancel or by an exception in doInBackground, decides
 * which callback runs.
 */
package com.aldeno.cache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 与系统AsyncTask相同用法的异步任务：doInBackground在线程池中执行，结果通过主线程Handler回调
 * onPostExecute（已取消则回调onCancelled）。
 */
public abstract class AsyncTask<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	/**
	 * Creates threads on demand and reuses idle ones, with no upper limit on their number.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * Tied to the main looper, so the callbacks run on the UI thread whichever thread created the
	 * task.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	/**
	 * Tells done() whether call() ever ran, so a task cancelled before it started still gets
	 * exactly one callback.
	 */
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	private volatile Status mStatus = Status.PENDING;
	private Params[] mParams;
	private final FutureTask<Result> mFuture;

	public AsyncTask() {
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() {
				mTaskInvoked.set(true);
				Result result = null;
				try {
					result = doInBackground(mParams);
				} catch (RuntimeException e) {
					mCancelled.set(true);
					throw e;
				} finally {
					// Posts even when an exception was thrown; the result is then null.
					postResult(result);
				}
				return result;
			}
		}) {
			@Override
			protected void done() {
				// 任务未执行就被取消时，仍需回调onCancelled
				if (!mTaskInvoked.get()) {
					// When call() did run, it already posted in its finally block, so each task
					// posts only once.
					postResult(null);
				}
			}
		};
	}

	private void postResult(final Result result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked on the main thread at delivery time, so a cancel that lands after
				// doInBackground returns still leads to onCancelled.
				if (isCancelled()) {
					onCancelled(result);
				} else {
					onPostExecute(result);
				}
				// Set after the callback, so getStatus still reads RUNNING inside onPostExecute.
				mStatus = Status.FINISHED;
			}
		});
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final Status getStatus() {
		return mStatus;
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the future is cancelled, so any callback posted afterwards sees
		// it. The return value is false if the future has already completed.
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		mStatus = Status.RUNNING;
		onPreExecute();
		// Set before the future is handed to the executor, which makes the value visible to the
		// worker thread.
		mParams = params;
		exec.execute(mFuture);
		return this;
	}
}
