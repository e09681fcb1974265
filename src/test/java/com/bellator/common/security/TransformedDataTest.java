package com.bellator.common.security;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TransformedDataTest {

    @Test
    void toStringNamesEachMode() {
        assertTrue(new TransformedData(null, new byte[2], TransformedData.ENCRYPTED).toString().endsWith("mode: encrypted"));
        assertTrue(new TransformedData(null, new byte[2], TransformedData.ENCRYPTED_WITH_ENVELOPE).toString().endsWith("mode: encrypted with envelope"));
        assertTrue(new TransformedData(null, new byte[2], TransformedData.DECRYPTED).toString().endsWith("mode: decrypted"));
    }
}
