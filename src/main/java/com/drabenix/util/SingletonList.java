/*
 * A read-only List that always holds exactly one element. Every method that would change it throws
 * UnsupportedOperationException. Both listIterator() and iterator() return a SingletonIterator,
 * while lookups compare against the one element with a null-safe test. equals and hashCode follow
 * the List contract, so the list matches any other one-element List holding an equal value.
 */
package com.drabenix.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

@SuppressWarnings({"EmptyMethod"})
public class SingletonList<E> implements List<E>
{
    private final E m_e;

    public SingletonList(E e)
    {
        m_e = e;
    }

    public int size()
    {
        return 1;
    }

    public boolean isEmpty()
    {
        return false;
    }

    // A null element matches only a null argument; otherwise the element's own equals decides.
    public boolean contains(Object o)
    {
        return m_e == null ? o == null : m_e.equals(o);
    }

    public Iterator<E> iterator()
    {
        return new SingletonIterator<E>(m_e);
    }

    public Object[] toArray()
    {
        Object []arr = new Object[1];
        arr[0] = m_e;
        return arr;
    }

    public <T> T[] toArray(T[] a)
    {
        // Any array with at least one slot is reused; a longer one gets a null after slot 0.
        if (a.length == 0) a = (T[]) Array.newInstance(a.getClass().getComponentType(), 1);
        a[0] = (T) m_e;
        if (a.length > 1) a[1] = null;
        return a;
    }

    public boolean add(E e)
    {
        throw new UnsupportedOperationException("read-only");
    }

    public boolean remove(Object o)
    {
        throw new UnsupportedOperationException("read-only");
    }

    public boolean containsAll(Collection<?> c)
    {
        // An empty collection gives true.
        boolean result = true;
        for (Object o : c)
        {
            if (contains(o)) continue;
            result = false;
            break;
        }
        return result;
    }

    public boolean addAll(Collection<? extends E> c)
    {
        throw new UnsupportedOperationException("read-only");
    }

    public boolean removeAll(Collection<?> c)
    {
        throw new UnsupportedOperationException("read-only");
    }

    public boolean retainAll(Collection<?> c)
    {
        throw new UnsupportedOperationException("read-only");
    }

    public void clear()
    {
        throw new UnsupportedOperationException("read-only");
    }

    public boolean addAll(int index, Collection<? extends E> c)
    {
        throw new UnsupportedOperationException("read-only");
    }

    // Index 0 is the only valid position; any other index throws IndexOutOfBoundsException.
    public E get(int index)
    {
        if (index == 0)
            return m_e;
        else
            throw new IndexOutOfBoundsException();
    }

    public E set(int index, E element)
    {
        throw new UnsupportedOperationException("read-only");
    }

    public void add(int index, E element)
    {
        throw new UnsupportedOperationException("read-only");
    }

    public E remove(int index)
    {
        throw new UnsupportedOperationException("read-only");
    }

    // The only possible position is 0, so indexOf and lastIndexOf both give 0 or -1.
    public int indexOf(Object o)
    {
        return contains(o) ? 0 : -1;
    }

    public int lastIndexOf(Object o)
    {
        return contains(o) ? 0 : -1;
    }

    public ListIterator<E> listIterator()
    {
        return new SingletonIterator<E>(m_e);
    }

    public ListIterator<E> listIterator(int index)
    {
        // Index 1 starts past the element; any other index but 0 gets NullIterator.getInstance().
        if (index == 0)
            return new SingletonIterator<E>(m_e);
        else if (index == 1)
            return Collections.singletonList(m_e).listIterator(1);
        else
            return NullIterator.getInstance();
    }

    // Only the full range (0, 1) returns this list. Every other pair of bounds gets an immutable
    // empty list.
    public List<E> subList(int fromIndex, int toIndex)
    {
        if (fromIndex == 0 && toIndex == 1)
            return this;
        else
            return Collections.emptyList();
    }

    // Matches any List with exactly one element equal to ours, whatever its class.
    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (!(o instanceof List)) return false;
        List<?> l = (List<?>) o;
        return l.size() == 1 && contains(l.get(0));
    }

    // Equals the List.hashCode formula for one element: 31 * 1 + the element's hash, with null
    // counted as 0.
    @Override
    public int hashCode()
    {
        return 31 + (m_e == null ? 0 : m_e.hashCode());
    }
}
