package com.bellator.common.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;

class LoggingThreadTest {

    /** Records each info message with the thread that wrote it. */
    private static final List<String> WRITTEN = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    private static void recordLogsOf(Class<?> clazz) throws Exception {
        // Boolean methods answer true so that enabled checks pass; every other method returns
        // null.
        Logger recorder = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class[] {Logger.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("info")) {
                        WRITTEN.add(args[0] + "@" + Thread.currentThread().getName());
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        // Puts the recorder into the logging thread's private map before any logging, so every
        // message in this test reaches WRITTEN.
        Field field = LoggingThread.class.getDeclaredField("classLogMap");
        field.setAccessible(true);
        ((Map<Class<?>, Logger>) field.get(LoggingObject.getLoggingThread())).put(clazz, recorder);
    }

    @Test
    void logsSynchronouslyUntilStartedThenOnTheThreadUntilInterrupted() throws Exception {
        recordLogsOf(LoggingThreadTest.class);
        LoggingObject log = LoggingObject.createLog(LoggingThreadTest.class);
        Thread loggingThread = LoggingObject.getLoggingThread();
        String me = Thread.currentThread().getName();

        // Before the thread starts, messages are written at once on the caller's thread.
        log.info("before start");
        assertEquals(List.of("before start@" + me), WRITTEN);

        loggingThread.start();
        log.info("queued");
        // Waits up to 500 × 10 ms = 5 s for the queued message to be written.
        for (int i = 0; i < 500 && WRITTEN.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals("queued@Logger", WRITTEN.get(1));

        // While the caller is interrupted, the message is written on the caller's own thread and
        // the interrupt flag survives. Thread.interrupted then clears the flag for the rest of the
        // test.
        Thread.currentThread().interrupt();
        log.info("while interrupted");
        assertTrue(Thread.interrupted(), "the caller keeps its interrupt flag");
        assertTrue(WRITTEN.contains("while interrupted@" + me));
        assertTrue(loggingThread.isAlive());

        loggingThread.interrupt();
        loggingThread.join(5000);
        assertFalse(loggingThread.isAlive());
        // Once the logging thread has ended, writing falls back to the caller's thread.
        log.info("after stop");
        assertTrue(WRITTEN.contains("after stop@" + me));
    }
}
