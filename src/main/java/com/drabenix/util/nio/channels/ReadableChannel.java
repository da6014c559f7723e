package com.drabenix.util.nio.channels;

import java.io.IOException;
import java.nio.channels.Channel;

/**
 * A <tt>ReadableChannel</tt> is a {@link Readable} with {@link Channel} quality.
 */
public interface ReadableChannel extends Readable, Channel
{
    /**
     * Reads a single character from the channel.
     * This method should only be used when it is not possible to
     * determine the message boundaries and therefore it cannot be determined
     * where to stop reading when using the standard read-method.
     * @param scc The read single-character holder
     * @return Returns the character read or -1 if end of stream reached
     * @throws IOException An error occurred during reading operation
     */
   int read (SingleChannelChar scc) throws IOException;
}
