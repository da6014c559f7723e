/*
 * Parses decimal and hex integers from a range of a CharSequence, char array or byte array without
 * creating strings. The decimal methods accept an optional leading '-' and then fold each
 * character in as a digit. They do no digit check and no overflow check, so values beyond the
 * type's range wrap as Java arithmetic does. A length of zero or less returns 0, and isInt lets a
 * caller check a range first.
 */
package com.drabenix.util;

/**
 * This class is capable of converting CharSequence, char [] and byte []
 * objects into integers very quickly.
 */
public class SimpleIntParser
{
    public static int parseInt(CharSequence seq)
    {
        return parseInt(seq, 0, seq.length());
    }    
    
    /**
     * For "-42": isneg is true, start moves past the sign, result starts at 4, and the loop gives
     * 4 * 10 + 2 = 42, which is negated to -42.
     */
    public static int parseInt(CharSequence seq, int start, int length)
    {
        if (length > 0)
        {
            boolean isneg = (seq.charAt(start) ==  '-');
            int end = start + length;

            if (isneg)
                start++;

            int result = seq.charAt(start) - '0';
            start++;

            for(; start < end; start++)
              result = (result << 3) + (result << 1) + seq.charAt(start) - '0';

            if (isneg) result = -result;

            return result;
        }
        return 0;
    }

    /**
     * 48 is the code of '0', so '7' gives 7. Any other character gives its code minus 48.
     */
    public static int parseInt(char ch)
    {
        return ch - 48;
    }

    public static int parseInt(char val[], int offset, int length)
    {
      if (length > 0)
      {
        boolean isneg = (val[offset] ==  '-');

        int end = offset + length;
        if (isneg)
          offset++;

        int result = val[offset] - '0';
        offset++;

        for(; offset < end; offset++)
          result = (result << 3) + (result << 1) + val[offset] - '0';
        if (isneg) result = -result;
        return result;
      }
      return 0;
    }

    /**
     * The same steps as the char-array parseInt, but with a long accumulator, so up to 18 digits
     * fit without wrapping.
     */
    public static long parseLong(char val[], int offset, int length)
    {
        if (length > 0)
        {
          boolean isneg = (val[offset] ==  '-');

          int end = offset + length;
          if (isneg)
            offset++;

          long result = val[offset] - '0';
          offset++;

          for(; offset < end; offset++)
            result = (result << 3) + (result << 1) + val[offset] - '0';
          if (isneg) result = -result;
          return result;
        }
        return 0;
    }

    
    public static long parseLong(CharSequence val, int offset, int length)
    {
        if (length > 0)
        {
          boolean isneg = (val.charAt(offset) ==  '-');

          int end = offset + length;
          if (isneg)
            offset++;

          long result = val.charAt(offset) - '0';
          offset++;

          for(; offset < end; offset++)
            result = (result << 3) + (result << 1) + val.charAt(offset) - '0';
          if (isneg) result = -result;
          return result;
        }
        return 0;
    }    
    /**
     * Compares bytes against the ASCII codes of '-' and '0', so the digits must be single-byte
     * encoded, as in ASCII or UTF-8.
     */
    public static int parseInt(byte val[], int offset, int length)
    {
        if (length > 0)
        {
          boolean isneg = (val[offset] ==  '-');

          int end = offset + length;
          if (isneg)
            offset++;

          int result = val[offset] - '0';
          offset++;

          for(; offset < end; offset++)
            result = (result << 3) + (result << 1) + val[offset] - '0';
          if (isneg) result = -result;
          return result;
        }
        return 0;
    }

    /**
     * Gives 0 to 15 for either case of hex letter, and -1 for any other character.
     */
    public static int parseHex(char c)
    {
        switch(c)
        {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            {
                return c - '0';
            }

            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':
            {
                return c - 'A' + 10;
            }

            case 'a':
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'f':
            {
                return c - 'a' + 10;
            }

            default:
                return -1;
        }
    }

    public static int parseHex(CharSequence val)
    {
        return parseHex(val, 0, val.length());
    }

    /**
     * Each character shifts the total left by four bits, so "1F" gives 1, then 16 + 15 = 31. There
     * is no sign handling, and a ninth digit pushes the first one out of the int.
     */
    public static int parseHex(CharSequence val, int offset, int length)
    {
        int result = 0;
        int size = offset + length;
        for (int i = offset; i < size; i++)
        {
            result = (result << 4) + parseHex(val.charAt(i));
        }
        return result;
    }

    public static boolean isInt(
              CharSequence val, int offset, int length)
    {
      // The third argument is a count, as in parseInt. An empty range returns false, and a '-'
      // sign is rejected.
      boolean result = length > 0;
      for (int i = offset; i < offset + length; i++)
      {
          char ch = val.charAt(i);
          if (ch < '0' || ch > '9') 
          {
              result = false;
              break;
          }
      }
      return result;
    }

}
