package com.drabenix.util;

/**
 * Concrete specialization of Heap to support ascending, or Min(Priority)Queue operations drawn from
 * the idea of parent/child node relationships.  All parent nodes are less than or equal to their children.
 * The root node is therefore THE MIN of the tree or Min(Priority) Queue.
 */
public class MinHeap
        extends Heap {
    /**
     * Construct a MinHeap instance with the DEFAULT initial capacity.
     */
    public MinHeap() {
        super(); // calls constructor for super class initialization of heap tree
    }

    /**
     * Construct a MinHeap instance with a passed initial capacity.
     */
    public MinHeap(final int initialCapacity) {
        super(initialCapacity); // calls constructor for super class initialization of heap tree
    }

    /**
     * Inserts a new "value" into the MinHeap instance.  "value" implements Comparable so that each new Comparable
     * value can be compared to the Object already in the tree.
     */
    public synchronized void insert(Comparable value) {
        // The first value goes straight to the root without a capacity check.
        if (m_numberOfNodes == 0) {
            m_nodes[0] = value;
        } else {
            ensureCapacity();

            // climb heap (tree) to find appropriate location for "value"
            int index = m_numberOfNodes;
            // The strict greater-than stops on equal parents, so equal values do not pass each
            // other on insert.
            while ((index > 0) && (m_nodes[parentPosition(index)].compareTo(value) > 0)) {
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

        int minValueIndex = index;

        // is left child less than parent?

        if ((leftChild < m_numberOfNodes) && (m_nodes[leftChild].compareTo(m_nodes[index]) < 0)) {
            minValueIndex = leftChild;
        }

        // is right child less than parent?   Also, check right child less than left child

        if ((rightChild < m_numberOfNodes) && (m_nodes[rightChild].compareTo(m_nodes[minValueIndex]) < 0)) {
            minValueIndex = rightChild;
        }

        // do we need to swap?   If so, make recursive call to heapify on subtree of changed value

        if (minValueIndex != index) {
            swap(index, minValueIndex);

            heapify(minValueIndex);   // recursive call to heapify
        }
    }
}
