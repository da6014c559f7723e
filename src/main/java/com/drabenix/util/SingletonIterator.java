/*
 * Returns its one object from the first next call and then clears the field, so a null field means
 * it is used up. nextIndex moves from 0 to 1 at that point. previous always throws
 * NoSuchElementException, and remove, set and add throw UnsupportedOperationException.
 */
package com.drabenix.util;

import java.util.ListIterator;
import java.util.NoSuchElementException;

@SuppressWarnings({"EmptyMethod"})
public class SingletonIterator<E> implements ListIterator<E>
{
    private E m_object;

    public SingletonIterator(E object)
    {
        m_object = object;
    }

    public final boolean hasNext()
    {
        // A null object passed to the constructor looks already consumed, so that iterator reports
        // no elements.
        return m_object != null;
    }

    public final E next()
    {
        if (m_object == null)
            throw new NoSuchElementException();
        else
        {
            Object e = m_object;
            m_object = null;
            return (E) e;
        }
    }

    public final void remove()
    {
        throw new UnsupportedOperationException("read-only");
    }

    public boolean hasPrevious()
    {
        return false;
    }

    public E previous()
    {
        throw new NoSuchElementException();
    }

    public int nextIndex()
    {
        return m_object != null ? 0 : 1;
    }

    public int previousIndex()
    {
        return -1;
    }

    public void set(E e)
    {
        throw new UnsupportedOperationException("read-only");
    }

    public void add(E e)
    {
        throw new UnsupportedOperationException("read-only");
    }
}
