/*
 * Mirrors the request base for output: it is an output stream that forwards close and flush to a
 * wrapped, transient output stream and leaves the write methods to subclasses. Unlike the request
 * side, setOutputStream is public. close and flush throw NullPointerException until it has been
 * called.
 */
package com.drabenix.util.workunit.documents;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/** 
 * Document used to provide a common base to define implementation.
 *
 */
public abstract class AbstractResponseDocument extends OutputStream implements
        Serializable
{
    static final long serialVersionUID = 6044459550495421998L;
    protected transient OutputStream m_outputStream = null;
    
    
    /**
     * @see java.io.OutputStream#close()
     */
    public void close() throws IOException
    {
        m_outputStream.close();
    }
    
    /**
     * @see java.io.OutputStream#flush()
     */
    public void flush() throws IOException
    {
        m_outputStream.flush();
    }
    
    public abstract void write(int i) throws IOException;
    
    public abstract void write(byte[] data) throws IOException;
    
    public abstract void write(byte[] data, int off, int len) throws IOException;

    protected final OutputStream getOutputStream()
    {
        return m_outputStream;
    }
    
    public void setOutputStream(OutputStream outputStream)
    {
        m_outputStream = outputStream;
    }
}
