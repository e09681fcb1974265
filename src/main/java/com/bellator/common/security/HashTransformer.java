/*
 * Hashes an object's byte form with a configurable MessageDigest algorithm, optionally adding seed
 * bytes before or after the input, and returns either the raw digest bytes or a hex string.
 * transform reads the bean properties on every call, so they must be set before use. A new digest
 * is created for each call.
 */
package com.bellator.common.security;

import com.bellator.common.io.ByteArraySerializable;
import com.bellator.common.logging.LoggingObject;
import com.bellator.common.util.ArrayUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.collections.Transformer;

public class HashTransformer extends LoggingObject implements Transformer {
    private String algorithm;
    private SeedSource seedSource;
    /**
     * Defaults to BEFORE and only matters when a seed source is set.
     */
    private SeedSourceOrder seedSourceOrder = SeedSourceOrder.BEFORE;
    private boolean convertHashToString;

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public SeedSource getSeedSource() {
        return seedSource;
    }
    
    public void setSeedSource(SeedSource seedSource) {
        this.seedSource = seedSource;
    }

    public SeedSourceOrder getSeedSourceOrder() {
        return seedSourceOrder;
    }
    
    public void setSeedSourceOrder(SeedSourceOrder seedSourceOrder) {
        this.seedSourceOrder = seedSourceOrder;
    }
    
    public boolean isConvertHashToString() {
        return convertHashToString;
    }
    
    public void setConvertHashToString(boolean convertHashToString) {
        this.convertHashToString = convertHashToString;
    }
    
    /**
     * {@inheritDoc}
     */
    public Object transform(Object input) {
        if (getAlgorithm() == null) {
            throw new IllegalStateException("Algorithm cannot be null");
        }
        if (!(input instanceof ByteArraySerializable)) {
            throw new IllegalArgumentException("Incoming object must implement ByteArraySerializable");
        }
        MessageDigest digest = null;
        try {
            // An unknown algorithm name becomes an IllegalArgumentException, so callers see only
            // unchecked exceptions.
            digest = MessageDigest.getInstance(getAlgorithm());
        }
        catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("Invalid hash algorithm: " + getAlgorithm());
        }
        
        // Salt pre-input?
        if (getSeedSource() != null && getSeedSourceOrder() == SeedSourceOrder.BEFORE){
            // With seed S and input bytes B, BEFORE hashes S followed by B and AFTER hashes B
            // followed by S; the two orders give different digests.
            digest.update(getSeedSource().getSeed());
        }
        
        digest.update(((ByteArraySerializable)input).getBytes());
        
        // Salt post-input?
        if (getSeedSource() != null && getSeedSourceOrder() == SeedSourceOrder.AFTER){
            digest.update(getSeedSource().getSeed());
        }
        
        byte[] hash = digest.digest();
        
        // The return type depends on convertHashToString: a String when it is true, a byte array
        // when it is false.
        return (isConvertHashToString() ? ArrayUtil.toHexString(hash) : hash);
        
    }

}
