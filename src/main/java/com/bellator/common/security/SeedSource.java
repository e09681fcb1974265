package com.bellator.common.security;

/**
 * Source of bytes for adding random data.
 * 
 */
public interface SeedSource {
    /**
     * HashTransformer calls this on every transform and digests the returned bytes.
     */
    byte[] getSeed();
}
