package com.drabenix.util.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for finally blocks.
 */
public final class IO {

    private IO() {
    }

    /**
     * Closes the stream, if any; an IOException is swallowed so that the next close in the same
     * finally block still runs.
     */
    public static void close(Closeable closeable) {
        // Null is allowed so a stream that was never opened can be closed in the same finally
        // block.
        if (closeable == null)
            return;
        try {
            // Only IOException is swallowed; runtime exceptions still propagate.
            closeable.close();
        } catch (IOException e) {
            // nothing more can be done in a finally block
        }
    }
}
