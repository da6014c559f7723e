package com.drabenix.util;

/**
 * <code>IntStack</code> is a Stack for holding integers.
 */
public class IntStack
{
    //~ Static Fields/initializers .......................................................................................

    private static final int INITIAL_STACK_SIZE = 32;

    //~ Instance Fields ..........................................................................................

    private int[] m_elements;
    private int   m_pointer;

    //~ Constructors .............................................................................................

    public IntStack()
    {
        this(INITIAL_STACK_SIZE);
    }

    public IntStack(int initialValue)
    {
        m_elements = new int[initialValue];
        m_pointer = 0;
    }

    //~ Methods ..................................................................................................

    /**
     * Returns the internal array used to store the elements in the
     * stack.  Be very careful when using this method; do not alter any
     * of the elements in the array.  Only use this method if you really
     * need to access the entire array.
     */
    
    public final int[] getArray() {
        // The same array object is returned, so writes through it change the stack, and it is
        // replaced whenever the stack grows.
        return m_elements;
    }
    
    /**
     * adds element to the stack.
     *
     * @param i the value to push on the stack.
     */
    public final void push(int i)
    {
        ensureCapacity(m_pointer + 1);

        m_elements[m_pointer++] = i;
    }

    /**
     * removes element from the stack.
     *
     * @return int returns and removes the top element of the stack.
     */
    public final int pop()
    {
         // Popping an empty stack is not checked and throws ArrayIndexOutOfBoundsException.
         return m_elements[--m_pointer];
    }

    /**
     * removes the top numElements elements from the stack
     *
     * @param numElements number of elements to remove.
     */
    public final void pop(int numElements)
    {
        // The count is not checked, so removing more than are held leaves the pointer negative.
        m_pointer -= numElements;
    }

    /**
     * returns true if the stack has no elements.
     *
     * @return boolean 
     */
    public final boolean isEmpty()
    {
        return m_pointer == 0;
    }

    /**
     * returns the size of the stack.
     */
    public final int getSize()
    {
        return m_pointer;
    }

    /**
     * same as getSize().
     */
    public final int size()
    {
        return m_pointer;
    }

    /**
     * returns element at top of the stack without removing it.  If the stack is empty, then -1 is returned.
     * @return int
     */
    public final int peek()
    {
        return (m_pointer > 0) ? m_elements[m_pointer - 1] : -1;
    }

    /**
     * returns element at one position below top of the stack without removing it.  If the stack does not have enough
     * elements then -1 is returned.
     *
     * @param i the distance below the top of the stack to retrieve the element from.  For instance, i = 0 returns the top 
     * element on the stack.
     */
    public final int peek(int i)
    {
        // Positions count down from the top, e.g. with 5 elements i = 0 reads index 4 and i = 4
        // reads index 0.
        return (((m_pointer - i - 1) >= 0) ? (m_elements[m_pointer - i - 1]) : (-1));
    }

    /**
     * clears contents of the stack.
     */
    public final void clear()
    {
        m_pointer = 0;
    }

    /**
     * returns an exact copy of this IntStack
     */
    public final IntStack copy() {
        IntStack result = new IntStack(m_elements.length);
        // The whole buffer is copied, including slots above the pointer, so the copy matches the
        // capacity too.
        System.arraycopy(m_elements, 0, result.m_elements, 0, m_elements.length);
        result.m_pointer = m_pointer;
        return result;
    }
    
    /**
     * replaces element i from the top of stack with value.
     *
     * @param i the distance below the top of the stack to retrieve the element from.  For instance, i = 0 returns the top element on the stack.
     * @param value the value to place in the cell, i, positions from the top.
     */
    public final void replace(int i, int value)
    {
        // The range check runs only with assertions enabled.
        assert(i >= 0 && (m_pointer - i - 1) >= 0) : "IntStack::replace(): index out of range.";
        m_elements[m_pointer - i - 1] = value;
    }

    public int set(int index, int value) {
        // Unlike peek(), set() and elementAt() index from the bottom of the stack, starting at 0.
        if(index >= m_pointer || index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        int retval = m_elements[index];
        m_elements[index] = value;
        return retval;
    }

    public int elementAt(int index) {
        if(index >= m_pointer || index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        return m_elements[index];

    }

    /**
     * inserts value after element in stack at nth top stack element.
     *
     * @param pos the distance below the top of the stack to
     *            insert the element at.  For instance,
     *            pos = 0 pushes value onto the stack.
     * @param value the value to place in the cell after the
     *           pos cell from the top.
     */
    public final void insertAfter(int pos, int value)
    {
        assert(pos >= 0 &&
               (m_pointer - pos) >= 0) : "IntStack::insertAfter(): index out of range.";

        ensureCapacity(m_pointer + 1);

        if(pos > 0) {
            // The top pos elements move up one slot to open a gap; e.g. pointer 5, pos 2 moves
            // indexes 3..4 to 4..5 and writes value at index 3.
            System.arraycopy(m_elements, m_pointer - pos,
                             m_elements, m_pointer - pos + 1, pos);
            m_elements[m_pointer - pos] = value;
        } else {
            m_elements[m_pointer] = value;
        }
        ++m_pointer;
    }

    /**
     * Grows the stack buffer by doubling until it is bigger than minCapacity.
     */
    public void ensureCapacity(int minCapacity)
    {
        if (m_elements.length <= minCapacity) {
            // A zero-length buffer starts at 32, since doubling zero would never grow.
            int newCapacity = (m_elements.length > 0) ? m_elements.length << 1 : INITIAL_STACK_SIZE;
            // The new length is strictly greater than minCapacity, so the buffer always has at
            // least one slot spare after growing.
            while(newCapacity <= minCapacity) {
                newCapacity <<= 1;
            }
            int[] oldElements = m_elements;

            m_elements = new int[newCapacity];
            System.arraycopy(oldElements, 0, m_elements, 0, oldElements.length);

        }
    }
}
