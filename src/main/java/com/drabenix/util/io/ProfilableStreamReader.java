package com.drabenix.util.io;

/**
 * <P>
 * An interface that provides methods for an object to provide timing
 * information on inbound transfers.
 * </P>
 * 
 */
public interface ProfilableStreamReader
{
    /**
     * <P>
     * In nanoseconds, returns all time spent reading bytes.
     * </P>
     */
    public long getReadTime();

    /**
     * <P>
     * How many bytes have been read through this InputStream.
     * </P>
     */
    public long getBytesRead();
}
