package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVUtilTest {

    private static String[][] parse(String text) throws Exception {
        return CSVUtil.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Whether this process holds the file open, as Linux lists it. */
    static boolean isOpen(Path file) throws IOException {
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file.toAbsolutePath());
                } catch (IOException e) {
                    return false;
                }
            });
        }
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

    @Test
    void parsesFilesByNameAndClosesThem(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("records.csv");
        Files.writeString(file, "a,b\nc,d\n");

        assertArrayEquals(new String[][] {{"a", "b"}, {"c", "d"}}, CSVUtil.parse(file.toString()));
        assertFalse(isOpen(file));
    }
}
