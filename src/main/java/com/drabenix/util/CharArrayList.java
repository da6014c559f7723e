package com.drabenix.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of character array references that also keeps the total
 * number of characters held by its elements.
 * 
 * When necessary to use the collections framework, use the iterator.
 * <p>
 * TODO use array reference type
 * 
 */
public class CharArrayList
{
  private static final int DEFAULT_CAPACITY = 32;

  private final ArrayList<CharArrayReference> m_elements;
  /**
   * The sum of element lengths at the time each was added. It is not updated if an element changes
   * later.
   */
  private int m_count;

  public CharArrayList()
  {
    m_elements = new ArrayList<CharArrayReference>( DEFAULT_CAPACITY );
  }

  public CharArrayList( int capacity )
  {
    m_elements = new ArrayList<CharArrayReference>( capacity );
  }

  public final void add( CharArrayReference element )
  {
    assert element != null;
    m_elements.add( element );
    // Null elements are rejected, checked only when assertions are enabled.
    m_count += element.length();
  }

  public final int getCharCount()
  {
    return m_count;
  }

  public final boolean isEmpty()
  {
    return m_elements.isEmpty();
  }

  public final int size()
  {
    return m_elements.size();
  }

  public final void clear()
  {
    m_elements.clear();
    m_count = 0;
  }

  public final CharArrayReference get(int i)
  {
    return m_elements.get(i);
  }

  public final Iterator<CharArrayReference> iterator()
  {
    return m_elements.iterator();
  }

  public final String toString()
  {
    UnsyncStringBuffer sb = new UnsyncStringBuffer();
    Iterator<CharArrayReference> iterator = m_elements.iterator();
    while( iterator.hasNext() )
    {
      CharArrayReference element = iterator.next();
      sb.append( element );
    }
    return sb.toString();
  }
}
