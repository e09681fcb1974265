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
}
