/*
 * Executor that hands every task to DefaultTaskExecutor.postToMainThread, which posts it to the
 * main-thread Handler.
 */
package app.work.executor;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

	public final DefaultTaskExecutor taskExecutor;

	public MainThreadExecutor(DefaultTaskExecutor executor) {
		taskExecutor = executor;
	}

	public void execute(Runnable runnable) {
		taskExecutor.postToMainThread(runnable);
	}
}
