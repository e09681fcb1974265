package com.bellator.common.util;

import java.util.EventListener;

/** EventListener notified when an asynchronous event has been serviced.
 */
public interface EventServicedListener extends EventListener
{
	/**
	 * Receives the event that was serviced.
	 */
	public void eventServiced(AsynchronousEvent e);
}
