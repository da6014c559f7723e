/*
 * Forwards every Writer call to a wrapped writer that target can swap, so output can be redirected
 * without replacing this object. Flush and close act on whichever writer is current.
 */
package com.drabenix.util.io;

import java.io.IOException;
import java.io.Writer;

public class DelegatingWriter extends Writer
{
    public DelegatingWriter(Writer writer)
    {
        m_writer = writer;
    }

    @Override
    public void write(int oneChar) throws IOException
    {
        m_writer.write(oneChar);
    }

    @Override
    public void write(char[] cbuf) throws IOException
    {
        m_writer.write(cbuf);
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException
    {
        m_writer.write(cbuf, off, len);
    }

    @Override
    public void write(String str) throws IOException
    {
        m_writer.write(str);
    }

    @Override
    public void write(String str, int off, int len) throws IOException
    {
        m_writer.write(str, off, len);
    }

    @Override
    public Writer append(CharSequence csq) throws IOException
    {
        // Returns this wrapper rather than the wrapped writer's result, so chained appends stay on
        // the wrapper and follow a later retarget.
        m_writer.append(csq);
        return this;
    }

    @Override
    public Writer append(CharSequence csq, int start, int end) throws IOException
    {
        m_writer.append(csq, start, end);
        return this;
    }

    @Override
    public Writer append(char c) throws IOException
    {
        m_writer.append(c);
        return this;
    }

    @Override
    public void flush() throws IOException
    {
        m_writer.flush();
    }

    @Override
    public void close() throws IOException
    {
        m_writer.close();
    }

    public final Writer getWriter()
    {
        return m_writer;
    }

    public final void target(Writer writer)
    {
        // Later calls go to the new writer; the old one is neither flushed nor closed here.
        m_writer = writer;
    }

    private Writer m_writer;
}
