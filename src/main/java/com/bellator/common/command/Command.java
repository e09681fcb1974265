/*
 * A unit of work run with a variable map that can depend on other commands and report completion
 * or failure.
 */
package com.bellator.common.command;

import java.util.Map;

public interface Command {
    public boolean runOnAwtThread();
	public void run(Map varMap);
	public Command addDependency(Command command);
	public boolean didComplete();
	public void cancel();
	public void fail(Exception e);
	public boolean hadErrors();
	public Exception getException();
}
