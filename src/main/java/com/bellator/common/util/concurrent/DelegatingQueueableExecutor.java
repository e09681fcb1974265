package com.bellator.common.util.concurrent;

import com.bellator.common.util.Queueable;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Executor;

/**
 * Delegate task assignment to an {@link Executor}; decorator (wrapper) for {@link Queueable} objects
 *
 */
public class DelegatingQueueableExecutor implements Executor {

    // {@link Executor} to which command instances are delegated
    private Executor delegate = null;

    /**
     * Construct a new instance
     * @param executor executor to which to delegate tasks
     */
    public DelegatingQueueableExecutor(Executor executor) {
        this.delegate = executor;
    }

    public Executor getExecutor() {
        return delegate;
    }

    /**
     * Set the queued time on the given {@link Queueable}, or on each {@link Queueable} in a given collection
     * @param obj
     */
    @SuppressWarnings("unchecked")
    protected void markQueued(Object obj) {
        // A command that is itself a Collection is marked per element; the collection itself is
        // not marked even if it is Queueable.
        if (obj instanceof Collection) {
            for (Object innerObj : (Collection<Object>) obj) {
                // elements may be of mixed types, so check each one
                if (innerObj instanceof Queueable) {
                    ((Queueable) innerObj).setQueuedTime(new Date());
                }
            }
        }
        else if (obj instanceof Queueable) {
            ((Queueable) obj).setQueuedTime(new Date());
        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.Executor#execute(java.lang.Runnable)
     */
    public void execute(Runnable command) {
        // Marked before handing off, so the queued time precedes any start time the delegate may
        // record.
        markQueued(command);
        getExecutor().execute(command);
    }

}
