/*
 * Contract: feed character ranges in, end a run, collect a byte array reference.
 */
package com.drabenix.util.io;

import com.drabenix.util.ByteArrayReference;

public interface Decoder
{
    ByteArrayReference getEncodedCharacters();

    int decode(char[] characters, int offset, int length);

    void end();
}
