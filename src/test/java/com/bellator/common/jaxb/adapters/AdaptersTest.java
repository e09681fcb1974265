package com.bellator.common.jaxb.adapters;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AdaptersTest {

    @Test
    void valuesRoundTripThroughTheirXmlForms() throws Exception {
        byte[] bytes = {0, 1, -1, 42};
        // Standard padded Base64: 4 bytes fill two groups of 3, giving 8 characters ending in
        // "==".
        assertEquals("AAH/Kg==", new Base64ByteArrayAdapter().marshal(bytes));
        assertArrayEquals(bytes, new Base64ByteArrayAdapter().unmarshal("AAH/Kg=="));
        Base64StringAdapter strings = new Base64StringAdapter();
        assertEquals("hello", strings.unmarshal(strings.marshal("hello")));

        // In this adapter marshal turns the long into a Date, and unmarshal turns the Date back
        // into a long.
        assertEquals(new Date(1234L), new DateLongAdapter().marshal(1234L));
        assertEquals(1234L, new DateLongAdapter().unmarshal(new Date(1234L)));

        URI uri = URI.create("https://example.org/a?b=c");
        assertEquals(uri, new UriAdapter().unmarshal(new UriAdapter().marshal(uri)));
        URL url = new URL("https://example.org/path");
        assertEquals(url.toExternalForm(), new UrlAdapter().marshal(new UrlAdapter().unmarshal("https://example.org/path")));

        IntegerObjectMapListAdapter<String> maps = new IntegerObjectMapListAdapter<>();
        String[] list = maps.marshal(Map.of(0, "a", 2, "c"));
        // Each key is an index into the array, and missing keys are left null.
        assertArrayEquals(new String[] {"a", null, "c"}, list);
        assertEquals(Map.of(0, "a", 2, "c"), maps.unmarshal(list));
        // Indexes are shifted by the smallest key: with keys -2, 0 and 1, the index is key + 2.
        // That gives 0, 2 and 3 in an array of length 1 - (-2) + 1 = 4.
        assertArrayEquals(new String[] {"m", null, "z", "p"}, maps.marshal(Map.of(-2, "m", 0, "z", 1, "p")));
        IntegerObjectMapListAdapter<Object> untyped = new IntegerObjectMapListAdapter<>();
        assertEquals(Map.of(), untyped.unmarshal(untyped.marshal(Map.of())));
    }

    @Test
    void exceptionsComeBackAsTheirClassWhereItCanBeBuilt() throws Exception {
        ExceptionAdapter adapter = new ExceptionAdapter();

        Exception missing = adapter.unmarshal(adapter.marshal(new FileNotFoundException("no file")));
        assertSame(FileNotFoundException.class, missing.getClass());
        assertEquals("no file", missing.getMessage());

        // Text that is not in "class: message" form comes back as a plain Exception whose message
        // is the whole text.
        Exception plain = adapter.unmarshal("not an exception line");
        assertSame(Exception.class, plain.getClass());
        assertEquals("not an exception line", plain.getMessage());

        // A name that is not an Exception class, or not a loadable class, also falls back to a
        // plain Exception carrying the full text.
        for (String text : new String[] {"Error: disk full", "com.example.GoneException: gone"}) {
            Exception unknown = adapter.unmarshal(text);
            assertSame(Exception.class, unknown.getClass());
            assertEquals(text, unknown.getMessage());
        }
    }
}
