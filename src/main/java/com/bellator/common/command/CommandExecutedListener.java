package com.bellator.common.command;

import java.util.EventListener;

/**
 * Listener for (and events of) completed commands.
 *
 */
public interface CommandExecutedListener extends EventListener {

	/**
	 * Fired when a command completes execution, either with or without errors.
	 * @param evt
	 */
	public void commandExecuted(CommandExecutedEvent evt);
	
}
