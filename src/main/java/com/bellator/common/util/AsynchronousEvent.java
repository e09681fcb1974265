package com.bellator.common.util;

import java.util.EventObject;

/**
 * API for asynchronous events.  This class is an <code>EventObject</code> sub-class.  The intent
 * of this class is to facilitate sub-classing to provide specific event/event-listener combinations.
 * <p>
 * Sub-classes should invoke <code>eventServiced()</code> on the instance of this class itself when
 * they are done servicing this event.
 * 
 * 
 * @see EventServicedListener
 * @see java.util.EventListener
 * @see #eventServiced()
 */
public abstract class AsynchronousEvent extends EventObject {

    /** The listener for this event. */
    private EventServicedListener listener;

    /**
     * Constructor.  Sets the event source to the passed in listener reference.
     * 
     * @param listener Cannot be null.
     */
    protected AsynchronousEvent(EventServicedListener listener) {
        // The listener also serves as the event source, so the listener cannot be null here
        // either; EventObject rejects a null source.
        this(listener, listener);
    }
    
    /**
     * Constructor.
     * @param source Cannot be null.
     * @param listener Cannot be null.
     */
    protected AsynchronousEvent(Object source, EventServicedListener listener) {
        super(source);
        this.listener = listener;
    }

    /**
     * Invokes <code>eventServiced()</code> on the listener for this instance.  This
     * will conclude the event processing.
     * 
     */
    public void eventServiced() {
        // A null listener throws NullPointerException here, not at construction.
        this.listener.eventServiced(this);
    }
    
}
