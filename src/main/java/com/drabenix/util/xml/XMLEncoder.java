package com.drabenix.util.xml;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharacterConstants;
import com.drabenix.util.Strings;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.io.Writer;

/**
 * Static container class that provides method for encoding XML characters in
 * various incoming formats, such as Strings and CharArrayReferences and
 * outputted in various formats such as Strings, CharArrayReferences and
 * Writers.
 * 
 */
public final class XMLEncoder {
    /**
     * Constant representing the maximum ASCII (as opposed to Unicode)
     * character. Used as the default limit.
     */
    public static final char ASCII_LIMIT = 127;
    /**
     * Constant for the prefix portion of encoded Unicode characters.
     */
    public static final char[] UNICODE_PREFIX = "&#".toCharArray();
    /**
     * Constant for the prefix portion of hex-encoded Unicode characters.
     */
    public static final char[] UNICODE_HEX_PREFIX = "&#x".toCharArray();
    /**
     * Constant for the encoded ampersand character.
     */
    public static final char[] ENCODED_AMPERSAND = "&amp;".toCharArray();
    /**
     * Constant for the encoded character for the XML less-than character.
     */
    public static final char[] ENCODED_TAG_OPENER = "&lt;".toCharArray();
    /**
     * Constant for the encoded character for the XML greater-than character.
     */
    public static final char[] ENCODED_TAG_CLOSER = "&gt;".toCharArray();
    /**
     * An encoded, character array representation of the CDATA section
     * terminator, <i>&#93;&#93;&gt;</i>.
     */
    public static final char[] ENC_CDATA_TERM = "]]&gt;".toCharArray();
    /**
     * An encoded, character array representation of the Comment separator,
     * <i>--&gt;</i>.
     */
    public static final char[] ENC_COMMENT_TERM = "--&gt;".toCharArray();
    /**
     * An encoded, character array representation of the Processing Instruction
     * separator, <i>?&gt;</i>.
     */
    public static final char[] ENC_PI_TERM = "?&gt;".toCharArray();
    /**
     * An encoded, character array representation of the Double Quote character,
     * <i>"</i>.
     */
    public static final char[] ENC_DOUBLE_QUOTE = "&quot;".toCharArray();
    /**
     * An encoded, character array representation of the Single Quote character,
     * <i>'</i>.
     */
    public static final char[] ENC_SINGLE_QUOTE = "&apos;".toCharArray();

    /**
     * Private constructor to prevent instantiation of container class.
     */
    private XMLEncoder() {
        // Nothing to do.
    }

    /**
     * Encodes XML text in accordance with the XML 1.0 specification and writes
     * it to the output Writer. Unicode characters whose codepoint is greater
     * than 127 will be encoded into an XML &#nnn; or &#xhhh; construct. XML &lt
     * and &amp; characters are encoded, but the &gt; character is only encoded
     * if it forms "]]&gt;".
     * 
     * @param writer
     *            Destination for the XML-encoded output text
     * @param text
     *            Input text
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeXMLValue(final Writer writer,
            final CharArrayReference text) throws IOException {
        encodeXMLValue(writer, text, false, ASCII_LIMIT);
    }

    /**
     * Encodes XML text in accordance with the XML 1.0 specification and writes
     * it to the output Writer. Unicode characters whose codepoint is greater
     * than 127 will be encoded into an XML &#nnn; or &#xhhh; construct. XML &lt
     * and &amp; characters are encoded, but the &gt; character is only encoded
     * if <i>encodeAll</i> is true or it forms "]]&gt;".
     * 
     * @param writer
     *            Destination for the XML-encoded output text
     * @param text
     *            Input text
     * @param encodeAll
     *            If true, &gt; characters are encoded into &amp;gt;.
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeXMLValue(final Writer writer,
            final CharArrayReference text, boolean encodeAll)
            throws IOException {
        encodeXMLValue(writer, text, encodeAll, ASCII_LIMIT);
    }

    /**
     * Encodes XML text in accordance with the XML 1.0 specification and writes
     * it to the output Writer. Unicode characters whose codepoint is greater
     * than <i>minUnicodeLimit</i> will be encoded into an XML &#nnn; or &#xhhh;
     * construct. A <i>minUnicodeLimit</i> of 127 results in only US-ASCII
     * characters being outputted. XML &lt and &amp characters are encoded, but
     * the &gt character is only encoded if <i>encodeAll</i> is true or it
     * forms "]]&gt;".
     * 
     * @param writer
     *            Destination for the XML-encoded output text
     * @param text
     *            Input text
     * @param encodeAll
     *            If true, &gt; characters are encoded into &amp;gt;.
     * @param minUnicodeLimit
     *            Minimum Unicode character to encode. Codes above <i>limit</i>
     *            are encoded into an XML &#nnn; or &#xhhh; construct.
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeXMLValue(final Writer writer,
            final CharArrayReference text, boolean encodeAll,
            int minUnicodeLimit) throws IOException {
        int index = text.getOffset();
        final int limit = index + text.getLength();
        final char[] array = text.getArray();
        int previousIndex = index;
        char[] replacement = null;
        char ch;
        while (index < limit) {
            ch = array[index];
            // Every character the switch below handles is at or below ']' (93), so anything above
            // it only needs checking against the numeric-entity limit.
            if (ch > 93) {
                if (ch > minUnicodeLimit) {
                    // Flush the pending verbatim run [previousIndex, index) before writing the
                    // entity, so output order matches input order.
                    if (index > previousIndex) {
                        writer.write(array, previousIndex, index
                                - previousIndex);
                    }
                    // A high surrogate followed by at least one more character is taken as a pair.
                    // Both chars are consumed and written as one hex entity, e.g. 0xD83D 0xDE00
                    // gives "&#x1f600;". Integer.toHexString gives lower-case digits.
                    if (isStartOfSurrogatePair(ch) && (index + 1 < limit)) {
                        int utf32Codepoint = composeSurrogateCharacter(ch,
                                array[++index]);
                        // index now points at the low surrogate, so the verbatim run resumes after
                        // it.
                        previousIndex = index + 1;
                        writer.write(UNICODE_HEX_PREFIX, 0,
                                UNICODE_HEX_PREFIX.length);
                        writer.write(Integer.toHexString(utf32Codepoint));
                        writer.write(';');
                    } else {
                        // A lone character is written in decimal, e.g. 'é' (233) gives "&#233;". A
                        // high surrogate in the last position also lands here, since it has no
                        // partner.
                        previousIndex = index + 1;
                        writer.write(UNICODE_PREFIX, 0, UNICODE_PREFIX.length);
                        writer.write(Integer.toString(ch));
                        writer.write(';');
                    }
                }
            } else {
                // Reset for every character, so a replacement chosen for an earlier character is
                // never written again.
                replacement = null;
                switch (ch) {
                // Special case encoding.
                case ']':
                    // Only the exact sequence "]]>" is rewritten, as "]]&gt;". A single ']' or
                    // "]]" without '>' falls through and is written verbatim.
                    if (index + 2 < limit && array[index + 1] == ']'
                            && array[index + 2] == 62) {
                        // The count includes the two ']' characters, so they are flushed with the
                        // pending run and only the '>' is replaced.
                        writer.write(array, previousIndex, index
                                - previousIndex + 2);
                        writer.write(ENCODED_TAG_CLOSER);
                        // Skip all three characters. The continue bypasses the index++ at the
                        // bottom of the loop, which would otherwise skip one more.
                        index += 3;
                        previousIndex = index;
                        continue;
                    }
                    // Do not break: fall through to the default case to check
                    // for control characters.
                default:
                    // Replace any control characters with numeric entities.
                    if (ch < ' ') {
                        // Characters below space other than tab, LF and CR become a hex entity of
                        // two digits, indexed by the high and low nibble. For example, 0x1B uses
                        // indices 1 and 11.
                        replacement = new char[] { '&', '#', 'x',
                                CharacterConstants.HEX_CHARACTERS[(ch & 255) >> 4],
                                CharacterConstants.HEX_CHARACTERS[ch & 15], ';' };
                        break;
                    }
                // Tab, LF and CR are below space but have their own labels, so they never reach
                // the control-character branch. Other characters from the default case that are
                // not control characters fall through to this break and stay verbatim.
                case 10:
                case 13:
                case 9:
                    // All other white space is to be output verbatim.
                    break;
                case '<':
                    replacement = ENCODED_TAG_OPENER;
                    break;
                case '&':
                    replacement = ENCODED_AMPERSAND;
                    break;
                case '>':
                    // Greater-than is only encoded when requested.
                    if (encodeAll) {
                        replacement = ENCODED_TAG_CLOSER;
                    }
                    break;
                case '"':
                    // Double quotes are output as entities. This is not
                    // required by the XML-specification.
                    replacement = ENC_DOUBLE_QUOTE;
                    break;
                }
                // Invariant: characters in [previousIndex, index) have not been written yet. Each
                // replacement flushes that run, writes the entity, and starts the next run after
                // the replaced character.
                if (replacement != null) {
                    if (index > previousIndex) {
                        writer.write(array, previousIndex, index
                                - previousIndex);
                    }
                    previousIndex = index + 1;
                    writer.write(replacement, 0, replacement.length);
                }
            }
            index++;
        }
        // Writes the trailing verbatim run. For empty input, or input ending on an entity, the
        // count is zero.
        writer.write(array, previousIndex, limit - previousIndex);
    }

    /**
     * Encodes XML text in accordance with the XML 1.0 specification and writes
     * it to the output Writer. Unicode characters whose codepoint is greater
     * than 127 will be encoded into an XML &#nnn; or &#xhhh; construct. XML &lt
     * and &amp; characters are encoded, but the &gt; character is only encoded
     * if it forms "]]&gt;".
     * 
     * @param writer
     *            Destination for the XML-encoded output text
     * @param text
     *            Input text
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeXMLValue(final Writer writer, final String text)
            throws IOException {
        encodeXMLValue(writer, text, false, ASCII_LIMIT);
    }

    /**
     * Encodes XML text in accordance with the XML 1.0 specification and writes
     * it to the output Writer. Unicode characters whose codepoint is greater
     * than 127 will be encoded into an XML &#nnn; or &#xhhh; construct. XML &lt
     * and &amp; characters are encoded, but the &gt; character is only encoded
     * if <i>encodeAll</i> is true or it forms "]]&gt;".
     * 
     * @param writer
     *            Destination for the XML-encoded output text
     * @param text
     *            Input text
     * @param encodeAll
     *            If true, &gt; characters are encoded into &amp;gt;.
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeXMLValue(final Writer writer, final String text,
            boolean encodeAll) throws IOException {
        encodeXMLValue(writer, text, encodeAll, ASCII_LIMIT);
    }

    /**
     * Encodes XML text in accordance with the XML 1.0 specification and writes
     * it to the output Writer. Unicode characters whose codepoint is greater
     * than <i>minUnicodeLimit</i> will be encoded into an XML &#nnn; or &#xhhh;
     * construct. A <i>minUnicodeLimit</i> of 127 results in only US-ASCII
     * characters being outputted. XML &lt and &amp characters are encoded, but
     * the &gt character is only encoded if <i>encodeAll</i> is true or it
     * forms "]]&gt;".
     * 
     * @param writer
     *            Destination for the XML-encoded output text
     * @param text
     *            Input text
     * @param encodeAll
     *            If true, &gt; characters are encoded into &amp;gt;.
     * @param minUnicodeLimit
     *            Minimum Unicode character to encode. Codes above <i>limit</i>
     *            are encoded into an XML &#nnn; or &#xhhh; construct.
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeXMLValue(final Writer writer, final String text,
            boolean encodeAll, int minUnicodeLimit) throws IOException {
        int index = 0;
        final int limit = text.length();
        int previousIndex = index;
        char[] replacement = null;
        char ch;
        while (index < limit) {
            ch = text.charAt(index);
            // Same scheme as the CharArrayReference overload, with String indexing. Every
            // character the switch handles is at or below ']' (93).
            if (ch > 93) {
                if (ch > minUnicodeLimit) {
                    if (index > previousIndex) {
                        writer.write(text, previousIndex, index - previousIndex);
                    }
                    // A high surrogate with a following character is paired and written as one hex
                    // entity, e.g. 0xD83D 0xDE00 gives "&#x1f600;". Otherwise the char is written
                    // in decimal.
                    if (isStartOfSurrogatePair(ch) && (index + 1 < limit)) {
                        int utf32Codepoint = composeSurrogateCharacter(ch, text
                                .charAt(++index));
                        previousIndex = index + 1;
                        writer.write(UNICODE_HEX_PREFIX, 0,
                                UNICODE_HEX_PREFIX.length);
                        writer.write(Integer.toHexString(utf32Codepoint));
                        writer.write(';');
                    } else {
                        previousIndex = index + 1;
                        writer.write(UNICODE_PREFIX, 0, UNICODE_PREFIX.length);
                        writer.write(Integer.toString(ch));
                        writer.write(';');
                    }
                }
            } else {
                replacement = null;
                switch (ch) {
                // Special case encoding.
                case ']':
                    // Only the exact sequence "]]>" becomes "]]&gt;". The two brackets are flushed
                    // verbatim, and the continue skips the bottom increment.
                    if (index + 2 < limit && text.charAt(index + 1) == ']'
                            && text.charAt(index + 2) == 62) {
                        writer.write(text, previousIndex, index - previousIndex
                                + 2);
                        writer.write(ENCODED_TAG_CLOSER);
                        index += 3;
                        previousIndex = index;
                        continue;
                    }
                    // Do not break: fall through to the default case to check
                    // for control characters.
                default:
                    // Replace any control characters with numeric entities.
                    if (ch < ' ') {
                        // Control characters other than tab, LF and CR become a two-digit hex
                        // entity built from the high and low nibble.
                        replacement = new char[] { '&', '#', 'x',
                                CharacterConstants.HEX_CHARACTERS[(ch & 255) >> 4],
                                CharacterConstants.HEX_CHARACTERS[ch & 15], ';' };
                        break;
                    }
                // Tab, LF and CR have their own labels, so they skip the control branch and are
                // written verbatim.
                case 10:
                case 13:
                case 9:
                    // All other white space is to be output verbatim.
                    break;
                case '<':
                    replacement = ENCODED_TAG_OPENER;
                    break;
                case '&':
                    replacement = ENCODED_AMPERSAND;
                    break;
                case '>':
                    // Greater-than is only encoded when requested.
                    if (encodeAll) {
                        replacement = ENCODED_TAG_CLOSER;
                    }
                    break;
                case '"':
                    // Double quotes are output as entities. This is not
                    // required by the XML-specification.
                    replacement = ENC_DOUBLE_QUOTE;
                    break;
                }
                // Invariant: [previousIndex, index) is still pending. It is flushed before each
                // entity, and the next run starts after the replaced character.
                if (replacement != null) {
                    if (index > previousIndex) {
                        writer.write(text, previousIndex, index - previousIndex);
                    }
                    previousIndex = index + 1;
                    writer.write(replacement, 0, replacement.length);
                }
            }
            index++;
        }
        // Flushes the remaining run. For an empty string it writes zero characters.
        writer.write(text, previousIndex, limit - previousIndex);
    }

    /**
     * Reads the input String until its end, looking for double-quote
     * characters.
     * 
     * @param text
     *            Underlying text
     * @return An encoded version of <i>text</i> with double quote characters
     *         encoded.
     */
    public static String encodeDoubleQuote(final String text) {
        UnsyncStringBuffer builder = null;
        // The length is taken through Strings.lengthOf rather than text.length().
        final int limit = Strings.lengthOf(text);
        int index = 0;
        int previousIndex = index;
        while (index < limit) {
            if (text.charAt(index) == 34) {
                // The buffer is allocated only when the first quote is found, so text without
                // quotes costs no allocation.
                if (builder == null) {
                    // Extra room for replacements.
                    builder = new UnsyncStringBuffer(limit + 32);
                }
                // Copies the unquoted run before this quote, then the entity.
                builder.append(text, previousIndex, index - previousIndex);
                builder.append("&quot;");
                previousIndex = index + 1;
            }
            index++;
        }
        // No quote was found, so the same String instance is returned unchanged.
        if (builder == null) {
            // There were no changes.
            return text;
        }
        return builder.append(text, previousIndex, limit - previousIndex)
                .toString();
    }

    /**
     * Reads the input CharArrayReference until its end, looking for
     * double-quote characters.
     * 
     * @param builder
     *            Destination for the encoded text.
     * @param text
     *            Underlying text
     */
    public static void encodeDoubleQuote(final UnsyncStringBuffer builder,
            final CharArrayReference text) {
        try {
            // UnsyncStringBuffer is passed as a Writer so the Writer-based loop can be reused.
            encodeDoubleQuote((Writer) builder, text);
        } catch (IOException ex) {
            // Only reached if the buffer's write throws. With assertions disabled the exception is
            // silently dropped.
            assert (false) : "UnsyncStringBuffer should not generate an IOException.";
        }
    }

    /**
     * Reads the input CharArrayReference until its end, looking for
     * double-quote characters.
     * 
     * @param writer
     *            Destination for the encoded text.
     * @param text
     *            Underlying text
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeDoubleQuote(final Writer writer,
            final CharArrayReference text) throws IOException {
        encodeDoubleQuote(writer, text, ASCII_LIMIT);
    }

    /**
     * Reads the input CharArrayReference until its end, encoding double
     * quotes, &lt; and &amp; characters and characters above
     * <i>minUnicodeLimit</i>.
     * 
     * @param writer
     *            Destination for the encoded text.
     * @param text
     *            Underlying text
     * @param minUnicodeLimit
     *            Minimum Unicode character to encode.
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeDoubleQuote(final Writer writer,
            final CharArrayReference text, int minUnicodeLimit)
            throws IOException {
        int index = text.getOffset();
        final int limit = index + text.getLength();
        final char[] array = text.getArray();
        int previousIndex = index;
        char[] replacement;
        char ch;
        while (index < limit) {
            ch = array[index];
            // '"', '&' and '<' are all at or below '<', so larger characters only need the
            // numeric-entity check. '>' is never encoded by this method.
            if (ch > '<') {
                if (ch > minUnicodeLimit) {
                    if (index > previousIndex) {
                        writer.write(array, previousIndex, index
                                - previousIndex);
                    }
                    // A high surrogate with a following character is written as one hex entity.
                    // Any other character above the limit is written in decimal.
                    if (isStartOfSurrogatePair(ch) && (index + 1 < limit)) {
                        int utf32Codepoint = composeSurrogateCharacter(ch,
                                array[++index]);
                        previousIndex = index + 1;
                        writer.write(UNICODE_HEX_PREFIX, 0,
                                UNICODE_HEX_PREFIX.length);
                        writer.write(Integer.toHexString(utf32Codepoint));
                        writer.write(';');
                    } else {
                        previousIndex = index + 1;
                        writer.write(UNICODE_PREFIX, 0, UNICODE_PREFIX.length);
                        writer.write(Integer.toString(ch));
                        writer.write(';');
                    }
                }
            } else {
                replacement = null;
                // Characters at or below '<' that are not listed here, including control
                // characters, pass through verbatim.
                switch (ch) {
                case '<':
                    replacement = ENCODED_TAG_OPENER;
                    break;
                case '&':
                    replacement = ENCODED_AMPERSAND;
                    break;
                case '"':
                    // Double quotes are output as entities. This is not
                    // required by the XML-specification.
                    replacement = ENC_DOUBLE_QUOTE;
                    break;
                }
                // Invariant: [previousIndex, index) is pending. It is flushed before each entity,
                // and the next run starts after the replaced character.
                if (replacement != null) {
                    if (index > previousIndex) {
                        writer.write(array, previousIndex, index
                                - previousIndex);
                    }
                    previousIndex = index + 1;
                    writer.write(replacement, 0, replacement.length);
                }
            }
            index++;
        }
        // Flushes the remaining run, which may be empty.
        writer.write(array, previousIndex, limit - previousIndex);
    }

    /**
     * Reads the input String until its end, looking for double-quote
     * characters.
     * 
     * @param writer
     *            Destination for the encoded text.
     * @param text
     *            Underlying text
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeDoubleQuote(final Writer writer, final String text)
            throws IOException {
        encodeDoubleQuote(writer, text, ASCII_LIMIT);
    }

    /**
     * Reads the input String until its end, encoding double quotes, &lt; and
     * &amp; characters and characters above <i>minUnicodeLimit</i>.
     * 
     * @param writer
     *            Destination for the encoded text.
     * @param text
     *            Underlying text
     * @param minUnicodeLimit
     *            Minimum Unicode character to encode.
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeDoubleQuote(final Writer writer,
            final String text, int minUnicodeLimit) throws IOException {
        int index = 0;
        final int limit = text.length();
        int previousIndex = index;
        char[] replacement;
        char ch;
        while (index < limit) {
            ch = text.charAt(index);
            // '"', '&' and '<' are all at or below '<'. '>' and control characters are written
            // verbatim.
            if (ch > '<') {
                if (ch > minUnicodeLimit) {
                    if (index > previousIndex) {
                        writer.write(text, previousIndex, index - previousIndex);
                    }
                    // A surrogate pair becomes one hex entity. Otherwise the char is written in
                    // decimal.
                    if (isStartOfSurrogatePair(ch) && (index + 1 < limit)) {
                        int utf32Codepoint = composeSurrogateCharacter(ch, text
                                .charAt(++index));
                        previousIndex = index + 1;
                        writer.write(UNICODE_HEX_PREFIX, 0,
                                UNICODE_HEX_PREFIX.length);
                        writer.write(Integer.toHexString(utf32Codepoint));
                        writer.write(';');
                    } else {
                        previousIndex = index + 1;
                        writer.write(UNICODE_PREFIX, 0, UNICODE_PREFIX.length);
                        writer.write(Integer.toString(ch));
                        writer.write(';');
                    }
                }
            } else {
                replacement = null;
                switch (ch) {
                case '<':
                    replacement = ENCODED_TAG_OPENER;
                    break;
                case '&':
                    replacement = ENCODED_AMPERSAND;
                    break;
                case '"':
                    // Double quotes are output as entities. This is not
                    // required by the XML-specification.
                    replacement = ENC_DOUBLE_QUOTE;
                    break;
                }
                // Flushes the pending run [previousIndex, index) before writing the entity.
                if (replacement != null) {
                    if (index > previousIndex) {
                        writer.write(text, previousIndex, index - previousIndex);
                    }
                    previousIndex = index + 1;
                    writer.write(replacement, 0, replacement.length);
                }
            }
            index++;
        }
        // Flushes the remaining run, which may be empty.
        writer.write(text, previousIndex, limit - previousIndex);
    }

    /**
     * Reads the input CharArrayReference until its end, looking for single
     * quote characters.
     * 
     * @param writer
     *            Destination for the encoded text.
     * @param text
     *            Underlying text
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeSingleQuote(final Writer writer,
            final CharArrayReference text) throws IOException {
        encodeSingleQuote(writer, text, ASCII_LIMIT);
    }

    /**
     * Reads the input CharArrayReference until its end, looking for single
     * quote characters.
     * 
     * @param writer
     *            Destination for the encoded text.
     * @param text
     *            Underlying text
     * @param minUnicodeLimit
     *            Minimum Unicode character to encode. Codes above <i>limit</i>
     *            are encoded into an XML &#nnn; or &#xhhh; construct.
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeSingleQuote(final Writer writer,
            final CharArrayReference text, int minUnicodeLimit)
            throws IOException {
        int index = text.getOffset();
        final int limit = index + text.getLength();
        final char[] array = text.getArray();
        int previousIndex = index;
        char[] replacement;
        char ch;
        while (index < limit) {
            ch = array[index];
            // '\'' (39), '&' and '<' are all at or below '<'. Double quotes and '>' are written
            // verbatim here.
            if (ch > '<') {
                if (ch > minUnicodeLimit) {
                    if (index > previousIndex) {
                        writer.write(array, previousIndex, index
                                - previousIndex);
                    }
                    // A surrogate pair becomes one hex entity. Otherwise the char is written in
                    // decimal.
                    if (isStartOfSurrogatePair(ch) && (index + 1 < limit)) {
                        int utf32Codepoint = composeSurrogateCharacter(ch,
                                array[++index]);
                        previousIndex = index + 1;
                        writer.write(UNICODE_HEX_PREFIX, 0,
                                UNICODE_HEX_PREFIX.length);
                        writer.write(Integer.toHexString(utf32Codepoint));
                        writer.write(';');
                    } else {
                        previousIndex = index + 1;
                        writer.write(UNICODE_PREFIX, 0, UNICODE_PREFIX.length);
                        writer.write(Integer.toString(ch));
                        writer.write(';');
                    }
                }
            } else {
                replacement = null;
                switch (ch) {
                case '<':
                    replacement = ENCODED_TAG_OPENER;
                    break;
                case '&':
                    replacement = ENCODED_AMPERSAND;
                    break;
                // 39 is the single-quote character.
                case 39:
                    // Single quotes are output as entities. This is not
                    // required by the XML-specification.
                    replacement = ENC_SINGLE_QUOTE;
                    break;
                }
                // Flushes the pending run before writing the entity, and resumes after the
                // replaced character.
                if (replacement != null) {
                    if (index > previousIndex) {
                        writer.write(array, previousIndex, index
                                - previousIndex);
                    }
                    previousIndex = index + 1;
                    writer.write(replacement, 0, replacement.length);
                }
            }
            index++;
        }
        // Flushes the remaining run, which may be empty.
        writer.write(array, previousIndex, limit - previousIndex);
    }

    /**
     * Encodes XML text in accordance with the XML 1.0 specification. Unicode
     * characters whose codepoint is greater than 127 will be encoded into an
     * XML &#nnn; or &#xhhh; construct. XML &lt, &amp, and &gt characters are
     * encoded. This is not the fastest manner of encoding: writing the encoded
     * text directly to an UnsyncStringBuffer/StringBuffer avoids the extra
     * copy.
     * 
     * @param text
     *            Input text
     * @return a version of <i>text</i> with the XML characters encoded
     */
    public static String encodeXMLValue(final String text) {
        return encodeXMLValue(text, ASCII_LIMIT);
    }

    /**
     * Encodes XML text in accordance with the XML 1.0 specification. Unicode
     * characters whose codepoint is greater than <i>minUnicodeLimit</i> will be
     * encoded into an XML &#nnn; or &#xhhh; construct. A
     * <i>minUnicodeLimit</i> of 127 results in only US-ASCII characters being
     * outputted. XML &lt, amp, and gt characters are encoded. This is not the
     * fastest manner of encoding: writing the encoded text directly to an
     * UnsyncStringBuffer/StringBuffer avoids the extra copy.
     * 
     * @param text
     *            Input text
     * @param minUnicodeLimit
     *            Minimum Unicode character to encode. Codes above <i>limit</i>
     *            are encoded into an XML &#nnn; or &#xhhh; construct.
     * @return a version of <i>text</i> with the XML characters encoded
     */
    public static String encodeXMLValue(final String text, int minUnicodeLimit) {
        final int limit = text.length();
        UnsyncStringBuffer builder = null;
        int index = 0;
        int previousIndex = index;
        char[] replacement;
        char ch;
        while (index < limit) {
            ch = text.charAt(index);
            // Unlike the Writer overloads, this version always encodes '>' as well, and it writes
            // control characters verbatim.
            if (ch <= '>') {
                replacement = null;
                switch (ch) {
                case '<':
                    replacement = ENCODED_TAG_OPENER;
                    break;
                case '>':
                    replacement = ENCODED_TAG_CLOSER;
                    break;
                case '&':
                    replacement = ENCODED_AMPERSAND;
                    break;
                case '"':
                    // Double quotes are output as entities. This is not
                    // required by the XML-specification.
                    replacement = ENC_DOUBLE_QUOTE;
                    break;
                }
                if (replacement != null) {
                    // The buffer is created only on the first replacement. Its 8 extra chars of
                    // capacity are a starting size, not a bound.
                    if (builder == null) {
                        // Extra room for replacements.
                        builder = new UnsyncStringBuffer(limit + 8);
                    }
                    if (index > previousIndex) {
                        builder.write(text, previousIndex, index
                                - previousIndex);
                    }
                    // Invariant: [previousIndex, index) is pending verbatim text. Every
                    // replacement moves previousIndex past index, so it becomes at least 1.
                    previousIndex = index + 1;
                    builder.write(replacement, 0, replacement.length);
                }
            } else if (ch > minUnicodeLimit) {
                if (builder == null) {
                    // Extra room for replacements.
                    builder = new UnsyncStringBuffer(limit + 8);
                }
                if (index > previousIndex) {
                    builder.write(text, previousIndex, index - previousIndex);
                }
                // A high surrogate with a following character is written as one hex entity, e.g.
                // "&#x1f600;". Otherwise the char is written in decimal, e.g. "&#233;".
                if (isStartOfSurrogatePair(ch) && (index + 1 < limit)) {
                    int utf32 = composeSurrogateCharacter(ch, text
                            .charAt(++index));
                    previousIndex = index + 1;
                    builder.write(UNICODE_HEX_PREFIX, 0,
                            UNICODE_HEX_PREFIX.length);
                    builder.write(Integer.toHexString(utf32));
                    builder.write(';');
                } else {
                    previousIndex = index + 1;
                    builder.write(UNICODE_PREFIX, 0, UNICODE_PREFIX.length);
                    builder.write(Integer.toString(ch));
                    builder.write(';');
                }
            }
            index++;
        }
        // previousIndex stays 0 only if nothing was replaced. In that case the builder was never
        // created and the original String is returned.
        if (previousIndex == 0) {
            // There were no changes.
            return text;
        }
        // builder is non-null here, because previousIndex can only move when the builder has been
        // created.
        return builder.append(text, previousIndex, limit - previousIndex)
                .toString();
    }

    /**
     * Encodes XML text in accordance with the XML 1.0 specification. Unicode
     * characters whose codepoint is greater than 127 will be encoded into an
     * XML &#nnn; or &#xhhh; construct. XML &lt, &amp, and &gt characters are
     * encoded. This is not the fastest manner of encoding: writing the encoded
     * text directly to an UnsyncStringBuffer/StringBuffer avoids the extra
     * copy.
     * 
     * @param text
     *            Input text
     * @return a version of <i>text</i> with the XML characters encoded
     */
    public static CharArrayReference encodeXMLValue(
            final CharArrayReference text) {
        return encodeXMLValue(text, ASCII_LIMIT);
    }

    /**
     * Encodes XML text in accordance with the XML 1.0 specification. Unicode
     * characters whose codepoint is greater than <i>minUnicodeLimit</i> will be
     * encoded into an XML &#nnn; or &#xhhh; construct. A
     * <i>minUnicodeLimit</i> of 127 results in only US-ASCII characters being
     * outputted. XML &lt, amp, and gt characters are encoded. This is not the
     * fastest manner of encoding: writing the encoded text directly to an
     * UnsyncStringBuffer/StringBuffer avoids the extra copy.
     * 
     * @param text
     *            Input text
     * @param minUnicodeLimit
     *            Minimum Unicode character to encode. Codes above <i>limit</i>
     *            are encoded into an XML &#nnn; or &#xhhh; construct.
     * @return a version of <i>text</i> with the XML characters encoded
     */
    public static CharArrayReference encodeXMLValue(
            final CharArrayReference text, int minUnicodeLimit) {
        int index = text.getOffset();
        final int limit = index + text.getLength();
        final char[] array = text.getArray();
        // Always allocated, even when nothing needs encoding. The capacity is offset plus length,
        // not just the length.
        final UnsyncStringBuffer builder = new UnsyncStringBuffer(limit);
        int previousIndex = index;
        char[] replacement;
        char ch;
        while (index < limit) {
            ch = array[index];
            // '>' is always encoded in this overload, and control characters are written verbatim.
            if (ch <= '>') {
                replacement = null;
                switch (ch) {
                case '<':
                    replacement = ENCODED_TAG_OPENER;
                    break;
                case '>':
                    replacement = ENCODED_TAG_CLOSER;
                    break;
                case '&':
                    replacement = ENCODED_AMPERSAND;
                    break;
                case '"':
                    // Double quotes are output as entities. This is not
                    // required by the XML-specification.
                    replacement = ENC_DOUBLE_QUOTE;
                    break;
                }
                // Flushes the pending run [previousIndex, index) before the entity, and resumes
                // after the replaced character.
                if (replacement != null) {
                    if (index > previousIndex) {
                        builder.write(array, previousIndex, index
                                - previousIndex);
                    }
                    previousIndex = index + 1;
                    builder.write(replacement, 0, replacement.length);
                }
            } else if (ch > minUnicodeLimit) {
                if (index > previousIndex) {
                    builder.write(array, previousIndex, index - previousIndex);
                }
                // A surrogate pair becomes one hex entity. Otherwise the char is written in
                // decimal.
                if (isStartOfSurrogatePair(ch) && (index + 1 < limit)) {
                    int utf32Codepoint = composeSurrogateCharacter(ch,
                            array[++index]);
                    previousIndex = index + 1;
                    builder.write(UNICODE_HEX_PREFIX, 0,
                            UNICODE_HEX_PREFIX.length);
                    builder.write(Integer.toHexString(utf32Codepoint));
                    builder.write(';');
                } else {
                    previousIndex = index + 1;
                    builder.write(UNICODE_PREFIX, 0, UNICODE_PREFIX.length);
                    builder.write(Integer.toString(ch));
                    builder.write(';');
                }
            }
            index++;
        }
        // previousIndex still equals the offset only if nothing was replaced, so the caller gets
        // its own reference back.
        if (previousIndex == text.getOffset()) {
            // There were no changes.
            return text;
        }
        builder.append(array, previousIndex, limit - previousIndex);
        // The UnsyncStringBuffer is itself returned as the CharArrayReference.
        return builder;
    }

    /**
     * Writes the input buffer to the output Writer looking for XML
     * CDATA-section terminators; any such terminators found are escaped with
     * entities.
     * 
     * @param output
     *            Destination for the CDATA section.
     * @param text
     *            Text to be placed in the CDATA section
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeCDATASection(final Writer output,
            final CharArrayReference text) throws IOException {
        int index = text.getOffset();
        final int limit = index + text.getLength();
        final char[] array = text.getArray();
        int previousIndex = index;
        while (index < limit) {
            // Matches "]]>". With "]]]>", the check fails at the first ']' and matches one
            // position later, giving "]" followed by "]]&gt;".
            if (array[index] == ']' && (index + 1 < limit)
                    && (array[index + 1] == ']') && (index + 2 < limit)
                    && array[index + 2] == 62) {
                if (index > previousIndex) {
                    output.write(array, previousIndex, index - previousIndex);
                }
                // The next verbatim run starts after the '>'. index += 2 plus the loop increment
                // advances past all three characters.
                previousIndex = index + 3;
                index += 2;
                output.write(ENC_CDATA_TERM, 0, ENC_CDATA_TERM.length);
            }
            index++;
        }
        // Flushes the remaining run. If nothing matched, the whole input is written once.
        output.write(array, previousIndex, limit - previousIndex);
    }

    /**
     * Writes the input buffer to the output Writer looking for XML
     * CDATA-section terminators; any such terminators found are escaped with
     * entities.
     * 
     * @param output
     *            Destination for the CDATA section.
     * @param text
     *            Text to be placed in the CDATA section
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeCDATASection(final Writer output,
            final String text) throws IOException {
        // Encodes the entire string.
        encodeCDATASection(output, text, 0, text.length());
    }

    /**
     * Writes the input buffer to the output Writer looking for XML
     * CDATA-section terminators; any such terminators found are escaped with
     * entities.
     * 
     * @param output
     *            Destination for the CDATA section.
     * @param text
     *            Text to be placed in the CDATA section
     * @param offset
     *            Offset to start encoding.
     * @param length
     *            Number of characters to encode.
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeCDATASection(final Writer output,
            final String text, final int offset, final int length)
            throws IOException {
        // Covers [offset, offset + length). charAt throws if this range runs past the end of the
        // string.
        int index = offset;
        int previousIndex = index;
        final int limit = index + length;
        while (index < limit) {
            // Matches "]]>". The match is tested in order at each position, so "]]]>" yields "]"
            // followed by "]]&gt;".
            if (text.charAt(index) == ']' && (index + 1 < limit)
                    && (text.charAt(index + 1) == ']')
                    && (index + 2 < limit)
                    && text.charAt(index + 2) == 62) {
                if (index > previousIndex) {
                    output.write(text, previousIndex, index - previousIndex);
                }
                // The next run starts after '>'. index += 2 plus the loop increment skips the
                // three matched characters.
                previousIndex = index + 3;
                index += 2;
                output.write(ENC_CDATA_TERM, 0, ENC_CDATA_TERM.length);
            }
            index++;
        }
        // Flushes the remaining run, which may be empty.
        output.write(text, previousIndex, limit - previousIndex);
    }

    /**
     * Escapes XML CDATA-section terminators in the input buffer with entities.
     * This function is more expensive than the one which writes to a Writer: it
     * will always make a new UnsyncStringBuffer, even if no occurrences of the
     * CDATA terminator are found in <i>text</i>.
     * 
     * @param text
     *            Text to be placed in the CDATA section
     * @return Encoded version of <i>text</i>
     */
    public static CharArrayReference encodeCDATASection(
            final CharArrayReference text) {
        int index = text.getOffset();
        final int limit = index + text.getLength();
        final char[] array = text.getArray();
        // The capacity is offset plus length.
        UnsyncStringBuffer builder = new UnsyncStringBuffer(limit);
        int previousIndex = index;
        while (index < limit) {
            // Matches "]]>" and replaces only the '>' with "&gt;".
            if (array[index] == ']' && (index + 1 < limit)
                    && (array[index + 1] == ']') && (index + 2 < limit)
                    && array[index + 2] == 62) {
                if (index > previousIndex) {
                    builder.append(array, previousIndex, index - previousIndex);
                }
                // The next run starts after '>'. index += 2 plus the loop increment skips the
                // matched characters.
                previousIndex = index + 3;
                index += 2;
                builder.append(ENC_CDATA_TERM, 0, ENC_CDATA_TERM.length);
            }
            index++;
        }
        // previousIndex still equals the offset only when no terminator was found.
        if (previousIndex == text.getOffset()) {
            // No changes were made to the buffer.
            return text;
        }
        builder.append(array, previousIndex, limit - previousIndex);
        return builder;
    }

    /**
     * Puts a space after each hyphen that is followed by another hyphen or ends
     * the text, so the comment cannot hold <i>--</i> or end in a hyphen.
     * 
     * @param writer
     *            Destination for the encoded text.
     * @param text
     *            Text to be placed in the XML Comment.
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeComment(final Writer writer,
            final CharArrayReference text) throws IOException {
        int index = text.getOffset();
        final int limit = index + text.getLength();
        final char[] array = text.getArray();
        int previousIndex = index;
        while (index < limit) {
            // "a--b" gives "a- -b", and "a-" gives "a- ".
            if (array[index] == '-' && (index + 1 == limit || array[index + 1] == '-')) {
                writer.write(array, previousIndex, index + 1 - previousIndex);
                writer.write(' ');
                previousIndex = index + 1;
            }
            index++;
        }
        // Flushes the remaining run, which may be empty.
        writer.write(array, previousIndex, limit - previousIndex);
    }

    /**
     * Puts a space after each hyphen that is followed by another hyphen or ends
     * the text, so the comment cannot hold <i>--</i> or end in a hyphen.
     * 
     * @param text
     *            Text to be placed in the XML Comment.
     * @return Encoded version of <i>text</i>
     */
    public static CharArrayReference encodeComment(final CharArrayReference text) {
        int index = text.getOffset();
        final int limit = index + text.getLength();
        final char[] array = text.getArray();
        final UnsyncStringBuffer builder = new UnsyncStringBuffer(limit);
        int previousIndex = index;
        while (index < limit) {
            if (array[index] == '-' && (index + 1 == limit || array[index + 1] == '-')) {
                builder.append(array, previousIndex, index + 1 - previousIndex);
                builder.append(' ');
                previousIndex = index + 1;
            }
            index++;
        }
        // previousIndex still equals the offset only when no space was added.
        if (previousIndex == text.getOffset()) {
            // No changes were made to the buffer.
            return text;
        }
        builder.append(array, previousIndex, limit - previousIndex);
        return builder;
    }

    /**
     * Escapes XML Processing Instruction separators (<i>?&gt;</i>) in the input
     * buffer with entities.
     * 
     * @param writer
     *            Destination of the encoded text.
     * @param text
     *            Text to be placed in the XML Processing Instruction.
     * @throws IOException
     *             Thrown if there is a problem writing the encoded value
     */
    public static void encodeProcessingInstruction(final Writer writer,
            final CharArrayReference text) throws IOException {
        int index = text.getOffset();
        final int limit = index + text.getLength();
        final char[] array = text.getArray();
        int previousIndex = index;
        while (index < limit) {
            // Matches "?>". Only the '>' is replaced, giving "?&gt;".
            if (array[index] == '?' && (index + 1 < limit)
                    && (array[index + 1] == 62)) {
                if (index > previousIndex) {
                    writer.write(array, previousIndex, index - previousIndex);
                }
                // The next run starts after '>'. index++ here plus the loop increment skips both
                // characters.
                previousIndex = index + 2;
                index++;
                writer.write(ENC_PI_TERM, 0, ENC_PI_TERM.length);
            }
            index++;
        }
        // Flushes the remaining run, which may be empty.
        writer.write(array, previousIndex, limit - previousIndex);
    }

    /**
     * Escapes XML Processing Instruction separators (<i>?&gt;</i>) in the input
     * buffer with entities.
     * 
     * @param text
     *            Text to be placed in the XML Processing Instruction.
     * @return Encoded version of <i>text</i>
     */
    public static CharArrayReference encodeProcessingInstruction(
            final CharArrayReference text) {
        int index = text.getOffset();
        final int limit = index + text.getLength();
        final char[] array = text.getArray();
        final UnsyncStringBuffer builder = new UnsyncStringBuffer(limit);
        int previousIndex = index;
        while (index < limit) {
            // Matches "?>". Only the '>' is replaced, giving "?&gt;".
            if (array[index] == '?' && (index + 1 < limit)
                    && (array[index + 1] == 62)) {
                if (index > previousIndex) {
                    builder.append(array, previousIndex, index - previousIndex);
                }
                // The next run starts after '>'. The two increments skip both characters.
                previousIndex = index + 2;
                index++;
                builder.append(ENC_PI_TERM, 0, ENC_PI_TERM.length);
            }
            index++;
        }
        // previousIndex still equals the offset only when no separator was found.
        if (previousIndex == text.getOffset()) {
            // No changes were made to the buffer.
            return text;
        }
        builder.append(array, previousIndex, limit - previousIndex);
        return builder;
    }

    /**
     * Composes a UTF-32 character from a UTF-16 high-order and low-order pair
     * of characters.
     * 
     * @param highOrderUTF16Character
     *            UTF-16 high-order character
     * @param lowOrderUTF16Character
     *            UTF-16 low-order character
     * @return the equivalent UTF-32 character represented as an int.
     */
    public static int composeSurrogateCharacter(
            final int highOrderUTF16Character, final int lowOrderUTF16Character) {
        // Standard UTF-16 decoding. The high surrogate carries the top 10 bits and the low
        // surrogate the bottom 10, offset by 0x10000. For example, 0xD83D and 0xDE00 give (0x3D <<
        // 10) + 0x200 + 0x10000 = 0x1F600. The inputs are not checked, so any other values still
        // yield a number.
        final int utf32Character = ((highOrderUTF16Character - 0xD800) << 10)
                + (lowOrderUTF16Character - 0xDC00)
                + 0x10000;
        return utf32Character;
    }

    /**
     * Determines if the input character is the beginning of a UTF-16 surrogate
     * pair. When a character satisfies the following condition, the input
     * character is the beginning of a UTF-16 surrogate pair.<br>
     * <br>
     * <code>(inputCharacter >= 0xD800 &&
     * inputCharacter <= 0xDBFF)</code>
     * 
     * @param inputCharacter
     *            Input character.
     * @return true if the character is the beginning of a UTF-16 surrogate pair.
     */
    public static boolean isStartOfSurrogatePair(final int inputCharacter) {
        // This is the high-surrogate range. Low surrogates (0xDC00 to 0xDFFF) return false and are
        // treated as ordinary characters by the callers.
        return inputCharacter >= 0xD800
                && inputCharacter <= 0xDBFF;
    }
}
