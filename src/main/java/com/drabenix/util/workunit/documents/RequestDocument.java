/*
 * Wraps a work unit's request input in a stream that can be extended by chaining more request
 * documents in front of the underlying stream. Every read, available, reset or skip marks the
 * stream as accessed. After that, the assertions in setInputStream and addRequestDocument reject
 * any further chaining when assertions are enabled. Metadata is created on first request, and the
 * raw stream is handed out only to the work unit that owns this document.
 */
package com.drabenix.util.workunit.documents;

import com.drabenix.util.exception.AccessDeniedException;
import com.drabenix.util.workunit.WorkUnit;

import java.io.IOException;
import java.io.InputStream;

/** 
 * Document used for requests.
 * 
 *
 */

public final class RequestDocument extends AbstractRequestDocument
{
    private final WorkUnit m_parent;
    private DocumentMetaData m_metaData;
    /**
     * Never set back to false once set, and close does not set it.
     */
    private boolean m_streamAccessed;

    
    public RequestDocument(WorkUnit parent)
    {
        m_parent = parent;
    }
    
    /**
     * Chains the given request document in front of the current input
     * stream, so that reads go through it.
     * @param document The request document to add.
     */
    public final void addRequestDocument(AbstractRequestDocument document)
    {
        assert m_streamAccessed == false : "Unable to add a request document when stream is in use"; 
        assert document != null : "The request document must be be instantiated.";
        
        // The new document takes over the current stream and then becomes the current stream
        // itself, so the last one added reads first. With stream S, adding A and then B makes
        // reads go through B, then A, then S.
        document.setInputStream(m_inputStream);
        setInputStream(document);
    }
    
    /**
     * @see com.drabenix.util.workunit.documents.AbstractRequestDocument#available()
     */
    public int available() throws IOException
    {
        m_streamAccessed = true;
        return m_inputStream.available();
    }

    /**
     * @see com.drabenix.util.workunit.documents.AbstractRequestDocument#close()
     */
    public final void close() throws IOException
    {
        m_inputStream.close();
    }

    public final String getID()
    {
        return m_parent.getId();
    }

    public final DocumentMetaData getMetaData()
    {
        // Created with default options on the first call; the same instance is returned
        // afterwards.
        if (m_metaData == null)
        {
            m_metaData = new DocumentMetaData();
        }
        
        return m_metaData;
    }

    /**
     * @see com.drabenix.util.workunit.documents.AbstractRequestDocument#read()
     */
    public int read() throws IOException
    {
        m_streamAccessed = true;
        return m_inputStream.read();
    }

    /**
     * @see com.drabenix.util.workunit.documents.AbstractRequestDocument#read(byte[])
     */
    public int read(byte[] buffer) throws IOException 
    {
        m_streamAccessed = true;
        return m_inputStream.read(buffer);
    }

    /**
     * @see com.drabenix.util.workunit.documents.AbstractRequestDocument#read(byte[], int, int)
     */
    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        m_streamAccessed = true;
        return m_inputStream.read(buffer, offset, length);
    }

    /**
     * @see com.drabenix.util.workunit.documents.AbstractRequestDocument#reset()
     */
    public void reset() throws IOException 
    {
        m_streamAccessed = true;
        m_inputStream.reset();
    }

    /**
     * @see com.drabenix.util.workunit.documents.AbstractRequestDocument#skip(long)
     */
    public long skip(long numberOfBytes) throws IOException
    {
        m_streamAccessed = true;
        return m_inputStream.skip(numberOfBytes);
    }

    public final InputStream getInputStream(WorkUnit id) throws AccessDeniedException
    {
        Object secureMessage = null;
        
        // Access is decided by WorkUnit.equals against the parent given at construction. A null
        // argument throws NullPointerException here, not AccessDeniedException.
        if (id.equals(m_parent))
        {
            return m_inputStream;
        }
        else
        {
            throw new AccessDeniedException(
                    "Unable to get the InputStream. The WorkUnit does not match this RequestDocument's parent." );
        }
    }
    
    /**
     * @see com.drabenix.util.workunit.documents.AbstractRequestDocument#setInputStream(java.io.InputStream)
     */
    public final void setInputStream(InputStream inputStream)
    {
        // This is public, unlike the protected base method, so code outside the package can attach
        // the stream before any read.
        assert m_streamAccessed == false : "Unable to add request documents when stream in use."; 
        super.setInputStream(inputStream);
    }

    /** 
     * @see com.drabenix.util.workunit.documents.AbstractRequestDocument#init()
     */
    protected void init() throws IOException
    {
    }

}
