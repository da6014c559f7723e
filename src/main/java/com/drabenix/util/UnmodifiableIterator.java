package com.drabenix.util;

import java.util.Iterator;

/**
 * An unmodifiable iterator that delegates all allowed operations to an
 * underlying iterator.
 *
 */
public class UnmodifiableIterator<E> implements Iterator<E>
{
  private final Iterator<E> m_delegate;

  /**
   * Creates an unmodifiable iterator.
   *
   * @param iterator the underlying iterator that will handle the bulk of the
   *  method calls
   */
  public UnmodifiableIterator(Iterator<E> iterator)
  {
    // Assertions are often disabled, so a null iterator may only fail later, on first use.
    assert iterator != null : "UnmodifiableIterator::<init>: iterator is null.";
    
    m_delegate = iterator;
  }

  /**
   * Returns true if the iteration has more elements.
   *
   * @return <code>true</code> if the iterator has more elements.
   * @see java.util.Iterator#hasNext()
   */
  public boolean hasNext()
  {
    return m_delegate.hasNext();
  }

  /**
   * Returns the next element in the iterator.
   *
   * @return the next element in the iterator
   * @see java.util.Iterator#next()
   */
  public E next()
  {
    return m_delegate.next();
  }

  /**
   * Operation not allowed for an unmodifiable iterator.
   *
   * @see java.util.Iterator#remove()
   */
  public void remove()
  {
    // unmodifiable iterator doesn't support the removal operation
    throw new UnsupportedOperationException();
  }
}
