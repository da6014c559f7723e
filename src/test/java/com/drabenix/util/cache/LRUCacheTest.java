/*
 * Checks that an LRUCache of capacity 2 evicts the entry used least recently and tells listeners.
 * Listeners learn whether an entry was evicted or removed. The test also checks that keySet() and
 * its iterator write through to the cache.
 */
package com.drabenix.util.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LRUCacheTest {

    @Test
    void evictsLeastRecentlyUsedAndTellsListeners() {
        LRUCache<String, Integer> cache = new LRUCache<>(2);
        List<String> told = new ArrayList<>();
        // The last listener argument is true for an explicit remove and false for an eviction.
        cache.add((lru, key, value, removed) -> told.add(key + "=" + value + (removed ? " removed" : " evicted")));
        cache.put("a", 1);
        cache.put("b", 2);
        // Reading "a" makes it the most recent, so "b" is evicted when "c" arrives.
        cache.get("a");
        cache.put("c", 3);
        assertEquals(Set.of("a", "c"), cache.keySet());
        assertEquals(List.of("b=2 evicted"), told);
        cache.remove("c");
        assertEquals(List.of("b=2 evicted", "c=3 removed"), told);
        // a key put again keeps one entry
        cache.put("a", 4);
        // The cache holds only "a" here, so putting "a" twice and then "d" leaves two entries and
        // evicts nothing.
        cache.put("a", 5);
        cache.put("d", 6);
        assertEquals(5, cache.get("a"));
        assertEquals(2, cache.size());
        // asking is not a use, and a key with a null value is there
        LRUCache<String, Integer> asked = new LRUCache<>(2);
        // A null value still makes an entry.
        asked.put("a", null);
        asked.put("b", 2);
        // containsKey does not count as a use, so "a" stays oldest and is evicted by "c".
        assertTrue(asked.containsKey("a"));
        asked.put("c", 3);
        assertEquals(Set.of("b", "c"), asked.keySet());
        // a key removed through keySet() or its iterator leaves the cache
        asked.keySet().remove("b");
        assertEquals(1, asked.size());
        asked.put("d", 4);
        Iterator<String> keys = asked.keySet().iterator();
        keys.next();
        // Removing through the iterator also removes the entry, and clear() on the key set empties
        // the cache.
        keys.remove();
        assertEquals(1, asked.size());
        assertEquals(1, asked.keySet().size());
        asked.keySet().clear();
        assertEquals(0, asked.size());
    }
}
