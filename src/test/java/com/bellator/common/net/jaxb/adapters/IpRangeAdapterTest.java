package com.bellator.common.net.jaxb.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellator.common.net.IpRange;

import org.junit.jupiter.api.Test;

class IpRangeAdapterTest {

    private final IpRangeAdapter adapter = new IpRangeAdapter();

    private void assertRange(String text, String start, String end, long size) throws Exception {
        IpRange range = adapter.unmarshal(text);
        assertEquals(start, range.getStartAddress().getHostAddress(), text);
        assertEquals(end, range.getEndAddress().getHostAddress(), text);
        assertEquals(size, range.getSize(), text);
        assertEquals(text, adapter.marshal(range));
    }

    @Test
    void unmarshalsSingleAddressRangeAndCidrText() throws Exception {
        assertRange("203.0.113.5", "203.0.113.5", "203.0.113.5", 1);
        assertRange("203.0.113.5-203.0.113.9", "203.0.113.5", "203.0.113.9", 5);
        assertRange("203.0.113.0/30", "203.0.113.0", "203.0.113.3", 4);
    }

    @Test
    void inetAddressRoundTripsThroughItsLiteral() throws Exception {
        InetAddressAdapter addresses = new InetAddressAdapter();
        assertEquals("2001:db8:0:0:0:0:0:1", addresses.marshal(addresses.unmarshal("2001:db8::1")));
        assertEquals("192.0.2.7", addresses.marshal(addresses.unmarshal("192.0.2.7")));
    }
}
