package com.drabenix.util;

/**
 * Concrete specialization of Heap to support descending, or Max(Priority)Queue operations drawn from
 * the idea of parent/child node relationships.  All parent nodes are greater than equal to their children.
 * The root node is therefore THE MAX of the tree or Max(Priority) Queue.
 */
public class MaxHeap
        extends Heap {
    /**
     * Construct a MaxHeap instance with the DEFAULT initial capacity.
     */
    public MaxHeap() {
        super(); //calls the appropriate constructor on super class for initialization of heap nodes.
    }

    /**
     * Construct a MaxHeap instance with passed initial capacity.
     */
    public MaxHeap(final int initialCapacity) {
        super(initialCapacity); //calls the appropriate constructor on super class for initialization of heap nodes.
    }

    /**
     * Inserts a new "value" into the MaxHeap instance.  "value" implements Comparable so that each new Comparable
     * value can be compared to the Object already in the tree.
     */
    public synchronized void insert(Comparable value) {
        // An empty heap takes the value at the root directly, without calling ensureCapacity.
        if (m_numberOfNodes == 0) {
            m_nodes[0] = value;
        } else {
            ensureCapacity();

            // climb heap (tree) to find appropriate location for "value"
            int index = m_numberOfNodes; // start at next available array slot (next child)
            // Stops on equal parents, so equal values stay below those inserted earlier.
            while ((index > 0) && (m_nodes[parentPosition(index)].compareTo(value) < 0)) {
                m_nodes[index] = m_nodes[parentPosition(index)]; // move parent node down
                index = parentPosition(index);                   // back up to parent node
            }
            // when we stop climbing, we have found an insert point
            m_nodes[index] = value;
        }
        m_numberOfNodes++;
    }

    /**
     * Check validity of heap tree and re-organize Comparable nodes in heap if needed.
     */
    protected void heapify(final int index) {
        final int leftChild = leftChildPosition(index);
        final int rightChild = rightChildPosition(index);

        int maxValueIndex = index;

        // is left child greater than parent?
        if ((leftChild < m_numberOfNodes) && (m_nodes[leftChild].compareTo(m_nodes[index]) > 0)) {
            maxValueIndex = leftChild;
        }

        // is right child greater than parent?   Also, is right child greater than left child?
        if ((rightChild < m_numberOfNodes) && (m_nodes[rightChild].compareTo(m_nodes[maxValueIndex]) > 0)) {
            maxValueIndex = rightChild;
        }

        // do we need to swap?   If so, make recursive call of heapify() on subtree
        if (maxValueIndex != index) {
            swap(index, maxValueIndex);
            heapify(maxValueIndex);
        }
    }
}
