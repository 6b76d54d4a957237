/*
 * Runnable that, while synchronized on worker.c, calls worker.d() when worker.d is true, and
 * otherwise passes the stored future to worker.e.q.
 */
package app.work.constraints;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.common.util.concurrent.ListenableFuture;

public class FutureDelegateRunnable implements Runnable {

	public final ConstraintTrackingWorker worker;
	public final ListenableFuture future;

	public FutureDelegateRunnable(ConstraintTrackingWorker trackingWorker, ListenableFuture innerFuture) {
		worker = trackingWorker;
		future = innerFuture;
	}

	public void run() {
		synchronized (worker.c) {
			if (worker.d) {
				worker.d();
			} else {
				worker.e.q(future);
			}
		}
	}
}
