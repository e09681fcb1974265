package com.bellator.common.util.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks the runnables its own worker threads are running, so callers can see what is in flight as
 * well as what is queued.
 */
public class ActiveQueueScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    // Runnables currently being executed
    private Collection<Runnable> activeRunnables = Collections.synchronizedCollection(new ArrayList<Runnable>());

    private final Logger log;

    /**
     * Read by schedulePurge, which every constructor and setPurgePeriodSec call.
     */
    private int purgePeriodSec = 300;

    // The scheduled purge task, cancelled when the period changes
    private ScheduledFuture<?> purgeFuture;

    public ActiveQueueScheduledThreadPoolExecutor(int corePoolSize, RejectedExecutionHandler handler) {
        super(corePoolSize, handler);
        log = LoggerFactory.getLogger(getClass());

        // The purge runs as a periodic task on this same pool, so it occupies a worker slot while
        // it runs and counts among the scheduled tasks.
        schedulePurge();
    }

    public ActiveQueueScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
        log = LoggerFactory.getLogger(getClass());

        schedulePurge();
    }

    public ActiveQueueScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
        log = LoggerFactory.getLogger(getClass());

        schedulePurge();
    }

    public ActiveQueueScheduledThreadPoolExecutor(int corePoolSize) {
        super(corePoolSize);
        log = LoggerFactory.getLogger(getClass());

        schedulePurge();
    }

    /**
     * Size the core pool as the detected CPU count times the given multiplier, rounded up
     * @param cpuCountMultiplier number multiplied by the detected CPU count
     */
    public ActiveQueueScheduledThreadPoolExecutor(float cpuCountMultiplier) {
        this(cpuCountMultiplier, Executors.defaultThreadFactory());
    }

    /**
     * Size the core pool as the detected CPU count times the given multiplier, rounded up
     * @param cpuCountMultiplier number multiplied by the detected CPU count
     */
    public ActiveQueueScheduledThreadPoolExecutor(float cpuCountMultiplier, ThreadFactory threadFactory) {
        // Rounds up, so any positive multiplier gives at least one core thread; for example 4 CPUs
        // times 1.5 gives 6.
        super((int) Math.ceil(Runtime.getRuntime().availableProcessors() * cpuCountMultiplier), threadFactory);
        log = LoggerFactory.getLogger(getClass());

        schedulePurge();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.ThreadPoolExecutor#afterExecute(java.lang.Runnable, java.lang.Throwable)
     */
    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        // Removes by equality the same object beforeExecute added, so a task whose hook failed
        // before being added is simply not found.
        activeRunnables.remove(runnable);
        super.afterExecute(runnable, throwable);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.ThreadPoolExecutor#beforeExecute(java.lang.Thread, java.lang.Runnable)
     */
    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        // The superclass hook runs first; if it throws, the task is never added to the active set.
        super.beforeExecute(thread, runnable);
        activeRunnables.add(runnable);
    }

    /**
     * @return an unmodifiable snapshot of the tasks currently being executed
     */
    public Collection<Runnable> getActiveTasks() {
        // The copy is taken under the synchronized collection's lock, so iterating the result
        // cannot race with tasks starting or ending.
        return Collections.unmodifiableCollection(new ArrayList<Runnable>(activeRunnables));
    }

    protected Logger getLog() {
        return log;
    }

    /**
     * @see {@link #getPurgePeriodSec()}
     */
    private void schedulePurge() {
        if (purgeFuture != null) {
            purgeFuture.cancel(false);
        }
        // Zero or a negative period skips scheduling entirely, which scheduleAtFixedRate would
        // otherwise reject.
        if (purgePeriodSec > 0) {
            // purge cancelled tasks periodically
            purgeFuture = scheduleAtFixedRate(
                    new Runnable() {

                        /* (non-Javadoc)
                         * @see java.lang.Runnable#run()
                         */
                        public void run() {
                            if (getLog().isDebugEnabled()) {
                                getLog().debug("Purging canceled tasks");
                            }
                            // Any exception is caught and logged, because one escaping would
                            // cancel all later runs of this periodic task.
                            try {
                                purge();
                            }
                            catch (Exception e) {
                                getLog().warn("Error on purge()", e);
                            }
                        }
                    },
                    purgePeriodSec, purgePeriodSec, TimeUnit.SECONDS
                    );
        }
    }

    /**
     * @return the purgePeriodSec
     */
    public int getPurgePeriodSec() {
        return purgePeriodSec;
    }

    /**
     * Period at which the queue should attempt to {@link #purge()} canceled tasks.
     * <p>
     * Value of 0 or less than 0 disables periodic purging; default is 5 minutes. Setting it reschedules the purge.
     * @param purgePeriodSec time in seconds between attempts to purge the cancelled tasks in the queue
     */
    public void setPurgePeriodSec(int purgePeriodSec) {
        this.purgePeriodSec = purgePeriodSec;
        schedulePurge();
    }
}
