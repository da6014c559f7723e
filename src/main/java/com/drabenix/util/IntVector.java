package com.drabenix.util;

/**
 * Stores a dynamically sized array of 32-bit int values.
 *
 */
public class IntVector
{
    //~ Static Fields/initializers .......................................................................................

    private static final int DEFAULT_INITIAL_SIZE = 16;

    //~ Instance Fields ..........................................................................................

    private int[] m_array;

    /**
     * Stores the size of this vector.  This is independent of the size of
     * <code>m_array</code>.
     */
    private int m_size;

    //~ Constructors .............................................................................................

    /**
     * Creates a new <code>IntVector</code> with an initial size of 16 elements.
     */
    public IntVector()
    {
        this(DEFAULT_INITIAL_SIZE);
    }

    /**
     * Creates a new <code>IntVector</code> with a specified initial capacity.
     */
    public IntVector(int initialSize)
    {
        m_array = new int[initialSize];
        m_size = 0;
    }

    /**
     * Creates a new <code>IntVector</code> an array of int values.
     */
    public IntVector(int[] array)
    {
        // The buffer is at least 16 long even for a short input, and the input is copied so later
        // changes to it do not affect this vector.
        m_array = new int[Math.max(DEFAULT_INITIAL_SIZE, array.length)];

        System.arraycopy(array, 0, m_array, 0, array.length);

        m_size = array.length;
    }

    //~ Methods ..................................................................................................

    /**
     * Appends a single 32-bit int value onto this vector.
     */
    public void add(int value)
    {
        ensureSize(m_size + 1);
        m_array[m_size++] = value;
    }

    /**
     * Appends an array of 32-bit int values.
     */
    public void add(int[] value)
    {
        ensureSize(m_size + value.length);

        for (int i = 0; i < value.length; ++i)
        {
            m_array[m_size++] = value[i];
        }
    }

    /**
     * Gets the int value at a specified index in this vector.
     *
     * @throws IndexOutOfBoundsException if the specified index is not less than the number of components in this
     * vector.
     */
    public int intAt(int index)
    {
        // Only the upper bound is checked; a negative index fails in the array access.
        if (index >= m_size)
        {
            throw new IndexOutOfBoundsException();
        }

        return m_array[index];
    }

    /**
     * Deletes the int value at a specified index in this vector.
     *
     * @return the value removed.
     * @throws IndexOutOfBoundsException if the specified index is not less than the number of components in this
     * vector.
     */
    public int deleteAt(int index)
    {
        if (index >= m_size)
        {
            throw new IndexOutOfBoundsException();
        }

        int returnValue = m_array[index];

        // The size drops first, so the copy moves the count - index - 1 values after index down by
        // one.
        System.arraycopy(m_array, index + 1, m_array, index, --m_size - index);
        return returnValue;
    }

    /**
     * Returns true if the vector contains a particular value.
     */
    public boolean contains(int value)
    {
        for (int i = 0; i < m_size; ++i)
        {
            if (m_array[i] == value)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * delete a particular value if it is present in this Vector.
     *
     * @return true if found and removed, false otherwise.
     */
    public boolean delete(int i)
    {
        int index = 0;

        while (index < m_size)
        {
            if (m_array[index] == i)
            {
                break;
            }

            ++index;
        }

        boolean isFound = (index < m_size);

        if (isFound)
        {
            deleteAt(index);
        }

        return isFound;
    }

    /**
     * Sets the internal array of this vector to an array of integer values.
     */
    public void setArray(int[] vec)
    {
        if (m_array == null)
        {
            // m_array is only null if set that way elsewhere; every constructor allocates it.
            m_array = new int[Math.max(DEFAULT_INITIAL_SIZE, vec.length)];
        }
        else if (m_array.length < vec.length)
        {
            // A smaller input reuses the existing buffer, leaving its old values beyond the new
            // size.
            m_array = new int[vec.length];
        }

        System.arraycopy(vec, 0, m_array, 0, vec.length);

        m_size = vec.length;
    }

    /**
     * Sets the size of this vector.
     * @throws IndexOutOfBoundsException if the new size is greater than the
     *         previous size.
     */
    public void setSize(int newSize)
    {
        // Only shrinking is allowed; the values past the new size stay in the buffer.
        if (newSize > m_size)
        {
            throw new IndexOutOfBoundsException();
        }

        m_size = newSize;
    }

    /**
     * Returns the current size of this vector.  This is not necessarily the
     * same as the capacity of this vector  This method exists since this
     * vector does not have a length, rather it has a capacity and a size.
     *
     * @return the current size of this vector.
     */
    public int getSize()
    {
        return m_size;
    }

    /**
     * Ensure that <code>m_array</code> is large enough to hold <code>size</code> elements.
     */
    private void ensureSize(int size)
    {
        if (size > m_array.length)
        {
            // Growth at least doubles the buffer, or goes straight to the needed size if that is
            // larger, e.g. 16 with 40 needed gives 40.
            int[] tmp = new int[Math.max(size, 2 * m_array.length)];
            System.arraycopy(m_array, 0, tmp, 0, m_size);
            m_array = tmp;
        }
    }
}
