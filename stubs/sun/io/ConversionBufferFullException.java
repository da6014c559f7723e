/*
 * Stand-in for the JDK's long-removed sun.io.ConversionBufferFullException (no registry serves it):
 * thrown by CharToByteConverter when the output buffer is full.
 */
package sun.io;

import java.io.CharConversionException;

public class ConversionBufferFullException extends CharConversionException
{
    public ConversionBufferFullException()
    {
        super();
    }
}
