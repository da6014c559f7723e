package com.drabenix.util.nio.channels;

/**
 * Possible results that a channel operation may produce.
 * A read/write operation may or may not:
 *
 * <ul>
 * <li>Be able to transfer any information from/to the channel</li>
 * <li>Have encountered End of Stream</li>
 * <li>Have encountered a fatal error</li>
 * </ul>
 */
public enum ChannelResult
{
    /** Transfered some entities from/to channel. */
    AVAILABLE,
    /**
     * Channel currently unavailable.
     * Either fatal error or no pending input from source or
     * alternatively no output room for sink.
     */
    UNAVAILABLE,
    /** End Of Stream encountered. */
    EOS,
    /** Fatal error, channel must be closed
     * and other attempts abandoned.*/
    ERROR
}
