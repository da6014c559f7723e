package com.drabenix.util.workunit.documents;

import com.drabenix.util.workunit.WorkUnit;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The ResponseDocument is meant for executors to add result sets to.  Data
 * is written to it through the OutputStream methods.
 * 
 */
public final class ResponseDocument extends AbstractResponseDocument
{

	/**
	 * Created on first call to getMetaData and reused by every later call.
	 */
	private DocumentMetaData m_metaData;
	/**
	 * Set by the first flush or write; after that setOutputStream and addResponseDocument trip
	 * their assertions.
	 */
	private boolean m_streamAccessed;

	public ResponseDocument()

	{
		super();
	}
	
	/**
	 * Creates a response document; the work unit is not used.
	 * 
	 * @param workUnit The work unit that the document will be created for.
	 */
	public ResponseDocument(final WorkUnit workUnit)
	{
		this();
	}

	/**
	 * Adds a result document to the response document.
	 * 
	 * @param doc The result document to be added.
	 */
	final public void addResponseDocument(final AbstractResponseDocument doc)
	{
		// Chaining must happen before any byte is written, or data already sent would bypass the
		// added document.
		assert(!m_streamAccessed) : "Unable to add a request document when stream is in use";
		assert(doc != null) : "The request document must be be instantiated.";
	
		// The added document takes over the current sink and this document then writes into it, so
		// each addition becomes the new head of the chain.
		doc.setOutputStream(m_outputStream);
		setOutputStream(doc);
	}

	/**
	 * @see java.io.OutputStream#close
	 */
	@Override
	final public void close() throws IOException  
	{
		m_outputStream.close();
	}

	/**
	 * BOM is not used in response documents.
	 * 
	 * @param bom Nothing happens
	 */
	public final void setByteOrderMark(final byte[] bom)
	{
	}
	
	/**
	 * Prologs are never allowed for response documents.
	 * 
	 * @return Always false
	 */
	public final static boolean isPrologAllowed()
	{
		return (false);
	}
	
	/**
	 * Flush interface
	 * 
	 * @throws IOException May occur during flush operation
	 */
	@Override
	public void flush() throws IOException
	{
		// Flushing counts as using the stream, so no document can be chained in afterwards.
		m_streamAccessed = true;
		m_outputStream.flush();
	}
		
	/**
	 * Getter for meta data.
	 * 
	 * @return the meta data for this response document.
	 */
	public final DocumentMetaData getMetaData()
	{
		if (m_metaData == null)
			m_metaData = new DocumentMetaData();
		
		return (m_metaData);
	}
	/**
	 * @see java.io.OutputStream#write(int)
	 */
	@Override
	public void write(int b) throws IOException
	{
		m_streamAccessed = true;
		m_outputStream.write(b);
	}
	/**
	 * @see java.io.OutputStream#write(byte[])
	 */
	@Override
	public void write(byte[] b) throws IOException
	{
		m_streamAccessed = true;
		m_outputStream.write(b);
	}
	/**
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		m_streamAccessed = true;
		m_outputStream.write(b, off, len);
	}
	
	/**
	 * Sets the output stream for the document.
	 *
	 * @param	out	the output stream to write the document to
	 */
	@Override
	public final void setOutputStream(final OutputStream out)
	{
		assert (!m_streamAccessed) : "Unable to add response documents when stream in use.";

		super.setOutputStream(out);
	}
}
