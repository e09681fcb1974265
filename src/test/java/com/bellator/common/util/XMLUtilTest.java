package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XMLUtilTest {

    @Test
    void parsesWritesEscapesAndEncodesXml() throws Exception {
        Document doc = XMLUtil.parseDocument("<root><item id=\"1\">a &amp; b</item></root>");
        assertEquals("a & b", doc.getDocumentElement().getFirstChild().getTextContent());
        assertTrue(XMLUtil.toString(doc).contains("<item id=\"1\">a &amp; b</item>"));
        assertTrue(XMLUtil.toString(doc, true).contains("standalone=\"yes\""));
        assertFalse(doc.getXmlStandalone(), "the document keeps its own flag");

        assertEquals("&lt;a href=&quot;x&quot;&gt;Tom &amp; Jerry&#39;s&lt;/a&gt;", XMLUtil.escapeString("<a href=\"x\">Tom & Jerry's</a>"));

        List<String> list = new ArrayList<>(List.of("x", "y"));
        assertEquals(list, XMLUtil.decode(XMLUtil.encode(list)));
    }
}
