package com.bellator.common.util;

import java.util.Date;

/**
 * Abstract <code>Task</code> implementation that implements <code>Runnable</code>.
 * <code>runImpl()</code> is implemented in subclasses to do the work.
 * The method is final and it contains code to
 * enable instrumentation, such as monitoring and profiling.
 * In other words, tasks extending this class can be supervised by
 * an object that manages the concurrent execution of tasks, etc.
 * 
 * 
 */
public abstract class AbstractRunnableDescribableTask extends AbstractTask 
    implements Runnable, Describable {
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // The start time is set before the work so that it is recorded even when runImpl() throws.
        try {
            setStartTime(new Date());
            runImpl();
        } finally {
            // In finally, so the end time is stamped even when runImpl() throws an unchecked
            // exception.
            setEndTime(new Date());
        }
        
    }
    
    /**
     * Template method. Performs a unit of work.
     */
    protected abstract void runImpl();

}
