/*
 * Tests DefaultObjectCache with two expiration policies. With the two-argument constructor, adding
 * past the limit should keep every entry until expire() is called. With the one-argument
 * constructor, an LRU policy should evict as soon as an entry is added. Short sleeps give entries
 * distinct times so that least-recently-read order is well defined.
 */
package com.bellator.common.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DefaultObjectCacheTest {

    @Test
    void maxSizePolicyExpiresCacheThatGrewPastItsMaximum() {
        DefaultObjectCache cache = new DefaultObjectCache(new MaxSizeCacheExpirationPolicy(3), false);
        for (int i = 0; i < 5; i++) {
            cache.addObject("k" + i, "v" + i);
        }
        // Five entries under a limit of three: the test expects nothing to be dropped while adding
        // in this mode.
        assertEquals(5, cache.getSize());

        cache.expire();
        // Only "below 3" is asserted, not an exact count, so the policy may drop more than the
        // surplus.
        assertTrue(cache.getSize() < 3, "size " + cache.getSize());

        // Swapping in an LRU policy with a limit of one, then expiring, must leave the cache
        // empty.
        cache.setExpirationPolicy(new LRUCacheExpirationPolicy(1));
        cache.expire();
        assertEquals(0, cache.getSize());
    }

    @Test
    void lruPolicyExpiresLeastRecentlyReadEntriesUntilUnderItsMaximum() throws Exception {
        DefaultObjectCache cache = new DefaultObjectCache(new LRUCacheExpirationPolicy(3), false);
        for (int i = 0; i < 6; i++) {
            cache.addObject("k" + i, "v" + i);
            // The 5 ms gap keeps each entry's time distinct, so least-recent order is certain.
            Thread.sleep(5);
        }
        // Reading k0 makes it the most recently read, so it should survive expiry despite being
        // added first.
        assertEquals("v0", cache.getObject("k0"));

        cache.expire();
        // The test expects expiry to shrink six entries to two: k0, which was just read, and k5,
        // the newest.
        assertEquals(2, cache.getSize());
        assertEquals("v0", cache.getObject("k0"));
        assertEquals("v5", cache.getObject("k5"));
    }

    @Test
    void lruPolicyEvictsLeastRecentlyReadEntry() throws Exception {
        DefaultObjectCache cache = new DefaultObjectCache(new LRUCacheExpirationPolicy(3));
        for (String key : new String[] {"a", "b", "c"}) {
            cache.addObject(key, key.toUpperCase());
            Thread.sleep(5);
        }
        // Reading "a" leaves "b" as the least recently read, so adding "d" must evict "b"
        // immediately, with no expire() call.
        assertEquals("A", cache.getObject("a"));
        Thread.sleep(5);

        cache.addObject("d", "D");
        assertEquals(3, cache.getSize());
        assertNull(cache.getObject("b"));
        assertEquals("A", cache.getObject("a"));
        assertEquals("D", cache.getObject("d"));
    }
}
