package com.bellator.common.util;

import java.util.Date;

/**
 * Abstract Task implementation that simply records the start and end time of
 * the task.
 * 
 * 
 */
public abstract class AbstractTask implements Task {
    
    /** When the task ended. */
    private Date endTime;
    
    /** When the task started. */
    private Date startTime;
    
    /** Whether the task is actively executing work. */
    private volatile boolean active;
    
    /** When the task was queued up for execution. */
    private Date queuedTime;
    
    /* (non-Javadoc)
     * @see com.bellator.common.util.Task#getEndTime()
     */
    @Override
    public Date getEndTime() {
        // Null until the task has ended, or when a subclass never sets it.
        return endTime;
    }
    
    /**
     * Set the time this task ended at.
     * Subclasses should call this method when the task has completed.
     * Not setting this value may result in this class reporting
     * inaccurate execution times, but will not adversely affect execution.
     * This protected method is provided for subclasses.
     * 
     * @param endTime When the task's execution ended.
     * 
     */
    protected void setEndTime(Date endTime) {
        // Stores the given reference as is; passing null clears the end time.
        this.endTime = endTime;
    }

    /*
     * (non-Javadoc)
     * @see com.bellator.common.util.Task#getStartTime()
     */
    @Override
    public Date getStartTime() {
        // Null until the task has started.
        return startTime;
    }

    /**
     * Set the time this task started executing at.
     * Subclasses should call this method when the task starts.
     * Not setting this value may result in this class reporting
     * inaccurate execution times, but will not adversely affect execution.
     * This protected method is provided for subclasses.
     * 
     * @param startTime When the task's execution started.
     * 
     */
    protected void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    
    /* (non-Javadoc)
     * @see com.bellator.common.util.Task#isActive()
     */
    @Override
    public boolean isActive() {
        // Stays false unless a subclass calls setActive(true); run() in the runnable subclass does
        // not set it.
        return this.active;
    }
    
    
    /**
     * Set whether this Task is actively executing.  This method signals to the world
     * whether this Task is actively present within a thread doing work.
     * <p> 
     * Subclasses should call this method at the beginning of the execution stream 
     * that does work with a <code>true</code> value, and then call it again 
     * with a <code>false</code> value when work concludes.
     * <p>
     * Calls to this method can be made from different threads than the thread of execution doing actual
     * work.
     * 
     * @param active Whether this Task is actively executing work.
     * @see java.lang.Thread
     */
    protected void setActive(boolean active) {
        // The field is volatile, so a call from another thread is seen right away.
        this.active = active;
    }
    
    
    /* (non-Javadoc)
     * @see com.bellator.common.util.Task#getQueuedTime()
     */
    @Override
    public Date getQueuedTime() {
        // Null until setQueuedTime has been called.
        return queuedTime;
    }

    /* (non-Javadoc)
     * @see com.bellator.common.util.Task#setQueuedTime(java.util.Date)
     */
    @Override
    public void setQueuedTime(Date queuedTime) {
        // Public so that the component doing the queueing, not the task, can record when the task
        // was queued.
        this.queuedTime = queuedTime;
    }
    
}
