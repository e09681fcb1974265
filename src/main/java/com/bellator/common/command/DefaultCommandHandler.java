package com.bellator.common.command;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Runs the queued commands one after another on a background daemon
 * thread.  Each command runs either on the AWT event thread or on its
 * own sub thread.  Errors are reported to the error handler and do not
 * halt the remaining commands.
 */
public final class DefaultCommandHandler extends AbstractCommandHandler {

    private Thread commandThread = null;
    private Thread subCommand = null;

    public void run() 
    {
        if (isDebugEnabled()) {
            debug("Running");
        }
       
        commandThread = new Thread() {
                public void run() {
                    final List commands = DefaultCommandHandler.this.getCommands();
            
                    // Interrupting commandThread stops the loop only between commands; a command
                    // already started still finishes.
                    for (int i = 0; i < commands.size() && !isInterrupted(); i++) {

                        final Command c = (Command)commands.get(i);

                        DefaultCommandHandler.this.debug("At command: " + c);

                        // Run each command
                        try {

                            if (c.runOnAwtThread()) {

                                try {
                                    // invokeAndWait blocks until the command returns, so commands
                                    // stay strictly sequential even on the AWT thread.
                                    EventQueue.invokeAndWait(new Runnable() {
                                            public void run() {
                                                c.run(DefaultCommandHandler.this.getVarMap());
                                            }
                                        });
                                } catch(InvocationTargetException e) {
                                    if (DefaultCommandHandler.this.getErrorHandler() != null) {
                                        DefaultCommandHandler.this.getErrorHandler().handleException(e);
                                    }
                                    error("Error", e);
                                }

                            } else { 

                                // Start subcommand
                                subCommand = new Thread() {
                                        public void run() {
                                            c.run(DefaultCommandHandler.this.getVarMap());
                                        }
                                    };
                    
                                // Daemon so that a command which never returns does not keep the
                                // JVM alive.
                                subCommand.setDaemon(true);
                                subCommand.start();

                                // Wait for the sub command to complete
                                while (subCommand.isAlive()) {
                                    // This checks the interrupt flag of the sub thread, which
                                    // stop() sets; the sleep below throws if the command thread
                                    // itself is interrupted.
                                    if (subCommand.isInterrupted()) {
                                        throw new InterruptedException("Subcommand is interrupted");
                                    }
                                    // Polls every 100 ms rather than joining, so an interrupt from
                                    // stop() is noticed while the command runs.
                                    sleep(100);
                                }

                            }

                        } catch (InterruptedException e) {
                            
                            if (DefaultCommandHandler.this.isDebugEnabled()) {
                                DefaultCommandHandler.this.debug("Got interrupt on subcommand");
                            }
                            DefaultCommandHandler.this.warn("Interrupted", e);

                            // Notify command that it failed due to an interrupt
                            c.cancel();
                        }
                                
                        // Fire event
                        DefaultCommandHandler.this.fireCommandExecutedEvent(new CommandExecutedEvent(DefaultCommandHandler.this, c));

                        // If the command fails and the exception isn't because a dependency failed,
                        // notify the error handler
                        if (c.hadErrors()) {
                            // A FailedDependencyException is not reported, so a single failure is
                            // reported once rather than again for each command that depended on
                            // it.
                            Exception e = c.getException();
                            if (!(e instanceof FailedDependencyException)) {
                                if (DefaultCommandHandler.this.getErrorHandler() != null) {
                                    DefaultCommandHandler.this.getErrorHandler().handleException(e);
                                }
                                error("Error", e);
                            }
                        }
                    }

                    DefaultCommandHandler.this.setFinished(true);
                }
            };
        
        commandThread.setDaemon(true);
        commandThread.start();
    }


    /**
     * If there is a subcommand running, it is interrupted.  Whether or not the
     * sub command that is running responds is based on the implementation of the
     * sub command.
     */
    public void stop() 
    {
        // Only the current sub command is interrupted; commands on the AWT thread and the loop
        // itself are not.
        if (subCommand != null && subCommand.isAlive()) {
            subCommand.interrupt();
        }
    }

}
