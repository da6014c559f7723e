package com.drabenix.util.io;

import java.io.Reader;

/**
 * Provides a default implementation of <code>Reader</code> methods
 * for sub-classes, especially non-relevant ones such as <code>close</code>.
 * The default <code>read(char[],int,int)</code> reads nothing; sub-classes
 * are expected to override it with an implementation that can
 * effectively read based upon the semantics of the extending class.
 *
 */
public class AbstractReader
    extends Reader
{
    // -----------------------------------------------------
    // Methods.
    // -----------------------------------------------------

    /**
     * By default, this implementation does not read anything.
     * Rather, it provides an implementation for a dummy stream
     * which, from inception, is not readable and which does not hold
     * any buffered contents.
     */
    public int read( final char[] dest,
                     final int off,
                     final int len )
    {
        // Always reports end of stream; the arguments are never touched.
        return(-1);
    }

    /**
     * This implementation is a non-op.
     */
    public void close()
    {
        // reign in compiler warnings due to empty method.
    }
}
