/*
 * Writes primitive values into char arrays, byte arrays and Writers in little-endian or big-endian
 * order. Float and double values are first turned into their raw bit patterns. Two private
 * subclasses hold the order-specific code, with one shared instance each. The static initializer
 * picks one of them as INSTANCE from the sun.cpu.endian system property, and every static write
 * method forwards to that instance. In char arrays and Writers each char carries 16 bits, so an
 * int takes two chars and a long four, while byte arrays take one byte per 8 bits.
 */
package com.drabenix.util.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

/**
 * <P>
 * An extensible object for writing native data to char[], byte[] and Writer
 * data structures. Native order is either little endian or big endian
 * [sun.cpu.endian]
 * </P>
 */
public abstract class NativeWriter
{
    // Static Initializers
    private static final NativeWriter LITTLE_WRITER = new LittleEndianNativeWriter();
    /**
     * Both subclasses declare no fields, so these two shared instances can serve every caller;
     * both getInstance methods return one of them and never build a new writer.
     */
    private static final NativeWriter BIG_WRITER = new BigEndianNativeWriter();
    private static final String CPU_ENDIAN = "sun.cpu.endian";
    private static final String LITTLE = "little";
    private static final NativeWriter INSTANCE;
    /**
     * getProperty returns null when the property is unset, and equalsIgnoreCase(null) is false, so
     * a missing or unrecognised value selects big-endian order.
     */
    private static final boolean IS_LITTLE_ENDIAN = LITTLE.equalsIgnoreCase(System.getProperties()
            .getProperty(CPU_ENDIAN));

    /**
     * This block reads IS_LITTLE_ENDIAN, so it has to stay after that field's declaration; static
     * initializers run in textual order.
     */
    static
    {
        INSTANCE = (IS_LITTLE_ENDIAN
                ? LITTLE_WRITER
                : BIG_WRITER);
    }

    /**
     * <P>
     * Default instance. [Based on sun.cpu.endian]
     * </P>
     */
    public static NativeWriter getInstance()
    {
        // Returns the same object that getInstance(isLittleEndian()) would return.
        return INSTANCE;
    }

    /**
     * <P>
     * Instance capable of handling little-endian. If isLittleEndian is true
     * returns a LittleEndianNativeWriter, else returns a BigEndianNativeWriter.
     * </P>
     */
    public static NativeWriter getInstance(boolean isLittleEndian)
    {
        // Unlike the static write methods, which always go through the platform-order INSTANCE,
        // the returned object writes in the requested order on any platform.
        return isLittleEndian ? LITTLE_WRITER : BIG_WRITER;
    }

    public static boolean isLittleEndian()
    {
        return IS_LITTLE_ENDIAN;
    }

    /**
     * Offsets are not range-checked here; a region too short for the value fails with
     * ArrayIndexOutOfBoundsException at the first store that falls outside it.
     */
    public static void writeByteLow(byte value, char[] region, int offset)
    {
        INSTANCE.implWriteByteLow(value, region, offset);
    }

    public static void writeByteHigh(byte value, char[] region, int offset)
    {
        // The high byte is ORed into whatever the char already holds, so the target char should be
        // zero or hold only a low byte; writeShort(byte, byte, ...) clears it first.
        INSTANCE.implWriteByteHigh(value, region, offset);
    }

    public static void writeShort(int value, char[] region, int offset)
    {
        INSTANCE.implWriteShort(value, region, offset);
    }

    public static void writeShort(byte lowByte, byte highByte, char[] region, int offset)
    {
        INSTANCE.implWriteShort(lowByte, highByte, region, offset);
    }

    /**
     * Takes a long but writes only bits 0..31, as two chars starting at offset, so region must
     * have room for offset + 1.
     */
    public static void writeInt(long value, char[] region, int offset)
    {
        INSTANCE.implWriteInt(value, region, offset);
    }

    /**
     * Fills four chars, offset through offset + 3.
     */
    public static void writeLong(long value, char[] region, int offset)
    {
        INSTANCE.implWriteLong(value, region, offset);
    }

    public static void writeFloat(float value, char[] region, int offset)
    {
        INSTANCE.implWriteFloat(value, region, offset);
    }

    public static void writeDouble(double value, char[] region, int offset)
    {
        INSTANCE.implWriteDouble(value, region, offset);
    }

    /**
     * Fills eight bytes, offset through offset + 7.
     */
    public static void writeDouble(double value, byte[] region, int offset)
    {
        INSTANCE.implWriteDouble(value, region, offset);
    }

    public static void writeShort(int value, byte[] region, int offset)
    {
        INSTANCE.implWriteShort(value, region, offset);
    }

    /**
     * Fills four bytes, offset through offset + 3; bits above 31 are ignored.
     */
    public static void writeInt(long value, byte[] region, int offset)
    {
        INSTANCE.implWriteInt(value, region, offset);
    }

    public static void writeShort(byte lowByte, byte highByte, byte[] region, int offset)
    {
        INSTANCE.implWriteShort(lowByte, highByte, region, offset);
    }

    public static void writeLong(long value, byte[] region, int offset)
    {
        INSTANCE.implWriteLong(value, region, offset);
    }

    public static void writeFloat(float value, byte[] region, int offset)
    {
        INSTANCE.implWriteFloat(value, region, offset);
    }

    /**
     * Each 16-bit unit is handed to the Writer as one char, and an IOException comes back as
     * UncheckedIOException.
     */
    public static void writeShort(int value, Writer writer)
    {
        INSTANCE.implWriteShort(value, writer);
    }

    public static void writeShort(byte lowByte, byte highByte, Writer writer)
    {
        INSTANCE.implWriteShort(lowByte, highByte, writer);
    }

    public static void writeInt(long value, Writer writer)
    {
        INSTANCE.implWriteInt(value, writer);
    }

    public static void writeLong(long value, Writer writer)
    {
        INSTANCE.implWriteLong(value, writer);
    }

    public static void writeFloat(float value, Writer writer)
    {
        INSTANCE.implWriteFloat(value, writer);
    }

    public static void writeDouble(double value, Writer writer)
    {
        INSTANCE.implWriteDouble(value, writer);
    }

    // ---------------------------------------------------------------------
    // Impl Methods
    // ---------------------------------------------------------------------

    public abstract void implWriteByteLow(byte value, char[] region, int offset);

    public abstract void implWriteByteHigh(byte value, char[] region, int offset);

    public abstract void implWriteShort(int value, char[] region, int offset);

    public abstract void implWriteShort(byte lowByte, byte highByte, char[] region, int offset);

    public abstract void implWriteInt(long value, char[] region, int offset);

    public abstract void implWriteLong(long value, char[] region, int offset);

    public abstract void implWriteDouble(double value, char[] region, int offset);

    public abstract void implWriteFloat(float value, char[] region, int offset);

    public abstract void implWriteFloat(float value, byte[] region, int offset);

    public abstract void implWriteDouble(double value, byte[] region, int offset);

    public abstract void implWriteShort(byte lowByte, byte highByte, byte[] region, int offset);

    public abstract void implWriteShort(int value, byte[] region, int offset);

    public abstract void implWriteInt(long value, byte[] region, int offset);

    public abstract void implWriteLong(long value, byte[] region, int offset);

    public abstract void implWriteShort(int value, Writer writer);

    public abstract void implWriteShort(byte lowByte, byte highByte, Writer writer);

    public abstract void implWriteInt(long value, Writer writer);

    public abstract void implWriteLong(long value, Writer writer);

    public abstract void implWriteDouble(double value, Writer writer);

    public abstract void implWriteFloat(float value, Writer writer);

    private static final class LittleEndianNativeWriter extends NativeWriter
    {
        /**
         * The byte is ORed in, so bits already present in region[offset] are kept; implWriteShort
         * clears the char first.
         */
        public final void implWriteByteLow(byte value, char[] region, int offset)
        {
            region[offset] |= value & 0xFF;
        }

        public final void implWriteByteHigh(byte value, char[] region, int offset)
        {
            // The byte is sign-extended before the shift, so a negative value sets bits above 15
            // as well; the compound assignment narrows the result back to char, which leaves the
            // byte in bits 8..15. For example, (byte)0x80 << 8 is 0xFFFF8000 and is stored as
            // 0x8000.
            region[offset] |= (value << 8);
        }

        public final void implWriteShort(int value, char[] region, int offset)
        {
            // A single char has no internal byte order here, so both subclasses keep just the low
            // 16 bits of value.
            region[offset] = (char)value;
        }

        public final void implWriteShort(byte lowByte, byte highByte, char[] region, int offset)
        {
            // Zeroing first lets the two ORs build the char from scratch: lowByte 0x34 and
            // highByte 0x12 give 0x1234.
            region[offset] = 0;
            implWriteByteLow(lowByte, region, offset);
            implWriteByteHigh(highByte, region, offset);
        }

        public final void implWriteInt(long value, char[] region, int offset)
        {

            // Assemble the output in LITTLE-ENDIAN order.
            region[offset] = (char)(value & 0xFFFF);
            // The low half goes first: 0x12345678 becomes 0x5678 at offset and 0x1234 at offset +
            // 1. The char cast drops every bit above 31.
            region[offset + 1] = (char)(value >> 16);
        }

        public final void implWriteLong(long value, char[] region, int offset)
        {
            // Assemble the output in LITTLE-ENDIAN order.
            region[offset] = (char)(value & 0xFFFF);
            // Each mask and shift selects one 16-bit slice, and the lowest index gets the least
            // significant slice.
            region[offset + 1] = (char)(value >> 16 & 0xFFFF);
            region[offset + 2] = (char)(value >> 32 & 0xFFFF);
            region[offset + 3] = (char)(value >> 48 & 0xFFFF);        
        }

        public final void implWriteDouble(double value, char[] region, int offset)
        {
            long asLong = Double.doubleToLongBits(value);
            implWriteLong(asLong, region, offset);
        }

        public final void implWriteFloat(float value, char[] region, int offset)
        {
            int asInt = Float.floatToIntBits(value);
            // floatToIntBits yields an int that widens to long with sign extension; implWriteInt
            // reads only bits 0..31, so the extension has no effect.
            implWriteInt(asInt, region, offset);
        }

        public final void implWriteShort(int value, byte[] region, int offset)
        {
            region[offset++] = (byte)(value & 0xFF);
            // offset was advanced by the previous store, so this writes offset + 1: 0x1234 gives
            // the bytes 0x34 then 0x12.
            region[offset] = (byte)(value >> 8 & 0xFF);        
        }

        public final void implWriteInt(long value, byte[] region, int offset)
        {
            // Assemble the output in LITTLE-ENDIAN order.
            region[offset++] = (byte)(value & 0xFF);
            region[offset++] = (byte)(value >> 8 & 0xFF);
            region[offset++] = (byte)(value >> 16 & 0xFF);
            // After three post-increments this is offset + 3; 0x11223344 is laid out as 44 33 22
            // 11.
            region[offset] = (byte)(value >> 24 & 0xFF);
        }

        public final void implWriteLong(long value, byte[] region, int offset)
        {
            // Assemble the output in LITTLE-ENDIAN order.
            region[offset++] = (byte)(value & 0xFF);
            region[offset++] = (byte)(value >> 8 & 0xFF);
            region[offset++] = (byte)(value >> 16 & 0xFF);
            region[offset++] = (byte)(value >> 24 & 0xFF);
            region[offset++] = (byte)(value >> 32 & 0xFF);
            region[offset++] = (byte)(value >> 40 & 0xFF);
            region[offset++] = (byte)(value >> 48 & 0xFF);
            // offset is a local copy, so advancing it does not move the caller's position; the
            // caller must add 8 itself.
            region[offset] = (byte)(value >> 56 & 0xFF);
        }

        public final void implWriteShort(byte lowByte, byte highByte, byte[] region, int offset)
        {
            region[offset] = lowByte;
            // Stored as given, low byte first; no masking is needed because both values are
            // already bytes.
            region[offset + 1] = highByte;
        }

        public final void implWriteFloat(float value, byte[] region, int offset)
        {
            int asInt = Float.floatToIntBits(value);
            implWriteInt(asInt, region, offset);
        }

        public final void implWriteDouble(double value, byte[] region, int offset)
        {
            long asLong = Double.doubleToLongBits(value);
            // doubleToLongBits maps every NaN to one canonical pattern, so the bits written for a
            // NaN do not depend on its payload.
            implWriteLong(asLong, region, offset);
        }

        public final void implWriteShort(int value, Writer writer)
        {
            try
            {
                // The cast keeps the low 16 bits as one char; the IOException is wrapped because
                // the abstract signatures declare no checked exceptions.
                writer.write((char)value);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }

        public final void implWriteShort(byte lowByte, byte highByte, Writer writer)
        {
            try
            {
                // Precedence groups this as (lowByte & 0xFF) | (highByte << 8). The mask stops a
                // negative lowByte from spreading ones into the high byte, and the char cast drops
                // the sign bits of the shifted highByte.
                writer.write((char)(lowByte & 0xFF | highByte << 8));
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }

        public final void implWriteInt(long value, Writer writer)
        {
            try
            {
                // Assemble the output in LITTLE-ENDIAN order.
                writer.write((char)(value & 0xFFFF));
                // The low half is written first, matching the little-endian char[] layout, so a
                // char array and a Writer see the same sequence.
                writer.write((char)(value >> 16));
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }

        public final void implWriteLong(long value, Writer writer)
        {
            try
            {
                // Assemble the output in LITTLE-ENDIAN order.
                writer.write((char)(value & 0xFFFF));
                writer.write((char)(value >> 16 & 0xFFFF));
                writer.write((char)(value >> 32 & 0xFFFF));
                // Four chars go out, least significant first; a failure part-way leaves the
                // earlier chars already written.
                writer.write((char)(value >> 48 & 0xFFFF));        
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }

        public final void implWriteDouble(double value, Writer writer)
        {
            long asLong = Double.doubleToLongBits(value);
            implWriteLong(asLong, writer);
        }

        public final void implWriteFloat(float value, Writer writer)
        {
            int asInt = Float.floatToIntBits(value);
            implWriteInt(asInt, writer);
        }
    }

    private static final class BigEndianNativeWriter extends NativeWriter
    {
        /**
         * The byte-within-char and single-char methods here match the little-endian class line for
         * line; only the layouts that span several chars or bytes differ.
         */
        public final void implWriteByteLow(byte value, char[] region, int offset)
        {
            region[offset] |= value & 0xFF;
        }

        public final void implWriteByteHigh(byte value, char[] region, int offset)
        {
            region[offset] |= (value << 8);
        }

        public final void implWriteShort(int value, char[] region, int offset)
        {
            region[offset] = (char)value;
        }

        public final void implWriteShort(byte lowByte, byte highByte, char[] region, int offset)
        {
            region[offset] = 0;
            implWriteByteLow(lowByte, region, offset);
            implWriteByteHigh(highByte, region, offset);
        }

        public final void implWriteInt(long value, char[] region, int offset)
        {
            
            // Assemble the output in BIG-ENDIAN order.
            region[offset + 1] = (char)(value & 0xFFFF);
            // The most significant half goes to the lower index: 0x12345678 gives 0x1234 at offset
            // and 0x5678 at offset + 1.
            region[offset] = (char)(value >> 16);
        }

        public final void implWriteLong(long value, char[] region, int offset)
        {
            // Assemble the output in BIG-ENDIAN order.
            region[offset + 3] = (char)(value & 0xFFFF);
            region[offset + 2] = (char)(value >> 16 & 0xFFFF);
            region[offset + 1] = (char)(value >> 32 & 0xFFFF);
            // offset gets bits 48..63 and offset + 3 gets bits 0..15, the reverse of the
            // little-endian layout.
            region[offset] = (char)(value >> 48 & 0xFFFF);        
        }

        public final void implWriteFloat(float value, char[] region, int offset)
        {
            int asInt = Float.floatToIntBits(value);
            implWriteInt(asInt, region, offset);
        }

        public final void implWriteDouble(double value, char[] region, int offset)
        {
            long asLong = Double.doubleToLongBits(value);
            implWriteLong(asLong, region, offset);
        }

        public final void implWriteShort(byte lowByte, byte highByte, byte[] region, int offset)
        {
            // The high byte is stored first at offset, and the low byte at offset + 1.
            region[offset] = highByte;
            region[offset + 1] = lowByte;
        }

        public final void implWriteShort(int value, byte[] region, int offset)
        {
            // The pre-increment stores the low byte at offset + 1, then the pre-decrement returns
            // to offset for the high byte, so 0x1234 gives 0x12, 0x34.
            region[++offset] = (byte)(value & 0xFF);
            region[--offset] = (byte)(value >> 8 & 0xFF);        
        }

        public final void implWriteInt(long value, byte[] region, int offset)
        {
            // Assemble the output in BIG-ENDIAN order.
            region[offset + 3] = (byte)(value & 0xFF);
            // Each --offset moves the target one index down, so the stores fill offset + 3 down to
            // offset; 0x11223344 at offset 0 gives 11 22 33 44 at indices 0..3.
            region[--offset + 3] = (byte)(value >> 8 & 0xFF);
            region[--offset + 3] = (byte)(value >> 16 & 0xFF);
            region[--offset + 3] = (byte)(value >> 24 & 0xFF);
        }

        public final void implWriteLong(long value, byte[] region, int offset)
        {
            // Assemble the output in BIG-ENDIAN order.
            region[offset + 7] = (byte)(value & 0xFF);
            region[--offset + 7] = (byte)(value >> 8 & 0xFF);
            region[--offset + 7] = (byte)(value >> 16 & 0xFF);
            region[--offset + 7] = (byte)(value >> 24 & 0xFF);
            region[--offset + 7] = (byte)(value >> 32 & 0xFF);
            region[--offset + 7] = (byte)(value >> 40 & 0xFF);
            region[--offset + 7] = (byte)(value >> 48 & 0xFF);
            // After seven decrements the index is back at the original offset, which takes bits
            // 56..63.
            region[--offset + 7] = (byte)(value >> 56 & 0xFF);
        }

        public final void implWriteFloat(float value, byte[] region, int offset)
        {
            int asInt = Float.floatToIntBits(value);
            implWriteInt(asInt, region, offset);
        }

        public final void implWriteDouble(double value, byte[] region, int offset)
        {
            long asLong = Double.doubleToLongBits(value);
            implWriteLong(asLong, region, offset);
        }

        public final void implWriteShort(int value, Writer writer)
        {
            try
            {
                writer.write((char)value);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }

        public final void implWriteShort(byte lowByte, byte highByte, Writer writer)
        {
            try
            {
                // This is the same single char as in the little-endian class; a char holds both
                // bytes as one value, so byte order only matters across several chars.
                writer.write((char)(lowByte & 0xFF | highByte << 8));
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }

        public final void implWriteInt(long value, Writer writer)
        {
            try
            {
                // Assemble the output in BIG-ENDIAN order.
                writer.write((char)(value >> 16));
                // The high half was written first, so a reader that takes chars in sequence sees
                // the most significant 16 bits first.
                writer.write((char)(value & 0xFFFF));
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }

        public final void implWriteLong(long value, Writer writer)
        {
            try
            {
                // Assemble the output in BIG-ENDIAN order.
                writer.write((char)(value >> 48 & 0xFFFF));
                writer.write((char)(value >> 32 & 0xFFFF));
                writer.write((char)(value >> 16 & 0xFFFF));
                // Four chars, most significant first, which is the reverse of the little-endian
                // Writer order; a failure part-way leaves the earlier chars written.
                writer.write((char)(value & 0xFFFF));        
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }

        public final void implWriteFloat(float value, Writer writer)
        {
            int asInt = Float.floatToIntBits(value);
            implWriteInt(asInt, writer);
        }

        public final void implWriteDouble(double value, Writer writer)
        {
            long asLong = Double.doubleToLongBits(value);
            implWriteLong(asLong, writer);
        }        
    }



}
