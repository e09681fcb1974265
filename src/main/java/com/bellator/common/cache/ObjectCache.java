/*
 * Keyed object store whose entries a replaceable CacheExpirationPolicy wraps and expires;
 * getCacheEntries hands the policy the entries to work on.
 */
package com.bellator.common.cache;

import java.util.Collection;

public interface ObjectCache {

    public void addObject(Object key, Object object);

    public void clear();

    public void expire();

    public Collection getCacheEntries();

    public Object getObject(Object key);

    public int getSize();

    public void removeObject(Object key);

    public void setExpirationPolicy(CacheExpirationPolicy expirationPolicy);

}
