package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StringUtilTest {

    @Test
    void removeHtmlStripsTagsAndDecodesEntities() {
        assertEquals("a < b & \"c\" \\ d", StringUtil.removeHtml(" <b>a &lt; b</b> &amp; &quot;c&quot; &#092; d<BR>"));
    }

    @Test
    void splitAndLengthSplitAndDefined() {
        assertArrayEquals(new String[] {"a", "b", "c"}, StringUtil.split("a-b-c", "-"));
        assertArrayEquals(new String[] {"a", "b", "c", ""}, StringUtil.split("abc", ""));
        assertEquals("ab-cd-e", StringUtil.lengthSplit("abcde", 2, "-"));
        assertEquals("x", StringUtil.trimHead("   x"));
        assertTrue(StringUtil.defined("x"));
        assertFalse(StringUtil.defined(""));
    }
}
