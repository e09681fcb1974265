package com.bellator.common.net;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IPUtilTest {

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
