package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maintains a map of named-entity keys to <code>Thread</code> instances.  It will reap keys from a map
 * if the corresponding thread instances in the map are no longer active.
 * 
 * 
 */
public class ActiveThreadMapReaperRunnable extends LoggingObject implements Runnable {

    /** The map that maps keys to <code>Thread</code> instances. */
    private Map activeThreadMap;
    
    /**
     * Default constructor.
     * 
     * @param activeThreadMap The map that maps keys to <code>Thread</code> instances.
     */
    public ActiveThreadMapReaperRunnable(Map activeThreadMap) {
        // The map is shared, not copied; other users must synchronize on this same map object for
        // the lock in run() to protect them.
        this.activeThreadMap = activeThreadMap;
    }
    
    /**
     * Acquires a lock on the map, then looks for dead threads and reaps the keys associated
     * to them.
     */
    @Override
    public void run() {
        if (isDebugEnabled()) debug("Checking for inactive threads to reap");
        
        // Locks on the map itself, so writers that also synchronize on it cannot change it during
        // the scan.
        synchronized(this.activeThreadMap) {
            // Keys are collected first and removed afterwards, because removing from the map while
            // iterating its key set would fail.
            List keysToRemove = new ArrayList();
            
            // collect dead keys
            Iterator keys = this.activeThreadMap.keySet().iterator();
            while (keys.hasNext()) {
                Object key = keys.next();
                // Every value must be a Thread; any other value causes a ClassCastException, and a
                // null value causes a NullPointerException.
                if (!((Thread) this.activeThreadMap.get(key)).isAlive()) {
                    if (isDebugEnabled()) debug("Thread associated with key " + key + " is dead.  Will reap");
                    keysToRemove.add(key);
                }
            }
            
            // remove keys
            if (isDebugEnabled()) debug("Reaping " + keysToRemove.size() + " Key->Thread associations");
            for (int i = 0; i < keysToRemove.size(); i++) {
                this.activeThreadMap.remove(keysToRemove.get(i));
            }
            
        }
        
    }

}
