package com.bellator.common.util.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Given an existing ExecutorService, decorate the RunnableScheduledFuture instances where the new delegating
 * RunnableScheduledFutures submit the original task to the original executor service.
 * <p>
 * So this class implements scheduling on a single thread and delegates the actual execution of a scheduled task to
 * the given ExecutorService during scheduled delays and periods.
 */
public class ExecutorServiceScheduledExecutorServiceDecorator extends ActiveQueueScheduledThreadPoolExecutor
implements ScheduledExecutorService {

    //  the delegate to which the ExecutorService methods (e.g. shutdown) will apply
    private final ExecutorService esDelegate;

    /**
     * Construct a ScheduledExecutorService with a "core-size" of 1 and a daemon thread factory
     * @param es the ExecutorService to which the {@link RunnableScheduledFuture task's} real behaviour will be
     * delegated
     */
    public ExecutorServiceScheduledExecutorServiceDecorator(ExecutorService es) {
        // One daemon thread only keeps time; the tasks themselves run on the given
        // ExecutorService.
        super(1, DaemonThreadFactory.INSTANCE);
        this.esDelegate = es;
    }

    protected ExecutorService getExecutorService() {
        return esDelegate;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("this = ");
        sb.append(super.toString());
        sb.append(", delegate = ");
        sb.append(getExecutorService().toString());
        return sb.toString();
    }

    /**
     * The crux:
     * @see {@link ScheduledThreadPoolExecutor#decorateTask(java.util.concurrent.Callable, RunnableScheduledFuture)}
     */
    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(final Callable<V> callable,
            final RunnableScheduledFuture<V> task) {
        // Every scheduled task is wrapped, so the single scheduling thread only submits work and
        // never blocks on running it.
        return new DelegatingRunnableScheduledFuture<V>(getExecutorService(), task, new FutureTask<V>(callable));
    }

    /**
     * The crux:
     * @see {@link ScheduledThreadPoolExecutor#decorateTask(java.lang.Runnable, RunnableScheduledFuture)}
     */
    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(final Runnable runnable, final RunnableScheduledFuture<V> task) {
        // A periodic task works through the superclass's task; a one-shot task runs the runnable.
        return new DelegatingRunnableScheduledFuture<V>(getExecutorService(), task, new FutureTask<V>(runnable, null));
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.ExecutorService#shutdown()
     */
    @Override
    public void shutdown() {
        // The delegate is shut down first, so no more work is accepted there before the scheduler
        // stops releasing tasks.
        getExecutorService().shutdown();
        super.shutdown();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.ScheduledThreadPoolExecutor#shutdownNow()
     */
    @Override
    public List<Runnable> shutdownNow() {
        // The returned list merges pending work from both the delegate and the scheduler queue,
        // delegate entries first.
        final List<Runnable> runnables = new ArrayList<Runnable>();

        // Null results are tolerated from either source.
        List<Runnable> dRunnables = getExecutorService().shutdownNow();
        if (dRunnables != null) {
            runnables.addAll(dRunnables);
        }

        dRunnables = super.shutdownNow();
        if (dRunnables != null) {
            runnables.addAll(dRunnables);
        }

        return runnables;
    }

    /**
     * Decorate a RunnableScheduledFuture by overriding {@link #run()} so as to submit the task (which by the contract
     * should be just a delegate to another {@link Runnable}) to an {@link ExecutorService}
     */
    private class DelegatingRunnableScheduledFuture<V> implements RunnableScheduledFuture<V> {

        private final RunnableScheduledFuture<V> delegateTask;

        /**
         * What the executor service runs and the Future's methods read: for a one-shot task its own body, which,
         * unlike the superclass's task, does not cancel itself when this scheduler has terminated before the
         * executor service starts it; for a periodic task the superclass's task, which reschedules itself.
         */
        private final RunnableFuture<V> runTask;

        /**
         * The esDelegate argument is not stored; run uses the outer class's executor service.
         */
        private DelegatingRunnableScheduledFuture(final ExecutorService esDelegate, final RunnableScheduledFuture<V> delegateTask,
                final RunnableFuture<V> body) {
            this.delegateTask = delegateTask;
            this.runTask = delegateTask.isPeriodic() ? delegateTask : body;
        }

        /* (non-Javadoc)
         * @see java.util.concurrent.RunnableScheduledFuture#isPeriodic()
         */
        public boolean isPeriodic() {
            return delegateTask.isPeriodic();
        }

        /* (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run() {
            try {
                // delegate only this behaviour to the thread pool
                ExecutorServiceScheduledExecutorServiceDecorator.this.getExecutorService().submit(new Runnable() {

                    /* (non-Javadoc)
                     * @see java.lang.Runnable#run()
                     */
                    public void run() {
                        // Runs the original task on the delegate's thread, so periodic rescheduling
                        // happens there rather than on the scheduler thread.
                        runTask.run();
                    }
                });
            } catch (RejectedExecutionException e) {
                // The delegate takes no more work, for instance once shut down: the task is
                // cancelled, so its Future's get() returns instead of waiting for ever.
                runTask.cancel(false);
            }
        }

        /* (non-Javadoc)
         * @see java.util.concurrent.Future#cancel(boolean)
         */
        public boolean cancel(boolean mayInterruptIfRunning) {
            return runTask.cancel(mayInterruptIfRunning);
        }

        /* (non-Javadoc)
         * @see java.util.concurrent.Future#isCancelled()
         */
        public boolean isCancelled() {
            return runTask.isCancelled();
        }

        /* (non-Javadoc)
         * @see java.util.concurrent.Future#isDone()
         */
        public boolean isDone() {
            return runTask.isDone();
        }

        /* (non-Javadoc)
         * @see java.util.concurrent.Future#get()
         */
        public V get() throws InterruptedException, ExecutionException {
            return runTask.get();
        }

        /* (non-Javadoc)
         * @see java.util.concurrent.Future#get(long, java.util.concurrent.TimeUnit)
         */
        public V get(long timeout, TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            return runTask.get(timeout, unit);
        }

        /* (non-Javadoc)
         * @see java.util.concurrent.Delayed#getDelay(java.util.concurrent.TimeUnit)
         */
        public long getDelay(TimeUnit unit) {
            return delegateTask.getDelay(unit);
        }

        /* (non-Javadoc)
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(Delayed o) {
            // Ordering is by the wrapped task, so the wrapper keeps its place in the delay queue.
            return delegateTask.compareTo(o);
        }
    }
}
