package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.work.constraints.FutureDelegateRunnable;
import app.work.constraints.WorkerStopRunnable;
import app.work.executor.DefaultTaskExecutor;

import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkTest {
    @Test
    public void backgroundTasksRunOneAtATimeInOrderAndMainTasksOnTheMainLooper() throws Exception {
        // Every pool thread is named "pool" so a task can tell it ran on the pool; four threads
        // leave room for overlap, so none seen means the executor serializes.
        ExecutorService pool = Executors.newFixedThreadPool(4, task -> new Thread(task, "pool"));
        DefaultTaskExecutor executor = new DefaultTaskExecutor(pool);
        List<Integer> order = new ArrayList<>();
        AtomicInteger running = new AtomicInteger();
        AtomicInteger overlaps = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(10);
        for (int i = 0; i < 10; i++) {
            int index = i;
            executor.executeOnBackground(() -> {
                // A task counts as overlapping if another is still running or it runs off the
                // pool.
                if (running.incrementAndGet() > 1 || !Thread.currentThread().getName().equals("pool")) overlaps.incrementAndGet();
                // The sleep widens the window in which a concurrent task would be caught.
                try { Thread.sleep(5); } catch (InterruptedException ignored) { }
                order.add(index);
                running.decrementAndGet();
                done.countDown();
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), order);
        assertEquals(0, overlaps.get());
        pool.shutdown();

        List<Thread> ran = new ArrayList<>();
        executor.getMainThreadExecutor().execute(() -> ran.add(Thread.currentThread()));
        executor.postToMainThread(() -> ran.add(Thread.currentThread()));
        // Neither main task runs inside the call; both wait until the main looper is idled.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread(), Looper.getMainLooper().getThread()), ran);
    }

    @Test
    public void delegateHandsTheInnerResultOnOrRetriesUnderTheWorkersLock() throws Exception {
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker();
        SettableFuture<Object> inner = SettableFuture.create();
        Thread delegate = new Thread(new FutureDelegateRunnable(worker, inner));
        // Holding the worker's lock keeps the delegate blocked, so it is still alive after 200 ms.
        synchronized (worker.c) {
            delegate.start();
            delegate.join(200);
            assertTrue(delegate.isAlive());
        }
        // The delegate has finished before inner completes, yet the worker's result still follows
        // inner.
        delegate.join();
        inner.set("result");
        assertEquals("result", worker.e.get());

        ConstraintTrackingWorker unmet = new ConstraintTrackingWorker();
        // With constraints unmet, the delegate settles retry and ignores the inner future, which
        // never completes.
        unmet.d = true;
        new FutureDelegateRunnable(unmet, SettableFuture.create()).run();
        assertEquals(ConstraintTrackingWorker.RETRY, unmet.e.get());
    }

    @Test
    public void stopCancelsTheWorkersResult() {
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker();
        new WorkerStopRunnable(worker).run();
        assertTrue(worker.e.isCancelled());
    }
}
