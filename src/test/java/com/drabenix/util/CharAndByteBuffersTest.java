/*
 * Exercises the package's character and byte buffers through their public methods: interning in
 * StringPool, case-insensitive compareTo across four CharArrayReference types, growable, offset
 * and chained char buffers, character iterators, and byte buffers, spans and sequences. Each test
 * method builds its own objects, so no state passes between methods. Within a method, later
 * assertions often rely on the exact contents that earlier calls left in the same buffer, so
 * changing one step can shift the expected strings after it.
 */
package com.drabenix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.buffer.Buffer;
import com.drabenix.util.buffer.DefaultBufferAllocator;
import com.drabenix.util.buffer.DefaultCharBuffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CharAndByteBuffersTest {

    @Test
    void stringPoolInternsEqualKeys() {
        StringPool pool = new StringPool();
        // Two distinct CharString objects with equal text must give back the very same pooled
        // object, and 400 distinct keys must leave exactly 400 entries.
        for (int i = 0; i < 400; i++)
            assertSame(pool.get(new CharString("k" + i)), pool.get(new CharString("k" + i)));
        assertEquals(400, pool.getCount());
        // rehashing keeps the sampled hash of long keys
        StringPool small = new StringPool(4, .75f);
        // Each key is the index, 70 x's and the index again, for example 7xxx…x7, so the keys
        // differ only at their two ends around a long shared middle.
        String pad = "x".repeat(70);
        // Capacity 4 with load factor .75 forces repeated rehashing, and the second round offers
        // the same 50 keys again; the count stays at 50 only if every repeated key still finds its
        // entry after the rehashes.
        for (int round = 0; round < 2; round++)
            for (int i = 0; i < 50; i++)
                small.get(new CharString(i + pad + i));
        assertEquals(50, small.getCount());
    }

    @Test
    void caseInsensitiveComparatorsGiveOneOrder() {
        // Every one of the four types holds "a" and must order it before both "B" and "b" and
        // equal to "A", so letter case plays no part in the order.
        CharArrayReference[] as = {new CharString("a"), new CharArraySequence("a".toCharArray()),
                new UnsyncStringBuffer("a"), new UnsyncCharBuffer(4).append("a")};
        for (CharArrayReference a : as) {
            // The class name is the failure message, so a failing assertion names the type that
            // broke.
            assertTrue(a.compareTo("B") < 0, a.getClass().getName());
            assertTrue(a.compareTo("b") < 0);
            assertEquals(0, a.compareTo("A"));
        }
        // IntArraySequence orders by element value: {2} sorts after {1} and {1} before {2}.
        assertTrue(new IntArraySequence(new int[] {2}).compareTo(new IntArraySequence(new int[] {1})) > 0);
        assertTrue(new IntArraySequence(new int[] {1}).compareTo(new IntArraySequence(new int[] {2})) < 0);
    }

    @Test
    void growableCharBuffers() {
        UnsyncStringBuffer usb = new UnsyncStringBuffer();
        // The bytes encode characters of one, two and three UTF-8 bytes, and appendAsUTF8Chars
        // must decode them back into the three chars.
        usb.appendAsUTF8Chars("aé€".getBytes(StandardCharsets.UTF_8));
        assertEquals("aé€", usb.toString());
        // fill copies the filler's "!" onto the end of the buffer and is expected to report true.
        assertTrue(new CharBufferFiller(new CharString("!")).fill(usb));
        assertEquals("aé€!", usb.toString());
        // a sub-sequence keeps its characters when the buffer changes
        CharSequence slice = usb.subSequence(0, 2);
        // The buffer is emptied and refilled with "xyz" after the slice was taken, yet the slice
        // must still read "aé".
        usb.setLength(0);
        usb.append("xyz");
        assertEquals("aé", slice.toString());
        // four-byte UTF-8 gives a surrogate pair, and reverse keeps the pair in order
        UnsyncStringBuffer smiley = new UnsyncStringBuffer();
        smiley.appendAsUTF8Chars("a\uD83D\uDE00b".getBytes(StandardCharsets.UTF_8));
        assertEquals("a\uD83D\uDE00b", smiley.toString());
        // Reversing the four chars a, high, low, b must give b, high, low, a; a plain char-by-char
        // reversal would give b, low, high, a.
        assertEquals("b\uD83D\uDE00a", smiley.reverse().toString());

        // The second argument is the chunk size here, so "hello world" is spread over chunks of 4,
        // 4 and 3 chars.
        ChainedCharBuffer ccb = new ChainedCharBuffer(new DefaultBufferAllocator(), 4);
        // an empty chain has no users
        assertFalse(ccb.isInUse());
        assertEquals(0, ccb.getNumberOfUsers());
        // primed chunks take appends as grown ones do
        assertEquals("abcdef", new ChainedCharBuffer(new DefaultBufferAllocator(), 4, 2).append("abcdef").toString());
        ccb.append("hello world");
        assertEquals("hello world", ccb.toString());
        // Index 6 lies in the second chunk, which covers positions 4 to 7, so charAt has to map
        // across a chunk boundary.
        assertEquals('w', ccb.charAt(6));
        assertEquals("world", ccb.subSequence(6, 11).toString());
        char[] chars = new char[7];
        // getChars(2, 9) copies the seven chars at positions 2 to 8, crossing the chunk boundaries
        // at 4 and 8.
        ccb.getChars(2, 9, chars, 0);
        assertEquals("llo wor", new String(chars));
        // The copy must carry all 11 chars across every chunk, not only the first one.
        ChainedCharBuffer copy = new ChainedCharBuffer(ccb);
        assertEquals(11, copy.length());
        assertEquals("hello world", copy.toString());
        // Truncating to 6 cuts inside the second chunk and leaves "hello ".
        ccb.setLength(6);
        assertEquals("hello ", ccb.toString());
        // write appends 3 chars starting at index 2 of "abcdef", which are "cde".
        ccb.write("abcdef", 2, 3);
        assertEquals("hello cde", ccb.toString());
        // After clear, appends and charAt must start again from position 0.
        ccb.clear();
        ccb.append("ab");
        assertEquals('a', ccb.charAt(0));
        assertEquals("ab", ccb.toString());
        // chunks above 32768 chars still map a position to its own chunk
        ChainedCharBuffer big = new ChainedCharBuffer(new DefaultBufferAllocator(), 65536);
        // 65541 x's followed by y: at chunk size 65536 the y at index 65541 is the sixth char of
        // the second chunk.
        big.append("x".repeat(65541) + "y");
        assertEquals('y', big.charAt(65541));
        // target takes over the length of the chunks it is given
        List<Buffer> chunks = new ArrayList<>();
        for (String part : new String[] {"hell", "o wo", "rld"})
            chunks.add((Buffer) new UnsyncCharBuffer(4).append(part));
        // The three chunks hold 4, 4 and 3 chars, so the length becomes 11 and the next append
        // must land after "rld".
        ccb.target(chunks);
        assertEquals(11, ccb.length());
        assertEquals("hello world!", ccb.append("!").toString());
        // increaseLength grows across chunks, not only the one at the end
        ChainedCharBuffer grown = new ChainedCharBuffer(new DefaultBufferAllocator(), 16);
        grown.append("0123456789");
        // Ten chars plus ten more gives 20, past one chunk of 16, so the growth has to reach into
        // a second chunk.
        grown.increaseLength(10);
        assertEquals(20, grown.length());

        // a char buffer that starts at an offset reads and writes its content from there
        DefaultCharBuffer backing = new DefaultCharBuffer(16);
        // The backing buffer now starts at 4, so the wrapper's index 0 must map to backing index 4
        // for every append form below.
        backing.reposition(4, 12);
        UnsyncCharBuffer offset = new UnsyncCharBuffer(backing);
        offset.append("ab");
        // Only the middle "cd" of "xcdx" is appended.
        offset.append("xcdx", 1, 2);
        offset.appendSingleChar('e');
        offset.append(new char[] {'f'});
        assertEquals("abcdef", offset.toString());
        assertEquals('a', offset.charAt(0));
        assertEquals(2, offset.indexOf('c'));
        // The hash must equal that of the String with the same six chars, so it ignores the
        // backing offset.
        assertEquals("abcdef".hashCode(), offset.hashCode());
        assertEquals("bc", offset.subSequence(1, 3).toString());
        // Shrinking to 3 and then growing to 4 must fill the new slot with a zero char rather than
        // bring back the old 'd'.
        offset.setLength(3);
        offset.setLength(4);
        assertEquals("abc\0", offset.toString());
        // a segment once handed out takes no more appends
        NoncontiguousStringBuffer segments = new NoncontiguousStringBuffer(100);
        // After getNextSegment hands out "abc", the next append must open a new segment, so the
        // second call returns "def" on its own.
        segments.append("abc", true);
        assertEquals("abc", segments.getNextSegment().toString());
        segments.append("def", true);
        assertEquals("def", segments.getNextSegment().toString());

        ChainedNativeBuffer native_ = new ChainedNativeBuffer(new DefaultBufferAllocator(), 4);
        native_.append("native");
        // getBuffer must return a char[] holding exactly the six appended chars.
        assertArrayEquals("native".toCharArray(), (char[]) native_.getBuffer());
    }

    @Test
    void charIteratorsPeekWithoutMoving() {
        // peeking for a class leaves the cursor where it was
        CharSequenceIterator plain = new CharSequenceIterator("  ab");
        // With class ' ' the peek passes over the two leading spaces and sees 'a', yet next still
        // returns the first space.
        assertEquals('a', plain.peek((short) ' ', false));
        assertEquals(' ', plain.next());
        MaskedCharSequenceIterator masked = new MaskedCharSequenceIterator((short) 0, false, "ab");
        // With mask 0 over "ab", the whitespace peek finds nothing and gives -1, and hasNext stays
        // true afterwards.
        assertEquals(-1, masked.peek((short) ' ', true));
        assertTrue(masked.hasNext());
    }

    @Test
    void byteBuffersKeepEveryByte() throws Exception {
        UnsyncByteBuffer ub = new UnsyncByteBuffer();
        // Inserting at 4 into an empty buffer pads positions 0 to 3 with zeros; inserting {7, 8}
        // at 1 then shifts 0, 0, 0, 9 right by two.
        ub.insert(4, new byte[] {9});
        ub.insert(1, new byte[] {7, 8});
        assertArrayEquals(new byte[] {0, 7, 8, 0, 0, 0, 9}, ub.copyBytes());
        // as an OutputStream it takes 0 to 255
        UnsyncByteBuffer high = new UnsyncByteBuffer();
        // write takes an int, and 200 must come back as the single byte (byte) 200.
        high.write(200);
        assertArrayEquals(new byte[] {(byte) 200}, high.copyBytes());
        ByteBuffer bb = ByteBuffer.allocate(64);
        // All seven bytes of ub fit in the 64-byte buffer, and fill returns that count.
        assertEquals(7, ByteBuffers.fill(ub, bb));

        // The span sits over bytes 2 to 5 of a 6-byte array; the two user methods are overridden
        // here with fixed answers.
        UnsyncByteBufferSpan span = new UnsyncByteBufferSpan(new byte[6], 2, 4) {
            public boolean isInUse() { return true; }
            public int getNumberOfUsers() { return 1; }
        };
        // The sequence views 2, 3, 4, 5 of the source; taking 3 bytes from its index 1 appends 3,
        // 4, 5 into array slots 2 to 4, and 6 then fills slot 5.
        span.append(new ByteArraySequence(new byte[] {1, 2, 3, 4, 5}, 1, 4), 1, 3);
        span.append((byte) 6);
        assertArrayEquals(new byte[] {0, 0, 3, 4, 5, 6}, span.getArray());
        // The length counts only the span's own four bytes, not the array's six.
        assertEquals(4, span.length());

        // a ByteBuffer or sequence over a slice starts at the slice's array offset
        ByteBuffer slice = ByteBuffer.wrap("xxabc".getBytes()).position(2).slice();
        // The slice's array is "xxabc" with array offset 2, so append must copy "abc", not "xxa".
        assertArrayEquals("abc".getBytes(), new UnsyncByteBuffer().append(slice).copyBytes());
        UnsyncByteBufferSpan wide = new UnsyncByteBufferSpan(new byte[8], 0, 8) {
            public boolean isInUse() { return true; }
            public int getNumberOfUsers() { return 1; }
        };
        // wide has 8 bytes of room but receives only the 3 bytes of the slice.
        wide.append(slice);
        ByteArraySequence sequence = new ByteArraySequence();
        // wrap with offset 2 and length 3, then slice, gives a buffer over "abc" whose array
        // offset is 2; retarget must honour that offset.
        sequence.retarget(ByteBuffer.wrap("xxabcyy".getBytes(), 2, 3).slice());
        assertArrayEquals("abc".getBytes(), sequence.copyBytes());
        // a span's ByteBuffer views and copies hold its appended bytes only
        assertEquals(3, wide.asByteBuffer().remaining());
        assertArrayEquals("abc".getBytes(), wide.copyBytes());
        // copy(false) must also give a length of 3.
        assertEquals(3, wide.copy(false).getLength());
        assertEquals("abc", wide.toString("US-ASCII"));
        // A given buffer of exactly 3 bytes must come back filled with "abc".
        assertArrayEquals("abc".getBytes(), wide.asByteBuffer(ByteBuffer.allocate(3)).array());
    }
}
