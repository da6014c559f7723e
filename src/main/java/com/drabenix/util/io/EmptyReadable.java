/*
 * Shared Readable that is always at its end, so every read returns -1; getInstance gives the
 * single instance.
 */
package com.drabenix.util.io;

import java.nio.CharBuffer;

public final class EmptyReadable implements Readable
{
    private EmptyReadable()
    {
    }

    @Override
    public int read(CharBuffer characters)
    {
        return -1;
    }

    public static EmptyReadable getInstance()
    {
        return INSTANCE;
    }

    private static final EmptyReadable INSTANCE = new EmptyReadable();

}
