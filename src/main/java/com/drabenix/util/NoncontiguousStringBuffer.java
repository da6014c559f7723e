package com.drabenix.util;

import com.drabenix.util.ntask.Queue;

/**
 * Output may be very large.  StringBuffer internally tries to use a
 * contiguous character array, which it has to expand while appending,
 * taking up extra memory and spending time copying the output.
 * <p><br>
 * This chunk based buffer instead stores the output as a queue of
 * segments; a new segment is started once the current one has reached
 * the maximum segment size.
 */
public class NoncontiguousStringBuffer {
    /**
     * Starts with one empty segment already queued, so appends never need to check for a missing
     * current segment.
     */
    public NoncontiguousStringBuffer (long segSize) {
        m_segmentMaxSize = segSize;
        m_currentSegment = new UnsyncStringBuffer();
        m_buffer.queue(m_currentSegment); // enqueue
    }

    public void append (String chunk, boolean rollOver) {
        // Segments grow past the limit until an append asks for roll-over; the check runs before
        // appending, so one chunk is never split.
        if (rollOver && (m_currentSegment.length() >= m_segmentMaxSize)) {
            m_currentSegment = new UnsyncStringBuffer();
            m_buffer.queue(m_currentSegment); // enqueue
        }
        m_currentSegment.append(chunk);
    }

    public void append (CharArrayReference chunk, boolean rollOver) {
        if (rollOver && (m_currentSegment.length() >= m_segmentMaxSize)) {
            m_currentSegment = new UnsyncStringBuffer();
            m_buffer.queue(m_currentSegment); // enqueue
        }
        m_currentSegment.append(chunk);
    }

    /**
     * Starts a new segment unconditionally, even if the current one is empty.
     */
    public void rollOver () {
        m_currentSegment = new UnsyncStringBuffer();
        m_buffer.queue(m_currentSegment); // enqueue
    }

    /**
     * Dequeues from the front, so segments come out in write order; handing out the segment being
     * written starts a new one for later appends.
     */
    public UnsyncStringBuffer getNextSegment () {
        UnsyncStringBuffer segment = (UnsyncStringBuffer) m_buffer.dequeue();
        if (segment == m_currentSegment)
            rollOver();
        return segment;
    }

    public long getSegmentMaxSize () {
        return m_segmentMaxSize;
    }

    public long getCurrentSegmentSize () {
        return m_currentSegment.length();
    }

    public long getNumOfSegments () {
        return m_buffer.size();
    }

    private Queue m_buffer = new Queue();
    private UnsyncStringBuffer m_currentSegment;
    private long m_segmentMaxSize;
}
