/*
 * A holder whose fields are set once at construction. It pairs transformed bytes with the
 * algorithm parameters used and a mode code that says whether the bytes were encrypted, encrypted
 * with an envelope, or decrypted.
 */
package com.bellator.common.security;

import java.security.AlgorithmParameters;

public final class TransformedData {
    public static final int ENCRYPTED = 0;
    public static final int ENCRYPTED_WITH_ENVELOPE = 1;
    public static final int DECRYPTED = 2;
    
    private AlgorithmParameters algParams;
    private byte[] data;
    private int mode;
    
    public TransformedData(AlgorithmParameters algParams, byte[] data, int mode) {
        this.algParams = algParams;
        this.data = data;
        this.mode = mode;
    }
    
    public AlgorithmParameters getAlgorithmParameters() {
        return algParams;
    }
    
    public byte[] getData() {
        return data;
    }
    
    public int getMode() {
        return mode;
    }
    
    public String toString() {
        // Any mode other than 0 or 1 prints as decrypted, so a mode of 5 reads the same as
        // DECRYPTED.
        return "TransformedData: Parameters: " + algParams + ", data length: " + data.length + ", mode: " + (mode == ENCRYPTED ? "encrypted" : mode == ENCRYPTED_WITH_ENVELOPE ? "encrypted with envelope" : "decrypted");
    }

}
