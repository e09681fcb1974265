/*
 * Command that wakes one thread waiting on the given object's monitor, after taking that monitor
 * as notify requires.
 */
package com.bellator.common.command;

import java.util.Map;

public class ObjectNotifyCommand extends AbstractCommand {

    private Object notifyObject;
    
    public ObjectNotifyCommand(Object notifyObject) 
    {
        this.notifyObject = notifyObject;
    }


    protected void runImpl(Map varMap)  
    {
        synchronized(notifyObject) {
            notifyObject.notify();
        }
    }
    
}
