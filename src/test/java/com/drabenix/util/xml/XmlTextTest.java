/*
 * Tests XML text handling and XML type lookups. The first test covers character escaping, CDATA
 * and comment encoding, DOCTYPE text, and decoding character references, including malformed ones.
 * The second covers schema type lookups, the Tig type table and language-tag checks.
 */
package com.drabenix.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.CharString;
import com.drabenix.util.TigBasicDataTypes;
import com.drabenix.util.UnsyncStringBuffer;

import org.junit.jupiter.api.Test;

class XmlTextTest {

    /**
     * Wraps the input in a CharString and turns the result back into a String, so the assertions
     * compare plain strings.
     */
    private static String decode(String text) {
        return CharReferenceDecoder.convertRefsToLiterals(new CharString(text)).toString();
    }

    @Test
    void escapesAndDecodesReferences() {
        assertEquals("a&lt;b&amp;&#233;&#x1f600;", XMLEncoder.encodeXMLValue("a<b&\u00e9\ud83d\ude00"));
        StringBuffer constants = new StringBuffer();
        XMLConstants.encodeXMLValue(constants, "\u00e9\ud83d\ude00");
        // XMLConstants writes the same pair in decimal, since 0x1F600 = 128512.
        assertEquals("&#233;&#128512;", constants.toString());
        // U+0080 is the first code point past ASCII and is escaped as 128.
        assertEquals("a&#128;b", XMLConstants.encodeXMLValue("a\u0080b"));
        assertEquals("a b", XMLConstants.encodeXMLValue("a b", false));
        // Even with the flag false, a supplementary character is still escaped.
        assertEquals("&#128512;", XMLConstants.encodeXMLValue("\ud83d\ude00", false));
        UnsyncStringBuffer cdata = new UnsyncStringBuffer();
        // The range 0 to 3 covers only "x]]", so the output stops before the ">".
        XMLConstants.encodeCDATASection(cdata, "x]]>y", 0, 3);
        assertEquals("x]]", cdata.toString());
        // comment text keeps no "--" and no trailing "-"
        assertEquals("a- ->b- ", XMLConstants.encodeComment("a-->b-"));
        assertEquals("a- ->b- ", XMLEncoder.encodeComment(new CharString("a-->b-")).toString());
        // The identifier text begins with a space. PUBLIC appears only with an FPI, and SYSTEM
        // only when a URL comes without one.
        assertEquals(" html", XMLConstants.docTypeDeclaration("html", null, null));
        assertEquals(" html PUBLIC \"fpi\"", XMLConstants.docTypeDeclaration("html", "fpi", null));
        assertEquals(" html PUBLIC \"fpi\" \"url\"", XMLConstants.docTypeDeclaration("html", "fpi", "url"));
        assertEquals(" html SYSTEM \"url\"", XMLConstants.docTypeDeclaration("html", null, "url"));

        assertEquals("a<A", decode("a&lt;&#x41;"));
        assertEquals("a<b&\u00e9\ud83d\ude00", decode("a&lt;b&amp;&#233;&#x1f600;"));
        assertEquals("\ud83d\ude00", decode("&#128512;"));
        // Hex digits are read as 0x1F600, and decimal 128512 gives the same value.
        assertEquals(0x1F600, CharReferenceDecoder.getCodePointForHex(new CharString("1F600")));
        assertEquals(0x1F600, CharReferenceDecoder.getCodePointForDecimal(new CharString("128512")));
        // 0x110000 is one past the last Unicode code point, 0x10FFFF, so the sentinel is expected.
        assertEquals(CharReferenceDecoder.INVALID_CODE_POINT,
            CharReferenceDecoder.getCodePointForHex(new CharString("110000")));
        // These cases expect malformed references to pass through unchanged: a bare "&", an
        // unfinished reference at the end, empty digits, and non-digit content.
        assertEquals("x & y", decode("x & y"));
        assertEquals("end&", decode("end&"));
        assertEquals("end&#", decode("end&#"));
        assertEquals("a&#x;b a&#;b", decode("a&#x;b a&#;b"));
        assertEquals("&#ab; &#xZZ; x;", decode("&#ab; &#xZZ; x;"));
    }

    @Test
    void typeRegistries() {
        SchemaTypeFactory factory = SchemaTypeFactory.getInstance();
        SchemaType string = factory.getSchemaType(DataTypes.XS_STRING);
        assertEquals("xs:string", string.toString());
        // A lookup by the type's QName is expected to return the very same instance.
        assertSame(string, factory.getSchemaTypeFromQName(string.getQName()));
        assertEquals("{http://www.w3.org/2001/XMLSchema}string", string.getQName().toString());

        assertEquals(new QName(TigBasicDataTypes.TIG_NAMESPACE, new CharString("EntryId")),
            TigBasicDataTypes.getTigDataType("EntryId"));

        // Language tags are expected to match regardless of letter case, given the array, offset
        // and length.
        assertTrue(Language.isALanguage("en-US".toCharArray(), 0, 5));
        assertTrue(Language.isALanguage("en-us".toCharArray(), 0, 5));
        assertTrue(Language.isALanguage("EN-US".toCharArray(), 0, 5));
        assertTrue(Language.isALanguage("De".toCharArray(), 0, 2));
        // An unknown subtag makes the whole tag fail, even when the language part is known.
        assertFalse(Language.isALanguage("zz-QQ".toCharArray(), 0, 5));
        assertFalse(Language.isALanguage("en-QQ".toCharArray(), 0, 5));
    }
}
