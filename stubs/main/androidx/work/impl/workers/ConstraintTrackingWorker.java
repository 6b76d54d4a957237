// Stand-in for androidx.work's ConstraintTrackingWorker (served only outside the registries reached
// here): just the members the app's runnables use. c is the lock, d is set while the constraints are
// unmet, and e is the worker's result, completed from an inner future through Guava's futures.
package androidx.work.impl.workers;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ListenableFuture;

public class ConstraintTrackingWorker {
    /** The result d() settles: the work is to be retried. */
    public static final String RETRY = "retry";

    public final Object c = new Object();
    public volatile boolean d;
    public final Result e = new Result();

    /** Settles the result as retry. */
    public void d() {
        e.set(RETRY);
    }

    /** Stops the work: the result is cancelled. */
    public void f() {
        e.cancel(true);
    }

    public static class Result extends AbstractFuture<Object> {
        @Override
        public boolean set(Object value) {
            return super.set(value);
        }

        @SuppressWarnings("unchecked")
        public boolean q(ListenableFuture future) {
            return setFuture(future);
        }
    }
}
