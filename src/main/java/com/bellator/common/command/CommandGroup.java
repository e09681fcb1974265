package com.bellator.common.command;

import com.bellator.common.error.ErrorHandler;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A <code>CommandGroup</code> represents a logical collection of
 * {@link Command} objects which should be executed together and apply a set of
 * resources, error handling strategies, and listeners to them. They are
 * designed to be submitted to and executed by a {@link DaemonCommandHandler},
 * which accepts them as a generic queue and ensures that they are run in order
 */
public class CommandGroup {

	private List commandsToRun;
	private ErrorHandler errorHandler;
	private Map varMap;
	private Collection listeners;
	private String title;
	
	/**
	 * Keeps the caller's list by reference, so later changes to it show up when the group runs.
	 */
	public CommandGroup(List commandsToRun) {
		this.commandsToRun = commandsToRun;
	}
	
	public List getCommands() {
		return commandsToRun;
	}
	
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * Sets an ErrorHandler to be used while running any of the {@link Command}
	 * objects inside this group. If none is set, the handler's own ErrorHandler
	 * is used.
	 * @param errorHandler
	 */
	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}
	
	/**
	 * Null unless set; the handler's own varMap is then used.
	 */
	public Map getVarMap() {
		return varMap;
	}

	public void setVarMap(Map varMap) {
		this.varMap = varMap;
	}

	public Collection getListeners() {
		return listeners;
	}

	/**
	 * Sets CommandExecutedListener objects to listen for events associated with
	 * this <code>CommandGroup</code>. If no listeners are defined, none will be
	 * notified.
	 * 
	 * @param listeners
	 */
	public void setListeners(Collection listeners) {
		this.listeners = listeners;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
