package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ThreadingHelpersTest {

    @Test
    void repeatingThreadRunsUntilInterrupted() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        RepeatingThread thread = new RepeatingThread(runs::incrementAndGet, 10);
        thread.start();
        while (thread.getExecutionCount() < 3) {
            Thread.sleep(10);
        }
        thread.interrupt();
        ThreadUtil.waitOn(thread, 10);

        assertFalse(thread.isAlive());
        assertTrue(runs.get() >= 3);
        assertThrows(IllegalArgumentException.class, () -> new RepeatingThread(() -> { }, 0));
    }

    @Test
    void resetRightAfterStartCutsNoLoopShort() throws Exception {
        RepeatingThread[] threads = new RepeatingThread[20];
        CountDownLatch ran = new CountDownLatch(threads.length);
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new RepeatingThread(ran::countDown, 60000);
            threads[i].start();
            threads[i].reset();
        }

        assertTrue(ran.await(10, TimeUnit.SECONDS), ran.getCount() + " threads never ran");
        for (RepeatingThread thread : threads) {
            assertTrue(thread.isAlive());
            thread.interrupt();
            thread.join(10000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    void threadPropertiesCountReferences() throws Exception {
        ThreadProperties.putThreadProperty("user", "ann");
        ThreadProperties.putThreadProperty("user", "bob");
        assertEquals("ann", ThreadProperties.getThreadProperty("user"));

        ThreadProperties.deleteThreadProperty("user");
        assertEquals("ann", ThreadProperties.getThreadProperty("user"));
        ThreadProperties.deleteThreadProperty("user");
        assertNull(ThreadProperties.getThreadProperty("user"));

        CountDownLatch go = new CountDownLatch(1);
        Object[] seen = new Object[3];
        Thread worker = new Thread(() -> {
            try {
                go.await();
            } catch (InterruptedException e) {
                return;
            }
            seen[0] = ThreadProperties.getThreadProperty("job");
            seen[1] = ThreadProperties.getThreadProperty("shift");
            ThreadProperties.deleteThreadProperty("shift");
            seen[2] = ThreadProperties.getThreadProperty("shift");
        });
        worker.start();
        ThreadProperties.putThreadProperty("job", "main-own");
        ThreadProperties.putThreadProperty(worker, "job", "invoice-42");
        ThreadProperties.putThreadProperty(worker, "shift", "night");
        assertEquals("invoice-42", ThreadProperties.getThreadProperty(worker, "job"));
        assertNull(ThreadProperties.getThreadProperty("shift"));
        go.countDown();
        worker.join(10000);
        assertArrayEquals(new Object[] {"invoice-42", "night", null}, seen);
        assertEquals("main-own", ThreadProperties.getThreadProperty("job"));
        ThreadProperties.deleteThreadProperty("job");
    }

    @Test
    void timeIntervalsContainAndIntersect() {
        TimeInterval day = new TimeInterval(0, 100);
        TimeInterval late = new TimeInterval(50, 150);

        assertTrue(day.contains(100));
        assertFalse(day.contains(late));
        assertEquals(new TimeInterval(50, 100), day.getIntersection(late));
        assertEquals(new TimeInterval(50, 100).hashCode(), day.getIntersection(late).hashCode());
        assertNull(day.getIntersection(new TimeInterval(200, 300)));
        assertEquals(100, day.getSizeMs());
    }
}
