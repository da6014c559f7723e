/*
 * Presents a list of collections as one collection, passing each operation to the sub-collections
 * in order. While at most one collection is held, every call goes straight to that collection, or
 * to an empty list when none is held, and m_size is not consulted. Once two or more are held,
 * m_size carries the combined element count, and each mutating method updates it by the change it
 * observes. add and addAll put new elements into the last collection, and the first add creates an
 * empty ArrayList when nothing is held.
 */
package com.drabenix.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Presents several collections as if they were one large collection,
 * iterating over the sub-collections in the order they were added.
 */
public class ChainedCollection<E> implements Collection<E>
{
  protected ArrayList<Collection<E>> m_collections;
  /**
   * Combined element count, read and kept up to date only while two or more collections are
   * chained; addCollection sets it when the second collection arrives.
   */
  protected int m_size = 0;
  
  public ChainedCollection()
  {
    m_collections = new ArrayList<Collection<E>>();
  }
  
  public final int size()
  {
    return m_collections.size() > 1 ? m_size : first().size();
  }

  public final boolean isEmpty()
  {
    return m_collections.size() > 1 ? m_size == 0 : first().isEmpty();
  }

  public final boolean contains( Object o )
  {
    assert o != null;
    
    boolean result = false;

    // Test quick path
    if( m_collections.size() > 1 )
    {
      Iterator<Collection<E>> iterator = m_collections.iterator();
      while( iterator.hasNext() )
      {
        Collection<E> collection = iterator.next();
        // Stops at the first sub-collection that holds the object, and the assignment in the
        // condition keeps that result.
        if( result = collection.contains( o ) )
          break;
      }
    }
    else
    {
      result = first().contains( o );
    }

    return result;
  }

  @SuppressWarnings("unchecked")
  public final Iterator<E> iterator()
  {
    Iterator<E> iterator;
    
    // Test quick path
    if( m_collections.size() > 1 )
    {
      ArrayList<Iterator<E>> collection = new ArrayList<Iterator<E>>( m_collections.size() );
      Iterator<Collection<E>> collections = m_collections.iterator();
      
      while( collections.hasNext() )
      {
        Collection<E> next = collections.next();
        Iterator<E> subIterator = next.iterator();
        // Sub-iterators with no elements are left out, so the chained iterator starts on one that
        // has something.
        if( subIterator.hasNext() )
          collection.add( subIterator );
      }

      // New via anonymous inner class
      iterator = new ChainedIterator<E>( collection )
      {
        public void remove()
        {
          // For any given iteration call, it is guaranteed to be non-null
          super.remove();
          // Removal has gone through the sub-iterator that produced the last element, so the
          // combined count drops by one to match.
          m_size--;
        }
      };
    }
    else
    {
      iterator = first().iterator();
    }
    
    return iterator;
  }

  @SuppressWarnings("unchecked")
  public Object[] toArray()
  {
    // Test quick path
    if( m_collections.size() > 1 )
    {
      // Build a single array
      Object[] result = new Object[ m_size ];
      // start is the write position in the result; with sub-collections of sizes 3 and 2, the
      // first fills slots 0 to 2 and the second fills 3 and 4.
      int start = 0;
      Iterator<Collection<E>> iterator = m_collections.iterator();
      while( iterator.hasNext() )
      {
        Collection<E> next = iterator.next();
        int size = next.size();
        
        // Copy each sub-collection's elements in turn
        System.arraycopy( next.toArray(), 0, result, start, size );
        start += size;
      }
      
      return result;
    }
    else
    {
      return first().toArray();
    }
  }

  public <E> E[] toArray(E[] array)
  {
    // Test quick path
    if( m_collections.size() > 1 )
    {
      // A given array that is too small is replaced by a new one of its component type.
      if( array.length < m_size )
        array = (E[]) Array.newInstance( array.getClass().getComponentType(), m_size );
      // Builds the combined Object array first, then copies its m_size elements into the front of
      // the target array.
      System.arraycopy( toArray(), 0, array, 0, m_size );
    }
    else
    {
      // A given array that is too small is replaced by a larger one.
      array = first().toArray( array );
    }

    return array;
  }

  public boolean add( E o )
  {
    assert o != null;

    // The first add creates a backing ArrayList, since first() would otherwise hand back the
    // immutable empty list.
    if( m_collections.size() == 0 )
      m_collections.add( new ArrayList<E>() );
      
    boolean result = last().add( o );
    // Test quick path
    if( result && m_collections.size() > 1 )
      m_size++;
    return result;
  }

  public boolean remove( Object o )
  {
    assert o != null;

    boolean result = false;
    
    if( m_collections.size() > 1 )
    {
      Iterator<Collection<E>> iterator = m_collections.iterator();
      while( iterator.hasNext() )
      {
        Collection<E> collection = iterator.next();
        if( result = collection.remove( o ) )
        {
          m_size--;
          break;
        }
      }
    }
    else
    {
      result = first().remove( o );
    }
    
    return result;
  }

  public boolean containsAll( Collection c )
  {
    throw new UnsupportedOperationException();
  }

  public boolean addAll( Collection c )
  {
    assert c != null;

    boolean result = false;

    int size = c.size();
    if( size > 0 )
    {
	    if( m_collections.size() == 0 )
	      m_collections.add( new ArrayList<E>() );
	      
	    // The count grows by the measured change in the last collection's size rather than by
	    // c.size(), since the target collection may not take every element.
	    int before = last().size();
	    result = last().addAll( c );
	    if( m_collections.size() > 1 )
	      m_size += last().size() - before;
	  }
    
    return result;
  }

  public boolean retainAll( Collection c )
  {
    assert c != null;
    boolean result = false;

    if( m_collections.size() > 1 )
    {
      Iterator<Collection<E>> iterator = m_collections.iterator();
      while( iterator.hasNext() )
      {
        Collection<E> collection = iterator.next();
        int before = collection.size();
        if( collection.retainAll( c ) )
          result = true;
        // Each sub-collection is filtered in turn; the size difference is zero or negative and is
        // added to m_size.
        m_size += collection.size() - before;
      }
    }
    else
    {
      result = first().retainAll( c );
    }

	  return result;
  }

  public boolean removeAll( Collection c )
  {
    assert c != null;
    boolean result = false;
    
    if( m_collections.size() > 1 )
    {
      Iterator<Collection<E>> iterator = m_collections.iterator();
      while( iterator.hasNext() )
      {
        Collection<E> collection = iterator.next();
        int before = collection.size();
        if( collection.removeAll( c ) )
          result = true;
        m_size += collection.size() - before;
      }
    }
    else
    {
      result = first().removeAll( c );
    }
    
    return result;
  }

  public void clear()
  {
    Iterator<Collection<E>> iterator = m_collections.iterator();
    while( iterator.hasNext() )
    {
      Collection<E> next = iterator.next();
      // Every sub-collection is emptied, including those passed to addCollection, so anyone else
      // holding them sees them cleared.
      next.clear();
    }
	  m_collections.clear();
	  m_size = 0;
  }
  
  @Override
  public boolean equals( Object o )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int hashCode()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Collection to chain together
   * @param collection  The collection to add as next chain
   */
  public final void addCollection( Collection<E> collection )
  {
    assert collection != null;
    int size = collection.size();
    // An empty collection is not chained. Example: holding one list of 4 elements and adding one
    // of 3 sets m_size to 7; adding a third of 2 then raises it to 9.
    if( size > 0 )
    {
	    if( m_collections.size() > 1 )
	    {
	      m_collections.add( collection );
	      m_size += size;
	    }
	    else
	    {
	      // Count any elements already held by a single collection
	      m_size = first().size() + size;
	      m_collections.add( collection );
	    }
	  }
  }

  private Collection<E> first()
  {
    // With no collections the shared immutable empty list stands in, so reads give zero or false.
    return m_collections.size() > 0 ? m_collections.get(0) : Collections.EMPTY_LIST;
  }

  private Collection<E> last()
  {
    int size = m_collections.size(); 
    // With a single collection, last and first are the same.
    return size > 1 ? m_collections.get( size - 1 ) : first();
  }
}
