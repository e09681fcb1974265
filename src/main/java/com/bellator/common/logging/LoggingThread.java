package com.bellator.common.logging;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This thread provides an asynchronous logging mechanism for this system.
 * While the thread is not running, messages are written synchronously to the logger referenced.
 */
class LoggingThread extends Thread {
    /**
     * These values are indexes into the switch in processLogMessage; any other value is logged as
     * an unknown category at warn level.
     */
    static final int TRACE = 0;
    static final int DEBUG = 1;
    static final int INFO = 2;
    static final int WARN = 3;
    static final int ERROR = 4;
    @Deprecated
    static final int FATAL = 5;
    /**
     * Once this many messages are waiting, callers block in put until the thread takes one off the
     * queue.
     */
    private static final int MAX_QUEUE_DEPTH = 2000;

    private BlockingQueue<LogMessage> queue;
    private Map<Class, Logger> classLogMap;

    LoggingThread() {
        super("Logger");
        setPriority(MIN_PRIORITY);
        // Daemon status keeps the JVM from waiting on this thread at exit, so messages still
        // queued then can be lost.
        setDaemon(true);
        queue = new ArrayBlockingQueue<>(MAX_QUEUE_DEPTH);
        classLogMap = new HashMap<>();
    }

    /**
     * Synchronized because it is called both by caller threads through the level checks and by the
     * logging thread, and HashMap is not thread safe.
     */
    synchronized Logger getLogForClass(Class clazz) {
        Logger log = classLogMap.get(clazz);
        if (log == null) {
            log = LoggerFactory.getLogger(clazz);
            classLogMap.put(clazz, log);
        }

        return log;
    }

    /**
     * After setting the flag, a message is put on the queue so that a thread blocked in take wakes
     * up; without it, run would wait forever on an empty queue. This thread interrupting itself
     * (as run and the queue's own lock do) puts nothing: a put from an interrupted thread fails
     * and clears the flag again.
     */
    @Override
    public void interrupt() {
        super.interrupt();

        if (Thread.currentThread() == this) {
            return;
        }
        try {
            queue.put(new LogMessage(LoggingThread.class, LoggingThread.INFO, "Interrupted", null));
        }
        catch (InterruptedException e) {
        }
    }

    /**
     * Once interrupted, a live thread drops every message instead of queueing it. When the thread
     * is not alive, the caller writes the message itself.
     */
    void logMessage(Class clazz, int category, String message, Throwable throwable) {
        if (isAlive() && isInterrupted()) {
            return;
        }

        LogMessage logMsg = new LogMessage(clazz, category, message, throwable);
        try {
            if (isAlive()) {
                queue.put(logMsg);
            }
            else {
                processLogMessage(logMsg);
            }
        }
        catch (InterruptedException e) {
            // Reached when the calling thread is interrupted during put: the caller writes its
            // message itself and keeps its interrupt flag.
            processLogMessage(logMsg);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Logs a message
     *
     * @param logMessage message to log
     */
    private void processLogMessage(LogMessage logMessage) {
        Logger log = getLogForClass(logMessage.getSource());
        int category = logMessage.getCategory();
        String message = logMessage.getMessage();
        Throwable throwable = logMessage.getThrowable();

        switch (category) {
            case TRACE:
                if (throwable != null) {
                    log.trace(message, throwable);
                }
                else {
                    log.trace(message);
                }
                break;
            case DEBUG:
                if (throwable != null) {
                    log.debug(message, throwable);
                }
                else {
                    log.debug(message);
                }
                break;
            case INFO:
                if (throwable != null) {
                    log.info(message, throwable);
                }
                else {
                    log.info(message);
                }
                break;
            case WARN:
                if (throwable != null) {
                    log.warn(message, throwable);
                }
                else {
                    log.warn(message);
                }
                break;
            case ERROR:
                if (throwable != null) {
                    log.error(message, throwable);
                }
                else {
                    log.error(message);
                }
                break;
            case FATAL:
                if (throwable != null) {
                    log.error(message, throwable);
                }
                else {
                    log.error(message);
                }
                break;
            default:
                log.warn("Unknown log category: " + category);
        }
    }

    @Override
    public void run() {
        // The loop ends only through the interrupt flag; a message taken before the flag was seen
        // is still written.
        while (!isInterrupted()) {
            LogMessage logMessage = null;

            try {
                logMessage = queue.take();
            }
            catch (InterruptedException e) {
                // take clears the flag when it throws, so setting it again is what lets the while
                // condition end the loop.
                interrupt();
            }

            if (logMessage != null) {
                processLogMessage(logMessage);
            }
        }
    }

    /**
     * Holds one queued call, so it can be written later on the logging thread.
     */
    private static class LogMessage {
        private Class clazz;
        private int category;
        private String message;
        private Throwable throwable;

        public LogMessage(Class clazz, int category, String message, Throwable throwable) {
            this.clazz = clazz;
            this.category = category;
            this.message = message;
            this.throwable = throwable;
        }

        public int getCategory() {
            return category;
        }

        public String getMessage() {
            return message;
        }

        public Class getSource() {
            return clazz;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }
}
