package com.bellator.common.security;

/**
 * Enum used to indicate the disposition of a salt (before or after secret).
 * 
 */
public enum SeedSourceOrder {
    /**
     * BEFORE digests the seed ahead of the input; AFTER, following it.
     */
    BEFORE, AFTER
}
