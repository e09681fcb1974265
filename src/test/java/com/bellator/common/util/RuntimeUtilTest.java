package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class RuntimeUtilTest {

    @Test
    void executeCommandCapturesLargeOutputAndExitValue() {
        StringBuffer out = new StringBuffer();
        StringBuffer err = new StringBuffer();
        String[] command = {"sh", "-c", "head -c 70000 /dev/zero | tr '\\0' a; echo oops >&2; exit 3"};

        int rv = assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> RuntimeUtil.executeCommand(command, null, out, err, true, null));

        assertEquals(3, rv);
        assertEquals(70000, out.length());
        assertEquals("oops", err.toString());
    }

    @Test
    void commandLineKeepsQuotedArgumentsTogether() throws Exception {
        StringBuffer out = new StringBuffer();
        assertEquals(0, RuntimeUtil.executeCommand("printf %s|%s 'a b' c", null, out, null, true));
        assertEquals("a b|c", out.toString());

        StringBuffer echoed = new StringBuffer();
        String[] command = {"sh", "-c", "printf %s " + RuntimeUtil.escapeShellArgument("it's $HOME")};
        assertEquals(0, RuntimeUtil.executeCommand(command, null, echoed, null, true, null));
        assertEquals("it's $HOME", echoed.toString());
    }
}
