package com.drabenix.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

/**
 * A <i>Stack</i> is a collection that models a Last-In-First-Out (LIFO)
 * stack. A Stack, like a Vector, can grow (and shrink) as objects are
 * added (and removed).
 * 
 */
public class Stack<E> implements Collection<E>
{
    /**
     * The initial size of a stack.
     */
    private static final int INITIAL_STACK_SIZE = 32;

    /**
     * The elements of the stack.
     */
    private E[] m_elements;

    /**
     * The pointer location of the stack.
     */
    private int m_pointer;


    /****************************************************************
     * Public Methods
     ****************************************************************/


    /**
     * Construct a Stack with the default initial size
     * <code>INITIAL_STACK_SIZE</code>.
     */
    public Stack()
    {
        this(INITIAL_STACK_SIZE);
    }

    /**
     * Allocate an <b>empty</b> stack with the specified <i>size</i>.
     * The stack is empty even though it contains specified number of
     * null elements.
     * 
     * @param size The initial size of the stack
     */
    public Stack(int size)
    {
        // The array is created as Object[] and cast, because a generic array cannot be created
        // directly. Every slot at or above m_pointer is treated as empty, whatever it holds.
        m_elements = (E[])new Object[size];
        m_pointer = 0;
    }

    /**
     * Allocate a stack and initialize it with the specified
     * <code>elements</code>.
     * 
     * @param elements The initial objects to populate the stack
     */
    public Stack(Object[] elements)
    {
        assert elements != null;
        // The stack takes its own copy, so later writes to the caller's array do not reach it.
        // Element 0 becomes the bottom and the last element the top.
        m_elements = (E[])new Object[elements.length];
        System.arraycopy(elements, 0, m_elements, 0, elements.length);
        m_pointer = elements.length;
    }

    /**
     * Exposes the internal array used by the Stack. The length of this array
     * should be read from the Stack itself.
     *
     * @return
     *      the array that is used internally
     */
    public final Object[] getArray()
    {
        // The array is returned as it stands, not copied. Only indexes below getSize() are live,
        // and writes through it change the stack.
        return m_elements;
    }

    /**
     * Push an element onto the stack.
     * 
     * @param element The object to push
     */
    public final void push(E element)
    {
        // Ensure that there is room on the stack.
        ensureCapacity(m_pointer + 1);

        // ensureCapacity grows the array until length exceeds the requested size, so index
        // m_pointer is always in range here.
        m_elements[m_pointer] = element;
        m_pointer++;
    }

    /**
     * Pop an element off the top of the stack.
     * 
     * @return The object popped off the stack
     */
    public final E pop()
    {
        if (m_pointer > 0)
        {
            // The top element sits at m_pointer - 1. The pointer is decremented first, so it can
            // index that slot.
            Object result = m_elements[--m_pointer];
            // The vacated slot is nulled so the stack no longer holds a reference to the popped
            // object.
            m_elements[m_pointer] = null;
            return (E)result;
        }
        else
            throw new ArrayIndexOutOfBoundsException(-1);
    }

    /**
     * Pop a specified number of objects off the stack.
     * 
     * @param count The number of objects to pop
     */
    public final void pop(int count)
    {
        // Equal counts are allowed, and they empty the stack. When count is too large nothing is
        // popped before the exception is thrown.
        if (m_pointer >= count)
        {
            for (int i = 0; i < count; i++)
                m_elements[--m_pointer] = null;
        }
        else
            throw new ArrayIndexOutOfBoundsException(-1);
    }

    /**
     * Determine if the stack is logically empty.
     * 
     * @return True if the stack is empty, false otherwise
     */
    public final boolean isEmpty()
    {
        return (m_pointer == 0);
    }

    /**
     * Get the logical size of the stack.
     * 
     * @return The logical size of the stack
     */
    public final int getSize()
    {
        return m_pointer;
    }

    /**
     * Get the logical size of the stack.
     * 
     * @return The logical size of the stack
     */
    public final int size()
    {
        return m_pointer;
    }

    /**
     * Get the capacity of the stack.
     * 
     * @return The capacity of the stack
     */
    public final int capacity()
    {
        return m_elements.length;
    }

    /**
     * View the element at the top of the stack without popping it off
     * the stack.
     * 
     * @return The first element on the stack, null otherwise
     */
    public final E peek()
    {
        // peek() counts from the top, where elementAt counts from the bottom. An empty stack
        // yields null instead of throwing, so null is ambiguous if null elements were pushed.
        return ((m_pointer - 1) >= 0) ? m_elements[m_pointer - 1] : null;
    }

    /**
     * Peeks at the <i>Nth</i> element on the stack where
     * <i>index</i> specifies the <i>Nth</i> position. A zero based
     * <i>index</i> retrieves the first element on the stack. If there
     * is no such element on the stack then the method call returns
     * <code>null</code>.
     * 
     * @param index The <i>Nth</i> element to peek at on the stack
     * @return The valid object, null otherwise
     */
    public final E peek(int index)
    {
        // Index 0 is the top. For example, with 3 elements, peek(0) reads slot 2 and peek(2) reads
        // slot 0, while peek(3) returns null.
        return ((m_pointer - index - 1) >= 0) ? m_elements[m_pointer - index - 1] : null;
    }

    /**
     * Clear the stack.
     */
    public final void clear()
    {
        // Every slot up to the full capacity is nulled, not just the live ones, because remove and
        // delete can leave stale entries above the logical size.
        for (int i = 0; i < m_elements.length; i++)
            m_elements[i] = null;

        m_pointer = 0;
    }

    /**
     * Replaces the element at the given position of the underlying array.
     *
     * @param index The position to set
     * @param element The element to store
     * @return The element previously stored at that position
     */
    public Object set(int index, E element)
    {
        // Unlike peek and replace, this index is counted from the bottom of the array.
        if (index < m_pointer && index >= 0)
        {
            Object previous = m_elements[index];
            m_elements[index] = element;
            return previous;
        }
        throw new ArrayIndexOutOfBoundsException(index);
    }

    /**
     * Returns the object at the <i>Nth</i> position on the Stack. If
     * there is none, an exception is thrown.
     * 
     * @param index The <i>Nth</i> position
     * @return Returns the object at the <i>Nth</i> position, throw an
     *         exception otherwise
     */
    public synchronized Object elementAt(int index)
    {
        // The index is counted from the bottom: index 0 is the first element pushed.
        if (index < m_pointer && index >= 0)
        {
            return(m_elements[index]);
        }

        throw new ArrayIndexOutOfBoundsException(index);
    }

    /**
     * Delete the object at <i>index</i> on the Stack.
     *
     * @param index
     *      the index of the object to remove.
     */
    public void delete(int index)
    {
        // Here index is counted from the top, as in peek. Index 0 is the top element.
        if (index < m_pointer && index >= 0)
        {
            m_pointer--;
            if (index == 0)
            {
                // If the element is the first on the stack (last index) then
                // just clear the stack element.
                m_elements[m_pointer] = null;
            }
            else
            {
                // If the elements is deeper within the stack then copy the elements
                // above it down one position.
                System.arraycopy(m_elements, m_pointer-index+1, m_elements, m_pointer-index, index);
            }
        }
        else
        {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /**
     * Delete an element at the end of the Stack. This function will not
     * throw an exception if there aren't enough elements to remove.
     *
     * @param count
     *      the number of elements to remove.
     */
    public void deleteLast(int count)
    {
        assert count >= 0;
        // Asking to drop more elements than exist just empties the stack. The dropped slots are
        // nulled.
        Arrays.fill(m_elements, Math.max(0, m_pointer - count), m_pointer, null);
        if (m_pointer < count)
        {
            // Don't throw an exception.
            m_pointer = 0;
        }
        else
        {
            m_pointer -= count;
        }
    }

    /**
     * Gets the <code>Iterator</code> for the Stack. The iterator walks
     * from the top of the Stack to the bottom.
     */
    public final Iterator<E> iterator()
    {
        // The iterator reads the live array, so pushes or pops made during an iteration are not
        // detected.
        return new StackIterator();
    }

    /**
     * The underlying structure of the Stack is defined by the
     * semantics of the class using the Stack. In some limited
     * situations the contents of the Stack will need to be
     * inplace modified rather than having the pop, delete, push
     * interface of Stack.
     *
     * @param index
     *      the position to be set
     * @param element
     *      the object to store in the Stack
     */
    public final void replace(int index, E element)
    {
        // The index counts from the top, and the range is checked only when assertions are
        // enabled.
        assert index >= 0 && (m_pointer - index - 1) >= 0 : "Stack::replace(): index out of range.";

        m_elements[m_pointer - index - 1] = element;
    }

    /**
     * Ensures that the Stack can accommodate the specified size.
     * If the current capacity of the Stack is not large enough to
     * accommodate the given value, then the internal Array will
     * (potentially) grow to at least the specified value.
     *
     * @param capacity
     *      the capacity into which the Stack should grow
     */
    public void ensureCapacity(int capacity)
    {
        assert capacity >= 0 : "Stack::ensureCapacity(): capacity is negative.";
        // The array grows when length equals capacity, so afterwards length is strictly greater
        // than the request.
        if (m_elements.length <= capacity)
        {
            int new_capacity;
            if (m_elements.length > 0)
            {
                // Double the current capacity and fall into the for loop.
                new_capacity = m_elements.length << 1;
            }
            else
            {
                // If the size is equal to 0 then start with small, arbitrary, but non-zero
                // value, and fall into the for loop. This needs to be non-zero or else
                // the doubling of the zero-sized stack will continue to be zero.
                new_capacity = INITIAL_STACK_SIZE;
            }

            // For example, with length 32 and a request of 100, the size doubles to 64, then 128,
            // and 128 > 100 ends the loop.
            for (; new_capacity <= capacity;)
            {
                // Keep doubling until the required capacity is exceeded.
                new_capacity <<= 1;
            }

            Object[] tempArray = m_elements;
            // Swap the Array in the Stack for the new one with the
            // requested capacity.
            m_elements = (E[])new Object[new_capacity];
            System.arraycopy(tempArray, 0, m_elements, 0, tempArray.length);
        }
    }

    /**
     * This method ensures that the Stack can accommodate the specified
     * <b>logical</b> size. The logical size is not the physical capacity
     * of the array contained within the Stack, but rather the number of
     * logical elements contained within the Stack.
     * <p>
     * If the current logical size of the Stack is larger than the given
     * value, then no logical size increase occurs. If the current
     * logical size is smaller, then the Stacks physical capacity is ensured
     * to be able to grow that much and the logical size is updated.
     *
     * @param size
     *      the size into which the Stack should grow.
     * @throws ArrayIndexOutOfBoundsException
     *      If the given size parameter is invalid
     * @see #ensureCapacity
     */
    public void ensureSize(int size)
    {
        if (size < 0)
            throw new ArrayIndexOutOfBoundsException(size);

        if (m_pointer < size)
        {
            // size+1 is requested because ensureCapacity only guarantees length greater than its
            // argument. The new slots between the old and new pointer are cleared.
            ensureCapacity(size+1);
            Arrays.fill(m_elements, m_pointer, size, null);
            m_pointer = size;
        }
    }

    /**
     * Copies all of the elements from the specified Stack
     * into this Stack using System.arraycopy.
     * <p>
     * The specified Stack is pushed onto the existing Stack
     * starting at the current Stack position onto the top of
     * the specified Stack.
     *
     * @param stack
     *      the Stack elements to push onto this Stack
     * @see #ensureCapacity
     */
    public void copy(Stack<E> stack)
    {
        int size = stack.getSize();
        ensureCapacity(m_pointer + size);
        // The other stack's elements are appended bottom first, so its top ends up as the new top
        // here.
        System.arraycopy(stack.m_elements, 0, m_elements, m_pointer, size);
        m_pointer += size;
    }

    /**
     * Added for completeness
     *
     * @param o
     *      the Object to add to the Stack
     * @return
     *      simply returns true
     */
    public final boolean add(E o)
    {
        push(o);
        return true;
    }

    /**
     * Creates an array that contains all of the elements in
     * the current Stack.
     *
     * @return
     *      a copy of this Stack's elements.
     */
    public final Object[] toArray()
    {
        Object[] array = new Object[m_pointer];
        System.arraycopy(m_elements, 0, array, 0, array.length);
        return array;
    }

    /**
     * Fills the given array with the elements of this Stack, or a new
     * array of its type when it is too small.
     *
     * @param array
     *      the target array.
     * @return
     *      the target array, or the new one.
     */
    public final Object[] toArray(Object[] array)
    {
        assert array != null;
        if (array.length < m_pointer)
            return Arrays.copyOf(m_elements, m_pointer, array.getClass());
        System.arraycopy(m_elements, 0, array, 0, m_pointer);
        if (array.length > m_pointer)
            array[m_pointer] = null;
        return array;
    }

    /**
     * Checks if the given object is in the stack.
     *
     * @param o
     *    the object to find
     *
     * @return
     *    true if the object is in this Stack
     */
    public final boolean contains(Object o)
    {
        // Iterate through the elements.
        int size = m_pointer;
        for (int i = 0; i < size; i++)
        {
            if (Objects.equals(m_elements[i], o))
                return true;
        }

        return false;
    }

    /**
     * Removes the first occurrence of the given object from
     * this Stack.
     *
     * @param o
     *     the object to remove
     *
     * @return
     *     returns true if the object was found and removed
     */
    public final boolean remove(Object o)
    {
        int size = m_pointer;
        for (int i = 0; i < size; i++)
        {
            // The match is the lowest matching slot, which is the one nearest the bottom.
            if (Objects.equals(m_elements[i], o))
            {
                // Elements above the match shift down one slot, and the old top slot keeps its
                // reference.
                System.arraycopy(m_elements, i+1, m_elements, i, m_pointer-i-1);
                m_pointer--;
                return true;
            }
        }

        return false;
    }

    /**
     * Tests if this Stack contains all the elements of the
     * given Collection.
     *
     * @param c
     *      the collection to test
     * @return
     *      true if this Stack contains all elements of the
     *      Collection, false if one of the elements was not
     *      found.
     */
    public final boolean containsAll(Collection<?> c)
    {
        assert c != null;

        for (Object object : c)
        {
            if (!contains(object))
                return false;
        }
        return true;
    }

    /**
     * Adds all of the elements in the given Collection
     * to this Stack.
     *
     * @param c
     *      the collection containing the objects to add to this
     *      Stack.
     *
     * @return
     *      always true.
     */
    public final boolean addAll(Collection<? extends E> c)
    {
        assert c != null;
        for (E object : c)
        {
            push(object);
        }

        return true;
    }

    /**
     * Removes all occurrences of the objects contained in the
     * given collection from this Stack.
     *
     * @param c
     *      the collection of objects to remove
     *
     * @return
     *      true if this Stack has changed, false otherwise
     */
    public final boolean removeAll(Collection<?> c)
    {
        assert c != null ;

        boolean stackHasChanged = false;
        for (Object object : c)
        {
            while (remove(object))
                stackHasChanged = true;
        }
        return stackHasChanged;
    }

    /**
     * Removes all objects from this Stack that are not in the
     * specified Collection. This method is to retain only the
     * elements in the Stack that are identified in the specified
     * Collection.
     *
     * @param c
     *    the Collection containing the objects to keep
     *
     * @return
     *    true if this Stack has changed, false otherwise
     */
    public final boolean retainAll(Collection<?> c)
    {
        boolean stackHasChanged = false;
        int size = size();
        for (int i = 0; i < size; i++)
        {
            // peek and delete both count from the top, so the same index i refers to the same
            // element in both calls.
            Object object = peek(i);
            if (c.contains(object))
                continue;
            stackHasChanged = true;
            delete(i);
            // We've removed the i'th element on the stack and the size of the
            // stack has decreased by 1.
            i--;
            size--;
        }
        return stackHasChanged;
    }

    /**
     * Compares two Stacks for equivalence.
     *
     * @param object
     *     the object to compare against
     *
     * @return
     *    true if equal.
     */
    public final boolean equals(Object object)
    {
        boolean result = false;
        if (object instanceof Stack<?>)
        {
            Stack<?> stack = (Stack<?>) object;
            int size = stack.size();
            result = (size == size());

            // The elements are compared from the top down, and null matches only null.
            for (int i = 0; result && i < size; i++)
            {
                Object this_object = peek(i);
                Object that_object = stack.peek(i);

                result = (this_object == null)
                    ? that_object == null
                    : that_object != null && that_object.equals(this_object);
            }
        }
        return result;
    }

    /**
     * The hash code of a Stack is the xor of the hashcode
     * of the objects it contains.
     *
     * @return the computed hash
     */
    public final int hashCode()
    {
        int h = 0;
        for (Object object : this)
        {
            // A null element hashes as 0. Because XOR is order-independent, stacks with equal
            // elements in any order hash alike.
            h = h ^ Objects.hashCode(object);
        }
        return h;
    }

    /**
     * Underlying iterator class for the Stack class.
     */
    public class StackIterator implements Iterator
    {
        /**
         * The position of the iterator.
         */
        private int m_position;


        /****************************************************************
         * Public Methods
         ****************************************************************/


        /**
         * Construct an instance of the StackIterator and initialize
         * the position at the top of the stack.
         */
        public StackIterator()
        {
            // The iterator starts at the top, so it walks in pop order.
            m_position = m_pointer - 1;
        }

        /**
         * Identify if the iterator has another element.
         *
         * @return True if there is another element, false otherwise
         */
        public boolean hasNext()
        {
            return(m_position >= 0);
        }

        /**
         * Get the next element.
         *
         * @return The next element, null if no next
         */
        public Object next()
        {
            // Past the bottom this returns null instead of throwing NoSuchElementException.
            return(m_position >= 0) ? m_elements[m_position--] : null;
        }

        /**
         * This method is not supported in the Stack Iterator.
         */
        public void remove()
        {
            // The iterator is immutable, so throw an exception.
            throw new UnsupportedOperationException("StackIterator::remove");
        }
    }
}
