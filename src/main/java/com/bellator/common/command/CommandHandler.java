package com.bellator.common.command;

import com.bellator.common.error.ErrorHandler;

import java.util.Map;

/**
 * Interface for command handlers to implement.
 * 
 */
public interface CommandHandler {

    /**
     * Implementations may refuse single commands; DaemonCommandHandler throws
     * UnsupportedOperationException here.
     */
    public CommandHandler addCommand(Command command);

    /**
     * Sets the varMap to use while running commands. Allows runtime injection of
     * dependencies within handler implementations.
     */
    public void setVarMap(Map varMap);

    /**
     * Sets an ErrorHandler to use while running commands. This is optional—if
     * none is set, no handler will be called.
     */
    public void setErrorHandler(ErrorHandler errorHandler);

    /**
     * Used to determine the number of
     * {@link Command} objects this CommandHandler has
     * already run and all that it will yet run.
     */
    public int getNumCommands();

    /**
     * Used to determine when a <code>CommandExecutedEvent</code> has been
     * returned; classes who implement this interface are expected to fire a
     * <code>CommandExecutedEvent</code> once the command has finished running.
     *
     * @param listener
     *          the listener to fire the event to
     */
    public void addCommandExecutedListener(CommandExecutedListener listener);

    /**
     * Removes the specified <code>CommandExecutedListener</code> from the list
     * of command listeners that will be notified when this handler runs.
     *
     * @param listener
     *          the listener to remove.
     */
    public void removeCommandExecutedListener(CommandExecutedListener listener);

    /**
     * Indicates whether or not the handler has finished its queue of commands.
     */
    public boolean isFinished();
    
    /**
     * Asks a running handler to stop its current work; what that means is left to each
     * implementation.
     */
    public void stop();

    /**
     * Runs the queue of defined Commands.
     */
    public void run();

}
