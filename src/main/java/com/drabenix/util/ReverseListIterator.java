/*
 * Wraps a ListIterator and swaps its directions, so next calls previous and hasNext calls
 * hasPrevious. Start the wrapped iterator at the end, as with list.listIterator(list.size()), to
 * walk a list back to front. remove, set and add pass straight through.
 */
package com.drabenix.util;

import java.util.ListIterator;

public class ReverseListIterator<T> implements ListIterator<T>
{
    private final ListIterator<T> m_listIterator;

    public ReverseListIterator(ListIterator<T> listIterator)
    {
        m_listIterator = listIterator;
    }

    public boolean hasNext()
    {
        return m_listIterator.hasPrevious();
    }

    public T next()
    {
        return m_listIterator.previous();
    }

    public boolean hasPrevious()
    {
        return m_listIterator.hasNext();
    }

    public T previous()
    {
        return m_listIterator.next();
    }

    /**
     * The indexes swap as well: at the end of a three-element list, nextIndex returns 2, the index
     * of the element next returns.
     */
    public int nextIndex()
    {
        return m_listIterator.previousIndex();
    }

    public int previousIndex()
    {
        return m_listIterator.nextIndex();
    }

    public void remove()
    {
        m_listIterator.remove();
    }

    public void set(T obj)
    {
        m_listIterator.set(obj);
    }

    public void add(T obj)
    {
        m_listIterator.add(obj);
    }
}
