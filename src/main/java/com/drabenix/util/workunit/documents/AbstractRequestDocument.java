/*
 * Base for request documents that are themselves input streams wrapping another input stream.
 * available, close, reset and skip forward to the wrapped stream, while subclasses supply the read
 * methods and init. The wrapped stream is transient, so it is not serialized and stays null after
 * deserialization until setInputStream is called again.
 */
package com.drabenix.util.workunit.documents;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/** 
 * Document used to provide a common base to define implementation.
 * 
 * 
 */
public abstract class AbstractRequestDocument extends InputStream implements Serializable
{
    static final long serialVersionUID = 6044459550495421998L;
    protected transient InputStream m_inputStream = null;

    /**
     * @see java.io.InputStream#available()
     */
    public int available() throws IOException
    {
        // With no stream set, this and the other forwarding methods throw NullPointerException.
        return m_inputStream.available();
    }

    /**
     * @see java.io.InputStream#close()
     */
    public void close() throws IOException
    {
        m_inputStream.close();
    }

    /**
     * @see java.io.InputStream#read()
     */
    public abstract int read() throws IOException;

    public abstract int read(byte[] buffer) throws IOException;

    public abstract int read(byte[] buffer, int offset, int length) throws IOException;

    /**
     * @see java.io.InputStream#reset()
     */
    public void reset() throws IOException
    {
        m_inputStream.reset();
    }

    /**
     * @see java.io.InputStream#skip(long)
     */
    public long skip(long numberOfBytes) throws IOException
    {
        return m_inputStream.skip(numberOfBytes);
    }

    protected final InputStream getInputStream()
    {
        return m_inputStream;
    }

    protected void setInputStream(InputStream inputStream)
    {
        m_inputStream = inputStream;
    }

    protected abstract void init() throws IOException;

}
