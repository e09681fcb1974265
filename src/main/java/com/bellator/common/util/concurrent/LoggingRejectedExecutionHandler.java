/*
 * Handles tasks a thread pool refuses by logging a warning that names the task and the pool, then
 * passing the same call on to a wrapped handler. The shared instance wraps AbortPolicy, so after
 * the warning the rejection still throws RejectedExecutionException back to the submitter.
 */
package com.bellator.common.util.concurrent;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingRejectedExecutionHandler implements RejectedExecutionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(LoggingRejectedExecutionHandler.class);

    private static final LoggingRejectedExecutionHandler INSTANCE = new LoggingRejectedExecutionHandler();

    private final RejectedExecutionHandler delegate;

    private LoggingRejectedExecutionHandler() {
        this(new ThreadPoolExecutor.AbortPolicy());
    }

    public LoggingRejectedExecutionHandler(RejectedExecutionHandler delegate) {
        this.delegate = delegate;
    }

    /**
     * @return the INSTANCE
     */
    public static final LoggingRejectedExecutionHandler getInstance() {
        return INSTANCE;
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.RejectedExecutionHandler#rejectedExecution(java.lang.Runnable, java.util.concurrent.ThreadPoolExecutor)
     */
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        LOG.warn("Rejected execution of {} by {}", runnable, threadPoolExecutor);
        // A null delegate can only come through the public constructor; it makes rejection
        // log-only, so the task is dropped and the caller sees no exception.
        if (delegate != null) {
            delegate.rejectedExecution(runnable, threadPoolExecutor);
        }
    }
}
