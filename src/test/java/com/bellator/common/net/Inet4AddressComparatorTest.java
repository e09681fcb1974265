package com.bellator.common.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class Inet4AddressComparatorTest {

    @Test
    void sortsAddressesNumerically() {
        List<String> addresses = new ArrayList<>(Arrays.asList("10.0.0.20", "9.255.255.255", "192.168.1.1", "10.0.0.3"));
        addresses.sort(new Inet4AddressComparator());
        assertEquals(Arrays.asList("9.255.255.255", "10.0.0.3", "10.0.0.20", "192.168.1.1"), addresses);
    }
}
