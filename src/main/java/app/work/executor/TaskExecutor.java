/*
 * Exposes a main-thread executor and a background executor, plus a shortcut for running a task on
 * the background one.
 */
package app.work.executor;

import java.util.concurrent.Executor;

public interface TaskExecutor {

	Executor getMainThreadExecutor();
	void executeOnBackground(Runnable runnable);
	Executor getBackgroundExecutor();

}
