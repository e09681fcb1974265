package com.bellator.common.util;

import java.nio.charset.Charset;

/**
 * Class for calculating the CRC24 hash of a string.
 * 
 * 
 */
public class CRC24 {
    
    private static final Charset ASCII_CHAR_SET = Charset.forName("US-ASCII");
    private static final long CRC24_INIT = 0xb704ceL;
    private static final long CRC24_POLY = 0x1864cfbL;
    private static final long CRC24_INNER = 0x1000000L;
    private static final long CRC24_MASK = 0xFFFFFFFFL;
    
    /**
     * Generate a CRC24 code for an array of bytes.
     * 
     * @param bytes The bytes to generate a CRC24 for.
     * @return the CRC24 for the string.
     */
    public static final int generateCRC(byte[] bytes) {
        long crc = CRC24_INIT;
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is read as unsigned from 0 to 255 and moved into bits 16 to 23 of the
            // register.
            crc = crc ^ (UnsignedNumberUtil.readUnsignedByte(new byte[]{bytes[i]}) << 16);
            for (int j = 0; j < 8; j++) {
                // The register is shifted one bit per input bit, eight times per byte.
                crc = (crc<<1) & CRC24_MASK;
                // Tests bit 24, the bit that was shifted out of the low 24 bits, to decide whether
                // to apply the polynomial.
                if ((crc & CRC24_INNER) > 0) {
                    crc = crc ^ CRC24_POLY;
                }
            }
        }
        // The result can have bits above 24 set, because the mask keeps 32 bits.
        return (int) (crc & CRC24_MASK);
    }


    /**
     * Generate a CRC24 code for a string.
     * 
     * @param string The string to generate a CRC24 for.
     * @param forceAsciiCompatability Whether the string is encoded as US-ASCII rather than the platform default charset.
     * @return the CRC24 for the string.
     */
    public static final int generateCRC(String string, boolean forceAsciiCompatability) {
        // When ASCII is not forced, the platform default charset is used, so the result can differ
        // between hosts.
        return generateCRC(forceAsciiCompatability ? stringToAsciiByteArray(string) : string.getBytes());
    }
    
    
    /**
     * Test main method.
     * 
     * @param args Input string to generate a CRC24 for.
     * @throws Exception
     */
    public static final void main(String[] args) throws Exception {
        // The argument is upper-cased first, so "abc" and "ABC" print the same CRC.
        System.out.println("CRC for " + args[0] + " = " + generateCRC(args[0].toUpperCase(), true));
    }
    
    
    /**
     * Returns an ascii representation of a string, as a byte array.
     * 
     * @param string The string to return an ascii charset encoding for.
     * @return the ascii representation of the string.
     */
    private static byte[] stringToAsciiByteArray(String string) {
        // Characters that are not ASCII are replaced by the encoder's replacement byte instead of
        // throwing.
        return ASCII_CHAR_SET.encode(string).array();
    }

}
