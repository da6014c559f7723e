package com.drabenix.util;

public class MutableInteger
        implements Comparable {
    /**
     * *************************************************
     * Public inquiry and update methods
     * *************************************************
     */

    // create a new contained integer value.
    public MutableInteger(int newValue) {
        m_valueI = newValue;
    }

    /**
     * Throws ClassCastException for objects that are not MutableInteger.
     */
    public int compareTo(Object other)
    {
        MutableInteger otherMI = (MutableInteger)other;
        return Integer.compare(m_valueI, otherMI.m_valueI);
    }

    // decrement contained integer value by 1
    final public void decrement() {
        m_valueI--;
    }

    // decrement contained integer by passed value
    final public void decrement(int value) {
        m_valueI -= value;
    }

    /**
     * Equality and hash both follow the mutable value, so changing an instance while it sits in a
     * hashed collection makes it hard to find.
     */
    public boolean equals(Object other) {
        return(other instanceof MutableInteger && ((MutableInteger)other).m_valueI == m_valueI);
    }

    // inquire current value
    final public int getValue() {
        return m_valueI;
    }

    public int hashCode() {
        return m_valueI;
    }

    // increment contained integer by 1
    final public void increment() {
        m_valueI++;
    }

    // increment contained integer by passed value
    final public void increment(int value) {
        m_valueI += value;
    }

    // set new current value
    final public void setValue(int value) {
        m_valueI = value;
    }


    /**
     * *************************************************
     * Private instance variables.
     * *************************************************
     */
    private int m_valueI;
}
