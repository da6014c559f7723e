/*
 * Checks the native encoding helpers. For each byte order, NativeWriter and NativeReader must
 * round-trip an int, a long, a short, a double and a two-byte word at fixed offsets in a 12-char
 * array and a 24-byte array. A write to a stream that fails must surface as UncheckedIOException.
 * The heap and direct buffers, in byte and char forms, are filled with the same values and read
 * back with the host-order reader from NativeIO. The jni wrapper types, a char buffer reader, byte
 * packing into chars and decimal parsing are checked after that.
 */
package com.drabenix.util.nio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drabenix.util.ByteArraySequence;
import com.drabenix.util.io.NativeIO;
import com.drabenix.util.io.NativeReader;
import com.drabenix.util.io.NativeWriter;
import com.drabenix.util.jni.NativeDouble;
import com.drabenix.util.jni.NativeFloat;
import com.drabenix.util.jni.NativeInteger;
import com.drabenix.util.jni.NativeLong;
import com.drabenix.util.jni.NativeShort;
import com.drabenix.util.jni.NativeUnsignedShort;
import java.io.PipedWriter;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class NativeBufferTest {

    /**
     * Every byte of this value differs, so reading it in the wrong byte order gives a different
     * number.
     */
    private static final long L = 0x1122334455667788L;

    /** Appends int, long, short, double, then the word 0x80, 0x12. */
    private static NativeBuffer fill(NativeBuffer buffer) {
        // The values take 4 + 8 + 2 + 8 + 2 = 24 bytes, or 12 chars, the sizes that the arrays and
        // buffers in the first test are given.
        return buffer.appendInt(0x89ABCDEF).appendLong(L).appendShort(0x8765).appendDouble(3.5)
                .appendWord((byte) 0x80, (byte) 0x12);
    }

    private static void assertValues(NativeReader r, char[] c) {
        assertEquals(0x89ABCDEF, r.implReadInt(c, 0));
        // Char offsets follow the value sizes in chars: the int at 0 takes 2, the long at 2 takes
        // 4, the short at 6 takes 1, the double at 7 takes 4, and the word sits at 11.
        assertEquals(L, r.implReadLong(c, 2));
        assertEquals((short) 0x8765, r.implReadShort(c, 6));
        assertEquals(3.5, Double.longBitsToDouble(r.implReadLong(c, 7)));
        // The first byte of the word lands in the low half of the char in both byte orders, so
        // 0x80 then 0x12 gives 0x1280.
        assertEquals(0x1280, c[11]);
    }

    private static void assertValues(NativeReader r, byte[] b) {
        assertEquals(0x89ABCDEF, r.implReadInt(b, 0));
        // Byte offsets are the char offsets doubled: 0, 4, 12, 14 and 22.
        assertEquals(L, r.implReadLong(b, 4));
        assertEquals((short) 0x8765, r.implReadShort(b, 12));
        assertEquals(3.5, Double.longBitsToDouble(r.implReadLong(b, 14)));
        assertEquals(0x1280, r.implReadUnsignedShort(b, 22));
    }

    @Test
    void valuesWrittenInEitherByteOrderReadBackEqual() {
        for (boolean little : new boolean[] {true, false}) {
            NativeWriter w = NativeWriter.getInstance(little);
            char[] c = new char[12];
            byte[] b = new byte[24];
            w.implWriteInt(0x89ABCDEF, c, 0);
            w.implWriteLong(L, c, 2);
            w.implWriteShort(0x8765, c, 6);
            w.implWriteDouble(3.5, c, 7);
            w.implWriteShort((byte) 0x80, (byte) 0x12, c, 11);
            w.implWriteInt(0x89ABCDEF, b, 0);
            w.implWriteLong(L, b, 4);
            w.implWriteShort(0x8765, b, 12);
            w.implWriteDouble(3.5, b, 14);
            w.implWriteShort((byte) 0x80, (byte) 0x12, b, 22);
            assertValues(NativeReader.getInstance(little), c);
            assertValues(NativeReader.getInstance(little), b);
            // Starting from 0xABCD shows that the write replaces the whole char rather than
            // merging with its old bits.
            c[0] = (char) 0xABCD;
            w.implWriteShort((byte) 0x34, (byte) 0x12, c, 0);
            assertEquals(0x1234, c[0], "a short overwrites the char");
            // a writer that fails is reported to the caller
            assertThrows(UncheckedIOException.class, () -> w.implWriteLong(L, new PipedWriter()));
        }
        // the buffers write in the host's order
        NativeReader host = NativeIO.getReader();
        // Capacity 8 is below the 24 bytes appended, so the buffer must grow for the read at byte
        // offset 22 to succeed.
        NativeByteBuffer heapBytes = (NativeByteBuffer) fill(new NativeByteBuffer(8));
        assertValues(host, heapBytes.getArray());
        assertValues(host, (char[]) fill(new NativeCharBuffer(16)).getBuffer());
        ByteBuffer direct = (ByteBuffer) fill(new NativeByteDirectBuffer(24)).getBuffer();
        byte[] b = new byte[24];
        // flip sets the limit to the bytes written and the position to zero, and get into a
        // 24-byte array throws if fewer than 24 remain, so this also checks the written length.
        direct.flip().get(b);
        assertValues(host, b);
        CharBuffer directChars = (CharBuffer) fill(new NativeCharDirectBuffer(12)).getBuffer();
        char[] c = new char[12];
        directChars.flip().get(c);
        assertValues(host, c);

        // the jni types in the host's order
        assertEquals(0x89ABCDEF, NativeInteger.byteToInt(new NativeInteger(0x89ABCDEF).getCanonicalForm()));
        assertEquals(L, NativeLong.byteToLong(new NativeLong(L).getCanonicalForm()));
        assertEquals((short) 0x8765, NativeShort.byteToShort(new NativeShort((short) 0x8765).getCanonicalForm()));
        // The second argument is the offset into the canonical bytes.
        assertEquals(0x8765, NativeUnsignedShort.byteToUnsignedShort(new NativeUnsignedShort(0x8765).getCanonicalForm(), 0));
        byte[] two = { 0x12, 0x34 };
        // For bytes 0x12, 0x34 a little-endian host reads 0x3412 and a big-endian one reads
        // 0x1234; either way the unsigned read must equal the signed one masked to 16 bits.
        assertEquals(NativeShort.byteToShort(two) & 0xFFFF, NativeUnsignedShort.byteToUnsignedShort(two, 0), "in the host's order, as NativeShort");
        assertEquals(3.5, Double.longBitsToDouble(host.implReadLong(new NativeDouble(3.5).getCanonicalForm(), 0)));
        // The float's canonical form is read as a host-order int and turned back into a float from
        // its bits.
        assertEquals(1.25f, Float.intBitsToFloat(host.implReadInt(new NativeFloat(1.25f).getCanonicalForm(), 0)));

        NativeCharBuffer chars = new NativeCharBuffer(16);
        // With the float added, the sequence is 2 + 4 + 1 + 4 + 2 = 13 chars, inside the capacity
        // of 16.
        chars.appendInt(0x89ABCDEF).appendLong(L).appendShort(0x8765).appendDouble(3.5).appendFloat(1.25f);
        NativeCharBufferReader reader = new NativeCharBufferReader(chars);
        assertEquals(0x89ABCDEF, reader.readInt());
        assertEquals(L, reader.readLong());
        assertEquals((short) 0x8765, reader.readShort());
        assertEquals(3.5, reader.readDouble());
        assertEquals(1.25f, reader.readFloat());
        // Nothing is left, so the reader consumed exactly the 13 chars appended.
        assertEquals(0, reader.available());
    }

    @Test
    void appendedBytesKeepTheirBits() {
        // the low byte's sign bits stay out of the high byte, in every byte >= 0x80
        NativeCharBuffer chars = new NativeCharBuffer(4);
        // Bytes pair up low then high: 0x80 and 0xFF give 0xFF80, 0x7F and 0xC3 give 0xC37F, and
        // the odd last byte 0x01 gives 0x0001 with a zero high half.
        chars.appendBytes(new ByteArraySequence(new byte[] {(byte) 0x80, (byte) 0xFF, 0x7F, (byte) 0xC3, 0x01}));
        // Only the first three chars are compared because the array can be longer than the chars
        // written.
        assertArrayEquals(new char[] {0xFF80, 0xC37F, 0x0001}, Arrays.copyOf(chars.getArray(), 3));
    }

    @Test
    void parsersTakeOnlyDecimalDigits() {
        char[] good = "-1234".toCharArray();
        assertEquals(-1234, NativeInteger.parseInt(good, 0, 5));
        assertEquals(-1234L, NativeLong.parseLong(good, 0, 5));
        assertEquals((short) -1234, NativeShort.parseShort(good, 0, 5));
        // The bad inputs cover a letter after a digit, a lone letter, and ':', the character just
        // after '9' in ASCII.
        for (String bad : new String[] {"1A", "A", "9:"}) {
            char[] s = bad.toCharArray();
            assertThrows(NumberFormatException.class, () -> NativeInteger.parseInt(s, 0, s.length));
            assertThrows(NumberFormatException.class, () -> NativeLong.parseLong(s, 0, s.length));
            assertThrows(NumberFormatException.class, () -> NativeShort.parseShort(s, 0, s.length));
        }
    }
}
