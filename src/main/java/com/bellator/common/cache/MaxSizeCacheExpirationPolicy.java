package com.bellator.common.cache;

import com.bellator.common.logging.LoggingObject;

import java.util.Collection;
import java.util.Iterator;

/**
 * Max Size Cache Expiration Policy: Only <b>size</b> objects will be maintained
 * in the cache. Once expiration is needed, entries are discarded in the cache's
 * iteration order until it is no longer needed.
 * 
 */
public class MaxSizeCacheExpirationPolicy extends LoggingObject implements CacheExpirationPolicy {

    /**
     * Not validated, so zero or a negative value is accepted as given.
     */
    private int maxSize;

    public MaxSizeCacheExpirationPolicy(int maxSize) {
        if (isDebugEnabled()) {
            debug("Initializing max size policy to maximum size: " + maxSize);
        }
        this.maxSize = maxSize;
    }

    public boolean isExpirationNeeded(ObjectCache cache) {
        // A cache at or over maxSize needs expiry, also one that grew past it without expiring.
        boolean needed = (cache.getSize() >= maxSize);
        if (isDebugEnabled()) {
            debug("Cache size = " + cache.getSize() + ", max size = " + maxSize + ", expiration needed = "
                + needed);
        }
        return needed;
    }

    public void expireCacheEntries(ObjectCache cache) {
        if (cache == null) {
            throw new NullPointerException("ObjectCache must be defined");
        }
        if (!isExpirationNeeded(cache)) {
            return;
        }
        if (isDebugEnabled()) {
            debug("Expiring cache entries.");
        }
        Collection cacheEntries = cache.getCacheEntries();
        // The condition is checked before each removal, so at exactly maxSize one entry goes;
        // which one depends on the cache's iteration order.
        for (Iterator it = cacheEntries.iterator(); isExpirationNeeded(cache) && it.hasNext();) {
            if (isDebugEnabled()) {
                debug("Current cache size: " + cacheEntries.size());
            }
            Object obj = it.next();
            if (isDebugEnabled()) {
                debug("Expiring object: " + obj);
            }
            // safe, since we're in an iterator
            it.remove();
        }
    }

    public CacheEntry createCacheEntry(Object object) {
        return new SimpleCacheEntry(object);
    }

}
