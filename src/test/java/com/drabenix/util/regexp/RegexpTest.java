/*
 * Checks the regular expression package end to end. ExpressionParser turns each pattern into a
 * node tree, and RegularCompiler turns the tree into a DFA whose matches must cover the whole
 * input, with the same int flags given to both steps. The tests cover character classes and
 * Unicode categories, flag bits, empty branches and groups, zero repeats, and repeated groups with
 * their copies. They also cover generated samples, error messages that mark the failing character,
 * lookup of Unicode blocks by name and parsing of block records in 'start..end; name' form.
 */
package com.drabenix.util.regexp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;
import com.drabenix.util.regexp.category.UnicodeBlock;
import com.drabenix.util.regexp.compile.CompileException;
import com.drabenix.util.regexp.compile.ExpressionParser;
import com.drabenix.util.regexp.compile.RegularCompiler;
import com.drabenix.util.regexp.node.ContainerNode;
import com.drabenix.util.regexp.node.RegularNode;
import com.drabenix.util.regexp.unicode.UnicodeDatabase;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class RegexpTest {

    /**
     * The flags go to the parser and again to the compiler.
     */
    private static boolean matches(String pattern, int flags, String input) throws CompileException {
        RegularNode node = new ExpressionParser(new CharString(pattern), flags).parse();
        return new RegularCompiler(node).compile(flags).matches(input);
    }

    @Test
    void compilesAndMatches() throws Exception {
        assertTrue(matches("[A-Z]{2}\\d{3}", 0, "AB123"));
        // Four characters leave \d{3} one digit short, and the whole input must match.
        assertFalse(matches("[A-Z]{2}\\d{3}", 0, "AB12"));
        assertTrue(matches("\\p{IsGreek}+", 0, "\u03b1\u03b2"));
        // The first class accepts U+FFFD, but the second position takes only U+FEFF, so the input
        // fails on its last character.
        assertFalse(matches("[\\p{IsSpecials}][&#xFEFF;]", 0, "\uFFFD\uFFFD")); // both Specials rows
        // Here U+FFFD must pass the block class, showing that the block covers that row as well as
        // U+FEFF.
        assertTrue(matches("[&#xFEFF;][\\p{IsSpecials}]", 0, "\uFEFF\uFFFD"));
        // The alternation splits the whole pattern into a or \p{L}b, so both ab and a match.
        assertTrue(matches("a|\\p{L}b", 0, "ab"));
        assertTrue(matches("a|\\p{L}b", 0, "a"));
        assertTrue(matches("^ab$", 0x10, "ab"));
        assertTrue(matches("abc", 0x04, "ABC"));
        assertFalse(matches("abc", 0, "ABC"));
        assertTrue(matches("a{1, 3}", 0x08, "aaa")); // whitespace ignored inside a quantifier too
        // Four a's exceed the upper bound of 3.
        assertFalse(matches("a{1, 3}", 0x08, "aaaa"));
        assertTrue(matches("a{ 2 }", 0x08, "aa"));
        // the categories: multi-character escapes, '.', negative groups, general categories
        assertTrue(matches("\\s\\S\\w\\W\\i\\c\\D", 0, "\tx9-_.a"));
        assertFalse(matches("\\w", 0, "-"));
        assertTrue(matches(".", 0, "x"));
        assertFalse(matches(".", 0, "\n"));
        assertTrue(matches(".", 0x01, "\n"));
        // x is outside a-c and the digits, y is not an uppercase letter, and 7 is a decimal digit.
        assertTrue(matches("[^a-c\\d]\\P{Lu}\\p{Nd}", 0, "xy7"));
        // 5 is a digit, which the negated class excludes.
        assertFalse(matches("[^a-c\\d]", 0, "5"));
        // anchors are zero-width; with 'm' they also hold at a line break
        assertTrue(matches("a$\n^b", 0x12, "a\nb"));
        assertFalse(matches("a$\n^b", 0x10, "a\nb"));
    }

    @Test
    void emptyBranchesAndPatternsMatchTheEmptyString() throws Exception {
        assertTrue(matches("a|", 0, ""));
        assertTrue(matches("a|", 0, "a"));
        assertTrue(matches("(a|)b", 0, "b"));
        assertTrue(matches("(a|)b", 0, "ab"));
        assertTrue(matches("a||b", 0, ""));
        assertTrue(matches("a||b", 0, "b"));
        assertTrue(matches("|a", 0, "")); // a leading empty branch
        assertTrue(matches("|a", 0, "a"));
        assertTrue(matches("(|a)b", 0, "b"));
        assertTrue(matches("(|a)b", 0, "ab"));
        assertTrue(matches("()", 0, "")); // an empty group
        assertTrue(matches("a()b", 0, "ab"));
        assertTrue(matches("", 0, ""));
        // The empty pattern matches only the empty input.
        assertFalse(matches("", 0, "a"));
    }

    @Test
    void zeroRepeatsMatchNothing() throws Exception {
        assertTrue(matches("a{0}", 0, ""));
        assertFalse(matches("a{0,0}", 0, "a"));
        assertTrue(matches("x\\d{0}", 0, "x"));
        assertFalse(matches("x\\d{0}", 0, "x1"));
        // The group repeated zero times adds nothing, so only c could match and abc fails.
        assertFalse(matches("(ab){0}c", 0, "abc"));
        assertFalse(matches("(a|b){0}c", 0, "ac"));
        assertTrue(matches("(a|b){0}c", 0, "c"));
    }

    @Test
    void repeatsGroupsAsAWhole() throws Exception {
        // The group takes a, 1 and a as three copies, then b+ takes the final b.
        assertTrue(matches("(a|\\d){2,}b+", 0, "a1ab")); // state count of a repeated container
        // The inner class needs at least two characters and the group at least two copies, so a
        // match needs at least four characters; aa is too short.
        assertFalse(matches("([ab]{2,}){2,}", 0, "aa")); // a quantified group keeps its own quantifier
        // After the leading b, one copy of (b*) that matches empty is enough.
        assertTrue(matches("b(b*){1,3}", 0, "b"));
        // One copy takes 1 and the other matches empty.
        assertTrue(matches("(\\d?){2}", 0, "1")); // copies that can be empty
        // Two copies, b and empty, are followed by c.
        assertTrue(matches("(a|b?){2,3}c", 0, "bc"));
        // Without a trailing c the input cannot match.
        assertFalse(matches("(a|b?){2,3}c", 0, "abab"));
        // a copy of a repeated choice keeps its repeat
        ContainerNode group = (ContainerNode) new ExpressionParser(new CharString("(a|b){2,3}")).parse();
        // getNodes()[0] is the first child of the parsed group; compiled on its own, its copy must
        // still demand two or three of a or b.
        DFA copy = new RegularCompiler(group.getNodes()[0].copy()).compile(0);
        assertTrue(copy.matches("ab"));
        assertFalse(copy.matches("a"));
    }

    @Test
    void givesSamplesAndReportsErrors() throws Exception {
        String sample = new ExpressionParser(new CharString("ab{3}[x-z]")).parse().getSample().toString();
        // The sample takes the minimum count and the first character of a range: a, then b three
        // times, then x.
        assertEquals("abbbx", sample);
        assertTrue(matches("ab{3}[x-z]", 0, sample));
        // With every zero-repeat part dropped, only x is left.
        assertEquals("x", new ExpressionParser(new CharString("(ab){0}(a|b){0}a{0}x\\d{0}")).parse()
            .getSample().toString()); // {0} has no sample
        sample = new ExpressionParser(new CharString("\\P{IsBasicLatin}\\P{IsGreek}{2}")).parse()
            .getSample().toString();
        // The sample's characters are not fixed in advance, so it is checked by matching it
        // against its own pattern.
        assertTrue(matches("\\P{IsBasicLatin}\\P{IsGreek}{2}", 0, sample)); // sampled outside the blocks
        CompileException e = assertThrows(CompileException.class,
            () -> new ExpressionParser(new CharString("a{x}")).parse());
        // The marker <<< >>> encloses the character where parsing failed, followed by the rest of
        // the pattern and a period.
        assertEquals("Expected number in expression: a{<<< x >>>}.", e.getMessage());
        // a ')' with no '(' after an alternation is a compile error too
        e = assertThrows(CompileException.class, () -> new ExpressionParser(new CharString("a|b)")).parse());
        // This error is told apart by its subtype rather than its message.
        assertEquals(CompileException.UNMATCHED_RIGHT_PAREN, e.getSubType());
        // errors at the end of the pattern point at its last character
        e = assertThrows(CompileException.class, () -> new ExpressionParser(new CharString("[abc")).parse());
        assertEquals("[ab<<< c >>>.", e.getMessage());
        e = assertThrows(CompileException.class, () -> new ExpressionParser(new CharString("[&#65")).parse());
        // The reference stops at 5 without a closing ';', so the marker lands on that last
        // character.
        assertEquals("Invalid character reference: [&#6<<< 5 >>>.", e.getMessage());
        // a '&' not followed by '#' marks the character after the '&'
        e = assertThrows(CompileException.class, () -> new ExpressionParser(new CharString("[&ab]")).parse());
        assertEquals("Invalid character reference: [&<<< a >>>b].", e.getMessage());
        e = assertThrows(CompileException.class, () -> new ExpressionParser(new CharString("[&a")).parse());
        assertEquals("Invalid character reference: [&<<< a >>>.", e.getMessage());
    }

    @Test
    void readsUnicodeBlocks() throws Exception {
        // Block lookup takes the name as a CharString and returns an int constant.
        int greek = UnicodeBlock.getUnicodeBlock(new CharString("Greek"));
        assertEquals(UnicodeBlock.GREEK, greek);
        assertTrue(UnicodeBlock.isInBlock(greek, '\u03b1'));
        assertFalse(UnicodeBlock.isInBlock(greek, 'a'));

        List<String> records = new ArrayList<>();
        // Each line gives a hex range and a name after a semicolon; the name handed to the
        // callback stops before a '#' comment, so 0370..03FF with its comment becomes the record
        // 370-3ff Greek and Coptic.
        new UnicodeDatabase(new StringReader("0000..007F; Basic Latin\n0370..03FF; Greek and Coptic # 144\n"))
            .process((int from, int to, CharArrayReference name, CharArrayReference comment) ->
                records.add(Integer.toHexString(from) + "-" + Integer.toHexString(to) + " " + name));
        assertEquals(List.of("0-7f Basic Latin", "370-3ff Greek and Coptic"), records);
    }
}
