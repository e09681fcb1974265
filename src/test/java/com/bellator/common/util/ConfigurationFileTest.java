package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

class ConfigurationFileTest {

    @Test
    void readsKeysFromStreamSkippingComments() throws Exception {
        String nl = System.getProperty("line.separator");
        String text = "# settings" + nl + "host=\"example.org\"" + nl + "#port=1" + nl + "port=8080" + nl;
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(text.getBytes());
        }

        ConfigurationFile config = new ConfigurationFile(new GZIPInputStream(new ByteArrayInputStream(zipped.toByteArray())));

        assertEquals("example.org", config.getConfigurationValue("host"));
        assertEquals("8080", config.getConfigurationValue("port"));
        assertNull(config.getConfigurationValue("#port"));
        config.setConfigurationValue("port", 9090);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        config.write(out);
        assertEquals("9090", new ConfigurationFile(new ByteArrayInputStream(out.toByteArray())).getConfigurationValue("port"));

        ConfigurationFile crlf = new ConfigurationFile(new ByteArrayInputStream("host=\"example.net\"\r\nport=81\r\n".getBytes()));
        assertEquals("example.net", crlf.getConfigurationValue("host"));
        assertEquals("81", crlf.getConfigurationValue("port"));
    }
}
