package com.bellator.common.command;

import java.util.EventObject;

/**
 * Event fired when a command has completed execution, either with or without errors.
 *
 */
public class CommandExecutedEvent extends EventObject {

	private Command command;

	/**
	 * @param source The handler that executed the command
	 * @param command The executed command
	 */
	public CommandExecutedEvent(Object source, Command command) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		this.command = command;
	}

	/**
	 * @return The executed command
	 */
	public Command getCommand() {
		return command;
	}

}
