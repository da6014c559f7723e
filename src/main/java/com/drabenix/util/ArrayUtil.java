/*
 * Static helpers for copying and comparing byte ranges and for making a shallow copy of an object
 * array.
 */
package com.drabenix.util;

import java.lang.reflect.Array;

public class ArrayUtil {

    public static byte[] copy(byte[] bytes, int offset, int len) {
        // offset and len are not checked here; System.arraycopy throws IndexOutOfBoundsException
        // when the range runs past bytes.
        byte[] result = new byte[len];
        System.arraycopy(bytes, offset, result, 0, len);
        return result;
    }

    public static boolean equals(byte[] bytes, int offset, int len, byte[] otherBytes) {
        // Compares bytes from offset to offset + len with the whole of otherBytes; the lengths
        // must match first, e.g. len 3 against a 4-byte array gives false without reading any
        // bytes.
        boolean result = len == otherBytes.length;
        if (result) {
            for (int i = 0, j = offset; i < len; i += 1, j += 1) {
                if (bytes[j] != otherBytes[i]) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public static <T> T[] clone(T[] array) {
        if (array != null) {
            // keep the runtime component type so the result can be used as T[]
            T[] cloneArray = (T[]) Array.newInstance(array.getClass().getComponentType(), array.length);
            System.arraycopy(array, 0, cloneArray, 0, cloneArray.length);
            // A shallow copy whose elements are shared with the input; a null input is returned as
            // null.
            array = cloneArray;
        }
        return array;
    }
}
