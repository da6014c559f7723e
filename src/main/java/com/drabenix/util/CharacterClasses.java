package com.drabenix.util;

import org.apache.xerces.util.XMLChar;

/**
 * Character classes of XML 1.0 (Appendix B) and of the library's parsers. Xerces' XMLChar holds
 * the name tables; the small classes are listed here.
 */
public final class CharacterClasses {

    /** The XML white space characters (S) as inclusive ranges {from, to}. */
    public static final char[][] WHITESPACE_RANGES = { {0x9, 0xA}, {0xD, 0xD}, {0x20, 0x20} };

    /** The mask that {@link #isOfType} takes for white space. */
    private static final short WHITESPACE = (short)' ';

    private CharacterClasses() {
    }

    /** XML white space: #x20, #x9, #xA, #xD. */
    public static boolean isWhitespace(char ch) {
        // Must list the same characters as WHITESPACE_RANGES.
        return ch == 0x20 || ch == 0x9 || ch == 0xA || ch == 0xD;
    }

    /** ASCII digits 0-9. */
    public static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    /** True when the character belongs to a class of the mask; the white space mask is ' '. */
    public static boolean isOfType(char ch, short mask) {
        // Only the white space class is known: a mask with bit 0x20 set tests white space, e.g.
        // mask 0x20 and tab gives true, while any mask without that bit always gives false.
        return (mask & WHITESPACE) != 0 && isWhitespace(ch);
    }

    /** ASCII letters. */
    public static boolean isAlpha(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    /** XML Letter: a base character or an ideographic one. */
    public static boolean isLetter(char ch) {
        // NameStart is Letter plus '_' and ':', so removing those two leaves Letter.
        return XMLChar.isNameStart(ch) && ch != '_' && ch != ':';
    }

    /** XML BaseChar. */
    public static boolean isBaseCharacter(char ch) {
        // XML defines Letter as BaseChar or Ideographic, so removing Ideographic leaves BaseChar.
        return isLetter(ch) && !isIdeographic(ch);
    }

    /** XML Ideographic: [#x4E00-#x9FA5] | #x3007 | [#x3021-#x3029]. */
    public static boolean isIdeographic(char ch) {
        return (ch >= 0x4E00 && ch <= 0x9FA5) || ch == 0x3007 || (ch >= 0x3021 && ch <= 0x3029);
    }

    /** XML CombiningChar: the name characters that are no letter, digit, extender or punctuation. */
    public static boolean isCombiningCharacter(char ch) {
        // NameChar minus Letter, '_', ':', Digit, Extender, '.' and '-' leaves CombiningChar.
        return XMLChar.isName(ch) && !XMLChar.isNameStart(ch) && !isDecimalDigit(ch)
            && !isExtender(ch) && ch != '.' && ch != '-';
    }

    /** XML Extender. */
    public static boolean isExtender(char ch) {
        return ch == 0xB7 || ch == 0x2D0 || ch == 0x2D1 || ch == 0x387 || ch == 0x640 || ch == 0xE46
            || ch == 0xEC6 || ch == 0x3005 || (ch >= 0x3031 && ch <= 0x3035)
            || (ch >= 0x309D && ch <= 0x309E) || (ch >= 0x30FC && ch <= 0x30FE);
    }

    /** XML Digit: the decimal digits of any script that names may hold. */
    public static boolean isDecimalDigit(char ch) {
        // Restricted to name characters so that only digits XML names accept count.
        return Character.getType(ch) == Character.DECIMAL_DIGIT_NUMBER && XMLChar.isName(ch);
    }

    /** A character that may start an XML name: Letter, '_' or ':'. */
    public static boolean isLegalNameStart(char ch) {
        return XMLChar.isNameStart(ch);
    }

    /** XML NameChar. */
    public static boolean isNameCharacter(char ch) {
        return XMLChar.isName(ch);
    }

    /** XML PubidChar. */
    public static boolean isPublicIdCharacter(char ch) {
        return XMLChar.isPubid(ch);
    }

    /** 0-9, a-f, A-F. */
    public static boolean isHexidecimalCharacter(char ch) {
        return isDigit(ch) || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F');
    }

    /** A character that may stand in a URI reference (RFC 2396, with '%' escapes and '#'). */
    public static boolean isAnyURICharacter(char ch) {
        // '%' is accepted on its own; the two hex digits after it are not checked here.
        return isAlpha(ch) || isDigit(ch) || "-_.!~*'();/?:@&=+$,%#[]".indexOf(ch) >= 0;
    }

    /** The Base64 alphabet with its padding: A-Z, a-z, 0-9, '+', '/', '='. */
    public static boolean isBase64Character(char ch) {
        // '=' is accepted anywhere; its position as padding is not checked here.
        return isAlpha(ch) || isDigit(ch) || ch == '+' || ch == '/' || ch == '=';
    }

    /** A character that a string value may hold: an XML Char. */
    public static boolean isSimpleStringCharacter(char ch) {
        return XMLChar.isValid(ch);
    }

    /** An XQuery Char: an XML Char, where characters above #xFFFF come as surrogate pairs. */
    public static boolean isXQueryChar(char ch) {
        // A lone char cannot hold a character above #xFFFF, so each surrogate half is accepted;
        // whether the halves pair up is not checked.
        return XMLChar.isValid(ch) || Character.isSurrogate(ch);
    }
}
