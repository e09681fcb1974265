package com.bellator.common.command;

import com.bellator.common.logging.LoggingObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base command that runs only after all its dependencies completed, and records failure or
 * cancellation instead of throwing.
 */
public abstract class AbstractCommand extends LoggingObject implements Command {

	private ArrayList dependencies = new ArrayList();
	private Exception theError = null;
	private boolean cancelled = false;
	private boolean ran = false;
	
	public Command addDependency(Command command) {
		dependencies.add(command);
		return this;
	}
	
	public boolean runOnAwtThread() {
		return false;
	}
	
	protected abstract void runImpl(Map varMap);
	
	/**
	 * Subclasses should have no need to override this method; instead; override
	 * runImpl.
	 */
	public final void run(Map varMap) {
		// Dependencies are checked in the order added; the first one that did not complete stops
		// the run before runImpl.
		for (int i=0; i<dependencies.size(); i++) {
			Command c = (Command)dependencies.get(i);
			if (isDebugEnabled()) debug("Checking dependency: " + c);
			if (c.didComplete()) {
				continue;
			} else {
				if (isTraceEnabled()) trace("Dependency did not complete.  Error = " + c.hadErrors());
				// A dependency with an error marks this command failed, while a cancelled one only
				// cancels it, so handlers can avoid reporting the same failure twice.
				if (c.hadErrors()) {
					// Meaning dependency had a failure, not an interruption
					theError = new FailedDependencyException(c);
				} else {
					// Meaning the command was interrupted or something else happened
					cancel();
				}
				return;
			}
		}
		try {
			// Only RuntimeExceptions are caught and stored; Errors still propagate to the caller.
			runImpl(varMap);
		} catch (RuntimeException re) {
			theError = re;
		}
		ran = true;
	}
	
	public boolean hadErrors() {
		return theError != null;
	}
	
	public Exception getException() {
		return theError;
	}
	
	public void cancel() {
		cancelled = true;
	}
	
	public void fail(Exception e) {
		theError = e;
	}
	
	public boolean didComplete() {
		// False before run, so a dependency that has not run yet counts as not completed.
		return ran && !cancelled && theError == null;
	}
	
}
