/*
 * Implements TaskExecutor with two executors. The main-thread executor posts each task to a
 * Handler bound to the main Looper; the background executor wraps the given Executor in a
 * SerialExecutor and handles both executeOnBackground and getBackgroundExecutor.
 */
package app.work.executor;

import lib.work.core.util.SerialExecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class DefaultTaskExecutor implements TaskExecutor {

	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * MainThreadExecutor calls back into postToMainThread, which uses mainHandler, and that field
	 * is initialized first because it is declared first.
	 */
	public final Executor mainThreadExecutor = new MainThreadExecutor(this);
	public final Executor backgroundExecutor;

	public DefaultTaskExecutor(Executor executor) {
		this.backgroundExecutor = new SerialExecutor(executor);
	}

	@Override
	public Executor getMainThreadExecutor() {
		return this.mainThreadExecutor;
	}

	@Override
	public void executeOnBackground(Runnable runnable) {
		this.backgroundExecutor.execute(runnable);
	}

	@Override
	public Executor getBackgroundExecutor() {
		return this.backgroundExecutor;
	}

	public void postToMainThread(Runnable runnable) {
		this.mainHandler.post(runnable);
	}
}
