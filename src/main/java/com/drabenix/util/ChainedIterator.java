/*
 * Iterates several iterators back to back as one, moving to the next iterator whenever the current
 * one runs out. m_current is the iterator being read and becomes null once all are used up. m_last
 * remembers which iterator gave the most recent element, so remove() acts on that one.
 */
package com.drabenix.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ChainedIterator<E> implements Iterator<E>
{
  protected Collection<Iterator<E>> m_collection;
  protected Iterator<Iterator<E>> m_iterator;
  protected Iterator<E> m_current;
  protected Iterator<E> m_last;
  
  public ChainedIterator( Collection<Iterator<E>> collection )
  {
    assert collection != null;
    
    m_collection = collection;
    m_iterator = collection.iterator();
    m_current = m_iterator.hasNext() ? m_iterator.next() : null;
  }

  @SuppressWarnings("unchecked")
  public ChainedIterator( Iterator<E> iterator0, Iterator<E>... iterators )
  {
    m_collection = new ArrayList<Iterator<E>>();
    m_collection.add( iterator0 );
    
    for( Iterator e : iterators )
      m_collection.add( e );
    
    m_iterator = m_collection.iterator();
    m_current = m_iterator.hasNext() ? m_iterator.next() : null;
  }
  
  public boolean hasNext()
  {
    boolean result = false;
    
    while( m_current != null )
    {
      if( m_current.hasNext() )
      {
        result = true;
        break;
      }

      // Moves past an exhausted iterator; the loop repeats, so several empty ones in a row are
      // skipped.
      m_current = m_iterator.hasNext() ? m_iterator.next() : null;
    }
    
    return result;
  }

  public E next()
  {
    // hasNext() moves past exhausted iterators, so next() needs no hasNext() call before it.
    if( !hasNext() )
      throw new NoSuchElementException();
    // Recorded before next() so that remove() reaches this iterator even after a later hasNext()
    // has moved on.
    m_last = m_current;
    return m_current.next();
  }

  public void remove()
  {
    assert m_last != null;
    m_last.remove();
  }
}
