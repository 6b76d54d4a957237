/*
 * Runnable that keeps a ConstraintTrackingWorker and calls its f() method when run.
 */
package app.work.constraints;

import androidx.work.impl.workers.ConstraintTrackingWorker;

public class WorkerStopRunnable implements Runnable {

	public final ConstraintTrackingWorker worker;

	public WorkerStopRunnable(ConstraintTrackingWorker trackingWorker) {
		worker = trackingWorker;
	}

	public void run() {
		worker.f();
	}
}
