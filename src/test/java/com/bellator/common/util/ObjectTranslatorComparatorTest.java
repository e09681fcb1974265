package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ObjectTranslatorComparatorTest {

    @Test
    void caseInsensitiveComparatorSortsIgnoringCase() {
        List<String> values = new ArrayList<>(Arrays.asList("b", "A", "c", "B"));
        values.sort(new CaseInsensitiveStringComparator());
        assertEquals(Arrays.asList("A", "b", "B", "c"), values);
    }

    @Test
    void nullComparatorsOrderNullsFirst() {
        List<String> values = new ArrayList<>(Arrays.asList("b", null, "a"));
        values.sort(new NullComparator());
        assertEquals(Arrays.asList(null, "a", "b"), values);
        values.sort(new NullComparator(true));
        assertEquals(Arrays.asList(null, "b", "a"), values);

        List<List<String>> rows = new ArrayList<>(Arrays.asList(Arrays.asList("x", "2"), Arrays.asList("y", null),
                Arrays.asList("z", "1")));
        rows.sort(new ListIndexComparator(1));
        assertEquals(Arrays.asList("y", "z", "x"), Arrays.asList(rows.get(0).get(0), rows.get(1).get(0), rows.get(2).get(0)));
    }
}
