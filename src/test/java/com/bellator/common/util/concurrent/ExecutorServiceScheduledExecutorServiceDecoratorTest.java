package com.bellator.common.util.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class ExecutorServiceScheduledExecutorServiceDecoratorTest {

    @Test
    void daemonSchedulerHandsDelayedTaskToDelegate() throws Exception {
        AtomicReference<Thread> submitter = new AtomicReference<>();
        ExecutorService delegate = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            public void execute(Runnable command) {
                submitter.set(Thread.currentThread());
                super.execute(command);
            }
        };
        ExecutorServiceScheduledExecutorServiceDecorator scheduler = new ExecutorServiceScheduledExecutorServiceDecorator(delegate);
        try {
            ScheduledFuture<Thread> future = scheduler.schedule(Thread::currentThread, 50, TimeUnit.MILLISECONDS);
            Thread runner = future.get(5, TimeUnit.SECONDS);

            assertTrue(submitter.get().isDaemon(), "scheduling thread comes from DaemonThreadFactory");
            assertTrue(runner != submitter.get(), "task runs on the delegate, not the scheduler");
        } finally {
            scheduler.shutdownNow();
        }
    }

    @Test
    void taskHandedToDelegateBeforeShutdownStillRuns() throws Exception {
        ThreadPoolExecutor delegate = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        ExecutorServiceScheduledExecutorServiceDecorator scheduler = new ExecutorServiceScheduledExecutorServiceDecorator(delegate);
        CountDownLatch release = new CountDownLatch(1);
        Future<?> a = scheduler.submit(() -> release.await(5, TimeUnit.SECONDS));
        Future<String> b = scheduler.submit(() -> "ran");
        while (delegate.getQueue().isEmpty()) {
            Thread.sleep(5);
        }

        scheduler.shutdown();
        assertTrue(scheduler.awaitTermination(5, TimeUnit.SECONDS));
        release.countDown();

        a.get(5, TimeUnit.SECONDS);
        assertEquals("ran", b.get(5, TimeUnit.SECONDS));
    }

    @Test
    void delayedTaskWaitingAtShutdownIsCancelled() throws Exception {
        ExecutorService delegate = Executors.newSingleThreadExecutor();
        ExecutorServiceScheduledExecutorServiceDecorator scheduler = new ExecutorServiceScheduledExecutorServiceDecorator(delegate);
        ScheduledFuture<String> future = scheduler.schedule(() -> "ran", 100, TimeUnit.MILLISECONDS);

        scheduler.shutdown();

        assertTrue(delegate.isShutdown());
        assertThrows(CancellationException.class, () -> future.get(5, TimeUnit.SECONDS));
        assertTrue(scheduler.awaitTermination(5, TimeUnit.SECONDS));
    }
}
