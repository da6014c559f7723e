/*
 * Wraps an output stream so that each write, flush and close runs while holding this wrapper's
 * monitor. Calls made through the same wrapper from different threads therefore run one at a time.
 */
package com.drabenix.util.io;

import java.io.IOException;
import java.io.OutputStream;

public class SynchronizedOutputStream extends OutputStream {

    /**
     * Every call is passed on unchanged. Writes made directly to this stream bypass the wrapper's
     * lock.
     */
    private final OutputStream m_outputStream;

    /**
     * Construct a new SynchronizedOutputStream object based on a given output stream.
     */
    public SynchronizedOutputStream(OutputStream out) {

        m_outputStream = out;
    }

    /** {@inheritDoc} */
    public synchronized void write(int arg0) throws IOException {
        m_outputStream.write(arg0);
    }

    /** {@inheritDoc} */
    public synchronized void write(byte[] arg0) throws IOException {
        m_outputStream.write(arg0);
    }

    /** {@inheritDoc} */
    public synchronized void write(byte[] arg0, int arg1, int arg2) throws IOException {
        m_outputStream.write(arg0, arg1, arg2);
    }

    /** {@inheritDoc} */
    public synchronized void flush() throws IOException {
        m_outputStream.flush();
    }

    /** {@inheritDoc} */
    public synchronized void close() throws IOException {
        m_outputStream.close();
    }
}
