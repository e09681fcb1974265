package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

/**
 * Utility class for <code>Threads</code>
 */
public final class ThreadUtil {
    private static final LoggingObject LOG = LoggingObject.createLog(ThreadUtil.class);
    /**
     * Polling every 50 ms means a return can lag the thread's death by up to that long.
     */
    private static final long DEFAULT_THREAD_WAIT_POLL_TIME = 50l;

    /**
     * blocks while the thread is alive, sleeping between polls,
     * until thread is not alive anymore
     *
     * @param thread the Thread to wait on (until it dies)
     * @throws InterruptedException if sleep is interrupted while blocking on thread
     */
    public static void waitOn(Thread thread)
        throws InterruptedException {
        waitOn(thread, DEFAULT_THREAD_WAIT_POLL_TIME);
    }


    /**
     * blocks while the thread is alive, sleeping between polls,
     * until thread is not alive anymore
     *
     * @param thread the Thread to wait on (until it dies)
     * @param pollTime time to wait between each thread.isAlive() poll
     * @throws InterruptedException if sleep is interrupted while blocking on thread
     */
    public static void waitOn(Thread thread, long pollTime)
        throws InterruptedException {
        // Unlike Thread.join, this polls isAlive. A thread that was never started returns at once.
        while (thread.isAlive()) {
            // wait for thread to finish
            Thread.sleep(pollTime);
        }
    }
}
