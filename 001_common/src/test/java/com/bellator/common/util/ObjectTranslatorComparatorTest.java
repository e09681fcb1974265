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
}
