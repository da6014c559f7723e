package com.drabenix.util.regexp.category;

import com.drabenix.util.BitVector;
import com.drabenix.util.CharacterClasses;
import com.drabenix.util.regexp.Category;

/**
 * The categories of the multi-character escapes of XML Schema (\s \i \c \d \w and their upper
 * case complements) and of '.'; built once and shared.
 */
public final class MultiEscapeCategory
{
    /** '.': every character but \n and \r. */
    private static final GeneralCategory DOT =
        new GeneralCategory(GeneralCategory.create(new char[][] { {'\n', '\n'}, {'\r', '\r'} }),
                            false);
    /**
     * INITIAL and NAME are empty when created; the static block below fills them.
     */
    private static final BitVector INITIAL = new BitVector(0x10000);
    private static final BitVector NAME = new BitVector(0x10000);
    /**
     * \d is decimal digits (Nd) only, not other numbers.
     */
    private static final BitVector DIGIT = GeneralCategory.create(GeneralCategory.getTypeMask("Nd"));
    /** \w is every character but punctuation, separators and others. */
    private static final BitVector NON_WORD = GeneralCategory.create(
        GeneralCategory.getTypeMask("P") | GeneralCategory.getTypeMask("Z")
        | GeneralCategory.getTypeMask("C"));

    static {
        // Only the 65536 char values are classified, matching the range used by
        // GeneralCategory.create.
        for (int ch = 0; ch <= 0xFFFF; ch++)
        {
            if (CharacterClasses.isLegalNameStart((char)ch))
            {
                INITIAL.set(ch);
            }
            if (CharacterClasses.isNameCharacter((char)ch))
            {
                NAME.set(ch);
            }
        }
    }

    /**
     * Static initializers run in textual order, so this array has to stay after the sets it wraps.
     * Even slots hold the inclusive form, odd slots the complement, except \w and \W, whose set is
     * stored as its complement.
     */
    private static final Category[] ESCAPES =
        { new GeneralCategory(INITIAL, true), new GeneralCategory(INITIAL, false),
          new GeneralCategory(NAME, true), new GeneralCategory(NAME, false),
          new GeneralCategory(DIGIT, true), new GeneralCategory(DIGIT, false),
          new GeneralCategory(NON_WORD, false), new GeneralCategory(NON_WORD, true) };

    /**
     * Only static members; no instances.
     */
    private MultiEscapeCategory()
    {
    }

    /**
     * Returns the category of '.' or of the escape \ch, or null if ch names none.
     */
    public static Category getCategory(char ch)
    {
        switch (ch)
        {
        // DOT is exclusive: it holds everything except the two line ends.
        case '.' : return DOT;
        // \s and \S come from WhitespaceCategory rather than from ESCAPES.
        case 's' : return WhitespaceCategory.getInstance(true);
        case 'S' : return WhitespaceCategory.getInstance(false);
        case 'i' : return ESCAPES[0];
        case 'I' : return ESCAPES[1];
        case 'c' : return ESCAPES[2];
        case 'C' : return ESCAPES[3];
        case 'd' : return ESCAPES[4];
        case 'D' : return ESCAPES[5];
        case 'w' : return ESCAPES[6];
        case 'W' : return ESCAPES[7];
        default : return null;
        }
    }
}
