/*
 * Runs submitted command groups one after another on a single daemon monitor thread that blocks on
 * a FIFO queue. For each group it picks the group's error handler and variable map or else the
 * handler's own, registers the group's listeners for that group's duration, and runs its commands
 * in order, either on the AWT event thread or in a daemon thread of their own that is polled until
 * it ends. After each command it fires an executed event and reports errors other than failed
 * dependencies. stop interrupts only the command thread now running.
 */
package com.bellator.common.command;

import com.bellator.common.error.ErrorHandler;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Processes command groups one at a time on a daemon thread, performing a
 * <code>take</code> on the BlockingQueue that backs its command groups.
 * Commands not bound to the AWT thread are each run in their own daemon
 * thread. This class does not permit the addition of Commands via
 * {@code addCommand}; submit a {@link CommandGroup} instead. This class is
 * designed to be used to handle long-running commands.
 */
public final class DaemonCommandHandler extends AbstractCommandHandler {

    /**
     * Unbounded, so put never waits for space, and groups run in submission order.
     */
    private BlockingQueue<CommandGroup> commandGroupQueue = new LinkedBlockingQueue<CommandGroup>();
    private CommandGroup currentGroup;
    private Thread queueMonitor = null;
    /**
     * Volatile so stop, called on another thread, sees the command thread the monitor last
     * started.
     */
    private volatile Thread subCommand = null;

    @Override
    public CommandHandler addCommand(Command c) {
        throw new UnsupportedOperationException("Cannot add individual commands");
    }

    public void addCommandGroup(CommandGroup cg) {
        try {
            commandGroupQueue.put(cg);
        } catch (InterruptedException e) {
            // put refuses an interrupted caller; the unbounded queue still takes the group, and
            // the caller keeps its interrupt
            commandGroupQueue.offer(cg);
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public int getNumCommands() {
        synchronized (this) {
            // Counts only the group being run; 0 while waiting between groups.
            return currentGroup != null ? currentGroup.getCommands().size() : 0;
        }
    }

    @Override
    public boolean isFinished() {
        // Always false, since the monitor keeps waiting for more groups.
        return false;
    }

    public synchronized void run() {
        // A second call starts no second monitor; the method lock keeps two callers from both
        // seeing null.
        if (queueMonitor != null)
            return;

        queueMonitor = new Thread() {
            @Override
            public void run() {
                if (isDebugEnabled())
                    debug("Starting daemon thread");
                // Only an interrupt of the monitor thread ends this loop.
                while (!isInterrupted()) {
                    try {
                        currentGroup = commandGroupQueue.take();
                    } catch (InterruptedException e) {
                        // Back to the loop test, which ends the monitor
                        interrupt();
                        continue;
                    }

                    if (isDebugEnabled())
                        debug("Processing command group: " +
                                (currentGroup.getTitle() != null ? currentGroup.getTitle() : currentGroup.toString()));

                    List<Command> commands = currentGroup.getCommands();
                    ErrorHandler errorHandler = currentGroup.getErrorHandler() != null ? currentGroup.getErrorHandler() : getErrorHandler();
                    // Likewise the group's variables, else the ones set on this handler.
                    final Map varMap = currentGroup.getVarMap() != null ? currentGroup.getVarMap() : getVarMap();

                    // Group listeners join the handler-wide set only until the group ends, where
                    // the same ones are removed.
                    if (currentGroup.getListeners() != null) {
                        for (Iterator listeners = currentGroup.getListeners().iterator(); listeners.hasNext();) {
                            addCommandExecutedListener((CommandExecutedListener) listeners.next());
                        }
                    }

                    for (int i = 0; i < commands.size(); i++) {
                        final Command c = (Command) commands.get(i);
                        debug("At command: " + c);
                        try {
                            if (c.runOnAwtThread()) {
                                try {
                                    // invokeAndWait blocks the monitor until the command has
                                    // finished on the event dispatch thread, so order is kept.
                                    EventQueue.invokeAndWait(new Runnable() {
                                        @Override
                                        public void run() {
                                            c.run(varMap);
                                        }
                                    });
                                } catch (InvocationTargetException e) {
                                    // something went wrong on AWT thread
                                    if (errorHandler != null) {
                                        // Only a throwable escaping Command.run lands here;
                                        // AbstractCommand records a RuntimeException itself, and
                                        // it surfaces later through hadErrors.
                                        errorHandler.handleException(e);
                                    } else {
                                        error("Failed to execute command", e);
                                    }
                                }
                            } else {
                                subCommand = new Thread() {
                                    @Override
                                    public void run() {
                                        c.run(varMap);
                                    }
                                };
                                // Daemon so a command still running cannot keep the JVM alive.
                                subCommand.setDaemon(true);
                                subCommand.start();
                                // Polled every 100 ms: stop sets the command thread's interrupt
                                // flag, and the sleep throws if the monitor itself is interrupted.
                                // A 250 ms command is checked about three times.
                                while (subCommand.isAlive()) {
                                    if (subCommand.isInterrupted()) {
                                        throw new InterruptedException("Subcommand is interrupted");
                                    }
                                    Thread.sleep(100);
                                }
                            }
                        } catch (InterruptedException e) {
                            if (isDebugEnabled())
                                debug("Got interrupt on subcommand");
                            warn("Interrupted", e);
                            // Cancelling makes didComplete false, so a later AbstractCommand that
                            // depends on this one cancels itself instead of running.
                            c.cancel();
                            try {
                                // The next command starts only once this one's thread has ended
                                if (subCommand != null) {
                                    subCommand.join();
                                }
                            } catch (InterruptedException ie) {
                                // Restores the monitor's interrupt flag for the outer loop test.
                                interrupt();
                            }
                        }

                        // Fired for every command, whether it completed, failed or was cancelled,
                        // before its error is reported.
                        fireCommandExecutedEvent(new CommandExecutedEvent(DaemonCommandHandler.this, c));

                        if (c.hadErrors()) {
                            Exception e = c.getException();
                            // Skipped for failed dependencies, whose root failure belongs to the
                            // dependency command itself.
                            if (!(e instanceof FailedDependencyException)) {
                                if (errorHandler != null) {
                                    errorHandler.handleException(e);
                                } else {
                                    error("Error occurred", e);
                                }
                            }
                        }
                    }

                    if (currentGroup.getListeners() != null) {
                        for (Iterator listeners = currentGroup.getListeners().iterator(); listeners.hasNext(); ) {
                            removeCommandExecutedListener((CommandExecutedListener)listeners.next());
                        }
                    }

                    // Cleared so getNumCommands gives 0 until the next group is taken.
                    currentGroup = null;
                }
            }
        };

        // Daemon so a monitor waiting on an empty queue does not keep the JVM running.
        queueMonitor.setDaemon(true);
        queueMonitor.setName(DaemonCommandHandler.class.getSimpleName());
        queueMonitor.start();
    }

    public void stop() {
        if (isTraceEnabled()) trace("stop requested.  subCommand = " + subCommand);
        // Only a live command thread is interrupted; an AWT-thread command, the monitor and the
        // queued groups are left alone.
        if (subCommand != null && subCommand.isAlive()) {
            subCommand.interrupt();
        }
    }

}
