package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

import java.util.EventObject;
import java.util.Hashtable;
import java.util.Map;

// Class for event routing, maps requests for an Event type to an EventHandler
public class EventRouter extends LoggingObject
{
	// The Map containing the event Class to EventHandler associations
	private Map<Class, EventHandler> eventHandlerMap = new Hashtable<Class, EventHandler>();


	// Associates any registered Event with any associated EventHandler
	public void registerHandler(Class eventType, EventHandler handler)
	{
		if (isDebugEnabled())
			debug("Registering event type: " + eventType + " to be handled by handler: " + handler);

		// A later registration for the same type replaces the earlier handler; Hashtable rejects a
		// null type or handler with a NullPointerException.
		eventHandlerMap.put(eventType, handler);
	}


	/* Routes the supplied EventObject to the handler registered for its class or nearest superclass,
       logging a warning if no handler could be found */
	public void routeEvent(EventObject e) {
		
		// Get the Class of the Event
		Class eventType = e.getClass();
		EventHandler handler = null;
		
		// Iterate through all eventTypes until a suitable handler is found
		while (eventType != null)
		{
			if (isDebugEnabled())
				debug("Attempting to find controller for event type: " + eventType);
			
			// Only the class chain is searched, not interfaces, so a handler registered for an
			// interface type is never found.
			if ((handler=eventHandlerMap.get(eventType)) == null)
				eventType = eventType.getSuperclass();
			else
			{
				if (isDebugEnabled())
					debug("Handler " + handler + " found to handle event");
			
				// Only the most specific handler runs; handlers registered for superclasses are
				// not called as well.
				handler.handleEvent(e);
				return;
			}
		}
	    // Reached when no class up to Object has a handler, including when the map is empty.
	    warn("Event " + e + " could not be routed!");
	}
}
