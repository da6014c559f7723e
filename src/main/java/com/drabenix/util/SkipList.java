package com.drabenix.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A collection class implemented using a skip list data structure. The skip
 * list data structure allows list operations to be perfored in log n time.
 * <p>
 * A skip list is a linked list, with additional forward pointers. You can
 * visualize it as follows:
 * <p>
 * <p>
 * <font face="courier new" size="-2"><br>
 * Head ---------------&gt; A -&gt; B -&gt; C ---------------------&gt;
 * null<br>
 * Head -----------&gt; A -------&gt; C -------&gt; D -------------&gt; null<br>
 * Head -----&gt; A -&gt; B---&gt; C -------&gt; D -------&gt; E --&gt; null<br>
 * </font>
 * <p>
 * <p>
 * Each node can have any number of forward pointers (randomly chosen). In the
 * diagram above, B has two forward pointers while A has 3 forward pointers.
 * Every node has a positionValue associated with it, which is used to position
 * the node in the list.
 */
public class SkipList implements List
{
  /**
   * Represents a node in the skip list.
   */
  class SkipListNode
  {
    /**
     * forwardPointers[i] is the next node at level i. The length is fixed when the node is built,
     * so every level index used on this node must be below it.
     */
    private SkipListNode[] forwardPointers;

    /**
     * Nodes are kept in ascending order of positionValue at every level. The root uses -1 so that
     * it sorts before any position of 0 or more.
     */
    private int            positionValue;

    private Object         value;

    /**
     * Creates a new SkipListNode .
     * 
     * @param levels
     *          the number of forward pointers to store in this node
     * @param positionValue
     *          the position value associated with this node
     * @param value
     *          the object/value associated with this node
     */
    public SkipListNode(int levels, int positionValue, Object value)
    {
      super();
      forwardPointers = new SkipListNode[levels];
      this.positionValue = positionValue;
      this.value = value;
    }

    /**
     * levels must be below getNumForwardPointers(), or the array access throws.
     */
    public SkipListNode getForwardPointer(int levels)
    {
      return forwardPointers[levels];
    }

    public int getNumForwardPointers()
    {
      return forwardPointers.length;
    }

    public int getPositionValue()
    {
      return positionValue;
    }

    public Object getValue()
    {
      return value;
    }

    public void setForwardPointer(int levels, SkipListNode newForwardPointer)
    {
      forwardPointers[levels] = newForwardPointer;
    }

    public void setValue(Object newValue)
    {
      value = newValue;
    }
  }

  /**
   * An iterator for the skip list.
   */
  class SkipListIterator implements ListIterator
  {
    /**
     * currentNode is the node whose value next() returned last; it starts at the root, before the
     * first element.
     */
    private SkipListNode currentNode;

    /**
     * lastNode is the node before currentNode. It is kept only so that remove() can step back, and
     * it is null until next() succeeds.
     */
    private SkipListNode lastNode;

    private final SkipList        skipList;

    public SkipListIterator(SkipList skipList)
    {
      this(skipList, rootNode);
    }

    public SkipListIterator(SkipList skipList, SkipListNode currentNode)
    {
      this.currentNode = currentNode;
      this.lastNode = null;
      this.skipList = skipList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ListIterator#add(java.lang.Object)
     */
    public void add(Object obj)
    {
      throw new UnsupportedOperationException(
          "Add is not supported on the SkipListIterator");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ListIterator#hasNext()
     */
    public boolean hasNext()
    {
      // Level 0 links every node in position order, so it alone decides whether another element
      // follows.
      return (currentNode.getForwardPointer(0) != null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ListIterator#hasPrevious()
     */
    public boolean hasPrevious()
    {
      throw new UnsupportedOperationException(
          "Has previous is not supported by SkipListIterator");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ListIterator#next()
     */
    public Object next()
    {
      Object result = null;
      if (hasNext())
      {
        // lastNode has to be saved before currentNode advances, or the step back in remove() would
        // lose the predecessor.
        lastNode = currentNode;
        currentNode = currentNode.getForwardPointer(0);
        result = currentNode.getValue();
      }
      return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ListIterator#nextIndex()
     */
    public int nextIndex()
    {
      int result = -1;
      if (hasNext())
      {
        // This is the position value of the next node, not a count of elements passed. It is -1 at
        // the end.
        result = currentNode.getForwardPointer(0).getPositionValue();
      }
      return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ListIterator#previous()
     */
    public Object previous()
    {
      throw new UnsupportedOperationException(
          "previous is not supported in SkipListIterator");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ListIterator#previousIndex()
     */
    public int previousIndex()
    {
      throw new UnsupportedOperationException(
          "previousIndex is not supported in SkipListIterator");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ListIterator#remove()
     */
    public void remove()
    {
      if (lastNode != null)
      {
        // After the node is removed, stepping back to lastNode makes the next call to next()
        // return the element after it. Clearing lastNode turns a second remove() without a next()
        // into a no-op.
        skipList.remove(currentNode.getPositionValue());
        currentNode = lastNode;
        lastNode = null;
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ListIterator#set(java.lang.Object)
     */
    public void set(Object o)
    {
      if (currentNode != null)
      {
        currentNode.setValue(o);
      }
    }
  }

  /**
   * The maximum level of the skip list.
   */
  private static final int MAX_LEVEL = 16;

  /**
   * The probability a node will have a higher level is P % for each level above
   * the current lowest level.
   */
  private static final double P = 0.5;

  /**
   * The root node of the skip list.
   */
  private final SkipListNode rootNode = new SkipListNode(MAX_LEVEL, -1, null);

  /** The current level of the skip list. */
  private int currentMaxLevel = 1;

  /** The highest position value. */
  private int currentMaxValue = -1;

  /**
   * Number of elements in this skip list.
   */
  private int numElements = 0;

  /**
   * Adds this object/value at the specified position.
   * 
   * @param position
   *          the position of the object
   * @param o
   *          the object added
   * @see java.util.List#add(int, Object)
   */
  public void add(int position, Object o)
  {
    // After the search, savedNodes[i] is the last node at level i whose position is below the
    // target. Those are the nodes whose pointers an insert must rewrite.
    SkipListNode[] savedNodes = new SkipListNode[currentMaxLevel];
    int i = currentMaxLevel - 1;
    SkipListNode currentNode = rootNode;

    for (; i >= 0; i--)
    {
      savedNodes[i] = currentNode;

      // The strict less-than stops the search just before a node holding an equal position.
      while (currentNode.getForwardPointer(i) != null
          && (currentNode.getForwardPointer(i).getPositionValue() < position))
      {
        currentNode = currentNode.getForwardPointer(i);
        savedNodes[i] = currentNode;
      }
    }

    currentNode = currentNode.getForwardPointer(0);

    // An existing position has its value replaced in place, and the size is unchanged.
    if (currentNode != null && currentNode.getPositionValue() == (position))
    {
      currentNode.setValue(o);
    }
    else
    {
      addNode(savedNodes, position, o);

      //if this is the highest value, increase the current highest
      // value
      if (position > currentMaxValue)
      {
        currentMaxValue = position;
      }

      numElements++;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#add(java.lang.Object)
   */
  public boolean add(Object o)
  {
    // The pre-increment appends one past the highest position. On an empty list currentMaxValue
    // goes from -1 to 0.
    add(++currentMaxValue, o);
    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#addAll(java.util.Collection)
   */
  public boolean addAll(Collection c)
  {
    Iterator i = c.iterator();

    while (i.hasNext())
    {
      // Elements are appended in iteration order. The method returns true even for an empty
      // collection.
      add(i.next());
    }

    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#addAll(int, java.util.Collection)
   */
  public boolean addAll(int arg0, Collection arg1)
  {
    throw new UnsupportedOperationException(
        "Addall is not supported in SkipList");
  }

  /**
   * Adds the node to the skip list at a random number of levels. The addNode
   * method is used by the add method after it has found the appropriate level
   * to insert the new node in.
   */
  private SkipListNode addNode(SkipListNode[] savedNodes, int position,
      Object o)
  {
    // getNodeLevel may open one new level above savedNodes.length, because savedNodes was sized
    // before the call. The second loop below handles that level.
    int randomLevel = getNodeLevel();

    SkipListNode newNode = new SkipListNode(randomLevel + 1, position, o);

    // add the node at the given level
    int i = 0;

    for (; i <= randomLevel && i < savedNodes.length; i++)
    {
      // The old successor must be read before the predecessor is pointed at the new node, or the
      // rest of that level is lost.
      SkipListNode nextNode = savedNodes[i].getForwardPointer(i);

      savedNodes[i].setForwardPointer(i, newNode);

      newNode.setForwardPointer(i, nextNode);
    }

    for (; i <= randomLevel; i++)
    {
      // At a newly opened level only the root points here. The new node's own pointer stays null
      // because it is the only node on that level.
      rootNode.setForwardPointer(i, newNode);
    }

    return newNode;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#clear()
   */
  public void clear()
  {
    // Root pointers at or above currentMaxLevel are never set, so clearing the levels below it
    // empties the list.
    for (int i = 0; i < currentMaxLevel; i++)
    {
      rootNode.setForwardPointer(i, null);
    }

    currentMaxLevel = 1;
    currentMaxValue = -1;
    numElements = 0;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#contains(java.lang.Object)
   */
  public boolean contains(Object o)
  {
    return indexOf(o) != -1;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#containsAll(java.util.Collection)
   */
  public boolean containsAll(Collection c)
  {
    Iterator i = c.iterator();
    boolean result = true;

    while (i.hasNext() && result)
    {
      result = contains(i.next());
    }

    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#get(int)
   */
  public Object get(int position)
  {
    SkipListNode currentNode = rootNode;

    // loop through all the levels
    int i = currentMaxLevel - 1;

    for (; i >= 0; i--)
    {
      while ((currentNode.getForwardPointer(i) != null)
          && currentNode.getForwardPointer(i).getPositionValue() < position)
      {
        currentNode = currentNode.getForwardPointer(i);
      }
    }

    // Check to see if the next element has the value
    currentNode = currentNode.getForwardPointer(0);

    Object result = null;

    if (currentNode != null && currentNode.getPositionValue() == position)
    {
      result = currentNode.getValue();
    }

    return result;
  }

  /**
   * Returns the level for a node with a fraction P of nodes appearing at each
   * successive level. So, about 1/2 of the nodes will have a level of zero,
   * 1/4 will appear at level 1, 1/8 will appear at level 2, and so on.
   */
  private int getNodeLevel()
  {
    // Growth is capped at one new level per insert. For example, with currentMaxLevel 3 and a draw
    // of 7, the node gets level 3 and currentMaxLevel becomes 4. From 15 on, levels are capped at
    // 14, which stays inside the root's 16 pointers.
    int randomLevel = randomLevel();

    if ((randomLevel + 1) > currentMaxLevel)
    {
      if (currentMaxLevel < MAX_LEVEL - 1)
      {
        randomLevel = currentMaxLevel++;
      }
      else
      {
        randomLevel = currentMaxLevel - 1;
      }
    }

    return randomLevel;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#indexOf(java.lang.Object)
   */
  public int indexOf(Object o)
  {
    int result = -1;
    SkipListNode currentNode = rootNode.getForwardPointer(0);

    while (currentNode != null && result == -1)
    {
      Object currentValue = currentNode.getValue();

      // Null values never match, so indexOf(null) is -1. The result is a position value, not an
      // ordinal.
      if (currentValue != null && currentValue.equals(o))
      {
        result = currentNode.getPositionValue();
      }

      currentNode = currentNode.getForwardPointer(0);
    }

    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#isEmpty()
   */
  public boolean isEmpty()
  {
    return numElements == 0;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#iterator()
   */
  public Iterator iterator()
  {
    return new SkipListIterator(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#lastIndexOf(java.lang.Object)
   */
  public int lastIndexOf(Object o)
  {
    int result = -1;
    SkipListNode currentNode = rootNode.getForwardPointer(0);

    while (currentNode != null)
    {
      Object currentValue = currentNode.getValue();

      if (currentValue != null && currentValue.equals(o))
      {
        // The scan never stops early: each match overwrites the result, so the last match wins.
        result = currentNode.getPositionValue();
      }

      currentNode = currentNode.getForwardPointer(0);
    }

    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#listIterator()
   */
  public ListIterator listIterator()
  {
    return new SkipListIterator(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#listIterator(int)
   */
  public ListIterator listIterator(int position)
  {
    // The search stops at the node before position, so the first next() returns the element at
    // position or at the next higher one.
    SkipListNode currentNode = rootNode;
    int i = currentMaxLevel - 1;

    for (; i >= 0; i--)
    {
      while (currentNode.getForwardPointer(i) != null
          && (currentNode.getForwardPointer(i).getPositionValue() < position))
      {
        currentNode = currentNode.getForwardPointer(i);
      }
    }

    return new SkipListIterator(this, currentNode);
  }

  /**
   * Returns the level for a node with a fraction P of nodes appearing at each
   * successive level. So, about 1/2 of the nodes will have a level of zero,
   * 1/4 will appear at level 1, 1/8 will appear at level 2, and so on.
   */
  private int randomLevel()
  {
    int result = 0;

    // get a random level
    while ((Math.random() < P) && (result < MAX_LEVEL))
    {
      result++;
    }

    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#remove(int)
   */
  public Object remove(int position)
  {
    SkipListNode[] savedNodes = new SkipListNode[currentMaxLevel];
    int i = currentMaxLevel - 1;
    SkipListNode currentNode = rootNode;

    for (; i >= 0; i--)
    {
      savedNodes[i] = currentNode;

      while (currentNode.getForwardPointer(i) != null
          && (currentNode.getForwardPointer(i).getPositionValue() < position))
      {
        currentNode = currentNode.getForwardPointer(i);
        savedNodes[i] = currentNode;
      }
    }

    // previousNode is the level-0 predecessor of the target. It supplies the new highest position
    // if the target held it.
    SkipListNode previousNode = currentNode;

    currentNode = currentNode.getForwardPointer(0);

    Object result = null;

    if (currentNode != null && currentNode.getPositionValue() == position)
    {
      result = currentNode.getValue();

      int numOfLevels = currentNode.getNumForwardPointers();

      i = 0;

      // The node has no more levels than currentMaxLevel, so savedNodes covers every level it must
      // be unlinked from.
      for (; i < numOfLevels; i++)
      {
        savedNodes[i].setForwardPointer(i, currentNode
            .getForwardPointer(i));
      }

      // While the top level was linked only from the root to the removed node, that level is now
      // empty and currentMaxLevel drops by one. This repeats downward.
      for (; (numOfLevels == currentMaxLevel) && (numOfLevels > 0)
          && (savedNodes[numOfLevels - 1] == rootNode)
          && (currentNode.getForwardPointer(numOfLevels - 1) == null);)
      {
        numOfLevels = --currentMaxLevel;
      }

      numElements--;

      // When the list empties, the predecessor is the root at -1, so the next add(Object) appends
      // at 0.
      if (currentMaxValue == position)
      {
        // the preceding node now holds the highest position
        currentMaxValue = previousNode.getPositionValue();
      }
    }

    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#remove(java.lang.Object)
   */
  public boolean remove(Object o)
  {
    // Only the first match by position is removed.
    int position = indexOf(o);
    boolean result = false;

    if (position >= 0)
    {
      remove(position);
    }

    result = (position >= 0);

    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#removeAll(java.util.Collection)
   */
  public boolean removeAll(Collection c)
  {
    boolean result = false;

    for (Iterator i = c.iterator(); i.hasNext();)
    {
      // remove runs before the ||, so every element is removed even after result is already true.
      result = remove(i.next()) || result;
    }

    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#retainAll(java.util.Collection)
   */
  public boolean retainAll(Collection arg0)
  {
    throw new UnsupportedOperationException(
        "Retain all is not supported in skip list");
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#set(int, java.lang.Object)
   */
  public Object set(int position, Object o)
  {
    // Unlike add(int, Object), an absent position is not inserted. Nothing changes and null is
    // returned.
    SkipListNode[] savedNodes = new SkipListNode[currentMaxLevel];
    int i = currentMaxLevel - 1;
    SkipListNode currentNode = rootNode;

    for (; i >= 0; i--)
    {
      savedNodes[i] = currentNode;

      while (currentNode.getForwardPointer(i) != null
          && (currentNode.getForwardPointer(i).getPositionValue() < position))
      {
        currentNode = currentNode.getForwardPointer(i);
        savedNodes[i] = currentNode;
      }
    }

    Object result = null;

    currentNode = currentNode.getForwardPointer(0);

    if (currentNode != null && currentNode.getPositionValue() == position)
    {
      result = currentNode.getValue();
      currentNode.setValue(o);
    }

    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#size()
   */
  public int size()
  {
    return numElements;
  }

  /**
   * subList returns a list of elements from a range of elements in the list.
   * The SkipList implementation differs from the specification in that the list
   * is not linked to the original in any way.
   * <p>
   * 
   * @param fromIndex
   *          the first element in the list
   * @param toIndex
   *          the last element in the list
   * @return a list at positions fromIndex to toIndex (inclusive).
   * @see java.util.List#subList(int, int)
   */
  public List subList(int fromIndex, int toIndex)
  {
    // The copy keeps the original position values, and toIndex is inclusive.
    List result = new SkipList();
    SkipListNode currentNode = rootNode;
    int i = currentMaxLevel - 1;

    for (; i >= 0; i--)
    {
      while (currentNode.getForwardPointer(i) != null
          && (currentNode.getForwardPointer(i).getPositionValue() < fromIndex))
      {
        currentNode = currentNode.getForwardPointer(i);
      }
    }

    currentNode = currentNode.getForwardPointer(0);

    while (currentNode != null && currentNode.getPositionValue() <= toIndex)
    {
      result.add(currentNode.getPositionValue(), currentNode.getValue());
      currentNode = currentNode.getForwardPointer(0);
    }

    return result;
  }

  /**
   * @see java.util.List#toArray()
   */
  public Object[] toArray()
  {
    // The array is sized exactly to the element count.
    return toArray(new Object[size()]);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.List#toArray(T[])
   */
  public Object[] toArray(Object[] array)
  {
    int i = 0;
    SkipListNode currentNode = rootNode.getForwardPointer(0);

    // Arrays.copyOf keeps the component type of the given array. Values are then written in
    // position order from index 0.
    if (array.length < size())
    {
      array = Arrays.copyOf(array, size());
    }

    while (currentNode != null)
    {
      array[i++] = currentNode.getValue();
      currentNode = currentNode.getForwardPointer(0);
    }

    return array;
  }
}
