/*
 * Adapts a Runnable into a command that ignores the variable map; unless asked otherwise it runs
 * off the AWT event thread, so DefaultCommandHandler gives it its own thread.
 */
package com.bellator.common.command;

import java.util.Map;

public class RunnableCommand extends AbstractCommand {

    private Runnable toRun;
    private boolean onAwtThread;
    
    public RunnableCommand(Runnable toRun) 
    {
        this(toRun, false);
    }


    public RunnableCommand(Runnable toRun, boolean onAwtThread) 
    {
        this.toRun = toRun;
        this.onAwtThread = onAwtThread;
    }


    public boolean runOnAwtThread() 
    {
        return onAwtThread;
    }


    protected void runImpl(Map vars)  
    {
        toRun.run();
    }
    
}
