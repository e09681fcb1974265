package com.bellator.common.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bellator.common.io.ByteArraySerializableStringAdapter;
import com.bellator.common.util.ArrayUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;

class HashTransformerTest {

    private static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void hashesWithTheSaltBeforeOrAfterTheInput() throws Exception {
        HashTransformer transformer = new HashTransformer();
        transformer.setAlgorithm("SHA-256");
        transformer.setSeedSource(() -> "salt".getBytes(StandardCharsets.UTF_8));
        ByteArraySerializableStringAdapter input = new ByteArraySerializableStringAdapter("secret");

        assertArrayEquals(sha256("saltsecret"), (byte[]) transformer.transform(input));
        transformer.setSeedSourceOrder(SeedSourceOrder.AFTER);
        transformer.setConvertHashToString(true);
        assertEquals(ArrayUtil.toHexString(sha256("secretsalt")), transformer.transform(input));

        assertThrows(IllegalArgumentException.class, () -> transformer.transform("not serializable"));
        transformer.setAlgorithm("NO-SUCH-HASH");
        assertThrows(IllegalArgumentException.class, () -> transformer.transform(input));
    }
}
