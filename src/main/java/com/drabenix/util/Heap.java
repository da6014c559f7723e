package com.drabenix.util;

/**
 * An abstract heap of Comparable nodes.
 */
public abstract class Heap{

  /** nodes in this heap */
  protected Comparable[] m_nodes;

  /** number of nodes in the heap */
  protected int m_numberOfNodes;

  /** constant to return if the heap is empty */
  private static final Comparable EMPTY_COMPARABLE = new Comparable(){
    // The sentinel compares as less than anything, and callers get this non-null object instead of
    // null from an empty heap.
    public int compareTo(Object o){
      return Integer.MIN_VALUE;
    }
  };

  private static final int DEFAULT_INITIAL_SIZE = 16;

  /** Create a new Heap with default starting size */
  public Heap(){
    this(DEFAULT_INITIAL_SIZE);
  }

  /** Create a new Heap with a specified staring size */
  public Heap(int initialSize){
    m_nodes = new Comparable[initialSize];
    m_numberOfNodes = 0;
  }

  /** Inserts a new Object into the Heap */
  public abstract void insert(Comparable comparable);

  /** Returns true if the queue contains no elements, otherwise false */
  public synchronized boolean isEmpty(){
    return m_numberOfNodes == 0;
  }

  /**
   * Removes the topmost node in the Heap and returns that node as
   * a Comparable.
   */
  public synchronized Comparable removeFirst(){
    if(!isEmpty()){

      Comparable ret = m_nodes[0];
      // The last node moves to the root and heapify(0) restores order; with one node this copies
      // it onto itself before clearing it.
      m_nodes[0] = m_nodes[m_numberOfNodes - 1];
      m_nodes[m_numberOfNodes - 1] = null;
      m_numberOfNodes --;

      heapify(0);

      return ret;
    }

    return EMPTY_COMPARABLE;
  }

  /** Returns the Object at the root of the Heap. */
  public synchronized Comparable getRoot(){
    Comparable ret = EMPTY_COMPARABLE;

    if(m_numberOfNodes > 0){
      ret = m_nodes[0];
    }

    return ret;
  }

  /** Returns the number of Objects in the Heap. */
  public synchronized int count(){
    return m_numberOfNodes;
  }

  /**
   * Increase the size of the underlying datastore if
   * it is full at the moment. New size = existing size + 1.
   */
  protected void ensureCapacity(){
    if(m_numberOfNodes == m_nodes.length){
      // Growth is by one slot, so each insert on a full heap copies the whole array, making
      // repeated inserts O(n) each.
      Comparable[] tmp = new Comparable[m_numberOfNodes + 1];

      System.arraycopy(m_nodes, 0, tmp, 0, m_nodes.length);

      m_nodes = tmp;
    }
  }

  /** Returns the index of a node's parent */
  protected int parentPosition(int pos){
    // Zero-based indexes via one-based arithmetic: node 4 gives (5>>1)-1 = 1, and the root gives
    // -1.
    return (pos + 1 >> 1) - 1;
  }

  /** Returns the index of a node's left child */
  protected int leftChildPosition(int pos){
    // Node 1 has its left child at (2<<1)-1 = 3 and its right child at 2<<1 = 4.
    return (pos + 1 << 1) - 1;
  }

  /** Returns the index of a node's right child */
  protected int rightChildPosition(int pos){
    return pos + 1 << 1;
  }

  /** Heapify algorithm */
  protected abstract void heapify(int newHeapPos);

  /** Swap the contents of two nodes */
  protected void swap(int i, int j){
    Comparable temp = m_nodes[j];
    m_nodes[j] = m_nodes[i];
    m_nodes[i] = temp;
  }
}
