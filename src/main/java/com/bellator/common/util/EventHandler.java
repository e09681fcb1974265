package com.bellator.common.util;

import java.util.EventObject;

// Interface definition for Event Handler
public interface EventHandler
{
	/**
	 * Called by EventRouter with the event whose class, or a superclass of it, this handler was
	 * registered for.
	 */
	public void handleEvent(EventObject e);
}
