/*
 * Holds two values and serves them both as a Map.Entry key and value and through getA and getB.
 * hashCode XORs the two hashes, counting null as 0, which is the formula the Map.Entry contract
 * gives. equals compares both fields with a null-safe test, so two pairs with equal keys and
 * values are equal and hash alike.
 */
package com.drabenix.util;

import java.util.Map;

/**
 * A simple pair of values, usable as a map entry.
 */
public class Pair<A,B> implements Map.Entry<A,B>
{
    private A m_a;
    private B m_b;

    public Pair()
    {
        this(null, null);
    }
    public Pair(A a, B b)
    {
        m_a = a;
        m_b = b;
    }  
    
    public int hashCode()
    {
        return (m_a != null ? m_a.hashCode() : 0) ^
                (m_b != null ? m_b.hashCode() : 0);

    }

    public boolean equals(Object pair)
    {
        boolean eq = (pair instanceof Pair);

        if (eq)
        {
            Pair other = (Pair) pair;
            Object a = other.m_a;
            Object b = other.m_b;

            // Each side is equal when both fields are null, or when ours is non-null and equals
            // the other's.
            eq = (m_a != null ? (a != null && m_a.equals(a)) : (a == null)) &&
                    (m_b != null ? (b != null && m_b.equals(b)) : (b == null));
        }

        return eq;

    }    
    
    public A getKey()
    {
        return m_a;
    }
    
    public B getValue()
    {
        return m_b;
    }
    
    /**
     * Returns the key that was replaced, as setValue does for the value.
     */
    public A setKey(A newKey)
    {
        Object oldkey = m_a;
        m_a = newKey;
        return (A) oldkey;
    }

    public B setValue(B newValue)
    {
        Object oldvalue = m_b;
        m_b = newValue;
        return (B) oldvalue;
    }

    /**
     * Gives the same field as getKey, but is final so subclasses cannot override it.
     */
    public final A getA()
    {
        return m_a;
    }

    public final B getB()
    {
        return m_b;
    }

}
