package com.bellator.common.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.EventObject;

import org.junit.jupiter.api.Test;

class EventListTest {

    @Test
    void listBuiltFromArrayAcceptsMoreEvents() {
        EventObject first = new EventObject("a");
        EventObject second = new EventObject("b");
        // A list built from an array must still grow; the array's events come first, then the
        // added ones.
        EventList events = new EventList(this, new EventObject[] {first});

        events.addEvent(second);

        assertEquals(java.util.List.of(first, second), events.getEventList());
    }
}
