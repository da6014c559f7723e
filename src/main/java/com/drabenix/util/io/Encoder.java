/*
 * Contract: feed byte ranges in, end a run, collect a character array reference.
 */
package com.drabenix.util.io;

import com.drabenix.util.CharArrayReference;

import java.io.IOException;

public interface Encoder
{
    CharArrayReference getEncodedBytes();

    int encode(byte[] in, int start, int length) throws IOException;

    void end() throws IOException;
}
