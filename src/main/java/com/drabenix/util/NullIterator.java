/*
 * Gives callers an empty ListIterator of any element type from Collections; no instance can be
 * made.
 */
package com.drabenix.util;

import java.util.Collections;
import java.util.ListIterator;

/**
 * The empty list iterator.
 */
public final class NullIterator {

    private NullIterator() {
    }

    public static <E> ListIterator<E> getInstance() {
        return Collections.emptyListIterator();
    }
}
