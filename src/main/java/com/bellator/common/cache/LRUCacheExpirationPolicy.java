/*
 * Evicts by least recent access: each entry it creates records the time of its creation and of
 * every getObject call, and expiry repeatedly scans the whole cache for the oldest time and
 * removes that entry. Entries are found through the cache's live values view, so every entry must
 * be one made by this policy.
 */
package com.bellator.common.cache;

import java.util.Collection;
import java.util.Iterator;

/**
 * LRU Cache Expiration Policy: Only <b>size</b> objects will be maintained in
 * the cache. Once an object needs expiring, the entry removed is the one that
 * was least recently accessed.
 *
 */
public class LRUCacheExpirationPolicy extends MaxSizeCacheExpirationPolicy {

    private class LRUCacheEntry extends SimpleCacheEntry {

        public LRUCacheEntry(Object object) {
            super(object);
        }

        /**
         * Set at construction, so an entry that is never read counts as used when it was added.
         */
        private long lastAccessTime = System.currentTimeMillis();

        public Object getObject() {
            lastAccessTime = System.currentTimeMillis();
            return super.getObject();
        }

        public long getLastAccessTime() {
            return lastAccessTime;
        }

        public String toString() {
            // Reads super.getObject so logging an entry does not refresh its access time.
            return "LRUCacheEntry:  Object = " + super.getObject() + ", last access time = " + lastAccessTime;
        }

    }

    public LRUCacheExpirationPolicy(int maxSize) {
        super(maxSize);
    }

    @Override
    public void expireCacheEntries(ObjectCache cache) {
        if (cache == null) {
            throw new NullPointerException("ObjectCache must be defined");
        }
        Collection cacheEntries = cache.getCacheEntries();
        // The least recently used entry goes for as long as expiry is needed, as in the max size
        // policy.
        while (isExpirationNeeded(cache) && !cacheEntries.isEmpty()) {
            if (isDebugEnabled()) {
                debug("Expiring cache entries.");
            }
            LRUCacheEntry oldestEntry = null;
            for (Iterator it = cacheEntries.iterator(); it.hasNext(); ) {
                LRUCacheEntry entry = (LRUCacheEntry)it.next();
                if (isDebugEnabled()) {
                    debug("Checking entry: " + entry);
                }
                if (oldestEntry == null) {
                    if (isDebugEnabled()) {
                        debug("Setting initial oldest entry: " + entry);
                    }
                    oldestEntry = entry;
                } else if (entry.getLastAccessTime() < oldestEntry.getLastAccessTime()) {
                    if (isDebugEnabled()) {
                        debug("Setting new oldest entry: " + entry);
                    }
                    oldestEntry = entry;
                }
            }
            if (isDebugEnabled()) {
                debug("Removing: " + oldestEntry);
            }
            cacheEntries.remove(oldestEntry);
        }
    }

    public CacheEntry createCacheEntry(Object object) {
        return new LRUCacheEntry(object);
    }

}
