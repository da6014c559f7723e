/*
 * Reads 16-, 32- and 64-bit integers from char arrays, byte arrays and character streams in either
 * little- or big-endian order. The two private subclasses do the decoding, and the class holds one
 * shared instance of each. The static block picks one of them to match the running CPU, and every
 * static read method forwards to that pick. Callers who need a fixed byte order call
 * getInstance(boolean) and then the impl methods directly.
 */
package com.drabenix.util.io;

public abstract class NativeReader {

  private static final NativeReader LITTLE_READER = new NativeReader.LittleEndianNativeReader();

  private static final NativeReader BIG_READER = new NativeReader.BigEndianNativeReader();

  private static final String CPU_ENDIAN = "sun.cpu.endian";

  private static final String LITTLE = "little";

  /**
   * Set once during class initialization and never reassigned, so all static read methods decode
   * in the same platform order.
   */
  private static final NativeReader INSTANCE;

  private static final boolean IS_LITTLE_ENDIAN;

  // Pick the reader matching the byte order of the running JVM's CPU
  static {
    // The property value is compared without regard to case, so "LITTLE" also selects
    // little-endian; any other value selects big-endian.
    IS_LITTLE_ENDIAN = java.lang.System.getProperties().getProperty(CPU_ENDIAN).equalsIgnoreCase(LITTLE);

    INSTANCE = (IS_LITTLE_ENDIAN) ? LITTLE_READER : BIG_READER;
  }

  /**
   * The parameter shadows the LITTLE constant; true returns the little-endian reader whatever the
   * platform order is.
   */
  public static NativeReader getInstance(final boolean LITTLE) {
    return (LITTLE) ? LITTLE_READER : BIG_READER;
  }

  public static NativeReader getInstance() {
    return INSTANCE;
  }

  public static boolean isLittleEndian() {
    return IS_LITTLE_ENDIAN;
  }

  /**
   * The little-endian reader returns the upper 8 bits of c here, and the big-endian reader returns
   * the lower 8 bits; implReadByteHigh does the reverse.
   */
  public abstract byte implReadByteLow(char c);

  public abstract byte implReadByteHigh(char c);

  /**
   * In the char-array methods the offset counts chars, not bytes: a short takes one char, an int
   * two and a long four.
   */
  public abstract short implReadShort(char[] a, int offset);

  public abstract int implReadUnsignedShort(char[] a, int offset);

  public abstract int implReadInt(char[] a, int offset);

  public abstract long implReadUnsignedInt(char[] a, int offset);

  public abstract long implReadLong(char[] c, int offset);

  public abstract long implReadLong(byte[] bytes, int offset);

  public abstract short implReadShort(byte[] a, int offset);

  public abstract int implReadUnsignedShort(byte[] a, int offset);

  public abstract int implReadInt(byte[] a, int offset);

  public abstract long implReadUnsignedInt(byte[] a, int offset);

  public abstract short implReadShort(java.io.Reader reader);

  public abstract int implReadUnsignedShort(java.io.Reader reader);

  public abstract int implReadInt(java.io.Reader reader);

  public abstract long implReadUnsignedInt(java.io.Reader reader);

  public abstract long implReadLong(java.io.Reader reader);

  /**
   * Each static method below forwards to INSTANCE, so it decodes in the platform order chosen at
   * class load.
   */
  public static byte readByteLow(final char c) {
    return INSTANCE.implReadByteLow(c);
  }

  public static byte readByteHigh(final char c) {
    return INSTANCE.implReadByteHigh(c);
  }

  public static short readShort(final char[] a, final int offset) {
    return INSTANCE.implReadShort(a, offset);
  }

  public static int readUnsignedShort(final char[] a, final int offset) {
    return INSTANCE.implReadUnsignedShort(a, offset);
  }

  public static int readInt(final char[] a, final int offset) {
    return INSTANCE.implReadInt(a, offset);
  }

  public static long readUnsignedInt(final char[] a, final int offset) {
    return INSTANCE.implReadUnsignedInt(a, offset);
  }

  public static long readLong(final char[] c, final int offset) {
    return INSTANCE.implReadLong(c, offset);
  }

  public static long readLong(final byte[] bytes, final int offset) {
    return INSTANCE.implReadLong(bytes, offset);
  }

  public static short readShort(final byte[] a, final int offset) {
    return INSTANCE.implReadShort(a, offset);
  }

  public static int readUnsignedShort(final byte[] a, final int offset) {
    return INSTANCE.implReadUnsignedShort(a, offset);
  }

  public static int readInt(final byte[] a, final int offset) {
    return INSTANCE.implReadInt(a, offset);
  }

  public static long readUnsignedInt(final byte[] a, final int offset) {
    return INSTANCE.implReadUnsignedInt(a, offset);
  }

  public static short readShort(final java.io.Reader reader) {
    return INSTANCE.implReadShort(reader);
  }

  public static int readUnsignedShort(final java.io.Reader reader) {
    return INSTANCE.implReadUnsignedShort(reader);
  }

  public static int readInt(final java.io.Reader reader) {
    return INSTANCE.implReadInt(reader);
  }

  public static long readUnsignedInt(final java.io.Reader reader) {
    return INSTANCE.implReadUnsignedInt(reader);
  }

  public static long readLong(final java.io.Reader reader) {
    return INSTANCE.implReadLong(reader);
  }

  private static final class LittleEndianNativeReader extends NativeReader {
    public final byte implReadByteLow(final char c) {
      return (byte) (c >> 8);
    }

    public final byte implReadByteHigh(final char c) {
      return (byte) (c & 0xff);
    }

    public final short implReadShort(final char[] a, final int offset) {
      // A char already holds 16 bits, so this cast only reinterprets them as signed: 0xFFFF
      // becomes -1.
      return (short) a[offset];
    }

    public final int implReadUnsignedShort(final char[] a, final int offset) {
      return a[offset] & 0xffff;
    }

    public final int implReadInt(final char[] a, final int offset) {
      // The char at offset is the low half. For {0x5678, 0x1234} this gives 0x12345678; a char is
      // never sign-extended, so OR-ing in the low half leaves the high half unchanged.
      return a[offset + 1] << 16 | a[offset];
    }

    public final long implReadUnsignedInt(final char[] a, final int offset) {
      // Widening to long before the shift keeps the result positive: a high char of 0x8000 gives
      // 0x80000000L, not a negative int.
      return (long) a[offset + 1] << 16 | a[offset];
    }

    /**
     * The low half comes first, as NativeWriter writes it. Requires c.length >= offset + 4.
     */
    public final long implReadLong(final char[] c, final int offset) {
      return implReadUnsignedInt(c, offset + 2) << 32 | implReadUnsignedInt(c, offset);
    }

    public final long implReadLong(final byte[] bytes, final int offset) {
      // Bytes offset..offset+3 are the low word and offset+4..offset+7 are the high word, so the
      // array needs at least offset + 8 bytes.
      return implReadUnsignedInt(bytes, offset + 4) << 32 | implReadUnsignedInt(bytes, offset);
    }

    public final short implReadShort(final byte[] a, final int offset) {
      // Each byte is masked with 0xff so that its sign is not extended; without the mask, byte
      // 0x80 would become 0xFFFFFF80 and overwrite the upper bits.
      return (short) ((a[offset + 1] & 0xff) << 8 | a[offset] & 0xff);
    }

    public final int implReadUnsignedShort(final byte[] a, final int offset) {
      return (a[offset + 1] & 0xff) << 8 | a[offset] & 0xff;
    }

    public final int implReadInt(final byte[] a, final int offset) {
      // The byte at offset is the least significant: {0x78, 0x56, 0x34, 0x12} decodes to
      // 0x12345678.
      return (a[offset] & 0xff) | (a[offset + 1] & 0xff) << 8 | (a[offset + 2] & 0xff) << 16
          | (a[offset + 3] & 0xff) << 24;
    }

    public final long implReadUnsignedInt(final byte[] a, final int offset) {
      // The 0xffL masks make every term a long, so a top byte of 0x80 gives 2147483648 rather than
      // a negative value.
      return (a[offset] & 0xffL) | (a[offset + 1] & 0xffL) << 8 | (a[offset + 2] & 0xffL) << 16
          | (a[offset + 3] & 0xffL) << 24;
    }

    public final short implReadShort(final java.io.Reader reader) {
      short s = 0;
      try {
        // One read() supplies the whole short. At end of stream read() returns -1, and the cast
        // turns it into 0xFFFF, which decodes as -1.
        s = implReadShort(new char[] { (char) reader.read() }, 0);
      } catch (java.io.IOException ioe) {
      }
      return s;
    }

    public final int implReadUnsignedShort(final java.io.Reader reader) {
      int i = 0;
      try {
        i = implReadUnsignedShort(new char[] { (char) reader.read() }, 0);
      } catch (java.io.IOException ioe) {
      }
      return i;
    }

    public final int implReadInt(final java.io.Reader reader) {
      int i = 0;
      try {
        // The first char read is the low half. If read() throws, the method returns 0, even though
        // chars read before the exception are already consumed.
        i = implReadInt(new char[] { (char) reader.read(), (char) reader.read() }, 0);
      } catch (java.io.IOException ioe) {
        ioe.printStackTrace();
      }
      return i;
    }

    public final long implReadUnsignedInt(final java.io.Reader reader) {
      long i = 0;
      try {
        i = implReadUnsignedInt(new char[] { (char) reader.read(), (char) reader.read() }, 0);
      } catch (java.io.IOException ioe) {
        ioe.printStackTrace();
      }
      return i;
    }

    public final long implReadLong(final java.io.Reader reader) {
      long i = 0;
      try {
        // The four chars are read left to right, so the first two form the low 32 bits.
        i = implReadLong(
            new char[] { (char) reader.read(), (char) reader.read(), (char) reader.read(), (char) reader.read() }, 0);
      } catch (java.io.IOException ioe) {
        ioe.printStackTrace();
      }
      return i;
    }
  }

  private static final class BigEndianNativeReader extends NativeReader {
    public final byte implReadByteLow(final char c) {
      return (byte) (c & 0xff);
    }

    public final byte implReadByteHigh(final char c) {
      return (byte) (c >> 8);
    }

    public final short implReadShort(final char[] a, final int offset) {
      return (short) a[offset];
    }

    public final int implReadUnsignedShort(final char[] a, final int offset) {
      final char c = a[offset];
      // Splitting and rejoining the two bytes yields c itself, so the result lies in 0..65535.
      return (c >> 8) << 8 | c & 0xff;
    }

    public final int implReadInt(final char[] a, final int offset) {
      final char c1 = a[offset];
      final char c2 = a[offset + 1];
      // Here the first char is the high half: {0x1234, 0x5678} decodes to 0x12345678, the opposite
      // pair order from the little-endian reader.
      return (c1 >> 8) << 24 | (c1 & 0xff) << 16 | (c2 >> 8) << 8 | c2 & 0xff;
    }

    public final long implReadUnsignedInt(final char[] a, final int offset) {
      final char c1 = a[offset];
      final char c2 = a[offset + 1];
      // Each part is widened to long before its shift, so a first char of 0x8000 yields
      // 0x80000000L.
      return (long) (c1 >> 8) << 24 | (long) (c1 & 0xff) << 16 | (long) (c2 >> 8) << 8 | c2 & 0xff;
    }

    public final long implReadLong(final char[] c, final int offset) {
      // The high 32 bits come from chars offset and offset+1, and the low 32 bits from chars
      // offset+2 and offset+3.
      return implReadUnsignedInt(c, offset) << 32 | implReadUnsignedInt(c, offset + 2);
    }

    public final long implReadLong(final byte[] bytes, final int offset) {
      return implReadUnsignedInt(bytes, offset) << 32 | implReadUnsignedInt(bytes, offset + 4);
    }

    public final short implReadShort(final byte[] a, final int offset) {
      // The byte at offset is the high byte: {0x12, 0x34} decodes to 0x1234.
      return (short) ((a[offset] & 0xff) << 8 | a[offset + 1] & 0xff);
    }

    public final int implReadUnsignedShort(final byte[] a, final int offset) {
      return (a[offset] & 0xff) << 8 | a[offset + 1] & 0xff;
    }

    public final int implReadInt(final byte[] a, final int offset) {
      // {0x12, 0x34, 0x56, 0x78} decodes to 0x12345678; a first byte of 0x80 or more makes the
      // result negative.
      return (a[offset] & 0xff) << 24 | (a[offset + 1] & 0xff) << 16 | (a[offset + 2] & 0xff) << 8
          | a[offset + 3] & 0xff;
    }

    public final long implReadUnsignedInt(final byte[] a, final int offset) {
      return (long) (a[offset] & 0xff) << 24 | (long) (a[offset + 1] & 0xff) << 16
          | (long) (a[offset + 2] & 0xff) << 8 | a[offset + 3] & 0xff;
    }

    public final short implReadShort(final java.io.Reader reader) {
      short s = 0;
      try {
        // The cast keeps the low 16 bits of read(), which matches decoding one char through
        // implReadShort; an IOException leaves 0.
        s = (short) reader.read();
      } catch (java.io.IOException ioe) {
      }
      return s;
    }

    public final int implReadUnsignedShort(final java.io.Reader reader) {
      int i = 0;
      try {
        i = implReadUnsignedShort(new char[] { (char) reader.read() }, 0);
      } catch (java.io.IOException ioe) {
      }
      return i;
    }

    public final int implReadInt(final java.io.Reader reader) {
      int i = 0;
      try {
        // Two chars are consumed, and the first becomes the high half. An exception from either
        // read() yields 0.
        i = implReadInt(new char[] { (char) reader.read(), (char) reader.read() }, 0);
      } catch (java.io.IOException ioe) {
        ioe.printStackTrace();
      }
      return i;
    }

    public final long implReadUnsignedInt(final java.io.Reader reader) {
      long i = 0;
      try {
        i = implReadUnsignedInt(new char[] { (char) reader.read(), (char) reader.read() }, 0);
      } catch (java.io.IOException ioe) {
        ioe.printStackTrace();
      }
      return i;
    }

    public final long implReadLong(final java.io.Reader reader) {
      long i = 0;
      try {
        // Four chars are consumed; the first two form the high 32 bits of the result.
        i = implReadLong(
            new char[] { (char) reader.read(), (char) reader.read(), (char) reader.read(), (char) reader.read() }, 0);
      } catch (java.io.IOException ioe) {
        ioe.printStackTrace();
      }
      return i;
    }
  }
}
