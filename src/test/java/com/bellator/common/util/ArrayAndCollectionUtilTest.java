package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ArrayAndCollectionUtilTest {

    @Test
    void arrayHelpers() throws Exception {
        assertArrayEquals(new int[] {1, 2, 3}, (int[]) ArrayUtil.append(new int[] {1}, new int[] {2, 3}));
        assertArrayEquals(new String[] {"b", "c"}, (String[]) ArrayUtil.subArray(new String[] {"a", "b", "c"}, 1, 2));
        assertEquals("00ff10", ArrayUtil.toHexString(ArrayUtil.hexStringToByteArray("00FF10")));
        assertEquals("1;2", ArrayUtil.join(new int[] {1, 2}, ";"));
        assertTrue(ArrayUtil.equal(new int[] {1, 2}, new int[] {1, 2}));
        assertThrows(IllegalArgumentException.class, () -> ArrayUtil.append(new int[] {1}, new long[] {2}));
    }

    @Test
    void collectionSetOperations() {
        List<Integer> a = List.of(1, 2, 3);
        List<Integer> b = List.of(2, 3, 4);

        assertEquals(Set.of(2, 3), CollectionUtil.intersection(a, b));
        assertEquals(Set.of(1, 2, 3, 4), CollectionUtil.union(a, b));
        assertEquals(Set.of(1), CollectionUtil.difference(a, b));
        assertEquals("1,2,3", CollectionUtil.join(a, ","));
    }

    @Test
    void crc24OfCheckString() {
        assertEquals(0x21CF02, CRC24.generateCRC("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(0x21CF02, CRC24.generateCRC("123456789", true));
    }

    @Test
    void averagerKeepsRunningAverage() {
        Averager averager = new Averager();
        assertNull(averager.getAverage());
        averager.add(1);
        averager.add(2.0);
        assertEquals(1.5, averager.getAverage());
    }
}
