package com.bellator.common.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.bellator.common.activation.ByteArrayDataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class CipherDataSourceTest {

    @Test
    void encryptsOnWriteAndDecryptsOnRead() throws Exception {
        byte[] plain = "attack at dawn".getBytes(StandardCharsets.UTF_8);
        SecretKey key = KeyUtil.generateSecretKey("AES", 128);
        Cipher encrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
        encrypt.init(Cipher.ENCRYPT_MODE, key);

        ByteArrayDataSource sink = new ByteArrayDataSource();
        CipherDataSource encrypting = new CipherDataSource(encrypt, sink);
        try (OutputStream out = encrypting.getOutputStream()) {
            out.write(plain);
        }
        byte[] encrypted = ((ByteArrayOutputStream) sink.getOutputStream()).toByteArray();
        assertFalse(Arrays.equals(plain, encrypted));
        assertEquals("application/data", encrypting.getContentType());

        Cipher decrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
        decrypt.init(Cipher.DECRYPT_MODE, key);
        CipherDataSource decrypting = new CipherDataSource(decrypt, new ByteArrayDataSource(new ByteArrayInputStream(encrypted)));
        for (int read = 0; read < 2; read++) {
            try (InputStream in = decrypting.getInputStream()) {
                assertArrayEquals(plain, in.readAllBytes());
            }
        }
    }
}
