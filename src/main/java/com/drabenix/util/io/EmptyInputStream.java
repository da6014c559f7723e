/*
 * A shared input stream that is always at its end: every read returns -1 and available is 0. The
 * private constructor leaves getInstance as the only way to get the single instance.
 */
package com.drabenix.util.io;

import java.io.InputStream;

public final class EmptyInputStream extends InputStream
{
    private EmptyInputStream()
    {
        // private to prevent instantiation
    }

    @Override
    public final int available()
    {
        return 0;
    }

    @Override
    public final int read()
    {
        return -1;
    }

    @Override
    public final int read(byte[] b)
    {
        return -1;
    }

    @Override
    public final int read(byte[] b, int off, int len)
    {
        return -1;
    }

    public static final EmptyInputStream getInstance()
    {
        return INSTANCE;
    }

    private static final EmptyInputStream INSTANCE = new EmptyInputStream();
}
