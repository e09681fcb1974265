package com.bellator.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Similar to {@link ExecutorServiceScheduledExecutorServiceDecorator} but for "priority"-based execution services
 */
public class PriorityExecutorServiceScheduledExecutorServiceDecorator
extends ExecutorServiceScheduledExecutorServiceDecorator
implements PriorityScheduledExecutorService {

    /**
     * Construct a ScheduledExecutorService with a "core-size" of 1 and a daemon thread factory
     * @param es the PriorityExecutorService to which the scheduled tasks' real behaviour will be delegated
     */
    public PriorityExecutorServiceScheduledExecutorServiceDecorator(PriorityExecutorService es) {
        super(es);
    }

    protected PriorityExecutorService getPriorityExecutorService() {
        // The cast always succeeds, because the only constructor accepts a
        // PriorityExecutorService.
        return (PriorityExecutorService) getExecutorService();
    }

    /**
     * The priority overloads bypass the scheduler and go straight to the delegate, with no delay
     * and no active-task tracking.
     */
    @Override
    public void execute(Runnable command, int priority) {
        getPriorityExecutorService().execute(command, priority);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task, int priority) {
        return getPriorityExecutorService().submit(task, priority);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result, int priority) {
        return getPriorityExecutorService().submit(task, result, priority);
    }

    @Override
    public Future<?> submit(Runnable task, int priority) {
        return getPriorityExecutorService().submit(task, priority);
    }
}
