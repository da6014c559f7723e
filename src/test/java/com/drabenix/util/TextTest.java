package com.drabenix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class TextTest {

    @Test
    void stringUtilities() {
        // Runs of whitespace collapse to one space, and both ends are trimmed.
        assertEquals("a b", Strings.normalize(new CharString(" a \t\n b ")).toString());
        // Two lower-case hex digits are written per byte.
        assertEquals("1fab", Strings.toHexString(new byte[] {0x1f, (byte) 0xAB}, 0, 2).toString());
        assertEquals("0", Strings.toHexString(0, false).toString());
        assertEquals(2, Strings.indexOf("xyab", "ab"));
        // An empty pattern matches at the start offset itself.
        assertEquals(3, Strings.indexOf("abcdef", 3, ""));
        // only the reference's own range is converted
        assertEquals("abc", new String(Strings.getBytes(new CharArraySequence("xxabcxx".toCharArray(), 2, 3))));
        // The backslash is doubled.
        assertEquals("a\\\\nb", Strings.escapeQuotedString("a\\nb", '"'));
        // the third argument is a count
        assertTrue(SimpleIntParser.isInt("ab12", 2, 2));
        // Offset 1 with count 2 covers "2a", which is not an int.
        assertFalse(SimpleIntParser.isInt("12ab", 1, 2));
        assertEquals(";", StringConstants.SEMI_COLON.toString());
        // a reference with an offset is trimmed from its own start
        assertEquals("ab ", Strings.trimLeading(new CharArraySequence("xx  ab ".toCharArray(), 2, 5)).toString());
        assertEquals("ab", Strings.trimLocal(new CharArraySequence("  ab  ".toCharArray())).toString());
        // lessThan is strict: a prefix is less, but equal strings are not.
        assertTrue(Strings.lessThan("ab", "abc"));
        assertFalse(Strings.lessThan("abc", "ab"));
        assertFalse(Strings.lessThan("ab", "ab"));
    }

    @Test
    void tokenising() {
        // Leading and repeated spaces give no empty tokens.
        CharArrayReferenceTokenizer tokenizer = new CharArrayReferenceTokenizer(new CharString("  ab  cd"), false);
        List<String> tokens = new ArrayList<>();
        while (tokenizer.hasMoreTokens())
            tokens.add(tokenizer.nextToken().toString());
        assertEquals(List.of("ab", "cd"), tokens);

        TokenParser parser = new TokenParser();
        parser.register("OFF", 2);
        parser.register("AUTO", 3);
        // Unregistered tokens are not skipped; they come back as -1.
        TokenParser.Iterator codes = parser.parse("OFF,AUTO,XX", ',');
        List<Long> parsed = new ArrayList<>();
        while (codes.hasNext())
            parsed.add(codes.getNext());
        assertEquals(List.of(2L, 3L, -1L), parsed);
    }

    @Test
    void messageFormatting() {
        assertEquals("Hello A, B", MessageFormat.format("Hello {0}, {1}", "A", "B"));
        // Null arguments are accepted only while the pattern has no placeholder.
        assertEquals("no placeholder", MessageFormat.format("no placeholder", (Object[]) null));
        assertThrows(IllegalArgumentException.class, () -> MessageFormat.format("Hello {0}", (Object[]) null));
        // digits before a '}' with no '{' of their own are text
        assertEquals("a1}", MessageFormat.format("{0}1}", "a"));
        // Arguments beyond the placeholders are ignored.
        assertEquals("a1}", MessageFormat.format(new CharString("{0}1}"), "a", "b").toString());
    }

    @Test
    void commentInsensitiveComparison() {
        // The comment is dropped but the spaces on both sides stay, which is why "a  b" has two
        // spaces.
        assertTrue(new NormalizedCompareCharArraySequence("a (: c :) b").equals("a  b"));
        // Comments nest, so the inner ":)" does not close the outer one.
        assertTrue(new NormalizedCompareCharArraySequence("(: (: x :):)a").equals("a"));
        // a trailing comment is skipped on either side
        assertTrue(new NormalizedCompareCharArraySequence("a (: c :)").equals("a"));
        assertTrue(new NormalizedCompareCharArraySequence("a").equals("a (: c :)"));
        // a comment start is only seen within the view, and so hashes as text
        NormalizedCompareCharArraySequence view = new NormalizedCompareCharArraySequence("x(:y:) z".toCharArray(), 0, 2);
        assertTrue(view.equals("x("));
        assertEquals("x(".hashCode(), view.hashCode());
        // an unclosed comment runs to the end of the view
        assertTrue(new NormalizedCompareCharArraySequence("a (: b (").equals("a"));
        assertEquals("a".hashCode(), new NormalizedCompareCharArraySequence("a (: b :").hashCode());
        // The view ends before ":)", so the comment it opens runs to the view's end.
        assertTrue(new NormalizedCompareCharArraySequence("a (: b :) c".toCharArray(), 0, 6).equals("a"));
    }

    @Test
    void decimalAndIntegerText() {
        // toString writes plain notation without an exponent: 1.5E-2 becomes 0.015.
        assertEquals("0.015", new BigDecimal("1.5E-2").toString());
        // Leading zeros are dropped and the sign is kept.
        assertEquals("-123", new BigInteger("-00123").toString());
        // text that is no integer, a lone sign among it, is refused
        for (String text : new String[] {"12x", "-", ""})
            assertThrows(NumberFormatException.class, () -> new BigInteger(text), text);
        // A leading '.' with no integer digits is accepted, with or without a sign.
        for (String text : new String[] {".5", "-.5", "1.5E-2", "12"}) {
            new BigDecimal(text);
            assertTrue(BigDecimal.isValid(text), text);
        }
        assertFalse(BigDecimal.isValid("1.x"));
        assertThrows(NumberFormatException.class, () -> new BigDecimal("1.x"));
        // every mantissa character is checked, and an exponent needs a digit after its sign
        assertFalse(BigDecimal.isValid("-1ae3"));
        assertFalse(BigDecimal.isValid("1e+"));
        // a range past offset 0 is read as the same text alone
        assertTrue(BigDecimal.isValid("xx1e5", 2, 3));
        assertTrue(BigDecimal.isValid("xx1.5e3", 2, 5));
        // A trailing point with no fraction digits is valid.
        assertTrue(BigDecimal.isValid("xx12.", 2, 3));
        // "1e" has no exponent digit.
        assertFalse(BigDecimal.isValid("xx1e", 2, 2));
        // a fraction is dropped before narrowing
        assertEquals(123456789, new BigDecimal("123456789.12345").intValue());
        assertEquals(1L, new BigDecimal("1.2345678901234567890").longValue());
        // zero sorts below a positive fraction and equals another zero
        assertEquals(-1, new BigDecimal("0").compareTo(new BigDecimal("0.5")));
        assertEquals(0, new BigDecimal("0").compareTo(new BigDecimal("0.0")));
    }

    @Test
    void isoDates() throws Exception {
        Calendar offset = ISODateParser.getInstance().parse("2004-05-06T10:20:30+02:00");
        Calendar zulu = ISODateParser.getInstance().parse("2004-05-06T10:20:30Z");
        // 10:20:30+02:00 is 08:20:30 UTC, so it falls 7,200,000 ms before the Z time:
        // 1083838830000 - 7200000 = 1083831630000.
        assertEquals(1083831630000L, offset.getTimeInMillis());
        assertEquals(1083838830000L, zulu.getTimeInMillis());
        // Output always carries milliseconds, and a zero offset is written as Z.
        assertEquals("2004-05-06T10:20:30.000+02:00", ISODateParser.getInstance().parse(offset));
        assertEquals("2004-05-06T10:20:30.000Z", ISODateParser.getInstance().parse(zulu));
        assertTrue(new ISODate("2004-05-06T10:20:30Z").hasTimeZone());
        // summer time is part of the written offset
        Calendar paris = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));
        paris.setTimeInMillis(offset.getTimeInMillis());
        assertEquals("2004-05-06T10:20:30.000+02:00", ISODateParser.getInstance().parse(paris));
        // an offset equal to the default zone's raw offset is read as that fixed offset
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
            // +01:00 lies one hour before Z: 1083838830000 - 3600000 = 1083835230000.
            assertEquals(1083835230000L, ISODateParser.getInstance().parse("2004-05-06T10:20:30+01:00").getTimeInMillis());
        } finally {
            TimeZone.setDefault(saved);
        }
        // a missing month or day is the first one
        Calendar year = new ISODate("2004").getCalendar(), month = new ISODate("2004-05").getCalendar();
        // Calendar months count from 0, so January is 0 and May is 4.
        assertEquals(List.of(2004, 0, 1), List.of(year.get(Calendar.YEAR), year.get(Calendar.MONTH), year.get(Calendar.DAY_OF_MONTH)));
        assertEquals(List.of(2004, 4, 1), List.of(month.get(Calendar.YEAR), month.get(Calendar.MONTH), month.get(Calendar.DAY_OF_MONTH)));
    }
}
