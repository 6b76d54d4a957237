/*
 * Runs commands on the wrapped executor one at a time in submission order: each queued wrapper's
 * finally calls scheduleNext, so the next task starts when the previous one ends, even by
 * throwing.
 */
package lib.work.core.util;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs its tasks on the wrapped executor one at a time, in submission order.
 */
public class SerialExecutor implements Executor {

	public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
	public final Executor executor;
	public Runnable active;

	public SerialExecutor(Executor executor) {
		this.executor = executor;
	}

	public synchronized void execute(final Runnable command) {
		tasks.add(new Runnable() {
			public void run() {
				try {
					command.run();
				} finally {
					scheduleNext();
				}
			}
		});
		// Only an idle chain is started here.
		if (active == null) {
			scheduleNext();
		}
	}

	public synchronized void scheduleNext() {
		if ((active = tasks.poll()) != null) {
			executor.execute(active);
		}
	}
}
