/*
 * Makes a forward-only InputStream seekable by copying every byte taken from the source into a
 * temporary file. m_pos counts bytes taken from the source so far, all of them held in the file.
 * m_seek is the caller's position and stays at or below m_pos. Reads below m_pos come from the
 * file, while reads at m_pos pull new bytes from the source and append them. seek, mark/reset and
 * skip all move m_seek over this same cache, and close closes and deletes the file.
 */
package com.drabenix.util.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StreamCorruptedException;

public class RandomAccessWrapper extends RandomAccessInputStream {

    private final InputStream m_stream;

    private final File m_temp;

    private final RandomAccessFile m_ras;

    /**
     * End of the cache: the number of bytes read from the source and written to the temp file.
     */
    private long m_pos;

    /**
     * Current read position; reads are served from the file while it is below m_pos.
     */
    private long m_seek;

    private long m_mark;

    /**
     * Scratch array for seek's forward reads, allocated on first use; its contents are discarded.
     */
    private byte[] m_buffer;

    private final boolean m_close;

    private final byte[] m_skip;

    /**
     * Create a new RandomAccessWrapper
     * 
     * @param in The source InputStream.
     * @throws IOException
     */
    public RandomAccessWrapper(InputStream in) throws IOException {
        this(in, true);
    }

    /**
     * Create a new RandomAccessWrapper
     * 
     * @param in The source InputStream.
     * @throws IOException
     */
    public RandomAccessWrapper(InputStream in, boolean closeSource) throws IOException {
        m_stream = in;
        m_temp = File.createTempFile("random_", "");
        m_close = closeSource;
        m_skip = new byte[1024];
        m_temp.deleteOnExit();
        try {
            // If the file cannot be opened, the temp file is deleted before rethrowing.
            m_ras = new RandomAccessFile(m_temp, "rw");
        } catch (IOException e) {
            m_temp.delete();
            throw e;
        }
    }

    @Override
    public int read() throws IOException {
        int ret;
        // The counters advance only when a real byte arrives, so end of stream leaves the state
        // unchanged.
        if (m_seek < m_pos) {
            ret = m_ras.read();
            ++m_seek;
        } else {
            ret = readStream();
            if (ret >= 0) {
                ++m_pos;
                ++m_seek;
            }
        }
        return ret;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int ret;
        if (m_seek < m_pos) {
            // cnt is the number of cached bytes not yet read. For example, with m_pos=100,
            // m_seek=90 and len=30, 10 bytes come from the file, then up to 20 from the source at
            // off+10, giving m_seek=m_pos=120 if all 20 arrive.
            int cnt = (int) (m_pos - m_seek);
            if (cnt > len) {
                ret = m_ras.read(b, off, len);
                assert ret == len : "Expected to fill!!!";
                m_seek = m_seek + len;
            } else {
                ret = m_ras.read(b, off, cnt);
                assert ret == cnt : "Expected to fill!!!";
                m_seek = m_pos;
                cnt = readStream(b, off + cnt, len - cnt);
                if (cnt > 0) {
                    ret += cnt;
                    m_seek += cnt;
                    m_pos += cnt;
                }
            }
        } else if (m_seek != m_ras.getFilePointer()) {
            // just in case...
            throw new StreamCorruptedException();
        } else {
            ret = readStream(b, off, len);
            if (ret > 0) {
                m_pos += ret;
                m_seek += ret;
                m_ras.seek(m_seek);
            }
            if (m_seek != m_ras.getFilePointer()) {
                // again, to be safe
                throw new StreamCorruptedException();
            }
        }

        return ret;
    }

    @Override
    public void close() throws IOException {
        IO.close(m_ras);
        try {
            m_temp.delete();
        } finally {
            if (m_close) {
                m_stream.close();
            }
        }
    }

    @Override
    public int available() throws IOException {
        return (int) (m_pos - m_seek) + m_stream.available();
    }

    @Override
    public void mark(int readlimit) {
        // readlimit is ignored because every byte stays cached, so reset can return to the mark
        // from any distance.
        m_mark = m_seek;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void reset() throws IOException {
        seek(m_mark);
    }

    @Override
    public long skip(long n) throws IOException {
        long ret = 0L;
        // Reads into m_skip so the skipped bytes are still cached. The loop stops at the first
        // read that returns nothing, so at end of stream it returns less than n.
        while (n > 0) {
            int skip = Math.min(m_skip.length, (int) n);
            int read = read(m_skip, 0, skip);
            if (read > 0) {
                ret += read;
                n -= read;
            } else {
                break;
            }
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.drabenix.util.io.RandomAccessInputStream#seek(long)
     */
    @Override
    public void seek(long pos) throws IOException {
        // Past the cache, bytes are pulled in chunks of up to 4096 until m_pos reaches pos. For
        // example, m_pos=1000 with seek(10000) reads 4096, 4096, then 808. If the source ends
        // first, the position stops at m_pos, short of pos.
        if (pos > m_pos) {
            if (m_buffer == null) {
                m_buffer = new byte[4096];
            }

            do {
                if (m_pos >= pos) {
                    break;
                }

                int len = Math.min(4096, (int) (pos - m_pos));
                int read = readStream(m_buffer, 0, len);
                if (read <= 0) {
                    break;
                }
                m_pos += read;
            } while (true);
            m_seek = m_pos;
            m_ras.seek(m_seek);
        } else {
            m_seek = pos;
            m_ras.seek(pos);
        }
    }

    /* (non-Javadoc)
     * @see com.drabenix.util.io.RandomAccessInputStream#getPosition()
     */
    @Override
    public long getPosition() throws IOException {
        return m_seek;
    }

    private int readStream() throws IOException {
        int ret = m_stream.read();
        if (ret >= 0) {
            m_ras.write(ret);
        }

        return ret;
    }

    private int readStream(byte[] b, int off, int len) throws IOException {
        int ret = m_stream.read(b, off, len);
        if (ret >= 0) {
            // Seeks to m_pos before writing so new bytes land at the end of the cache.
            m_ras.seek(m_pos);
            m_ras.write(b, off, ret);
        }

        return ret;
    }
}
