package com.drabenix.util;

/**
 * Container for a mutable (scalar) char value.  Used to efficiently
 * pass a char parameter to a method that returns a value by inserting a
 * value in the container and having its value modified for use on return.
 *
 */
public class MutableCharacter {
    /**
     * A new container is initialized with a char value of 0xFFFF
     */
    public MutableCharacter() {
    }


    /**
     * A new container is initialized with the input char.
     */
    public MutableCharacter(char value) {
        m_value = value;
    }

    // provides access to the contained value
    final public char get() {
        return m_value;
    }

    // update the contained value
    final public void set(char value) {
        m_value = value;
    }

    /**
     * Each predicate delegates to CharacterClasses for the value that is currently held.
     */
    final public boolean isAlpha() {
        return CharacterClasses.isAlpha(get());
    }

    final public boolean isCombiningCharacter() {
        return CharacterClasses.isCombiningCharacter(get());
    }

    final public boolean isLetter() {
        return CharacterClasses.isLetter(get());
    }

    final public boolean isIdeographic() {
        return CharacterClasses.isIdeographic(get());
    }

    final public boolean isBaseCharacter() {
        return CharacterClasses.isBaseCharacter(get());
    }

    final public boolean isDigit() {
        return CharacterClasses.isDigit(get());
    }

    final public boolean isExtender() {
        return CharacterClasses.isExtender(get());
    }

    final public boolean isWhitespace() {
        return CharacterClasses.isWhitespace(get());
    }

    final public boolean isLegalNameStart() {
        return CharacterClasses.isLegalNameStart(get());
    }

    final public boolean isNameCharacter() {
        return CharacterClasses.isNameCharacter(get());
    }

    final public boolean isPublicIdCharacter() {
        return CharacterClasses.isPublicIdCharacter(get());
    }

    final public boolean isHexidecimalCharacter() {
        return CharacterClasses.isHexidecimalCharacter(get());
    }

    final public boolean isAnyURICharacter() {
        return CharacterClasses.isAnyURICharacter(get());
    }

    final public boolean isBase64Character() {
        return CharacterClasses.isBase64Character(get());
    }

    final public boolean isSimpleStringCharacter() {
        return CharacterClasses.isSimpleStringCharacter(get());
    }

    /**
     * The nextChar argument is ignored, so the result is the same as the no-argument overload.
     */
    final public boolean isSimpleStringCharacter(int nextChar) {
        return CharacterClasses.isSimpleStringCharacter(get());
    }

    final public boolean isXQueryChar() {
        return CharacterClasses.isXQueryChar(get());
    }

    final public boolean isDecimalDigit() {
        return CharacterClasses.isDecimalDigit(get());
    }

    public String toString() {
        return String.valueOf(get());
    }

    private char m_value = (char) 0xFFFF;
}
