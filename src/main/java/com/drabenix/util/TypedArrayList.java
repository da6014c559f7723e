package com.drabenix.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class adds type constraints to the ArrayList class.  If an object
 * not matching the specified type is added to the list using any available
 * ArrayList insertion method, an IllegalArgumentException is thrown.
 *
 * Note: This class is not thread safe.
 *
 */
public final class TypedArrayList extends ArrayList
{
  public final static int DEFAULT_INITIAL_CAPACITY = 10;
  
  /**
   * Elements must be instances of this class. Because isInstance is false for null, null elements
   * are always rejected.
   */
  private final Class m_typeOfElements;

  /**
   * Constructs an empty list with an initial capacity of ten.
   * 
   * @param typeOfElements the allowable type of the elements of the list will
   *  be instances of the given Class
   */
  public TypedArrayList(Class typeOfElements)
  {
    super(DEFAULT_INITIAL_CAPACITY);
    m_typeOfElements = typeOfElements;
  }

  /**
   * Constructs an empty list with the specified initial capacity.
   * 
   * @param initialCapacity the initial capacity of the list
   * @param typeOfElements the allowable type of the elements of the list will
   *  be instances of the given Class
   */
  public TypedArrayList(int initialCapacity, Class typeOfElements)
  {
    super(initialCapacity);
    m_typeOfElements = typeOfElements;
  }
  
  /**
   * Constructs a list containing the elements of the specified collection, in
   * the order they are returned by the collection's iterator.
   * 
   * @param c the collection whose elements are to be placed into this list
   * @param typeOfElements the allowable type of the elements of the list will
   *  be instances of the given Class
   */
  public TypedArrayList(Collection c, Class typeOfElements)
  {
    this(typeOfElements);
    // This goes through the checked addAll, so a collection holding a wrong type makes the
    // constructor throw.
    addAll(c);
  }

  /**
   * Returns the class of the allowable type.
   *
   * @return the class that defines the type of the elements of the list
   */
  public Class getTypeOfElements()
  {
    return m_typeOfElements;
  }

  /**
   * @see java.util.ArrayList#add(java.lang.Object)
   */
  public boolean add(Object o)
  {
    if (!m_typeOfElements.isInstance(o))
      throw new IllegalArgumentException("Element trying to add doesn't match the type of the rest of the list : " + m_typeOfElements);
    return super.add(o);
  }

  /**
   * @see java.util.ArrayList#add(int, java.lang.Object)
   */
  public void add(int index, Object element)
  {
    if (!m_typeOfElements.isInstance(element))
      throw new IllegalArgumentException("Element trying to add doesn't match the type of the rest of the list : " + m_typeOfElements);
    super.add(index, element);
  }

  /**
   * @see java.util.ArrayList#addAll(java.util.Collection)
   */
  public boolean addAll(Collection c)
  {
    // The whole collection is checked before anything is added, so a rejected element leaves the
    // list unchanged. The collection is iterated twice, so it must not change in between.
    for (Iterator i = c.iterator(); i.hasNext(); )
      if (!m_typeOfElements.isInstance(i.next()))
	throw new IllegalArgumentException("Element trying to add doesn't match the type of the list : "+ m_typeOfElements);
    return super.addAll(c);
  }

  /**
   * @see java.util.ArrayList#addAll(int, java.util.Collection)
   */
  public boolean addAll(int index, Collection c)
  {
    for (Iterator i = c.iterator(); i.hasNext(); )
      if (!m_typeOfElements.isInstance(i.next()))
	throw new IllegalArgumentException("Element trying to add doesn't match the type of the list : "+ m_typeOfElements);
    return super.addAll(index, c);
  }

  /**
   * @see java.util.ArrayList#set(int, java.lang.Object)
   */
  public Object set(int index, Object element)
  {
    if (!m_typeOfElements.isInstance(element))
      throw new IllegalArgumentException("Element trying to add doesn't match the type of the rest of the list : " + m_typeOfElements);
    return super.set(index, element);
  }
}
