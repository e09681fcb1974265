package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class NumberRoundingObjectTranslatorTest {

    @Test
    void roundsTheNumbersOwnDecimalValueHalfUp() {
        NumberRoundingObjectTranslator translator = new NumberRoundingObjectTranslator(2);

        assertEquals(2.68, translator.translateObject(2.675));
        assertEquals(1.01, translator.translateObject(new BigDecimal("1.005")));
        assertEquals(7.0, translator.translateObject(7));
        assertThrows(IllegalArgumentException.class, () -> translator.translateObject(null));
        assertThrows(IllegalArgumentException.class, () -> translator.translateObject("2.5"));
        assertEquals(0.0, new NumberRoundingObjectTranslator(2, true).translateObject(null));
    }
}
