package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;

class AutoFormatResourceBundleTest {

    @Test
    void substitutesVariablesAndFormatsArguments() throws Exception {
        String props = "app=Bellator\ngreeting=Welcome to ${app}, {0}!\n";
        AutoFormatResourceBundle bundle = new AutoFormatResourceBundle(
                new ByteArrayInputStream(props.getBytes(StandardCharsets.ISO_8859_1)));

        assertEquals("Welcome to Bellator, {0}!", bundle.getString("greeting"));
        assertEquals("Welcome to Bellator, Ann!", bundle.getString("greeting", new Object[] {"Ann"}));
        assertThrows(MissingResourceException.class, () -> bundle.getString("missing"));
    }
}
