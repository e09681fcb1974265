package com.bellator.common.util.concurrent;

import com.bellator.common.util.AbstractTask;
import com.bellator.common.util.Describable;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Callable task that records its start and end time around {@link #callImpl()}
 */
public abstract class AbstractCallableDescribableTask<V> extends AbstractTask implements Callable<V>, Describable {

    /* (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    public final V call() throws Exception {
        // Stays null if callImpl throws, but then the exception propagates and nothing is
        // returned.
        V result = null;
        try {
            setStartTime(new Date());
            result = callImpl();
        }
        finally {
            // In finally so the end time is recorded even when callImpl throws.
            setEndTime(new Date());
        }
        return result;
    }

    protected abstract V callImpl() throws Exception;
}
