package com.drabenix.util.io;

import com.drabenix.util.MutableCharacter;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.nio.CharBuffer;

public class SingleCharBuffer extends MutableCharacter {

    private int m_status;

    private final CharBuffer m_buffer;

    public SingleCharBuffer() {
        super('\uffff');

        // Status starts at 0, so isUnAvailable is true before the first read.
        m_status = 0;
        m_buffer = CharBuffer.allocate(1);
    }

    public final int readFrom(Readable readable) throws IOException {

        assert (readable != null);

        m_buffer.clear();
        m_status = readable.read(m_buffer);
        // flip sets the limit to the number of chars read, which toString reports.
        m_buffer.flip();

        set((m_status == 1) ? m_buffer.get(0) : '\uffff');

        return m_status;
    }

    public final boolean isAvailable() {
        return m_status == 1;
    }

    public final boolean isUnAvailable() {
        return m_status == 0;
    }

    public final boolean isEOS() {
        return m_status == -1;
    }

    public String toString() {

        UnsyncStringBuffer b = new UnsyncStringBuffer();

        b.append("value");
        b.append("['").append(String.valueOf(get())).append("']");
        b.append(", ");

        b.append("state");
        b.append("[").append(m_status).append("]");
        b.append(", ");

        b.append("buffer");
        b.append("[" + "pos=").append(m_buffer.position());
        b.append(" ");
        b.append("lim=").append(m_buffer.limit());
        b.append(" ");
        b.append("cap=").append(m_buffer.capacity());
        b.append("]");

        return b.toString();
    }
}
