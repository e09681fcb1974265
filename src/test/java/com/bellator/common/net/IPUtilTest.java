package com.bellator.common.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

class IPUtilTest {

    private static String broadcast(String address, String netmask) throws Exception {
        return IPUtil.getBroadcastAddress(InetAddress.getByName(address), InetAddress.getByName(netmask)).getHostAddress();
    }

    @Test
    void networkAndBroadcastAddressesForEveryMaskWidth() throws Exception {
        assertEquals("10.1.2.0", IPUtil.getNetworkAddress(InetAddress.getByName("10.1.2.3"), InetAddress.getByName("255.255.255.0")).getHostAddress());
        assertEquals("10.1.2.255", broadcast("10.1.2.3", "255.255.255.0"));
        assertEquals("255.255.255.255", broadcast("200.1.1.1", "128.0.0.0"));
        assertEquals("127.255.255.255", broadcast("10.1.1.1", "128.0.0.0"));
        assertEquals("255.255.255.255", broadcast("10.1.1.1", "0.0.0.0"));
        assertEquals(256, IPUtil.getNetworkSize(InetAddress.getByName("255.255.255.0")));
        assertEquals(2147483648L, IPUtil.getNetworkSize(InetAddress.getByName("128.0.0.0")));
        assertEquals(32, IPUtil.getNetworkSizeInBits(InetAddress.getByName("0.0.0.0")));
        assertEquals(4294967296L, IPUtil.getNetworkSize(InetAddress.getByName("0.0.0.0")));
    }

    @Test
    void addressesConvertToAndFromLongs() throws Exception {
        assertEquals(4294967295L, IPUtil.toLong("255.255.255.255"));
        assertEquals("192.0.2.1", IPUtil.toInetAddress(IPUtil.toLong("192.0.2.1")).getHostAddress());
        assertEquals("0.0.0.7", IPUtil.toInetAddress(7).getHostAddress());
    }

    @Test
    void isValidIpAcceptsOnlyOneAddressLiteral() {
        for (String ip : new String[] {"0.0.0.0", "203.0.113.255", "::", "::1", "2001:db8::8a2e:370:7334",
                "1:2:3:4:5:6:7:8", "::ffff:192.0.2.1"}) {
            assertTrue(IPUtil.isValidIp(ip), ip);
        }
        for (String text : new String[] {"", "256.1.1.1", "10.1", "1.2.3.4.5", "10.0.0.1-10.0.0.9", "10.0.0.0/8",
                "localhost", "1:2:3:4:5:6:7", "1::2::3", "12345::", "1:2:3:4:5:6:7:8:9", "1.2.3.4::"}) {
            assertFalse(IPUtil.isValidIp(text), text);
        }
    }
}
