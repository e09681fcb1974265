package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

    @TempDir
    Path dir;

    @Test
    void readFileReadsWholeStreamWhateverAvailableSays() throws Exception {
        byte[] text = "twenty-seven bytes of text.".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(text);
        }

        assertArrayEquals(text, FileUtil.readFile(new GZIPInputStream(new ByteArrayInputStream(zipped.toByteArray()))));
        assertArrayEquals("twenty".getBytes(StandardCharsets.US_ASCII),
                FileUtil.readFile(new GZIPInputStream(new ByteArrayInputStream(zipped.toByteArray())), 6));
    }

    @Test
    void writeFileCopiesChannelThatSometimesReadsNothing() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        ReadableByteChannel source = Channels.newChannel(new ByteArrayInputStream(data));
        ReadableByteChannel stalling = new ReadableByteChannel() {
            private int calls;

            @Override
            public int read(ByteBuffer dst) throws IOException {
                return calls++ % 2 == 0 ? 0 : source.read(dst);
            }

            @Override
            public boolean isOpen() {
                return source.isOpen();
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        };
        File target = dir.resolve("copy.bin").toFile();

        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> FileUtil.writeFile(target, stalling));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }

    @Test
    void searchAndReplaceRewritesMatchesInFile() throws Exception {
        Path file = dir.resolve("db");
        Files.writeString(file, "min=5 max=5\nport=80\n");

        FileUtil.searchAndReplaceTextFile(file.toFile(), Pattern.compile("min=(\\d+) max=(\\S+)"), List.of(Map.of(1, "10", 2, "$9")));

        assertEquals("min=10 max=$9\nport=80\n", Files.readString(file));
        assertEquals(List.of("$9"), FileUtil.searchTextFile(file.toFile(), Pattern.compile("min=\\d+ max=(\\S+)")));
        try (var files = Files.list(dir)) {
            assertEquals(1, files.count(), "no temporary file is left");
        }
    }

    @Test
    void transactionalFileWritesRealFileOnlyOnCommit() throws Exception {
        Path path = dir.resolve("new.txt");
        TransactionalFile created = new TransactionalFile(path.toString());
        created.begin();
        FileUtil.writeFile(created, "first".getBytes(StandardCharsets.UTF_8));
        assertFalse(Files.exists(path));
        created.commit();
        assertEquals("first", Files.readString(path));

        TransactionalFile changed = new TransactionalFile(path.toString());
        changed.begin();
        FileUtil.writeFile(changed, "second".getBytes(StandardCharsets.UTF_8));
        changed.rollback();
        assertEquals("first", Files.readString(path));
        try (var files = Files.list(dir)) {
            assertEquals(1, files.count(), "temporary files are removed");
        }
    }
}
