package com.drabenix.util.io;

/**
 * <P>
 * An interface that combines methods allowing retrieval of bytes read,
 * bytes read time, bytes written, and bytes write time.
 * </P>
 * 
 */
public interface ProfilableStream extends ProfilableStreamReader,
        ProfilableStreamWriter
{
}
