package com.bellator.common.security;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;

import org.junit.jupiter.api.Test;

class KeyUtilTest {

    @Test
    void keysRoundTripThroughPemWithAndWithoutPassword() throws Exception {
        KeyPair keyPair = KeyUtil.generateKeyPair("RSA", 2048);

        String plainPem = KeyUtil.encodeKey(keyPair.getPrivate());
        assertTrue(plainPem.startsWith("-----BEGIN RSA PRIVATE KEY-----"), plainPem);
        assertTrue(KeyUtil.equals(keyPair.getPrivate(), KeyUtil.decodeKey(plainPem)));
        assertTrue(KeyUtil.equals(keyPair.getPublic(), KeyUtil.decodeKey(KeyUtil.encodeKey(keyPair.getPublic()))));

        char[] password = "s3cret".toCharArray();
        String encryptedPem = KeyUtil.encodeKey(keyPair.getPrivate(), "AES-256-CBC", password);
        assertTrue(encryptedPem.contains("ENCRYPTED"), encryptedPem);
        Key decrypted = KeyUtil.decodeKey(encryptedPem.replace('\n', ' '), password);
        assertTrue(KeyUtil.equals(keyPair.getPrivate(), decrypted));

        assertThrows(IOException.class, () -> KeyUtil.decodeKey(encryptedPem));
        assertThrows(IOException.class, () -> KeyUtil.decodeKey(encryptedPem, "wrong".toCharArray()));
    }
}
