/*
 * Holds the state shared by command handlers: a list of commands, an optional error handler, the
 * variable map passed to commands, a finished flag and a set of listeners notified as commands
 * execute. Listener changes and event firing lock the listener set, so listeners can be added from
 * other threads while events are fired.
 */
package com.bellator.common.command;

import com.bellator.common.error.ErrorHandler;
import com.bellator.common.logging.LoggingObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractCommandHandler extends LoggingObject implements CommandHandler {

  /**
   * A HashSet, so adding the same listener twice registers it once.
   */
  protected Collection listeners = new HashSet();

  private ArrayList commands = new ArrayList();
  private ErrorHandler errorHandler = null;
  private Map varMap = new HashMap();
  private boolean finished = false;

  public CommandHandler addCommand(Command command) {
    commands.add(command);
    return this;
  }

  public void addCommandExecutedListener(CommandExecutedListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  protected void clearCommandExecutedListeners() {
    synchronized (listeners) {
      listeners.clear();
    }
  }

  protected void fireCommandExecutedEvent(CommandExecutedEvent evt) {
    // Listeners run while the lock is held, so a listener registering from another thread waits
    // until every listener has returned.
    synchronized (listeners) {
      // A copy is walked, so a listener may add or remove listeners from here.
      for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
        CommandExecutedListener listener = (CommandExecutedListener) it.next();
        if (isTraceEnabled())
          trace("Firing executed event to: " + listener);
        listener.commandExecuted(evt);
      }
    }
  }

  protected List getCommands() {
    return commands;
  }

  protected ErrorHandler getErrorHandler() {
    return errorHandler;
  }

  public void setErrorHandler(ErrorHandler errorHandler) {
    this.errorHandler = errorHandler;
  }

  public int getNumCommands() {
    return getCommands().size();
  }

  protected Map getVarMap() {
    // Returned by reference, so commands given this map share and may change one map.
    return varMap;
  }

  public void setVarMap(Map varMap) {
    this.varMap = varMap;
  }

  public boolean isFinished() {
    return finished;
  }

  protected void setFinished(boolean finished) {
    this.finished = finished;
  }

  public void removeCommandExecutedListener(CommandExecutedListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  protected void setCommandExecutedListeners(Collection listeners) {
    synchronized (this.listeners) {
      clearCommandExecutedListeners();
      if (listeners != null)
        this.listeners = new HashSet(listeners);
    }
  }

}
