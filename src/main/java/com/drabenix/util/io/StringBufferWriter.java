package com.drabenix.util.io;

import com.drabenix.util.UnsyncStringBuffer;

import java.io.Writer;

/**
 * Writer that appends straight into an UnsyncStringBuffer. Nothing is buffered, so flush and close
 * do nothing and the writer stays usable after close.
 */
public class StringBufferWriter extends Writer {

    private UnsyncStringBuffer m_stringBuffer;

    /**
     * Construct a new Writer backed by the specified StringBuffer
     */
    public StringBufferWriter(UnsyncStringBuffer stringBuffer) {
        m_stringBuffer = stringBuffer;
    }

    /**
     * No-op method, since StringBuffers do not need to be closed
     */
    public final void close() {
    }

    /**
     * No-op method, since the StringBuffer is automatically in sync
     */
    public final void flush() {
    }

    /**
     * Write data into the stream
     */
    public final void write(char[] buf) {
        m_stringBuffer.append(buf);
    }

    /**
     * Write data into the stream
     */
    public final void write(char[] buf, int offset, int length) {
        // offset and length are passed to append unchanged; Writer's inherited single-char write
        // also lands here.
        m_stringBuffer.append(buf, offset, length);
    }

    /**
     * Write data into the stream
     */
    public final void write(String s) {
        m_stringBuffer.append(s);
    }

    /**
     * Write data into the stream
     */
    public final void write(String s, int offset, int length) {
        m_stringBuffer.append(s, offset, length);
    }
}
