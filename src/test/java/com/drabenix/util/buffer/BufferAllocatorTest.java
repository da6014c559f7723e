/*
 * Checks how buffers are handed out and given back at two levels. At the first level, the test
 * uses a DefaultBufferAllocator and a delegating allocator that does not track counts. At the
 * second level, a LocalAllocator hands out nodes from a test Global and returns them to it when
 * their reference count drops or when it shuts down.
 */
package com.drabenix.util.buffer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.ByteBufferReference;
import com.drabenix.util.UnsyncCharBuffer;
import com.drabenix.util.memory.AbstractReference;
import com.drabenix.util.memory.GlobalAllocator;
import com.drabenix.util.memory.LocalAllocator;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class BufferAllocatorTest {

    /**
     * A bare AbstractReference subclass, used only for its owner and reference-count handling.
     */
    static final class Node extends AbstractReference<Node> {
    }

    /** Hands out new nodes owned by the asking allocator and records those given back. */
    static final class Global implements GlobalAllocator<Node> {
        /**
         * Keeps the order in which nodes come back, so the test can tell when each node was
         * returned.
         */
        final List<Node> released = new ArrayList<>();

        public Node acquire(LocalAllocator<Node> owner) {
            Node node = new Node();
            node.assignOwner(owner);
            // A new node starts with one reference held by its caller.
            node.incrementReferenceCount();
            return node;
        }

        public Node acquire() {
            return acquire(null);
        }

        public void release(Node node) {
            released.add(node);
        }

        public void shutdown() {
        }
    }

    @Test
    void buffersAreHandedOutUsedAndReleased() {
        BufferAllocator allocator = new DefaultBufferAllocator();
        Buffer chars = allocator.acquire(16);
        // The char buffer from the allocator backs an UnsyncCharBuffer that text is appended to.
        UnsyncCharBuffer text = new UnsyncCharBuffer(chars);
        text.append("hello");
        assertEquals("hello", text.toString());
        ByteBufferReference bytes = allocator.acquireBytes(4);
        // Appending 5 bytes to a buffer asked for with 4 grows it, and the length becomes 5.
        bytes.append(new byte[] {1, 2, 3, 4, 5});
        assertEquals(5, bytes.getLength());
        allocator.release(chars);
        allocator.release(bytes);
        // -1 means the allocator does not keep a checked-out count.
        assertEquals(-1, allocator.getCheckedOutCount());
        DelegatingBufferAllocator untracked = new DelegatingBufferAllocator(new DefaultCharBufferAllocator(), new DefaultByteBufferAllocator());
        // When neither wrapped allocator keeps counts, the delegating allocator reports -1 for
        // both counts.
        assertEquals(-1, untracked.getCheckedOutCount(), "neither side tracks");
        assertEquals(-1, untracked.getCheckedInCount());

        Global global = new Global();
        LocalAllocator<Node> local = new LocalAllocator<>(global);
        Node first = local.acquire();
        Node second = local.acquire();
        // second now has two references, so it stays with the local allocator.
        second.incrementReferenceCount();
        // first drops to zero references and goes straight back to the global allocator.
        first.release();
        assertEquals(List.of(first), global.released);
        // Shutdown returns second to the global allocator even though it still has references, and
        // it is then no longer in use.
        local.shutdown();
        assertEquals(List.of(first, second), global.released);
        assertTrue(!second.isInUse());
    }
}
