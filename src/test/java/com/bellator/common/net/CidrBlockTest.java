package com.bellator.common.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CidrBlockTest {

    @Test
    void blocksContainTheirAddressesAndBlocks() throws Exception {
        CidrBlock block = new CidrBlock("192.168.10.0/24");
        assertTrue(block.contains("192.168.10.255"));
        assertFalse(block.contains("192.168.11.0"));
        assertTrue(block.contains(new CidrBlock("192.168.10.128/25")));
        assertEquals(IPUtil.toLong("255.255.255.0"), block.getNetmask());

        CidrBlock partial = new CidrBlock("10");
        assertEquals(8, partial.getBits());
        assertTrue(partial.contains("10.255.255.255"));
        assertTrue(new CidrBlock("0.0.0.0/0").contains("255.255.255.255"));
    }

    @Test
    void blocksRunningPastTheAddressSpaceOrMalformedAreRefused() {
        for (String text : new String[] {"255.255.255.0/16", "10.0.0.0/33", "10.0.0.0/", "a.b.c.d"}) {
            assertThrows(IllegalArgumentException.class, () -> new CidrBlock(text), text);
        }
    }

    @Test
    void ipRangesCoverTheirAddresses() throws Exception {
        IpRange range = new IpRange(InetAddress.getByName("10.0.0.5"), InetAddress.getByName("10.0.0.9"));
        assertTrue(range.contains(InetAddress.getByName("10.0.0.9")));
        assertFalse(range.contains(InetAddress.getByName("10.0.0.10")));
        assertEquals(5, range.getSize());
        assertEquals(new IpRange(new CidrBlock("10.0.0.0/30")), new IpRange(InetAddress.getByName("10.0.0.0"), InetAddress.getByName("10.0.0.3")));

        Set<IpRange> v6Ranges = new HashSet<>();
        v6Ranges.add(new IpRange(InetAddress.getByName("2001:db8::1"), InetAddress.getByName("2001:db8::9")));
        assertTrue(v6Ranges.contains(new IpRange(InetAddress.getByName("2001:db8::1"), InetAddress.getByName("2001:db8::9"))));
    }
}
