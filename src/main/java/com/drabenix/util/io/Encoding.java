/*
 * Constants for charset names and byte order mark bytes. The names are plain strings, so whether
 * one can be used depends on the platform's Charset lookup, for example through Charset.forName.
 * The two arrays hold the same bytes in opposite order.
 */
package com.drabenix.util.io;

public interface Encoding
{
    String UCS4_LE                = "UCS4-LE";
    String UCS4_BE                = "UCS4-BE";
    String UCS4_2143              = "UCS4-2143";
    String UCS4_3412              = "UCS4-3412";
    String UTF8                   = "UTF-8";
    String UTF16                  = "UTF-16";
    String UTF16_LE               = "UTF-16LE";
    String UTF16_BE               = "UTF-16BE";
    String UNICODE_LE             = "UnicodeLittle";
    String UNICODE_LE_UNMARKED    = "UnicodeLittleUnmarked";
    String UNICODE_BE             = "UnicodeBig";
    String UNICODE_BE_UNMARKED    = "UnicodeBigUnmarked";
    String ASCII                  = "ASCII";
    String EBCDIC                 = "EBCDIC";
    String ISO_8859_1             = "ISO-8859-1";
    String US_ASCII               = "US-ASCII";

    /**
     * Big-endian input starts with 0xFE and little-endian with 0xFF, so the first two input bytes
     * can be compared with these arrays to tell the byte order.
     */
    byte[] BIG_ENDIAN_BYTE_ORDER_MARK    = new byte[] { (byte)0xFE, (byte)0xFF };
    byte[] LITTLE_ENDIAN_BYTE_ORDER_MARK = new byte[] { (byte)0xFF, (byte)0xFE };
}
