package com.bellator.common.cache;

/**
 * Cache expiration policies are responsible for seeing if the specified cache
 * needs to be expired or not.
 *
 */
public interface CacheExpirationPolicy {
    /**
     * Each policy decides when a cache is full and how entries are removed, and builds the entry
     * type it later inspects.
     */
    public boolean isExpirationNeeded(ObjectCache cache);
    public void expireCacheEntries(ObjectCache cache);
    public CacheEntry createCacheEntry(Object object);
}
