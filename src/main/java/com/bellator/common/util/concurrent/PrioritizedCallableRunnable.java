package com.bellator.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A decorator that allows the use of a PriorityBlockingQueue for {@link Callable} and {@link Runnable} executions by
 * wrapping a delegate in a class that is {@link Comparable} and then unpacking the given delegate back in invoking
 * methods
 */
public class PrioritizedCallableRunnable<V> implements Callable<V>, Comparable<PrioritizedCallableRunnable<V>>, Runnable {

    /**
     * Every delegate is held as a Callable, so call and run share one code path.
     */
    private Callable<V> cDelegate;
    private Integer priority;

    /**
     * Transient and lazily rebuilt in getLog, so the logger is never serialized and is recreated
     * after deserialization.
     */
    private transient Logger log;

    /**
     * Higher priorities execute before lower priorities
     * @param priority this determines priority relative to other pending tasks
     */
    public PrioritizedCallableRunnable(final Callable<V> delegate, int priority) {
        cDelegate = delegate;
        this.priority = Integer.valueOf(priority);
    }

    /**
     * Higher priorities execute before lower priorities
     * @param priority this determines priority relative to other pending tasks
     */
    @SuppressWarnings("unchecked")
    public PrioritizedCallableRunnable(final Runnable delegate, int priority) {
        // Executors.callable returns a Callable with a null result, so call yields null for
        // Runnable delegates.
        this.cDelegate = (Callable<V>) Executors.callable(delegate);
        this.priority = Integer.valueOf(priority);
    }

    /**
     * Constructed lazily
     * @return a log specifically for this class
     */
    protected synchronized Logger getLog() {
        if (log == null) {
            log = LoggerFactory.getLogger(getClass());
        }
        return log;
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    public V call() throws Exception {
        try {
            if (getLog().isTraceEnabled()) {
                getLog().trace("call() on {}", cDelegate);
            }
            return cDelegate.call();
        }
        catch (Exception e) {
            getLog().error("Error on call", e);
            // Logged and rethrown, so the caller still sees the original exception.
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        try {
            if (getLog().isTraceEnabled()) {
                getLog().trace("run() on {}", cDelegate);
            }
            cDelegate.call();
        }
        catch (Exception e) {
            // Checked exceptions are wrapped because run cannot declare them; runtime exceptions
            // pass through unchanged.
            throw (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(PrioritizedCallableRunnable other) {
        // negated so that higher priorities sort first
        return priority.compareTo(other.priority) * -1;
    }

}
