package com.bellator.common.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

/**
 * Used to group events together
 */
public class EventList extends EventObject {

	private List eventList;

	/**
	 * Construct a new EventList with no events
	 */
	public EventList(Object source) {
		// The cast selects the List constructor; a null list makes a new empty ArrayList.
		this(source, (List)null);
	}

	/**
	 * Construct a new EventList with events provided
	 */
	public EventList(Object source, EventObject[] events) {
		// Copied out of the fixed-size Arrays.asList view, so addEvent can grow the list.
		this(source, new ArrayList(Arrays.asList(events)));
	}

	/**
	 * Construct a new EventList with events provided
	 */
	public EventList(Object source, List eventList) {
		super(source);
		if (eventList != null) {
			// The caller's list is kept, not copied, so later changes to it show up here.
			this.eventList = eventList;
		} else {
			this.eventList = new ArrayList();
		}
	}

	/**
	 * Get the list of events 
	 */
	public List getEventList() {
		return eventList;
	}

	/**
	 * Add an event to list
	 */
	public void addEvent(EventObject event) {
		eventList.add(event);
	}

}
