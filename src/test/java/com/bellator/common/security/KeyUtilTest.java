package com.bellator.common.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.interfaces.DSAPublicKey;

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

    @Test
    void defaultKeyPairsAreStrongAndSecretKeysKeepTheirValue() throws Exception {
        DSAPublicKey publicKey = (DSAPublicKey) KeyUtil.generateKeyPair().getPublic();
        assertEquals(2048, publicKey.getParams().getP().bitLength());

        byte[] aesValue = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(aesValue, KeyUtil.createSecretKey("AES", aesValue).getEncoded());
        assertEquals(24, KeyUtil.createSecretKey(aesValue).getEncoded().length);
    }
}
