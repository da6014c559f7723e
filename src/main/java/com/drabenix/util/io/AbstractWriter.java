package com.drabenix.util.io;

import java.io.IOException;
import java.io.Writer;

/**
 * Writer whose methods all discard their input, so every write succeeds and produces nothing.
 */
public class AbstractWriter
    extends Writer
{
    // -------------------------------------------------------------------
    // Methods.
    // -------------------------------------------------------------------

    /**
     * Non-op.
     */
    public void close()
    {
        // reign in static warnings for un-used param.
    }

    /**
     * Non-op.
     */
    public void flush()
        throws IOException
    {
        // reign in static warnings for un-used param.
    }

    /**
     * Non-op.
     */
    public void write( final char[] src,
                       final int off,
                       final int len )
    {
        // reign in static warnings for un-used param.
    }
}
