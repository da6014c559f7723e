package com.drabenix.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An implementation of an iterator that uses a filter.
 */
public class FilterIterator<T> implements Iterator<T>
{
  private Iterator<T> m_iterator;
  private Filter<T> m_filter;
  private T m_nextObject;
  private boolean m_hasNextObject;

  /**
   * Creates a new <code>FilterIterator</code> object.
   *
   * @param iterator a value of type <code>Iterator</code>
   * @param filter a value of type <code>Filter</code>
   */
  public FilterIterator(Iterator<T> iterator, Filter<T> filter)
  {
    m_iterator = iterator;
    m_filter = filter;
  }

  /**
   * Return if there are more elements. This implementation
   * will loop through the iterator till the Filter
   * matches.
   *
   * @return a value of type <code>boolean</code>
   */
  public boolean hasNext()
  {
    // A pending element fetched earlier is kept, so repeated hasNext calls do not consume further
    // source elements.
    boolean hasNext = m_hasNextObject;
    while(m_iterator.hasNext() && !hasNext)
    {
      m_nextObject = m_iterator.next();
      if(m_filter.accepts(m_nextObject))
      {
        hasNext = m_hasNextObject = true;
      }
      else
      {
        // A rejected element is dropped so that m_nextObject holds only accepted values.
        m_nextObject = null;
      }
    }
    return hasNext;
  }

  /**
   * Return the next filtered object.
   *
   * @return an <code>T</code> value
   * @exception NoSuchElementException if no further object is accepted
   */
  public T next()
  {
    // A pending element, null included, is returned first.
    if(m_hasNextObject)
    {
      T returnObject = m_nextObject;
      m_nextObject = null;
      m_hasNextObject = false;
      return returnObject;
    }

    while(m_iterator.hasNext())
    {
      T object = m_iterator.next();
      if(m_filter.accepts(object))
      {
        return object;
      }
    }

    throw new NoSuchElementException();
  }

  /**
   * Delegates to the base iterator.
   *
   * @exception UnsupportedOperationException if the base iterator does not support removal
   */
  public void remove()
  {
    // After hasNext has looked ahead, this removes the last element read from the source iterator,
    // which may be the pending one instead of the one returned by next.
    m_iterator.remove();
  }
}
