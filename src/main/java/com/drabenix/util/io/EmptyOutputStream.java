/*
 * Output stream that discards every byte written to it.
 */
package com.drabenix.util.io;

import java.io.IOException;
import java.io.OutputStream;

class EmptyOutputStream extends OutputStream
{
    @Override
    public void write(int b) throws IOException
    {
        // no operation
    }

}
