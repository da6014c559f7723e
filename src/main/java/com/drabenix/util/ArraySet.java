/*
 * Offers a caller's Object array as a read-only Set, keeping the array itself and returning it
 * from toArray() rather than a copy. Uniqueness is not checked: size is the array length, so
 * repeated entries are each counted. Membership is a linear equals scan with a non-null assertion,
 * and containsAll and equals are built on it. Every mutator throws UnsupportedOperationException.
 */
package com.drabenix.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public class ArraySet implements Set {

    /**
     * Shared with the caller and with whoever calls toArray(), so writes to this array change the
     * set.
     */
    private final Object[] m_array;

    public ArraySet(Object[] array) {
        assert array != null : "ArraySet(): array is null.";
        m_array = array;
    }

    public final int size() {
        return m_array.length;
    }

    public final boolean isEmpty() {
        return m_array.length == 0;
    }

    public final boolean contains(Object o) {
        // Null is excluded only by assertion; with assertions off, a null argument throws
        // NullPointerException at the equals call.
        assert o != null : "ArraySet::contains(): object is null.";

        for (int i = 0; i < m_array.length; i += 1) {
            if (o.equals(m_array[i])) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public final Iterator iterator() {
        return new ArrayIterator(m_array);
    }

    public final Object[] toArray() {
        return m_array;
    }

    public final Object[] toArray(Object[] array) {
        assert array != null : "ArraySet::toArray(): array is null.";
        // A smaller array is replaced by a new one of the same component type.
        if (array.length < m_array.length) {
            return Arrays.copyOf(m_array, m_array.length, array.getClass());
        }
        // A large enough array is filled in place, and its slots past this set's size keep their
        // old values.
        System.arraycopy(m_array, 0, array, 0, m_array.length);
        return array;
    }

    public final boolean add(Object o) {
        throw new UnsupportedOperationException("add");
    }

    public final boolean remove(Object o) {
        throw new UnsupportedOperationException("add");
    }

    @SuppressWarnings("unchecked")
    public final boolean containsAll(Collection collection) {
        assert collection != null : "ArraySet::containsAll(): collection is null.";
        for (Object o : collection) {
            // Stops at the first missing element; an empty collection gives true.
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("addAll");
    }

    @SuppressWarnings("unchecked")
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("retainAll");
    }

    @SuppressWarnings("unchecked")
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("removeAll");
    }

    public final void clear() {
        throw new UnsupportedOperationException("clear");
    }

    @Override
    public boolean equals(Object o) {
        // Equal to any Set with the same elements, and to an Object[] with the same elements in the
        // same order.
        if (o instanceof Set) {
            // Size plus containment ignores order; e.g. this set over [a, b] equals a Set holding
            // b and a.
            return ((Set) o).size() == m_array.length && containsAll((Set) o);
        }
        if (o instanceof Object[]) {
            Object[] objects = (Object[]) o;

            if (objects.length == m_array.length) {
                // A null matches only a null at the same position; other elements are compared by
                // the argument's equals.
                for (int i = 0; i < objects.length; i += 1) {
                    if (objects[i] == null) {
                        if (m_array[i] != null) {
                            return false;
                        }
                    } else if (!objects[i].equals(m_array[i])) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The sum of the elements' hashes, as for any Set.
        int hash = 0;
        for (Object element : m_array) {
            hash += Objects.hashCode(element);
        }
        return hash;
    }
}
