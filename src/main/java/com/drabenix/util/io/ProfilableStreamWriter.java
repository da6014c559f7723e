package com.drabenix.util.io;

/**
 * <P>
 * An interface that provides methods for an object to provide timing
 * information on outbound transfers.
 * </P>
 * 
 */
public interface ProfilableStreamWriter
{
    /**
     * <P>
     * In nanoseconds, returns all time spent writing bytes.
     * </P>
     */
    public long getWriteTime();

    /**
     * <P>
     * How many bytes have been written through this OutputStream.
     * </P>
     */
    public long getBytesWritten();
}
