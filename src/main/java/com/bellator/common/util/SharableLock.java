package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SharedLock is a class which acts like a simple LOCK with thread
 * ownership visibility.  Similar to ReentrantReadWriteLock, this
 * implementation is reentrant.  Also similar to that implementation,
 * there are two lock types.  An exclusive lock is the same as the
 * write lock of a read/write pair in ReentrantReadWriteLock.  The
 * shared lock is akin to ReentrantReadWriteLock's read lock.
 * <br>
 * The attributes of a shared lock are:
 * <ul>
 *    <li>each lock request increments the thread's lock count and
 *        each unlock decrements it.  In other words, if count = 5 and
 *        unlock is called, count = 4.
 *    </li>
 *    <li>when an exclusive lock is set, no other lock request
 *        (exclusive or shared) can be granted until the exclusive
 *        lock count is 0 (i.e; another thread cannot request a shared lock
 *        if a thread already has an exclusive lock)
 *    </li>
 *    <li>an exclusive lock can be granted to the thread which is
 *        <b>the sole owner</b> of the shared lock
 *    </li>
 *    <li>this does not differentiate between different thread groups when
 *        determining the owner</li>
 *    <li>if a thread tries to unlock a lock it does not own, it will
 *        return immediately without changing the lock</li>
 * </ul>
 *<br>
 * If tracing is enabled on the instance, a tracing thread is started
 * which traces this object's state every 60 seconds.
 */

public class SharableLock extends LoggingObject {
    // NOTE: if any more data members are added to this class,
    // they must be traced in the startTraceThread() method
    private Thread exclusiveLockOwner = null;
    /**
     * The count is reentrant depth for exclusiveLockOwner. The owner is cleared only when the
     * count falls back to 0.
     */
    private AtomicInteger exclusiveLockCount = new AtomicInteger(0);
    // map of threads and the amount of times they have requested the lock
    // this is tied to the thread, not to the same group
    private Map<Thread,AtomicInteger> sharedLockOwners =
            new HashMap<Thread,AtomicInteger>();

    // shared requests waiting for locks
    private AtomicInteger sharedWaiters = new AtomicInteger(0);
    // exclusive requests waiting for locks
    private AtomicInteger exclusiveWaiters = new AtomicInteger(0);

    public SharableLock() {
        // start tracing thread if tracing is enabled
        if (isTraceEnabled()) {
            // One trace thread is started per instance. It is a daemon, so it does not keep the
            // JVM alive.
            startTraceThread();
        }
    }

    /**
     * starts the tracing thread for this instance
     */
    private void startTraceThread() {
        Thread traceThread =
                    new Thread(new Runnable() {
                    public void run() {
                        while (true) {
                            // The fields are read without holding the monitor, so the traced state
                            // can be inconsistent. The map is also printed while other threads may
                            // be changing it.
                            trace(getClass().getSimpleName()+
                                ": exclusive owner: "+exclusiveLockOwner+
                                ", exclusive lock count: "+exclusiveLockCount+
                                ", shared owners: "+sharedLockOwners+
                                ", exclusive waiters: "+exclusiveWaiters+
                                ", shared waiters: "+sharedWaiters);
                            try {
                                Thread.sleep(60000);
                            }
                            catch (InterruptedException e) {
                                // Interruption is the only way this loop ends.
                                break;
                            }
                        }
                    }
                },
                "SharableLockTraceThread");

        traceThread.setDaemon(true);
        traceThread.setPriority(Thread.MIN_PRIORITY);
        traceThread.start();
   }
    /**
     * locks the mutual exclusion lock if available for shared
     * access to current thread
     */
    public void lockShared() {
        synchronized(this) {
            try {
                if (isDebugEnabled()) {
                    debug("Thread "+Thread.currentThread()+" requesting shared lock");
                }
                // if an exclusive lock is active, wait until we can process request
                boolean didWait = false;
                // This is a loop rather than an if because a wake-up can find the condition still
                // failing. The exclusive owner itself is not kept out.
                while (exclusiveLockOwner != null && exclusiveLockOwner != Thread.currentThread()) {
                    // lock already owned with exclusive lock.  Wait until we can grant shared lock
                    if (isDebugEnabled()) {
                        debug("Currently an exclusive lock");
                    }
                    didWait = true;
                    // This is incremented on every wake-up that waits again, but decremented only
                    // once. The waiter count can drift upward and is only used for tracing.
                    sharedWaiters.incrementAndGet();
                    wait();
                    if (isDebugEnabled()) {
                        debug("Lock available - attempting shared lock");
                    }
                }
                if (didWait) {
                    sharedWaiters.decrementAndGet();
                }

                // no exclusive lock owner to wait on
                // this can only be processed by one thread at a time since
                // the synchronization + object wait resolves into a single-thread queued process

                if (!sharedLockOwners.containsKey(Thread.currentThread())) {
                    if (isDebugEnabled()) {
                        debug("Thread not currently shared lock owner.  Adding");
                    }
                    // if not currently a lock owner, add as owner
                    sharedLockOwners.put(Thread.currentThread(), new AtomicInteger(1));
                }
                else {
                    if (isDebugEnabled()) {
                        debug("Thread already shared lock owner.  Incrementing");
                    }
                    // if already a lock owner, increment share count of thread
                    sharedLockOwners.get(Thread.currentThread()).incrementAndGet();
                }
            }
            catch (InterruptedException e) {
                warn("Interrupted waiting "+
                    "on exclusive lock owner to release lock", e);
                // The lock is still taken before returning, and the caller keeps its interrupt
                sharedWaiters.decrementAndGet();
                lockShared();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * unlocks the shared lock (if thread is owner).
     */
    public void unlockShared() {
        synchronized(this) {
            if (isDebugEnabled()) {
                debug("Thread "+Thread.currentThread()+" unlocking shared lock");
            }
            if (sharedLockOwners.containsKey(Thread.currentThread())) {
                // decrement by 1, if result is 0, remove thread
                int newLockCount = sharedLockOwners.get(Thread.currentThread()).decrementAndGet();
                if (isDebugEnabled()) {
                    debug("Lock count for thread is now "+newLockCount);
                }
                if (newLockCount == 0) {
                    if (isDebugEnabled()) {
                        debug("Lock count at 0 - removing thread");
                    }

                    sharedLockOwners.remove(Thread.currentThread());
                }

                // Every waiter is woken and checks its own condition.
                notifyAll();
            }
            else {
                if (isDebugEnabled()) {
                    debug("Thread "+Thread.currentThread()+" not a shared lock owner.  Doing nothing");
                }
            }
        }
    }

    /**
     * locks the lock for exclusive access to current thread
     */
    public void lockExclusive() {
        synchronized(this) {
            if (isDebugEnabled()) {
                debug("Thread "+Thread.currentThread()+" requesting exclusive lock");
            }
            try {
                // short circuit -- we are same exclusive owner requesting
                // new exclusive lock.  Increase lock count and return
                if (exclusiveLockOwner == Thread.currentThread()) {
                    exclusiveLockCount.incrementAndGet();
                    return;
                }

                // if the lock is owned, wait until lock is available
                boolean didWait = false;
                // An exclusive request waits while any exclusive owner or any shared owner exists,
                // except in the upgrade case below.
                while (exclusiveLockOwner != null || sharedLockOwners.size() > 0) {
                    // special case -- current thread is the sole shared lock owner
                    if (exclusiveLockOwner == null &&
                        sharedLockOwners.size() == 1 &&
                        sharedLockOwners.keySet().iterator().next() ==
                            Thread.currentThread()) {
                        if (isDebugEnabled()) {
                            debug("Thread "+Thread.currentThread()+
                                " requested exclusive lock and is currently sole "+
                                "shared lock owner.  Allowing");
                        }
                        // This is an upgrade from shared to exclusive. The thread keeps its shared
                        // count, so it must call unlockShared as well as unlockExclusive.
                        break;
                    }
                    if (isDebugEnabled()) {
                        debug("Lock is already owned exclusively or has shared "+
                            "owners.  Waiting");
                    }
                    didWait = true;
                    exclusiveWaiters.incrementAndGet();
                    wait();
                    if (isDebugEnabled()) {
                        debug("Lock is available.  Attempting exclusive lock.");
                    }
                }
                if (didWait) {
                    exclusiveWaiters.decrementAndGet();
                }
                // no exclusive lock owner to wait on
                // this can only be processed by one thread at a time since
                // the synchronization + object wait resolves into a single-thread queued process
                exclusiveLockOwner = Thread.currentThread();
                exclusiveLockCount.incrementAndGet();
            }
            catch (InterruptedException e) {
                warn("Interrupted waiting "+
                    "on lock to become available", e);
                // The lock is still taken before returning, and the caller keeps its interrupt
                exclusiveWaiters.decrementAndGet();
                lockExclusive();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * unlocks the exclusive lock (if thread is owner).
     */
    public void unlockExclusive() {
        synchronized(this) {
            // A thread that does not own the lock returns without changing it. The debug message
            // wording here does not match the condition.
            if (exclusiveLockOwner != Thread.currentThread()) {
                // the lock was not an exclusive lock owned by this thread
                // log and return
                if (isDebugEnabled()) {
                    debug("Thread "+Thread.currentThread()+
                        " is already exclusive lock owner.  Doing nothing");
                }
                return;
            }
            if (isDebugEnabled()) {
                debug("Thread "+Thread.currentThread()+" releasing exclusive lock");
            }
            int newLockCount = exclusiveLockCount.decrementAndGet();
            // lock count is currently 0 - free lock
            if (newLockCount == 0) {
                if (isDebugEnabled()) {
                    debug("Exclusive lock count is "+newLockCount+", releasing");
                }
                exclusiveLockOwner = null;
                // Every waiter is woken, so all waiting shared lockers get in together.
                notifyAll();
            }
        }
    }
}
