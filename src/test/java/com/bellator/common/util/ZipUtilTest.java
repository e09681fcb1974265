package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipUtilTest {

    @TempDir
    Path dir;

    @Test
    void writtenZipExplodesBackToItsFiles() throws Exception {
        Path src = Files.createDirectory(dir.resolve("src"));
        File one = Files.writeString(src.resolve("one.txt"), "first").toFile();
        File two = Files.writeString(src.resolve("two.txt"), "second").toFile();
        File zip = dir.resolve("out.zip").toFile();

        ZipUtil.writeZip(new File[] {one}, zip);
        ZipUtil.writeZip(new File[] {one, two}, zip);
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertEquals(2, zipFile.size());
        }

        File target = Files.createDirectory(dir.resolve("target")).toFile();
        File[] exploded = ZipUtil.explodeZip(zip, target);
        Arrays.sort(exploded);
        assertEquals(Arrays.asList(new File(target, "one.txt"), new File(target, "two.txt")), Arrays.asList(exploded));
        assertEquals("second", Files.readString(exploded[1].toPath()));

        File nested = dir.resolve("nested.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(nested))) {
            for (String name : new String[] {"docs/readme.txt", "a/b/c.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        File nestedTarget = Files.createDirectory(dir.resolve("nested")).toFile();
        assertEquals(2, ZipUtil.explodeZip(nested, nestedTarget).length);
        assertEquals("a/b/c.txt", Files.readString(nestedTarget.toPath().resolve("a/b/c.txt")));
    }
}
