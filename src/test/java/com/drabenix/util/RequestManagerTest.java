/*
 * Checks that RequestManager numbers ids from a NamedRequestGenerator as the name, a colon and a
 * counter that starts at 1000.
 */
package com.drabenix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RequestManagerTest {

    @Test
    void numbersTheRequestsOfANamedGenerator() {
        // The generator is a static field shared by every manager, so the old one is saved and put
        // back in the finally block for other tests.
        RequestGenerator previous = RequestManager.requestGenerator;
        RequestManager manager = new RequestManager();
        manager.setRequestGenerator(new NamedRequestGenerator("srv"));
        try {
            assertEquals("srv:1000", manager.generateRequestId().toString());
            assertEquals("srv:1001", manager.generateRequestId().toString());
        } finally {
            RequestManager.requestGenerator = previous;
        }
    }
}
