/*
 * Plain entry holding the object with no extra state; LRU entries extend it.
 */
package com.bellator.common.cache;

public class SimpleCacheEntry implements CacheEntry {

    private Object object;

    public SimpleCacheEntry(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

}
