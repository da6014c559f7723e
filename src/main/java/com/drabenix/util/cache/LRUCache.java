package com.drabenix.util.cache;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map of at most maxSize entries kept in a doubly linked list. The head is least recently used,
 * the tail most recent.
 */
public class LRUCache<K, V> implements Map<K, V>
{
	/**
	 * An LRUCacheListener object can be used to be notified
	 * of removals from the LRUCache.
	 */
	public interface Listener<K, V> {
		/**
		 * removed is passed through as given by the remover.
		 */
		public void onRemoval(LRUCache<K, V> lru, K key, V value, boolean removed);
	}

	private static class Entry<K, V> implements Map.Entry<K, V> {
		private K m_key;
		private V m_value;
		private Entry<K, V> m_next;
		private Entry<K, V> m_previous;

		Entry(K key, V value, Entry<K, V> previous, Entry<K, V> next) {
			m_key = key;
			m_value = value;
			m_next = next;
			m_previous = previous;
		}
		
		public K getKey() {
			return m_key;
		}
		
		public V getValue() {
			return m_value;
		}
		
		/**
		 * Sets the value for this entry without impacting
		 * the entry's place in the cache and returns the
		 * previous value.
		 */
		public V setValue(V value) {
			// Leaves the list position unchanged.
			V oldValue = m_value;
			m_value = value;
			return oldValue;
		}
		
		public boolean equals(Object obj) {
			boolean b = obj instanceof Map.Entry;
			if (b) {
				Map.Entry<K, V> e = (Map.Entry<K, V>) obj ;
				Object k = e.getKey();
				Object v = e.getValue();
				b = ((k != null) ? 
						((m_key != null) && (k.equals(m_key))) : (m_key == null))
					&& ((v != null) ? 
							((m_value != null) && (v.equals(m_value))) : (m_value == null));
			}
			return b;
		}
	}

	private final List<Listener<K, V> > m_listeners;
	private Map<K, Entry<K, V> > m_cacheMap;
	private int m_maxSize;
	private int m_size;
	private Entry<K,V> m_head;
	private Entry<K,V> m_tail;
	
	public LRUCache(int maxSize) {
		// Only checked when assertions are on.
		assert maxSize > 0:"LRUCache::<init>: maxSize <= 0.";
		m_maxSize = maxSize;
		m_listeners = new LinkedList<Listener<K,V> >();
		m_cacheMap = new HashMap<K, Entry<K, V> >();
		m_head = null;
		m_tail = null;
		m_size = 0;
	}
	
	public boolean isEmpty() {
		return m_size == 0;
	}
	
	public synchronized boolean containsKey(Object key) {
		// Reads the map only: a null value counts, and the entry keeps its place in the list.
		return m_cacheMap.containsKey(key);
	}
	
	/**
	 * A linear scan over all entries, without locking.
	 */
	public boolean containsValue(Object value) {
		boolean contained = false;
		for (Entry<K, V> entry : m_cacheMap.values()) {
			Object v = entry.m_value;
			if (value == null) {
				contained = (v == null);
			} else {
				contained = (v != null) && (value.equals(v));
			}
			if (contained) {break;}
		}
		return contained;
	}
	
	/*
	 	(non-Javadoc)
	 	Returns the value of entry associated with key and moves entry to
	 	the tail of the list.
		@see java.util.Map#get(java.lang.Object)
	 */
	public synchronized V get(Object key) {
		V value = null;
		Entry<K, V> e = m_cacheMap.get(key);
		if (e != null) {
			Entry<K, V> next = e.m_next;
			// An entry that is already the tail (next is null) stays where it is.
			if (next != null) {
				Entry<K, V> previous = e.m_previous;
				if (previous == null) {
					m_head = next;
				} else {
					previous.m_next = next;
				}
				next.m_previous = previous;
				m_tail.m_next = e;
				e.m_previous = m_tail;
				m_tail = e;
				m_tail.m_next = null;
			} // end if
		} // end if
		if (e != null) {value = e.m_value;}
		return value;
	}

	/*
	 	(non-Javadoc)
	 	If the list is full, reuses the head entry for key and value;
	 	otherwise appends a new entry to the linked list. The entry
	 	becomes the tail of the list. Returns the value previously
	 	mapped to key.
		@see java.util.Map#put(java.lang.Object, java.lang.Object)
	 */
	public synchronized V put(K key, V value) {
		assert m_size <= m_maxSize:"LRUCache::put(): Current size greater "
			+ "than allowed size.";
		Entry<K, V> entry = m_cacheMap.get(key);
		// A key already present keeps its entry, which takes the value and moves to the tail.
		if (entry != null) {
			get(key);
			return entry.setValue(value);
		}
		// At capacity the head entry is taken out of the map, moved to the tail and reused for the
		// new key. Listeners are told with removed=false.
		if (m_size == m_maxSize) {
		  	entry = removeHead();
		  	entry.m_key = key;
		  	entry.m_value = value;
		} else {
			// The new entry is linked after the current tail.
			entry = new Entry<K,V>(key, value, m_tail, null);
			if (m_head == null) {
				m_head = entry;
			} else {
				m_tail.m_next = entry;
			}
			m_size++;
		}
		m_tail = entry;		
		assert	(m_head == m_tail) && 
				(m_head.m_next == null) && 
				(m_tail.m_previous == null) ||
				((m_head.m_next != null) && 
				 (m_head.m_next.m_previous == m_head) && 
				 (m_tail.m_previous != null) && 
				 (m_tail.m_previous.m_next == m_tail)):
			"LRUCache::put(): Class contract violated.";
		// Returns the value of any entry the map held for key.
		entry = m_cacheMap.put(key, entry);
		return (entry == null) ? null : entry.m_value;
	}

	/*
	 	(non-Javadoc)
	 	Puts all of the entries in t into m_cacheMap.
		@see java.util.Map#putAll(java.util.Map)
	 */
	public void putAll(Map<? extends K, ? extends V> t) {
		// Each put can evict, so a map bigger than maxSize keeps only its last entries.
		for (Map.Entry<? extends K, ? extends V> entry : t.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	/*
	 	(non-Javadoc)
	 	Removes all entries of this cache.
		@see java.util.Map#clear()
	 */
	public synchronized void clear() {
		// Listeners are not notified.
		m_cacheMap.clear();
		m_head = m_tail = null;		
		m_size = 0;
	}

	/*
	 	(non-Javadoc)
	 	Returns a list of all the values in this cache.
		@see java.util.Map#values()
	 */
	public Collection<V> values() {
		List<V> list = new ArrayList<V>();
		for (Entry<K, V> entry : m_cacheMap.values()) {
			list.add(entry.m_value);
		}
		return list;
	}

	/*
	 	(non-Javadoc)
	 	Returns a set of all the entries in this cache.
		@see java.util.Map#entrySet()
	 */
	public Set<Map.Entry<K, V> > entrySet() {
		// The set holds the live entries, so setValue writes through.
		Set<Map.Entry<K, V> > set = new HashSet<Map.Entry<K, V> >();
		for (Entry<K, V> entry : m_cacheMap.values()) {
			set.add(entry);
		}
		return set;
	}

	/**
	 * If there is an entry associated with key, an IllegalArgumentException is
	 * thrown. If the list is full, the head entry is removed from the linked list
	 * and its value is returned.
	 * @param key		
	 * @param o
	 * @return The value of the head entry that was removed, if any.
	 */
	public synchronized Object add(K key, V o) {
		// Unlike put, a key that is already present is refused.
		if (m_cacheMap.containsKey(key)) {
			throw new IllegalArgumentException("Key already exists in map.");
		}
		Object o2 = null;
		// At capacity the evicted head's value is returned. With room, the result is null.
		if (m_size == m_maxSize) {
			Entry<K, V> entry = removeHead();
			o2 = entry.m_value;
			entry.m_key = key;
			entry.m_value = o;
			m_cacheMap.put(key, entry);
			m_tail = entry;
		} else {
			put(key, o);
		}
		return o2;
	}
	
	/*
	 	(non-Javadoc)
	 	Removes entry associated with this key from this linked list.
		@see java.util.Map#remove(java.lang.Object)
	 */
	public synchronized V remove(Object key) {
		Entry<K, V> entry = m_cacheMap.remove(key);
		if (entry != null) {
			// The map entry is removed first, then the list link; listeners get removed=true.
			remove(entry, true);
		}
		return (entry == null) ? null : entry.m_value;
	}

	/**
	 * Returns the number in this LRUCache.
	 * 
	 * @return The number in this LRUCache.
	 */
	public synchronized int size() {
		return m_size;
	}
	
	/**
	 * Returns an iterator that can be used to traverse the values
	 * of the LRUCache.
	 * 
	 * @return The value iterator.
	 */
	public synchronized Iterator<V> iterator() {
		return new ValueIterator();
	}

	/**
	 * Returns a live view of the backing map's keys, not a copy; removing a key through it
	 * removes the entry from the cache.
	 */
	public synchronized Set<K> keySet() {
		return new AbstractSet<K>() {
			public Iterator<K> iterator() {
				// Removal goes through ValueIterator, which also unlinks the entry.
				final ValueIterator values = new ValueIterator();
				return new Iterator<K>() {
					public boolean hasNext() {
						return values.hasNext();
					}
					public K next() {
						values.next();
						return values.m_entry.m_key;
					}
					public void remove() {
						values.remove();
					}
				};
			}
			public int size() {
				return m_size;
			}
			public boolean contains(Object key) {
				return m_cacheMap.containsKey(key);
			}
			public boolean remove(Object key) {
				boolean contained = containsKey(key);
				LRUCache.this.remove(key);
				return contained;
			}
		};
	}

	/**
	 * Adds a LRUCacheListener to this LRUCache object. All listeners that are
	 * added will be automatically notified when a removal is performed on this
	 * LRUCache.
	 * 
	 * @param listener
	 *            The listener to be notified when a removal occurs.
	 */
	public void add(Listener<K, V> listener) {
		synchronized (m_listeners) {
			m_listeners.add(listener);
		} // synch
	}

	/**
	 * Removes a LRUCacheListener from this LRUCache object. The listener will
	 * no longer be notified of removals when they occur.
	 * 
	 * @param listener
	 *            The listener to be removed from the LRUCache.
	 * @return True if the listener was removed.
	 */
	public boolean remove(Listener<K, V> listener) {
		synchronized (m_listeners) {
			return m_listeners.remove(listener);
		} // synch
	}

	/**
	 * Notifies all listeners of a removal.
	 * 
	 * @param key
	 *            The key of the object that has been removed.
	 * @param value
	 *            The value of the object that has been removed.
	 * @param removed
	 *            Passed on to the listeners.
	 */
	protected final void onRemove(K key, V value, boolean removed) {
		// Callbacks run while the listener list is locked; listeners must not add or remove
		// listeners on another thread and wait for it.
		synchronized(m_listeners) {
			for (Listener<K, V> listener : m_listeners) {
				listener.onRemoval(this, key, value, removed);
			}
		}
	}

	/**
	 * Returns the entry, if it exists, associated with key. Non-standard method
	 * for accessing the LRUCache without updating the position in the LRUCache.
	 * 
	 * @param key
	 *            The key of the entry to be retrieved.
	 * @return The entry with key, null if it doesn't exist.
	 */
	private synchronized Entry<K,V> getEntry(K key) {
		return m_cacheMap.get(key);
	}
	
	/**
	 * Removes entry from this linked list.
	 * 
	 * @param entry
	 */
	private synchronized void remove(Entry<K,V> entry, boolean removed) {
		Entry<K, V> previous = entry.m_previous;
		Entry<K, V> next = entry.m_next;
		// The neighbours must still point back at entry, or the links are inconsistent.
		if (((previous != null) && (previous.m_next != entry)) || 
							     ((next != null) && (next.m_previous != entry))) {
			throw new RuntimeException("List modified prior to remove.");
		}
		if (previous == null) {
			assert(entry == m_head);
			if (next != null) {next.m_previous = null;}
			m_head = next;
		} else {
			previous.m_next = next;
		}
		if (next == null) {
			assert(entry == m_tail);
			if (previous != null) {previous.m_next = null;}
			m_tail = previous;
		} else {
			next.m_previous = previous;
		}
		m_size--;
		onRemove(entry.getKey(), entry.getValue(), removed);
	}
	
	/**
	 * Returns the head entry after removing it from this linked list.
	 * 
	 * @return the head entry
	 */
	private Entry<K,V> removeHead() {
		assert	(m_size == m_maxSize);
		Entry<K,V> oldHead = m_head;
		// With a single entry it is already both head and tail, so no relinking is needed.
		if (m_head.m_next != null) {
			m_head = m_head.m_next;
			m_head.m_previous = null;
			m_tail.m_next = oldHead;
			oldHead.m_previous = m_tail;
			m_tail = oldHead;
			m_tail.m_next = null;
		}
		// The key leaves the map, but the entry stays linked as the tail for the caller to reuse.
		m_cacheMap.remove(oldHead.m_key);
		onRemove(oldHead.m_key, oldHead.m_value, false);
		assert(((m_head == m_tail) && (m_head.m_next == null) && 
			    (m_tail.m_previous == null)) || ((m_head.m_next != null) && 
			    (m_head.m_next.m_previous == m_head) && (m_tail.m_previous != null) && 
			    (m_tail.m_previous.m_next == m_tail))):
			"LRUCache::removeHead(): Class contract violated.";
		return oldHead;
	}

	/**
	 * Iterator for the LRUCache that returns all value objects stored in the
	 * LRUCache, in the order of the keys of the backing map.
	 */
    class ValueIterator implements Iterator<V> {

    	/**
    	 * Iterates in backing map key order, not LRU order. Changing the map while iterating fails
    	 * in the HashMap iterator.
    	 */
    	Iterator<K> m_cacheMapIterator = m_cacheMap.keySet().iterator();
        Entry<K,V> m_entry;

        public boolean hasNext() {
            return m_cacheMapIterator.hasNext();
        }
        
        public V next() {
        	K key = m_cacheMapIterator.next();
            m_entry = getEntry(key);
            return m_entry.m_value; 
        }

        public void remove() throws IllegalStateException {
            if (m_entry == null) {
                throw new IllegalStateException();
            }
            // Unlinks the entry and then drops its key through the map iterator, keeping both in
            // step.
            LRUCache.this.remove(m_entry, true);
            m_cacheMapIterator.remove();
            m_entry = null;
        }
    }
}
