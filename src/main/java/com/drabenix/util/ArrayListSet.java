/*
 * Wraps an ArrayList so it can serve as both a Set and a List, keeping insertion order. add(E)
 * checks contains first, a linear scan, so adding n elements one by one costs quadratic time;
 * addAll routes every element through add. All other members delegate to the list. equals and
 * hashCode follow the list's rules, so an instance equals another List with the same order, but
 * not an unordered Set with the same elements.
 */
package com.drabenix.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Spliterator;

/**
 * List that rejects duplicates through add(E) and addAll(Collection); addAll(int, Collection),
 * add(int, E) and set write straight to the list and can introduce duplicates.
 */
public class ArrayListSet<E> implements Set<E>, List<E> {

    /**
     * Backing store in insertion order; every query reads it directly.
     */
    private final ArrayList<E> m_array = new ArrayList<E>();

    @Override
    public final int size() {
        return m_array.size();
    }

    @Override
    public final boolean isEmpty() {
        return m_array.isEmpty();
    }

    @Override
    public final boolean contains(Object o) {
        return m_array.contains(o);
    }

    @Override
    public final Iterator<E> iterator() {
        return m_array.iterator();
    }

    @Override
    public final Object[] toArray() {
        return m_array.toArray();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object[] toArray(Object[] a) {
        return m_array.toArray(a);
    }

    @Override
    public final boolean add(E e) {
        // The scan uses equals, and a null already present causes a second null to be rejected
        // too.
        if (contains(e)) {
            return false;
        }
        return m_array.add(e);
    }

    @Override
    public final boolean remove(Object o) {
        return m_array.remove(o);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return m_array.containsAll(collection);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final boolean addAll(Collection collection) {
        // Returns true if at least one element was new; e.g. [a, a, b] added to an empty set adds
        // a and b and skips the second a.
        boolean changed = false;
        for (Object o : collection) {
            changed |= add((E) o);
        }
        return changed;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        return m_array.addAll(index, c);
    }

    @Override
    public final E get(int index) {
        return m_array.get(index);
    }

    @Override
    public final E remove(int index) {
        return m_array.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return m_array.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return m_array.lastIndexOf(o);
    }

    @Override
    public ListIterator<E> listIterator() {
        // Writes made through the returned iterator's add and set go straight to the list, without
        // the duplicate check.
        return m_array.listIterator();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return m_array.listIterator(index);
    }

    @Override
    public final List<E> subList(int fromIndex, int toIndex) {
        // The result is a view of the backing list, so additions made through it also skip the
        // duplicate check.
        return m_array.subList(fromIndex, toIndex);
    }

    @Override
    public final E set(int index, E e) {
        return m_array.set(index, e);
    }

    @Override
    public final void add(int index, E element) {
        m_array.add(index, element);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        return m_array.retainAll(collection);
    }

    @Override
    public final boolean removeAll(Collection collection) {
        return m_array.removeAll(collection);
    }

    @Override
    public final void clear() {
        m_array.clear();
    }

    @Override
    public boolean equals(Object o) {
        return m_array.equals(o);
    }

    @Override
    public int hashCode() {
        return m_array.hashCode();
    }

    @Override
    public Spliterator<E> spliterator() {
        return m_array.spliterator();
    }
}
