/*
 * Checks GetOpt with the spec "p:rh": p takes a value and r takes none. An unlisted -x yields '?'
 * and keeps the flag text itself as its argument, and -1 follows the last argument.
 */
package com.drabenix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class GetOptTest {

    @Test
    void parsesOptionsArgumentsAndUnknownFlags() {
        GetOpt getopt = new GetOpt(new String[] {"-p", "file.props", "-r", "-x"}, "p:rh");
        assertEquals('p', getopt.getOption());
        assertEquals("file.props", getopt.getOptionArg());
        assertEquals('r', getopt.getOption());
        assertNull(getopt.getOptionArg());
        assertEquals('?', getopt.getOption());
        assertEquals("-x", getopt.getOptionArg());
        assertEquals(-1, getopt.getOption());
    }
}
