package com.bellator.common.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * ThreadFactory whose threads take the settings made on the factory.
 */
public class ConfigurableThreadFactory implements ThreadFactory {

    /** Makes the threads before they are configured. */
    private final ThreadFactory threadFactory = Executors.defaultThreadFactory();

    /**
     * Volatile, so a setDaemon call on one thread is seen by newThread on another; threads already
     * made keep their setting.
     */
    private volatile boolean daemon = false;

    public ConfigurableThreadFactory() {
        super();
    }

    /**
     * @param daemon whether the threads made from now on are daemon threads
     */
    public void setDaemon(boolean daemon) {
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = threadFactory.newThread(r);
        thread.setDaemon(daemon);
        return thread;
    }
}
