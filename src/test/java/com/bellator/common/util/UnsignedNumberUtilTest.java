package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class UnsignedNumberUtilTest {

    @Test
    void readsShortsAndIntsInTheGivenByteOrder() {
        assertEquals(258, UnsignedNumberUtil.readUnsignedShort(new byte[] {1, 2}, ByteOrder.BIG_ENDIAN));
        assertEquals(513, UnsignedNumberUtil.readUnsignedShort(new byte[] {1, 2}, ByteOrder.LITTLE_ENDIAN));
        assertEquals(1L, UnsignedNumberUtil.readUnsignedInt(new byte[] {0, 0, 0, 1}, ByteOrder.BIG_ENDIAN));
        assertEquals(16777216L, UnsignedNumberUtil.readUnsignedInt(new byte[] {0, 0, 0, 1}, ByteOrder.LITTLE_ENDIAN));
        assertEquals(4294967295L, UnsignedNumberUtil.readUnsignedInt(ByteBuffer.wrap(new byte[] {-1, -1, -1, -1}), ByteOrder.BIG_ENDIAN));
        assertEquals(new BigInteger("18446744073709551615"),
                UnsignedNumberUtil.readUnsignedLong(new byte[] {-1, -1, -1, -1, -1, -1, -1, -1}, ByteOrder.BIG_ENDIAN));
    }

    @Test
    void readsNumbersFromStreamsThatHandOverTheirBytesInParts() throws Exception {
        assertEquals(258L, UnsignedNumberUtil.readUnsignedInt(inParts(new byte[] {0, 0}, new byte[] {1, 2}), ByteOrder.BIG_ENDIAN));
        assertEquals(511, UnsignedNumberUtil.readUnsignedShort(inParts(new byte[] {-1}, new byte[] {1}), ByteOrder.LITTLE_ENDIAN));
        assertEquals(BigInteger.valueOf(258),
                UnsignedNumberUtil.readUnsignedLong(inParts(new byte[] {0, 0, 0, 0, 0, 0}, new byte[] {1, 2}), ByteOrder.BIG_ENDIAN));

        InputStream lastByte = new ByteArrayInputStream(new byte[] {-1});
        assertEquals(255, UnsignedNumberUtil.readUnsignedByte(lastByte));
        assertEquals(-1, UnsignedNumberUtil.readUnsignedByte(lastByte));
    }

    private static InputStream inParts(byte[] first, byte[] second) {
        return new SequenceInputStream(new ByteArrayInputStream(first), new ByteArrayInputStream(second));
    }

    @Test
    void readWithoutResetMovesBufferPastTheBytes() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {(byte) 200, 0, 7, 0, 0, 0, 9});

        assertEquals(200, UnsignedNumberUtil.readUnsignedByte(buffer, 0, false));
        assertEquals(1, buffer.position());
        assertEquals(7, UnsignedNumberUtil.readUnsignedShort(buffer, 1, ByteOrder.BIG_ENDIAN, false));
        assertEquals(3, buffer.position());
        assertEquals(9L, UnsignedNumberUtil.readUnsignedInt(buffer, 3, ByteOrder.BIG_ENDIAN, true));
        assertEquals(3, buffer.position());
    }
}
