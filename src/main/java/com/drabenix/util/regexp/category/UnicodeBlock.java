/*
 * Maps Unicode block names and fixed integer indices to inclusive code point ranges, and tests
 * whether a single char falls inside a block. Each int constant is a row index into RANGES, and
 * the static block fills NAMES so that getUnicodeBlock turns a name into that same index, which
 * isInBlock then uses to read the row. The constants, the RANGES rows and the NAMES values must
 * stay aligned by index, or a name would resolve to the wrong range. All state is static and is
 * built during class initialization, and neither method changes the tables.
 */
package com.drabenix.util.regexp.category;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;

import java.util.HashMap;

/**
 * Holds no instance state, since every member is static, so callers use the constants directly or
 * pass them to isInBlock as the block argument.
 */
public final class UnicodeBlock
{
    /** The basic Latin Unicode block. */
    public static final int BASIC_LATIN = 0;
    /** The supplemental Latin-1 block. */
    public static final int LATIN1_SUPPLEMENT = 1;
    /**
     * Each constant is both the row index into RANGES and the value NAMES maps to. For example,
     * LATIN_EXTENDED_A = 2 selects row {0x0100,0x017F}. Renumbering a constant means reordering
     * the RANGES row and keeping its NAMES entry in step.
     */
    public static final int LATIN_EXTENDED_A = 2;
    /**
     * Both ends of a row are inclusive: for this block 0x024F matches, while 0x0250 is the first
     * code point of the IPA_EXTENSIONS row.
     */
    public static final int LATIN_EXTENDED_B = 3;
    public static final int IPA_EXTENSIONS = 4;
    public static final int SPACING_MODIFIER_LETTERS = 5;
    public static final int COMBINING_DIACRATICAL_MARKS = 6;
    public static final int GREEK = 7;
    public static final int CYRILLIC = 8;
    /**
     * Rows need not touch. Cyrillic ends at 0x04FF and Armenian starts at 0x0530, so a char from
     * 0x0500 to 0x052F lies in no row and isInBlock returns false for every block.
     */
    public static final int ARMENIAN = 9;
    public static final int HEBREW = 10;
    public static final int ARABIC = 11;
    public static final int SYRIAC = 12;
    public static final int THAANA = 13;
    public static final int DEVANAGARI = 14;
    public static final int BENGALI = 15;
    public static final int GURMUKHI = 16;
    public static final int GUJURATI = 17;
    public static final int ORIYA = 18;
    public static final int TAMIL = 19;
    public static final int TELUGU = 20;
    public static final int KANNADA = 21;
    public static final int MALAYALAM = 22;
    public static final int SINHALA = 23;
    public static final int THAI = 24;
    public static final int LAO = 25;
    public static final int TIBETAN = 26;
    public static final int MYANMAR = 27;
    public static final int GEORGIAN = 28;
    public static final int HANGUL_JAMO = 29;
    public static final int ETHIOPIC = 30;
    public static final int CHEROKEE = 31;
    public static final int UNIFIED_CANADIAN_ABORIGINAL_SYLLABICS = 32;
    public static final int OGHAM = 33;
    public static final int RUNIC = 34;
    public static final int KHMER = 35;
    public static final int MONGOLIAN = 36;
    public static final int LATIN_EXTENDED_ADDITIONAL = 37;
    public static final int GREEK_EXTENDED = 38;
    public static final int GENERAL_PUNCTUATION = 39;
    public static final int SUPERSCRIPTS_AND_SUBSCRIPTS = 40;
    public static final int CURRENCY_SYMBOLS = 41;
    public static final int COMBINING_MARKS_FOR_SYMBOLS = 42;
    public static final int LETTER_LIKE_SYMBOLS = 43;
    public static final int NUMBER_FORMS = 44;
    public static final int ARROWS = 45;
    public static final int MATHEMATICAL_OPERATORS = 46;
    public static final int MISCELLANEOUS_TECHNICAL = 47;
    public static final int CONTROL_PICTURES = 48;
    public static final int OPTICAL_CHARACTER_RECOGNITION = 49;
    public static final int ENCLOSED_ALPHANUMERICS = 50;
    public static final int BOX_DRAWING = 51;
    public static final int BLOCK_ELEMENTS = 52;
    public static final int GEOMETRIC_SHAPES = 53;
    public static final int MISCELLANEOUS_SYMBOLS = 54;
    public static final int DINGBATS = 55;
    public static final int BRAILLE_PATTERNS = 56;
    /**
     * This row ends at 0x4DB5 rather than on a round boundary, and the next row starts at 0x4E00,
     * so 0x4DB6 to 0x4DFF belongs to no block.
     */
    public static final int CJK_RADICALS_SUPPLEMENT = 57;
    public static final int KANGXI_RADICALS = 58;
    public static final int IDEOGRAPHIC_DESCRIPTION_CHARACTERS = 59;
    public static final int CJK_SYMBOLS_AND_PUNCTUATION = 60;
    /**
     * The three surrogate rows together cover 0xD800 to 0xDFFF, which a single char can hold.
     * isInBlock tests one char at a time, so each half of a surrogate pair is classified on its
     * own.
     */
    public static final int HIRAGANA = 61;
    public static final int KATAKANA = 62;
    public static final int BOPOMOFO = 63;
    /**
     * This is the only private-use constant with a lookup name ("PrivateUse"). isInBlock treats
     * it, PRIVATE_USE2 and PRIVATE_USE3 as one block.
     */
    public static final int HANGUL_COMPATIBILITY_JAMO = 64;
    public static final int KANBUN = 65;
    public static final int BOPOMOFO_EXTENDED = 66;
    public static final int ENCLOSED_CJK_LETTERS_AND_MONTHS = 67;
    public static final int CJK_COMPATIBILITY = 68;
    public static final int CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A = 69;
    public static final int CJK_UNIFIED_IDEOGRAPHS = 70;
    public static final int YI_SYLLABLES = 71;
    /**
     * Its row is the single code point 0xFEFF, and its partner SPECIALS_2 covers 0xFFF0 to 0xFFFD.
     * isInBlock tests both rows whichever of the two constants is passed.
     */
    public static final int YI_RADICALS = 72;
    public static final int HANGUL_SYLLABLES = 73;
    public static final int HIGH_SURROGATES = 74;
    /**
     * This constant and every later one index a row that starts at 0x10300 or above, past the
     * largest char value 0xFFFF. isInBlock, which takes a char, therefore returns false for them.
     * For example, GOTHIC with any char is false. For PRIVATE_USE2 and PRIVATE_USE3 the merged
     * private-use test can still match through the PRIVATE_USE1 row.
     */
    public static final int HIGH_PRIVATE_USE_SURROGATES = 75;
    public static final int LOW_SURROGATES = 76;
    public static final int PRIVATE_USE1 = 77;
    public static final int CJK_COMPATIBILITY_IDEOGRAPHS = 78;
    public static final int ALPHABETIC_PRESENTATION_FORMS = 79;
    public static final int ARABIC_PRESENTATION_FORMS_A = 80;
    public static final int COMBINING_HALF_MARKS = 81;
    public static final int CJK_COMPATIBILITY_FORMS = 82;
    public static final int SMALL_FORM_VARIANTS = 83;
    public static final int ARABIC_PRESENTATION_FORMS_B = 84;
    public static final int SPECIALS_1 = 85;
    public static final int HALFWIDTH_AND_FULLWIDTH_FORMS = 86;
    public static final int SPECIALS_2 = 87;
    public static final int OLD_ITALIC = 88;
    public static final int GOTHIC = 89;
    public static final int DESERET = 90;
    public static final int BYZANTINE_MUSICAL_SYMBOLS = 91;
    public static final int MUSICAL_SYMBOLS = 92;
    public static final int MATHEMATICAL_ALPHANUMERIC_SYMBOLS = 93;
    public static final int CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B = 94;
    public static final int CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT = 95;
    public static final int TAGS = 96;
    /**
     * PRIVATE_USE2 and PRIVATE_USE3 have no entry in NAMES, so getUnicodeBlock never returns them.
     * Passed to isInBlock, each gives the same answer as PRIVATE_USE1.
     */
    public static final int PRIVATE_USE2 = 97;
    /**
     * As the last index, 98 equals RANGES.length - 1, the upper bound that isInBlock asserts. A
     * new block needs a higher constant, a matching RANGES row and, if it should be findable by
     * name, a NAMES entry.
     */
    public static final int PRIVATE_USE3 = 98;
    
    
    /**
     * Contains the ranges, in the same order as the static constants.
     */
    public static final int[][] RANGES =
        {
            {0,0x007F},             // BasicLatin
            {0x0080,0x00FF},        // Latin-1Supplement
            {0x0100,0x017F},        // LatinExtended-A
            {0x0180,0x024F},        // LatinExtended-B
            {0x0250,0x02AF},        // IPAExtensions
            {0x02B0,0x02FF},        // SpacingModifierLetters
            {0x0300,0x036F},        // CombiningDiacriticalMarks
            {0x0370,0x03FF},        // Greek
            {0x0400,0x04FF},        // Cyrillic
            {0x0530,0x058F},        // Armenian
            {0x0590,0x05FF},        // Hebrew
            {0x0600,0x06FF},        // Arabic
            {0x0700,0x074F},        // Syriac
            {0x0780,0x07BF},        // Thaana
            {0x0900,0x097F},        // Devanagari
            {0x0980,0x09FF},        // Bengali
            {0x0A00,0x0A7F},        // Gurmukhi
            {0x0A80,0x0AFF},        // Gujurati
            {0x0B00,0x0B7F},        // Oriya
            {0x0B80,0x0BFF},        // Tamil
            {0x0C00,0x0C7F},        // Telugu
            {0x0C80,0x0CFF},        // Kannada
            {0x0D00,0x0D7F},        // Malayalam
            {0x0D80,0x0DFF},        // Sinhala
            {0x0E00,0x0E7F},        // Thai
            {0x0E80,0x0EFF},        // Lao
            {0x0F00,0x0FFF},        // Tibetan
            {0x1000,0x109F},        // Myanmar
            {0x10A0,0x10FF},        // Georgian
            {0x1100,0x11FF},        // HangulJamo
            {0x1200,0x137F},        // Ethiopic
            {0x13A0,0x13FF},        // Cherokee
            {0x1400,0x167F},        // UnifiedCanadianAboriginalSyllabics
            {0x1680,0x169F},        // Ogham
            {0x16A0,0x16FF},        // Runic
            {0x1780,0x17FF},        // Khmer
            {0x1800,0x18AF},        // Mongolian
            {0x1E00,0x1EFF},        // LatinExtendedAdditional
            {0x1F00,0x1FFF},        // GreekExtended
            {0x2000,0x206F},        // GeneralPunctuation
            {0x2070,0x209F},        // SuperscriptsandSubscripts
            {0x20A0,0x20CF},        // CurrencySymbols
            {0x20D0,0x20FF},        // CombiningMarksforSymbols
            {0x2100,0x214F},        // LetterlikeSymbols
            {0x2150,0x218F},        // NumberForms
            {0x2190,0x21FF},        // Arrows
            {0x2200,0x22FF},        // MathematicalOperators
            {0x2300,0x23FF},        // MiscellaneousTechnical
            {0x2400,0x243F},        // ControlPictures
            {0x2440,0x245F},        // OpticalCharacterRecognition
            {0x2460,0x24FF},        // EnclosedAlphanumerics
            {0x2500,0x257F},        // BoxDrawing
            {0x2580,0x259F},        // BlockElements
            {0x25A0,0x25FF},        // GeometricShapes
            {0x2600,0x26FF},        // MiscellaneousSymbols
            {0x2700,0x27BF},        // Dingbats
            {0x2800,0x28FF},        // BraillePatterns
            {0x2E80,0x2EFF},        // CJKRadicalsSupplement
            {0x2F00,0x2FDF},        // KangxiRadicals
            {0x2FF0,0x2FFF},        // IdeographicDescriptionCharacters
            {0x3000,0x303F},        // CJKSymbolsandPunctuation
            {0x3040,0x309F},        // Hiragana
            {0x30A0,0x30FF},        // Katakana
            {0x3100,0x312F},        // Bopomofo
            {0x3130,0x318F},        // HangulCompatibilityJamo
            {0x3190,0x319F},        // Kanbun
            {0x31A0,0x31BF},        // BopomofoExtended
            {0x3200,0x32FF},        // EnclosedCJKLettersandMonths
            {0x3300,0x33FF},        // CJKCompatibility
            {0x3400,0x4DB5},        // CJKUnifiedIdeographsExtensionA
            {0x4E00,0x9FFF},        // CJKUnifiedIdeographs
            {0xA000,0xA48F},        // YiSyllables
            {0xA490,0xA4CF},        // YiRadicals
            {0xAC00,0xD7A3},        // HangulSyllables
            {0xD800,0xDB7F},        // HighSurrogates
            {0xDB80,0xDBFF},        // HighPrivateUseSurrogates
            {0xDC00,0xDFFF},        // LowSurrogates
            {0xE000,0xF8FF},        // PrivateUse
            {0xF900,0xFAFF},        // CJKCompatibilityIdeographs
            {0xFB00,0xFB4F},        // AlphabeticPresentationForms
            {0xFB50,0xFDFF},        // ArabicPresentationForms-A
            {0xFE20,0xFE2F},        // CombiningHalfMarks
            {0xFE30,0xFE4F},        // CJKCompatibilityForms
            {0xFE50,0xFE6F},        // SmallFormVariants
            {0xFE70,0xFEFE},        // ArabicPresentationForms-B
            {0xFEFF,0xFEFF},        // Specials
            {0xFF00,0xFFEF},        // HalfwidthandFullwidthForms
            {0xFFF0,0xFFFD},        // Specials
            {0x10300,0x1032F},      // OldItalic
            {0x10330,0x1034F},      // Gothic
            {0x10400,0x1044F},      // Deseret
            {0x1D000,0x1D0FF},      // ByzantineMusicalSymbols
            {0x1D100,0x1D1FF},      // MusicalSymbols
            {0x1D400,0x1D7FF},      // MathematicalAlphanumericSymbols
            {0x20000,0x2A6D6},      // CJKUnifiedIdeographsExtensionB
            {0x2F800,0x2FA1F},      // CJKCompatibilityIdeographsSupplement
            {0xE0000,0xE007F},      // Tags
            {0xF0000,0xFFFFD},      // Private Use (plane 15)
            {0x100000,0x10FFFD},    // Private Use (plane 16)
        };
    
    
    /**
     * Maps CharString block names to boxed row indices. The initial capacity equals the row count
     * (99) and the load factor is 1, so the 96 entries put by the static block stay under the
     * resize threshold. The map is filled once in the static initializer and only read afterwards
     * by getUnicodeBlock.
     */
    private static final HashMap NAMES =
        new HashMap(RANGES.length, 1);
    
    
    static {
        // PRIVATE_USE2, PRIVATE_USE3 and SPECIALS_2 have no names of their own.
        NAMES.put( new CharString("BasicLatin"), new Integer(BASIC_LATIN) );
        // Each key is the block name as written, with no spaces, and each value boxes the matching
        // constant. A name resolves only if the reference passed to getUnicodeBlock equals one of
        // these keys and hashes the same.
        NAMES.put( new CharString("Latin-1Supplement"),
                   new Integer(LATIN1_SUPPLEMENT) );
        NAMES.put( new CharString("LatinExtended-A"),
                   new Integer(LATIN_EXTENDED_A) );
        NAMES.put( new CharString("LatinExtended-B"),
                   new Integer(LATIN_EXTENDED_B) );
        NAMES.put( new CharString("IPAExtensions"),
                   new Integer(IPA_EXTENSIONS) );
        NAMES.put( new CharString("SpacingModifierLetters"),
                   new Integer(SPACING_MODIFIER_LETTERS) );
        NAMES.put( new CharString("CombiningDiacriticalMarks"),
                   new Integer(COMBINING_DIACRATICAL_MARKS) );
        NAMES.put( new CharString("Greek"), new Integer(GREEK) );
        NAMES.put( new CharString("Cyrillic"), new Integer(CYRILLIC) );
        NAMES.put( new CharString("Armenian"), new Integer(ARMENIAN) );
        NAMES.put( new CharString("Hebrew"), new Integer(HEBREW) );
        NAMES.put( new CharString("Arabic"), new Integer(ARABIC) );
        NAMES.put( new CharString("Syriac"), new Integer(SYRIAC) );
        NAMES.put( new CharString("Thaana"), new Integer(THAANA) );
        NAMES.put( new CharString("Devanagari"), new Integer(DEVANAGARI) );
        NAMES.put( new CharString("Bengali"), new Integer(BENGALI) );
        NAMES.put( new CharString("Gurmukhi"), new Integer(GURMUKHI) );
        // The registered key is "Gujarati", and it maps to the GUJURATI index 17.
        NAMES.put( new CharString("Gujarati"), new Integer(GUJURATI) );
        NAMES.put( new CharString("Oriya"), new Integer(ORIYA) );
        NAMES.put( new CharString("Tamil"), new Integer(TAMIL) );
        NAMES.put( new CharString("Telugu"), new Integer(TELUGU) );
        NAMES.put( new CharString("Kannada"), new Integer(KANNADA) );
        NAMES.put( new CharString("Malayalam"), new Integer(MALAYALAM) );
        NAMES.put( new CharString("Sinhala"), new Integer(SINHALA) );
        NAMES.put( new CharString("Thai"), new Integer(THAI) );
        NAMES.put( new CharString("Lao"), new Integer(LAO) );
        NAMES.put( new CharString("Tibetan"), new Integer(TIBETAN) );
        NAMES.put( new CharString("Myanmar"), new Integer(MYANMAR) );
        NAMES.put( new CharString("Georgian"), new Integer(GEORGIAN) );
        NAMES.put( new CharString("HangulJamo"), new Integer(HANGUL_JAMO) );
        NAMES.put( new CharString("Ethiopic"), new Integer(ETHIOPIC) );
        NAMES.put( new CharString("Cherokee"), new Integer(CHEROKEE) );
        NAMES.put( new CharString("UnifiedCanadianAboriginalSyllabics"),
                   new Integer(UNIFIED_CANADIAN_ABORIGINAL_SYLLABICS) );
        NAMES.put( new CharString("Ogham"), new Integer(OGHAM) );
        NAMES.put( new CharString("Runic"), new Integer(RUNIC) );
        NAMES.put( new CharString("Khmer"), new Integer(KHMER) );
        NAMES.put( new CharString("Mongolian"), new Integer(MONGOLIAN) );
        NAMES.put( new CharString("LatinExtendedAdditional"),
                   new Integer(LATIN_EXTENDED_ADDITIONAL) );
        NAMES.put( new CharString("GreekExtended"),
                   new Integer(GREEK_EXTENDED) );
        NAMES.put( new CharString("GeneralPunctuation"),
                   new Integer(GENERAL_PUNCTUATION) );
        NAMES.put( new CharString("SuperscriptsandSubscripts"),
                   new Integer(SUPERSCRIPTS_AND_SUBSCRIPTS) );
        NAMES.put( new CharString("CurrencySymbols"),
                   new Integer(CURRENCY_SYMBOLS) );
        NAMES.put( new CharString("CombiningMarksforSymbols"),
                   new Integer(COMBINING_MARKS_FOR_SYMBOLS) );
        NAMES.put( new CharString("LetterlikeSymbols"),
                   new Integer(LETTER_LIKE_SYMBOLS) );
        NAMES.put( new CharString("NumberForms"), new Integer(NUMBER_FORMS) );
        NAMES.put( new CharString("Arrows"), new Integer(ARROWS) );
        NAMES.put( new CharString("MathematicalOperators"),
                   new Integer(MATHEMATICAL_OPERATORS) );
        NAMES.put( new CharString("MiscellaneousTechnical"),
                   new Integer(MISCELLANEOUS_TECHNICAL) );
        NAMES.put( new CharString("ControlPictures"),
                   new Integer(CONTROL_PICTURES) );
        NAMES.put( new CharString("OpticalCharacterRecognition"),
                   new Integer(OPTICAL_CHARACTER_RECOGNITION) );
        NAMES.put( new CharString("EnclosedAlphanumerics"),
                   new Integer(ENCLOSED_ALPHANUMERICS) );
        NAMES.put( new CharString("BoxDrawing"), new Integer(BOX_DRAWING) );
        NAMES.put( new CharString("BlockElements"),
                   new Integer(BLOCK_ELEMENTS) );
        NAMES.put( new CharString("GeometricShapes"),
                   new Integer(GEOMETRIC_SHAPES) );
        NAMES.put( new CharString("MiscellaneousSymbols"),
                   new Integer(MISCELLANEOUS_SYMBOLS) );
        NAMES.put( new CharString("Dingbats"), new Integer(DINGBATS) );
        NAMES.put( new CharString("BraillePatterns"),
                   new Integer(BRAILLE_PATTERNS) );
        NAMES.put( new CharString("CJKRadicalsSupplement"),
                   new Integer(CJK_RADICALS_SUPPLEMENT) );
        NAMES.put( new CharString("KangxiRadicals"),
                   new Integer(KANGXI_RADICALS) );
        NAMES.put( new CharString("IdeographicDescriptionCharacters"),
                   new Integer(IDEOGRAPHIC_DESCRIPTION_CHARACTERS) );
        NAMES.put( new CharString("CJKSymbolsandPunctuation"),
                   new Integer(CJK_SYMBOLS_AND_PUNCTUATION) );
        NAMES.put( new CharString("Hiragana"), new Integer(HIRAGANA) );
        NAMES.put( new CharString("Katakana"), new Integer(KATAKANA) );
        NAMES.put( new CharString("Bopomofo"), new Integer(BOPOMOFO) );
        NAMES.put( new CharString("HangulCompatibilityJamo"),
                   new Integer(HANGUL_COMPATIBILITY_JAMO) );
        NAMES.put( new CharString("Kanbun"), new Integer(KANBUN) );
        NAMES.put( new CharString("BopomofoExtended"),
                   new Integer(BOPOMOFO_EXTENDED) );
        NAMES.put( new CharString("EnclosedCJKLettersandMonths"),
                   new Integer(ENCLOSED_CJK_LETTERS_AND_MONTHS) );
        NAMES.put( new CharString("CJKCompatibility"),
                   new Integer(CJK_COMPATIBILITY) );
        NAMES.put( new CharString("CJKUnifiedIdeographsExtensionA"),
                   new Integer(CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) );
        NAMES.put( new CharString("CJKUnifiedIdeographs"),
                   new Integer(CJK_UNIFIED_IDEOGRAPHS) );
        NAMES.put( new CharString("YiSyllables"), new Integer(YI_SYLLABLES) );
        NAMES.put( new CharString("YiRadicals"), new Integer(YI_RADICALS) );
        NAMES.put( new CharString("HangulSyllables"),
                   new Integer(HANGUL_SYLLABLES) );
        NAMES.put( new CharString("HighSurrogates"),
                   new Integer(HIGH_SURROGATES) );
        NAMES.put( new CharString("HighPrivateUseSurrogates"),
                   new Integer(HIGH_PRIVATE_USE_SURROGATES) );
        NAMES.put( new CharString("LowSurrogates"),
                   new Integer(LOW_SURROGATES) );
        // "PrivateUse" maps to PRIVATE_USE1 alone. Because isInBlock merges the private-use
        // constants, an index found by this name still checks all three private-use rows.
        NAMES.put( new CharString("PrivateUse"), new Integer(PRIVATE_USE1) );
        NAMES.put( new CharString("CJKCompatibilityIdeographs"),
                   new Integer(CJK_COMPATIBILITY_IDEOGRAPHS) );
        NAMES.put( new CharString("AlphabeticPresentationForms"),
                   new Integer(ALPHABETIC_PRESENTATION_FORMS) );
        NAMES.put( new CharString("ArabicPresentationForms-A"),
                   new Integer(ARABIC_PRESENTATION_FORMS_A) );
        NAMES.put( new CharString("CombiningHalfMarks"),
                   new Integer(COMBINING_HALF_MARKS) );
        NAMES.put( new CharString("CJKCompatibilityForms"),
                   new Integer(CJK_COMPATIBILITY_FORMS) );
        NAMES.put( new CharString("SmallFormVariants"),
                   new Integer(SMALL_FORM_VARIANTS) );
        NAMES.put( new CharString("ArabicPresentationForms-B"),
                   new Integer(ARABIC_PRESENTATION_FORMS_B) );
        // "Specials" maps to SPECIALS_1. isInBlock pairs it with SPECIALS_2, so a block found by
        // this name matches 0xFEFF as well as 0xFFF0 to 0xFFFD.
        NAMES.put( new CharString("Specials"), new Integer(SPECIALS_1) );
        NAMES.put( new CharString("HalfwidthandFullwidthForms"),
                   new Integer(HALFWIDTH_AND_FULLWIDTH_FORMS) );
        NAMES.put( new CharString("OldItalic"), new Integer(OLD_ITALIC) );
        NAMES.put( new CharString("Gothic"), new Integer(GOTHIC) );
        NAMES.put( new CharString("Deseret"), new Integer(DESERET) );
        NAMES.put( new CharString("ByzantineMusicalSymbols"),
                   new Integer(BYZANTINE_MUSICAL_SYMBOLS) );
        NAMES.put( new CharString("MusicalSymbols"),
                   new Integer(MUSICAL_SYMBOLS) );
        NAMES.put( new CharString("MathematicalAlphanumericSymbols"),
                   new Integer(MATHEMATICAL_ALPHANUMERIC_SYMBOLS) );
        NAMES.put( new CharString("CJKUnifiedIdeographsExtensionB"),
                   new Integer(CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) );
        NAMES.put( new CharString("CJKCompatibilityIdeographsSupplement"),
                   new Integer(CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) );
        // This is the last entry, bringing the map to 96 names: the 99 constants less
        // PRIVATE_USE2, PRIVATE_USE3 and SPECIALS_2.
        NAMES.put( new CharString("Tags"), new Integer(TAGS) );
    }
    
    

    
    /**
     * Return <code>true</code> if the character <code>c</code> lies in
     * the given <code>block</code>.  All private use blocks count as one
     * block, and so do both specials blocks.
     */
    public static final boolean isInBlock(int block, char c)
    {
        // The assert only runs when assertions are enabled. Without them, a negative block or one
        // of 99 or more fails later at the RANGES lookup with ArrayIndexOutOfBoundsException
        // instead of returning false.
        assert(block >= 0 && block < RANGES.length) :
            "UnicodeBlock::isInBlock(): block out of range.";
        // Any of the three private-use constants takes this branch, so the answer does not depend
        // on which one is passed. For example, block PRIVATE_USE3 with c = 0xE123 is true through
        // the first row (0xE000 to 0xF8FF).
        if (UnicodeBlock.PRIVATE_USE1 == block
            || UnicodeBlock.PRIVATE_USE2 == block
            || UnicodeBlock.PRIVATE_USE3 == block) {
            int[] range1 = RANGES[UnicodeBlock.PRIVATE_USE1];
            int[] range2 = RANGES[UnicodeBlock.PRIVATE_USE2];
            int[] range3 = RANGES[UnicodeBlock.PRIVATE_USE3];
            // The second and third rows start at 0xF0000 and 0x100000, above any char, so in
            // practice only the first comparison can be true.
            return ((c >= range1[0] && c <= range1[1])
                    || (c >= range2[0] && c <= range2[1])
                    || (c >= range3[0] && c <= range3[1]));
        } else if (UnicodeBlock.SPECIALS_1 == block
                   || UnicodeBlock.SPECIALS_2 == block) {
            // Either specials constant checks both rows. With c = 0xFFF5, 0xFEFF..0xFEFF fails and
            // 0xFFF0..0xFFFD holds, giving true. With c = 0xFFFE, both rows fail and the result is
            // false.
            int[] range1 = RANGES[UnicodeBlock.SPECIALS_1];
            int[] range2 = RANGES[UnicodeBlock.SPECIALS_2];
            return ((c >= range1[0] && c <= range1[1])
                    || (c >= range2[0] && c <= range2[1]));
        } else {
            // Every other block is a single inclusive row. For example, GREEK with 'A' (0x41) is
            // false because it is below 0x0370, while GREEK with 0x03B1 is true.
            int[] range = RANGES[block];
            return (c >= range[0] && c <= range[1]);
        }
    }

    
    /**
     * Return the unicode block for the given <code>name</code>, or
     * <code>-1</code> if the <code>name</code> does not correspond to a
     * known unicode block.
     */
    public static final int getUnicodeBlock(CharArrayReference name)
    {
        // The cast is needed because NAMES is a raw map. A name with no entry, including a null
        // name when no null key was stored, makes get return null, which the next line turns into
        // -1.
        Integer result = (Integer)NAMES.get(name);
        // -1 cannot be mistaken for a block because every stored index is between 0 and 96.
        return (null != result) ? result.intValue() : -1;
    }

}
