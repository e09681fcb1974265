/*
 * Builds threads through the base configurable factory with its daemon setting turned on, and
 * offers one shared instance for callers that need no separate configuration.
 */
package com.bellator.common.util.concurrent;

import com.bellator.common.concurrent.ConfigurableThreadFactory;

import java.util.concurrent.ThreadFactory;

public class DaemonThreadFactory extends ConfigurableThreadFactory {

    /**
     * Created once when the class loads; getInstance returns this same object, and the scheduler
     * decorator passes it to its pool.
     */
    public static final ThreadFactory INSTANCE = new DaemonThreadFactory();

    /**
     * Construct thread factory that creates daemon threads
     */
    public DaemonThreadFactory() {
        super();
        setDaemon(true);
    }

    /**
     * @return the INSTANCE
     */
    public static final ThreadFactory getInstance() {
        return INSTANCE;
    }
}
