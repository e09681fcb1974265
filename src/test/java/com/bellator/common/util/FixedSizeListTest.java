package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class FixedSizeListTest {

    @Test
    void addEvictsOldestWhenFull() {
        FixedSizeList list = new FixedSizeList(3);
        for (String s : new String[] {"a", "b", "c", "d"}) {
            list.add(s);
        }
        assertEquals(Arrays.asList("b", "c", "d"), list);
        assertEquals("[b, c, d]", list.toString());

        list.addAll(Arrays.asList("e", "f"));
        assertEquals(Arrays.asList("d", "e", "f"), list);
    }

    @Test
    void insertIntoFullListKeepsTheIndexAfterEviction() {
        FixedSizeList list = new FixedSizeList(3);
        list.addAll(Arrays.asList("b", "c", "d"));
        list.add(3, "e");
        assertEquals(Arrays.asList("c", "d", "e"), list);

        list.add(1, "X");
        assertEquals(Arrays.asList("X", "d", "e"), list);

        list.addAll(2, Arrays.asList("Y", "Z"));
        assertEquals(Arrays.asList("Y", "Z", "e"), list);
    }
}
