/*
 * Runs its Runnable over and over, sleeping waitTime milliseconds between runs, and keeps the
 * count, total and average of run durations. reset clears those statistics and interrupts the
 * thread with softInterrupt set; the run loop uses clearReset to tell that interrupt from a real
 * one. After a reset the next cycle starts at once, while any other interrupt ends the loop. run
 * and reset share the object's monitor, so a reset never interleaves with a cycle's statistics
 * update.
 */
package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

public class RepeatingThread extends Thread {

	private long waitTime;
	private LoggingObject log;
	/**
	 * Set by reset and cleared by clearReset; volatile because reset reads it outside the lock.
	 */
	private volatile boolean softInterrupt = false;
	
	/**
	 * When true, run sleeps waitTime once before the first execution; only the second constructor
	 * sets it.
	 */
	private boolean initialWait = false;
	
	private int executions = 0;
	private long totalExecutionTime = 0;
	private float averageExecutionTime = 0;

	public RepeatingThread(Runnable toRun, long waitTime) {
		super(toRun);
		this.init(waitTime);
	}
	
	public RepeatingThread(Runnable toRun, long waitTime, boolean initialWait) {
		super(toRun);
		this.initialWait = initialWait;
		this.init(waitTime);
	}
	
	public RepeatingThread(String name, Runnable toRun, long waitTime) {
		super(toRun, name);
		this.init(waitTime);
	}
	
	private void init(long waitTime) {
		if (waitTime == 0) throw new IllegalArgumentException("Wait time must be > 0");
		this.setWaitTime(waitTime);
		
		this.log = LoggingObject.createLog(this.getClass());
	}
	
	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	public int getExecutionCount() {
		return this.executions;
	}
	
	public long getTotalExecutionTime() {
		return this.totalExecutionTime;
	}
	
	public float getAverageExecutionTime() {
		return this.averageExecutionTime;
	}
	
	public void reset() {
		// Ignored when a reset is already pending or the thread is not running.
		if (this.isAlive() && !this.softInterrupt) {
			if (this.log.isDebugEnabled()) this.log.debug("Resetting");
			
			// Taking the monitor waits out any execution in progress, so that run's update cannot
			// overwrite the zeroed statistics.
			synchronized (this) {
				this.softInterrupt = true;
				this.executions = 0;
				this.totalExecutionTime = 0;
				this.averageExecutionTime = 0;
				
				this.interrupt();
			}
		}
	}
	
	@Override
	public final void run() {
		if (this.initialWait) {
			if (this.log.isDebugEnabled()) this.log.debug("Thread " +this +" sleeping for " +this.waitTime +" milliseconds on startup");
			
			try {
				Thread.sleep(this.waitTime);
			}
			catch (InterruptedException e) {
				if (this.log.isDebugEnabled()) this.log.debug("Thread " +this +" interrupted");
				// The interrupt is re-asserted because catching InterruptedException clears the flag
				// the loop tests, which tells a reset from a real interrupt.
				this.interrupt();
			}
		}
		
		while (!this.isInterrupted() || this.clearReset()) {
			if (this.log.isDebugEnabled()) this.log.debug("Thread " +this +" beginning run() cycle");
			
			synchronized (this) {
				long startRunTime = System.currentTimeMillis();
				
				super.run();
				
				long endRunTime = System.currentTimeMillis();
				
				this.executions++;
				this.totalExecutionTime += endRunTime - startRunTime;
				// Example: runs of 10 ms and 20 ms give a total of 30 and an average of 15.0.
				this.averageExecutionTime = (float) this.totalExecutionTime / this.executions;
			}
			
			if (this.log.isDebugEnabled()) this.log.debug("Thread " +this +" sleeping for " +this.waitTime +" milliseconds");
			
			try {
				// A reset during this sleep cuts it short, and the loop test then starts the next
				// run at once.
				Thread.sleep(this.waitTime);
			}
			catch (InterruptedException e) {
				if (this.log.isDebugEnabled()) this.log.debug("Thread " +this +" interrupted");
				this.interrupt();
			}
		}
		
		if (this.log.isDebugEnabled()) this.log.debug("Thread " +this +" exiting");
	}
	
	/**
	 * Clears the interrupt raised by reset(), wherever in the cycle it landed, so the loop goes on and
	 * the next reset can be accepted; a real interrupt is kept and ends the loop.
	 * 
	 * @return true if the interrupt was raised by reset()
	 */
	private synchronized boolean clearReset() {
		if (! this.softInterrupt) {
			return false;
		}
		this.softInterrupt = false;
		return Thread.interrupted();
	}
}
