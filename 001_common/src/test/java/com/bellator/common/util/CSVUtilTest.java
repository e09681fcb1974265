package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

import org.junit.jupiter.api.Test;

class CSVUtilTest {

    private static String[][] parse(String text) throws Exception {
        return CSVUtil.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void lineRoundTripsThroughCreateAndParse() throws Exception {
        String[] values = {"plain", "a, b", "say \"hi\"", "  padded"};
        String line = CSVUtil.createCsvLine(values);

        assertEquals("plain,\"a, b\",\"say \"\"hi\"\"\",  padded", line);
        assertArrayEquals(new String[] {"plain", "a, b", "say \"hi\"", "padded"}, CSVUtil.parseCsvLine(line));
        assertThrows(ParseException.class, () -> CSVUtil.parseCsvLine("a,\"open"));
    }

    @Test
    void parseSkipsBlankLinesAndKeepsLineBreaksInQuotedValues() throws Exception {
        assertArrayEquals(new String[][] {{"a", "b"}, {"c", "d"}}, parse("a,b\n\nc,d\n"));

        String multiLine = "hello" + System.getProperty("line.separator") + "world";
        String file = CSVUtil.createCsvLine(new String[] {"1", multiLine}) + "\n2,x\n";
        assertArrayEquals(new String[][] {{"1", multiLine}, {"2", "x"}}, parse(file));
    }
}
