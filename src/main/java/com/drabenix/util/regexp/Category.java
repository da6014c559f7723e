package com.drabenix.util.regexp;

import com.drabenix.util.BitVector;

/**
 * A set of characters that one position of a regular expression accepts, such as a character
 * group, a Unicode block or a general category. The compiler gives equivalent categories one
 * transition label.
 */
public interface Category
{
    /**
     * Returns a character of this category; <code>nth</code> lets a caller vary the samples.
     */
    char getSample(int nth);

    /**
     * Returns <code>true</code> if <code>ch</code> belongs to this category; with
     * <code>isCaseless</code> a character whose other case belongs to it counts as well.
     */
    boolean isContained(char ch, boolean isCaseless);

    /**
     * Returns <code>true</code> if the ranges are the members, <code>false</code> if they are
     * the characters left out.
     */
    boolean isInclusive();

    /**
     * Returns the ranges that define this category, without the exclusive flag applied.
     */
    BitVector getRanges();

    /**
     * Returns <code>true</code> if <code>other</code> holds the same characters.
     */
    boolean isEquivalent(Category other);
}
