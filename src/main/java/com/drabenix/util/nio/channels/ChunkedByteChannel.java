package com.drabenix.util.nio.channels;

import com.drabenix.util.ByteArrayReference;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.LinkedList;

/**
 * This class is a ReadableByteChannel, which consists of multiple chunks.
 * A chunk is a delegating ReadableByteChannel of some kind, which indicates
 * whether it is the last one.
 */
public class ChunkedByteChannel implements ReadableByteChannel
{
    /**
     * Chunks in arrival order; the head is the one being read.
     */
    private LinkedList<ChunkChannel> m_channels;
    private boolean                  m_isOpen;
    /**
     * Set once the chunk flagged as last is drained; every read after that returns -1.
     */
    private boolean                  m_eos;

    /** Creates an empty ChunkedByteChannel. */
    public ChunkedByteChannel ()
    {
        m_channels = new LinkedList<ChunkChannel>();
        m_isOpen   = true;
    }

    /**
     * Adds a new chunk to the tail of the Channel.
     *
     * @param channel    Chunk channel
     * @param isLastByte Indicates whether or not it is the last chunk
     * @throws IOException An I/O error occurred
     */
    public void addChunk (final ReadableByteChannel channel, final boolean isLastByte)
        throws IOException
    {
        m_channels.add(new ChunkChannel(channel, isLastByte));
    }

    /**
     * Adds a new chunk to the tail of the Channel.
     *
     * @param bytes             A ByteArrayReference
     * @param isLastByteMessage Indicates whether or not it is the last chunk
     * @throws IOException An I/O error occurred
     */
    public void addChunk (final ByteArrayReference bytes, final boolean isLastByteMessage)
        throws IOException
    {
        m_channels.add(new ChunkChannel(new ByteArrayChannel(bytes), isLastByteMessage));
    }

    /**
     * {@inheritDoc}
     */
    public int read (final ByteBuffer dst) throws IOException
    {
        int totalRead = 0;

        // Once the last chunk has been exhausted we signal EOS.
        if (!m_eos)
        {
            // With no chunks queued yet, the read returns what it has so far, never -1, so more
            // chunks can still be added.
            for (;!m_channels.isEmpty();)
            {
                final ChunkChannel channel = m_channels.getFirst();
                final int read = channel.read(dst);
                // A chunk with no data now stops the read; later chunks are not tried, to keep
                // byte order.
                if (read == 0)
                {
                    // Stream currently blocked.
                    // This situation cannot be pushed further up in the chain and
                    // therefore we return unblocked.
                    return totalRead;
                }
                else if (read == -1)
                {
                    // Need to iterate on the next entry, because we might read
                    // a message from it. If we didn't read a message from this one
                    // the next one should return -1 directly, but there is a
                    // possibility that that particular channel is blocked, and
                    // we would return -1 directly in that case.
                    m_channels.removeFirst();
                    // A drained chunk is closed and dropped before the next chunk is tried in the
                    // same call.
                    channel.close();
                    if (channel.isLast())
                    {
                        m_eos = true;
                        break;
                    }
                }
                else
                {
                    // Keeps looping while dst has room; the next chunk may add more in the same
                    // call.
                    totalRead += read;
                }
            }
        }
        else
        {
            totalRead = -1;
        }

        return totalRead;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isOpen()
    {
        return m_isOpen;
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws IOException
    {
        m_isOpen = false;
        // Closes and removes every chunk still queued, including ones not yet read.
        while (!m_channels.isEmpty())
        {
            final ReadableByteChannel channel = m_channels.removeFirst();
            channel.close();
        }
    }

    /**
     * Chunk class.
     * Enhances the <code>ReadableByteChannel</code> by the capability to
     * query whether it is last channel of the message or not.
     * The definition of last is outside of the scope of this class.
     */
    private class ChunkChannel extends DelegatingReadableByteChannel
    {
        /**
         * Fixed at creation; end of the whole stream is decided by this flag, not by chunk order.
         */
        private boolean m_isLast;

        /**
         * Creates a new ChunkChannel of the given ReadableByteChannel and the given
         * state
         *
         * @param channel Channel which this instance delegates
         * @param isLast Whether this channel is the last channel
         */
        public ChunkChannel (final ReadableByteChannel channel, final boolean isLast)
        {
            super(channel);
            m_isLast = isLast;
        }

        /**
         * Returns whether this channel is the last.
         *
         * @return The state which indicates whether this channel is the last
         */
        public boolean isLast ()
        {
            return m_isLast;
        }
    }
}
