/*
 * Checks that OptionParser, built from a string of option letters, returns each flag from
 * getOption and its value from getArgument. An unlisted flag comes back as '?', and -1 ends the
 * arguments.
 */
package com.drabenix.util.CommandLine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class OptionParserTest {

    @Test
    void parsesFlagsValuesAndUnknownFlags() {
        OptionParser parser = new OptionParser("ab");
        parser.parse(new String[] {"-a", "one", "-b", "-z", "two"});
        assertEquals('a', parser.getOption());
        assertEquals("one", parser.getArgument());
        assertEquals('b', parser.getOption());
        // A flag followed directly by another flag has no value, so getArgument gives null.
        assertNull(parser.getArgument());
        // The unknown -z still takes the following word "two" as its value.
        assertEquals('?', parser.getOption());
        assertEquals("two", parser.getArgument());
        assertEquals(-1, parser.getOption());

        // an empty argument is a value
        parser = new OptionParser("fv");
        // An empty string counts as a value for -f, so it is not skipped and -v is read as the
        // next flag.
        parser.parse(new String[] {"-f", "", "-v"});
        assertEquals('f', parser.getOption());
        assertEquals("", parser.getArgument());
        assertEquals('v', parser.getOption());
    }
}
