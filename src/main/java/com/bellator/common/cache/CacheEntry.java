/*
 * Wraps one cached object so an expiration policy can keep per-entry state beside it.
 */
package com.bellator.common.cache;

public interface CacheEntry {
    public Object getObject();
}
