package com.drabenix.util;

/**
 * Shared character tables.
 */
public final class CharacterConstants {

    /** The hexadecimal digits in lower case, indexed by their value. */
    public static final char[] HEX_CHARACTERS = "0123456789abcdef".toCharArray();

    /**
     * Holds only constants and is never instantiated.
     */
    private CharacterConstants() {
    }
}
