package com.drabenix.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CharacterClassesTest {

    @Test
    void classifiesXmlCharacters() {
        MutableCharacter c = new MutableCharacter('_');
        assertTrue(c.isLegalNameStart());
        assertFalse(c.isLetter());

        c.set('\u0301'); // combining acute accent: a name character, not a name start
        assertTrue(c.isNameCharacter());
        assertTrue(c.isCombiningCharacter());
        assertFalse(c.isLegalNameStart());

        c.set('\t');
        assertTrue(c.isWhitespace());
        assertTrue(CharacterClasses.isOfType('\t', (short) ' '));
        assertFalse(c.isNameCharacter());

        c.set('\u0001'); // not an XML character at all
        assertFalse(c.isXQueryChar());
        assertFalse(c.isWhitespace());
        assertFalse(c.isNameCharacter());

        c.set('\u4E01');
        assertTrue(c.isIdeographic());
        assertFalse(c.isBaseCharacter());
    }
}
