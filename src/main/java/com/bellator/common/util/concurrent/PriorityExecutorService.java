/*
 * Declares an ExecutorService whose execute and submit calls also take an integer priority; the
 * scheduler decorator forwards each of these four calls to its wrapped service.
 */
package com.bellator.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public interface PriorityExecutorService extends ExecutorService {

        void execute(final Runnable command, int priority);

        <T> Future<T> submit(final Callable<T> task, int priority);

        <T> Future<T> submit(final Runnable task, final T result, int priority);

        Future<?> submit(final Runnable task, int priority);
}
