package com.drabenix.util.io;

/**
 * This class provides access to native input/output methods for primitive data types with access to configuration information about the host's byte order.
 */
public abstract class NativeIO
{
  /** Indicator of whether the host system is little Endian (true) or big Endian (false).
   */
  public static final boolean IS_LITTLE_ENDIAN = System.getProperties().getProperty("sun.cpu.endian").equalsIgnoreCase("little");

  /** The size of of byte. */
  public static final int SIZEOF_BYTE = 1;
  /** The size of of wchar. */
  public static final int SIZEOF_WCHAR = 2;
  /** The size of of short. */
  public static final int SIZEOF_SHORT = 2;
  /** The size of of int. */
  public static final int SIZEOF_INT = 4;
  /** The size of of long. */
  public static final int SIZEOF_LONG = 8;
  /** The size of of double. */
  public static final int SIZEOF_DOUBLE = 8;
  /** The size of of float. */
  public static final int SIZEOF_FLOAT = 4;
  /** Maximum (unsigned) short value. */
  public static final int MAX_USHORT_VALUE = 0xFFFF;
  /** Maximum unsigned int value, held as a signed int. */
  public static final int MAX_UINT_VALUE = -1;

  /**
   * Created during class initialization; getReader and getWriter hand out these same instances
   * every time.
   */
  private static final NativeReader READER = NativeReader.getInstance();
  private static final NativeWriter WRITER = NativeWriter.getInstance();
  /**
   * Same property name and value that IS_LITTLE_ENDIAN compares against; keep them in step.
   */
  private static final String CPU_ENDIAN = "sun.cpu.endian";
  private static final String LITTLE = "little";

  /**
   * Method to process incoming data to map it to the host.
   * @return a NativeReader
   * @see #getWriter
   */
  public static NativeReader getReader()
  {
    return (READER);
  }

  /**
   * Method to write data from the host to an outgoing object.
   * @return a NativeWriter
   * @see #getReader
   */
  public static NativeWriter getWriter()
  {
    return (WRITER);
  }

  /*
   * Returns true if the host cpu is Little Endian.
   * @return indicates whether the host's byte order is little or big endian.
   */
  public static boolean isLittleEndian()
  {
    // Read once from sun.cpu.endian when the class loads; later changes to that property have no
    // effect.
    return (IS_LITTLE_ENDIAN);
  }

}
