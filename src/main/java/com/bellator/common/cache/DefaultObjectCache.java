/*
 * Stores objects under keys in a Hashtable, each wrapped in an entry made by the current
 * expiration policy, which also decides when entries are dropped and which ones. The policy works
 * on the live values view returned by getCacheEntries, so its removals delete mappings from this
 * cache. With expireOnAdd, which the one-argument constructor sets true, expire runs before each
 * put.
 */
package com.bellator.common.cache;

import com.bellator.common.logging.LoggingObject;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class DefaultObjectCache extends LoggingObject implements ObjectCache {

    private CacheExpirationPolicy expirationPolicy;
    /**
     * Hashtable rejects null keys, so add, get and remove with a null key throw
     * NullPointerException.
     */
    private Map cacheObjects = new Hashtable();
    private boolean expireOnAdd;

    public DefaultObjectCache(CacheExpirationPolicy expirationPolicy) {
        this(expirationPolicy, true);
    }

    public DefaultObjectCache(CacheExpirationPolicy expirationPolicy, boolean expireOnAdd) {
        if (isDebugEnabled()) {
            debug("Creating cache, expiration policy = " + expirationPolicy +
                ", expire on add = " + expireOnAdd);
        }
        this.expirationPolicy = expirationPolicy;
        this.expireOnAdd = expireOnAdd;
    }

    public void addObject(Object key, Object object) {
        if (isDebugEnabled()) {
            debug("Adding object = " + object + ", key = " + key);
        }
        // Expiry runs before the put, so a max-size policy of 3 on a full cache of 3 drops one
        // entry to reach 2, then the put makes 3 again; with expireOnAdd false the size can grow
        // until expire is called.
        if (expireOnAdd) {
            expire();
        }
        cacheObjects.put(key, expirationPolicy.createCacheEntry(object));
        if (isDebugEnabled()) {
            debug("Cache now contains " + cacheObjects.keySet().size() + " objects");
        }
    }

    public void clear() {
        cacheObjects.clear();
    }

    public void expire() {
        if (expirationPolicy.isExpirationNeeded(this)) {
            if (isDebugEnabled()) {
                debug("Expiring cache entries");
            }
            expirationPolicy.expireCacheEntries(this);
        }
    }

    public Collection getCacheEntries() {
        return cacheObjects.values();
    }

    public Object getObject(Object key) {
        if (isDebugEnabled()) {
            debug("Getting object with key = " + key);
        }
        CacheEntry entry = (CacheEntry)cacheObjects.get(key);
        if (entry == null) {
            // A missing key and a stored null object both give null.
            return null;
        }

        return entry.getObject();
    }

    public int getSize() {
        return cacheObjects.size();
    }

    public void removeObject(Object key) {
        if (isDebugEnabled()) {
            debug("Removing object with key = " + key);
        }
        cacheObjects.remove(key);
    }

    public void setExpirationPolicy(CacheExpirationPolicy expirationPolicy) {
        // Entries created by the old policy are wrapped again by the new one, which may cast
        // entries to its own type.
        this.expirationPolicy = expirationPolicy;
        // Holding the table's own lock keeps other Hashtable calls out while every entry is
        // replaced.
        synchronized (cacheObjects) {
            for (Iterator it = cacheObjects.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                entry.setValue(expirationPolicy.createCacheEntry(((CacheEntry)entry.getValue()).getObject()));
            }
        }
    }

}
