package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellator.common.util.scan.A;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ReflectionUtilTest {

    @Test
    void findsClassesWithOneLetterNames() throws Exception {
        String classPath = System.getProperty("java.class.path");
        System.setProperty("java.class.path", new File(A.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        try {
            List<Class> found = Arrays.asList(ReflectionUtil.getClassesInPackage("com.bellator.common.util.scan", false));
            assertEquals(List.of(A.class), found);
        } finally {
            System.setProperty("java.class.path", classPath);
        }
    }
}
