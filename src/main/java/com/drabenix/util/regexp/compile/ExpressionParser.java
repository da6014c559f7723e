/*
 * Turns regular-expression text into a tree of RegularNode objects: CharNode for single
 * characters, CategoryNode for classes and bracket groups, SequenceNode for concatenation and
 * ChoiceNode for alternation. parse reads the shared iterator m_expression one character at a time
 * and keeps a stack of enclosing contexts for parentheses and open alternations. Escapes go to
 * matchCategory, '[' goes to matchGroup, which in turn uses matchCategory and matchCharRef, and
 * after every atom matchQuantifier binds a following quantifier. The flags fixed at construction
 * choose the iterator and change how '.', '^', '$' and a trailing '?' are read. The iterator is
 * created once and advanced by parse, so a parser instance reads its expression once.
 */
package com.drabenix.util.regexp.compile;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharIterator;
import com.drabenix.util.CharSequenceIterator;
import com.drabenix.util.CharacterClasses;
import com.drabenix.util.MaskedCharSequenceIterator;
import com.drabenix.util.SimpleIntParser;
import com.drabenix.util.Stack;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.regexp.Category;
import com.drabenix.util.regexp.category.AllCharacterCategory;
import com.drabenix.util.regexp.category.CharacterGroup;
import com.drabenix.util.regexp.category.GeneralCategory;
import com.drabenix.util.regexp.category.MultiEscapeCategory;
import com.drabenix.util.regexp.category.UnicodeBlock;
import com.drabenix.util.regexp.category.UnicodeBlockCategory;
import com.drabenix.util.regexp.node.CategoryNode;
import com.drabenix.util.regexp.node.CharNode;
import com.drabenix.util.regexp.node.ChoiceNode;
import com.drabenix.util.regexp.node.ContainerNode;
import com.drabenix.util.regexp.node.RegularNode;
import com.drabenix.util.regexp.node.SequenceNode;

public final class ExpressionParser
{
    /**
     * The text passed in; substrings and every error span are positions in it.
     */
    private final CharArrayReference m_original;
    /**
     * The one cursor all match methods advance; each starts where the previous one stopped.
     */
    private final CharIterator m_expression;
    private final boolean m_isDotAllEnabled;
    private final boolean m_isWhiteSpaceIgnored;
    private final boolean m_isExtendedMode;
    
    /**
     * Simple constructor for expression parser.
     * 
     * @param expression 
     */
    public ExpressionParser(CharArrayReference expression)
    {
        this(expression, 0);
    }
    
    /**
     * Constructor for expression parser with flags.
     * Flag 0x01 lets '.' match every character, 0x08 ignores whitespace,
     * 0x10 enables extended mode.
     * 
     * @param expression
     * @param flags 
     */
    public ExpressionParser(CharArrayReference expression, int flags)
    {
        assert expression != null : "ExpressionParser(): expression is null.";
        m_original = expression;
        // Flag bits other than 0x01, 0x08 and 0x10 are ignored.
        m_isDotAllEnabled = (flags & 0x01) != 0;
        m_isWhiteSpaceIgnored = (flags & 0x08) != 0;
        m_isExtendedMode = (flags & 0x10) != 0;
        // Built last because getCharIterator reads m_isWhiteSpaceIgnored, which must already be
        // set.
        m_expression = getCharIterator(m_original);
    }
    
    /**
     * Parse the given expression and produce an abstract syntax tree.
     * 
     * @return 
     * @throws CompileException 
     */
    public RegularNode parse()
        throws CompileException
    {
        assert m_expression != null;
        CharArrayReference binary = null;
        RegularNode current = null;
        RegularNode last;
        // The stack holds the context outside each open '(' and any ChoiceNode collecting
        // alternatives; current is the node being built at the innermost level, or null before its
        // first atom.
        Stack stack = new Stack(); 
        try
        {
            while (m_expression.hasNext())
            {
                int ch = m_expression.next();
                RegularNode regularNode = null;
                switch (ch)
                {
                case '(' :
                    // The content built so far is saved as the outer context; when nothing has
                    // been built yet, an empty SequenceNode is pushed instead so that the matching
                    // ')' always has a context to pop.
                    if (current != null)
                    {
                        stack.push(current);
                        current = null;
                    }
                    else 
                    {
                        stack.push(new SequenceNode());
                    }
                    continue;
                case ')' :
                    // A group with no content, as in "()", holds an empty sequence.
                    if (stack.isEmpty())
                    {
                        // getCurrentIndex() is the position after the character just read, so
                        // index - 1 to index marks this ')'.
                        throw new CompileException(CompileException.UNMATCHED_RIGHT_PAREN, 
                            m_original, m_expression.getCurrentIndex() - 1, 
                            m_expression.getCurrentIndex());
                    }
                    last = (current != null) ? current : new SequenceNode();
                    current = (RegularNode)stack.pop();
                    // An alternation inside the group left its ChoiceNode above the saved context:
                    // the last alternative is added to it, the choice becomes the group's value,
                    // and a second pop restores the context. For "(a|b)": '(' pushes an empty S0,
                    // '|' pushes a choice C holding a, ')' adds the sequence [b] to C, pops S0,
                    // and C is then added to S0.
                    if (current.getClassId() == 5) //choice node
                    {
                        ((ChoiceNode)current).add(last);
                        last = current;
                        // A choice with nothing below it came from a '|' outside any group, as in
                        // "a|b)", so this ')' has no '('.
                        if (stack.isEmpty())
                        {
                            throw new CompileException(CompileException.UNMATCHED_RIGHT_PAREN, 
                                m_original, m_expression.getCurrentIndex() - 1, 
                                m_expression.getCurrentIndex());
                        }
                        current = (RegularNode)stack.pop();
                    }
                    regularNode = last;
                    // A quantified body is wrapped, so a quantifier after ')' does not replace it.
                    if (last.getMinimum() != 1 || last.getMaximum() != 1)
                    {
                        regularNode = new SequenceNode();
                        ((SequenceNode)regularNode).add(last);
                    }
                    break;
                // A leading '|' gives an empty first branch; on the first '|' at this level a
                // choice node is pushed, and later ones add to it. Each alternative starts as a
                // fresh sequence.
                case '|' :
                    if (current == null) 
                    {
                        current = new SequenceNode();
                    }
                    // Only a ChoiceNode directly on top belongs to this level; one below a saved
                    // '(' context belongs to an outer level, so "a|(b|c)" starts a second choice
                    // inside the group.
                    if (stack.isEmpty() 
                        || ((RegularNode)stack.peek()).getClassId() != 5) //no open choice node
                    {
                        ChoiceNode orNode = new ChoiceNode();
                        orNode.add(current);
                        stack.push(orNode);
                        current = new SequenceNode();
                    }
                    else
                    {
                        ((ChoiceNode)stack.peek()).add(current);
                        current = new SequenceNode();
                    }
                    continue;
                case '.' :
                    // Without the flag, '.' goes through the same MultiEscapeCategory lookup as
                    // escapes, keyed on '.'.
                    if (m_isDotAllEnabled)
                    {
                        regularNode = new CategoryNode(AllCharacterCategory.getInstance());
                    }
                    else
                    {
                        regularNode = new CategoryNode(
                            MultiEscapeCategory.getCategory((char)ch));
                    }
                    break;
                // A quantifier reaches this switch only when no atom precedes it: at the start,
                // after '(' or '|', or as an extra quantifier as in "a**", since matchQuantifier
                // already consumed one after each atom.
                case '*' :
                case '+' :
                case '?' :
                    throw new CompileException(CompileException.INVALID_QUANTIFIER, m_original, 
                        m_expression.getCurrentIndex() - 1, m_expression.getCurrentIndex());
                case '$':
                    // In extended mode '$' and '^' become CharNodes holding Integer.MAX_VALUE and
                    // Integer.MIN_VALUE, values outside the char range; otherwise they are literal
                    // characters.
                    regularNode = new CharNode((m_isExtendedMode ) ? Integer.MAX_VALUE : ch);
                    break;
                case '^':
                    regularNode = new CharNode((m_isExtendedMode ) ? Integer.MIN_VALUE : ch);
                    break;
                case '[' :
                    regularNode = matchGroup();
                    break;
                case ']' :
                    // A ']' outside a group is an error, because the ']' that closes a group is
                    // consumed inside matchGroup.
                    throw new CompileException(CompileException.UNBALANCED_EXPRESSION, 
                        m_original, m_expression.getCurrentIndex() - 1, 
                        m_expression.getCurrentIndex());
                case '\\' :
                    regularNode = matchCategory();
                    break;
                // Any other character is a literal, including '}' and a '{' that does not follow
                // an atom.
                default: //Character
                    regularNode = new CharNode((char)ch);
                    break;
                }
                assert regularNode != null : 
                    "ExpressionParser::parse(): regularNode is null.";
                // Runs for every atom, including a closed group, so the quantifier lands on
                // regularNode before it is joined to current.
                matchQuantifier(regularNode);
                if (current == null)
                {
                    current = regularNode;
                }
                else //At least one instance, we need to create a sequence.
                {
                    // A second atom at a level holding one plain node turns both into a
                    // two-element sequence, which later atoms extend: "abc" gives a, then [a, b],
                    // then [a, b, c].
                    int classId = current.getClassId();
                    if (classId == 5 || classId == 4) //choice or sequence node
                    {
                        ((ContainerNode)current).add(regularNode);
                    }
                    else
                    {
                        SequenceNode sequenceNode = new SequenceNode();
                        sequenceNode.add(current);
                        sequenceNode.add(regularNode);
                        current = sequenceNode;
                    }
                }
            }
            // Only choice nodes may still be open at the end of input; each one takes the last
            // alternative, working outwards. An empty expression gives an empty sequence.
            while (!stack.isEmpty())
            {
                RegularNode regularNode = (RegularNode)stack.pop();
                if (regularNode.getClassId() != 5) //only choice nodes may remain open
                {
                    // The span reported for a leftover non-choice entry, such as an unclosed '(',
                    // marks the last character read, not the '(' itself.
                    throw new CompileException(CompileException.UNBALANCED_EXPRESSION,
                        m_original, m_expression.getCurrentIndex() - 1, 
                        m_expression.getCurrentIndex());
                }
                if (current != null)
                {
                    ((ChoiceNode)regularNode).add(current);
                }
                current = regularNode;
            }
        }
        finally
        {
            if (binary != null)
            {
                binary.release();
                binary = null;
            }
        }
        return (current != null) ? current : new SequenceNode();
    }
    
    /**
     * Find a quantifier, if it exists, and bind to given node.
     * 
     * @param node 
     * @throws CompileException 
     */
    protected void matchQuantifier(RegularNode node)
        throws CompileException
    {
        // peek(0) looks at the next character without consuming it, so an atom with no quantifier
        // leaves the iterator where it was.
        int peek = m_expression.peek(0);
        if (peek == '{') //Quantifier
        {
            m_expression.next(); //consume
            int min = -1;
            int max = -1;
            // start is the index of the first character after '{'; it begins the substring for min
            // and is the error span below.
            int start = m_expression.getCurrentIndex();
            int ch = -1;
            while (m_expression.hasNext())
            {
                ch = m_expression.next();
                // For "{2,5}": '2' is read, ',' ends min = 2, then the second loop reads '5' and
                // '}' and sets max = 5; "{3}" sets both bounds to 3.
                if (ch == '}' || ch == ',')
                {
                    //Parsing of min.
                    min = SimpleIntParser.parseInt(getSubSequence(m_original, start, 
                        m_expression.getCurrentIndex() - 1));
                    break;
                }
                //Otherwise, consume, and verify that it's a digit.
                else if (!CharacterClasses.isDigit((char)ch))
                {
                    // A non-digit error always marks the first character after '{', wherever the
                    // bad character is.
                    throw new CompileException(CompileException.NON_DIGIT_QUANTIFIER_CHAR,
                        m_original, start, start + 1);
                }
            }
            // min stays -1 only when input ended before any '}' or ','; the error span then runs
            // to the end of the expression.
            if (min == -1)
            {
                throw new CompileException(CompileException.TRUNCATED_QUANTIFIER,
                    m_original, start, m_original.length());
            }
            if (ch == '}') //{x}
            {
                node.setMinimum(min);
                node.setMaximum(min);
            }
            else //at this point, either {x,} or {x,y}
            {
                // end is the index just past the ',', where the digits for max begin.
                int end = m_expression.getCurrentIndex();
                while (m_expression.hasNext())
                {
                    int nextChar = m_expression.next();
                    if (nextChar == '}')
                    {
                        // Digits between the comma and '}' (whitespace left out where it is
                        // ignored) give max; "{2,}" leaves max unbounded.
                        CharArrayReference digits = getSubSequence(m_original, end,
                            m_expression.getCurrentIndex() - 1);
                        if (digits.length() > 0) //has something.
                        {
                            max = SimpleIntParser.parseInt(digits);
                        }
                        else //Infinite number of characters allowed.
                        {
                            max = Integer.MAX_VALUE;
                        }
                        break;
                    }
                    else if (!CharacterClasses.isDigit((char)nextChar))
                    {
                        throw new CompileException(CompileException.NON_DIGIT_QUANTIFIER_CHAR,
                            m_original, start, start + 1);
                    }
                }
                if (max == -1) //If y is uninitialized, we've reached end of expression
                {
                    throw new CompileException(CompileException.TRUNCATED_QUANTIFIER,
                        m_original, start, m_original.length());
                }
                node.setMinimum(min);
                node.setMaximum(max);
            }  
        }
        else if (peek == '*') //{0, MAX_VALUE} we allow unlimited
        {
            node.setMinimum(0);
            node.setMaximum(Integer.MAX_VALUE);
            m_expression.next(); //consume
        }
        else if (peek == '+') //{1, MAX_VALUE} once or more
        {
            node.setMinimum(1);
            node.setMaximum(Integer.MAX_VALUE);
            m_expression.next(); //consume
        }
        else if (peek == '?')
        {
            // '?' makes the node optional and keeps any larger maximum already set, giving {0,
            // max(1, previous maximum)}.
            node.setMinimum(0);
            node.setMaximum(Math.max(1, node.getMaximum()));
            m_expression.next(); //consume
        }
        // A '?' can still be next here only after a quantifier, because a '?' right after the atom
        // was taken above as optional; so "a*?" is reluctant and "a??" is a reluctant optional.
        if (m_isExtendedMode)
        {
            if (m_expression.peek(0) == '?')
            {
                m_expression.next(); //consume
                node.makeReluctant();
            }
        }
    }
    
    /**
     * Verify if current expression is of the type \p{x} or is a simple
     * character.
     * 
     * @return 
     * @throws CompileException 
     */
    protected RegularNode matchCategory()
        throws CompileException
    {
        // Called after '\\' was consumed; a backslash at the end of input is a truncated escape
        // whose span is that backslash.
        if (!m_expression.hasNext())
        {
            throw new CompileException(CompileException.TRUNCATED_ESCAPE_SEQUENCE,
                m_original, m_expression.getCurrentIndex() - 1, m_expression.getCurrentIndex());
        }
        int ch = m_expression.next();
        switch (ch)
        {
        //Standard category allowed.
        //Categories of type \x are always assumed escaped when within a character group.
        case 'p' : 
        case 'P' :
            // 'p' asks for the category itself and 'P' for its complement, passed on as
            // isPositive.
            Category category = matchEscapeCategory((ch == 'p'));
            return new CategoryNode(category);
        // Escaped metacharacters, including '-' for use in character groups, become literal
        // CharNodes.
        case '\\' :
        case '(' :
        case ')' :
        case '+' :
        case '|' :
        case '?' :
        case '*' :
        case '[' :
        case ']' :
        case '.' :
        case '{' :
        case '}' :
        case '^' : //non escaped character accepted
        case '-' : //will be handled in charGroup.
            return new CharNode((char)ch);
        case '$':
            if (m_isExtendedMode)
            {
                return new CharNode(ch);
            }
            return new CharNode((char)ch);
        // n, r and t map to newline, carriage return and tab.
        case 'n' :
            return new CharNode((int)'\n');
        case 'r' :
            return new CharNode((int)'\r');
        case 't' :
            return new CharNode((int)'\t');
        // Any other character is tried as a multi-character escape through MultiEscapeCategory;
        // one it does not know is an invalid escape whose span is the character after the
        // backslash.
        default : 
            Category postCategory;
            if ((postCategory = MultiEscapeCategory.getCategory((char)ch)) != null)
            {
                return new CategoryNode(postCategory);
            }
            //Otherwise, invalid escape sequence.
            throw new CompileException(CompileException.INVALID_ESCAPE_SEQUENCE,
                m_original, m_expression.getCurrentIndex() - 1, m_expression.getCurrentIndex());
        }
    }
    
    /**
     * Verify if given subsequence is a valid category identifier, and return
     * the appropriate category.
     * 
     * @param isPositive
     * @return 
     * @throws CompileException 
     */
    protected Category matchEscapeCategory(boolean isPositive)
        throws CompileException
    {
        CharArrayReference binary = null;
        try
        {
            int ch;
            ch = m_expression.next();
            // A missing '{' is an invalid escape whose span is the character read in its place.
            if (ch != '{')
            {
                throw new CompileException(CompileException.INVALID_ESCAPE_SEQUENCE,
                    m_original, m_expression.getCurrentIndex() - 1, m_expression.getCurrentIndex());
            }
            // ch and previous are the first two name characters. "\p{L}" gives ch 'L' and previous
            // '}', so end = start + 2; "\p{Lu}" scans on to the '}', and end is the index after
            // it. In every found case end is one past the '}', and the name is start to end - 1.
            int start = m_expression.getCurrentIndex();
            int end = -1;
            ch = m_expression.next();
            int previous = -1;
            if (ch == '}') //Invalid escape sequence.
            {
                end = start + 1;
            }
            else
            {
                previous = m_expression.next();
                if (previous != '}')
                {
                    while (m_expression.hasNext())
                    {
                        if (m_expression.next() == '}')
                        {
                            end = m_expression.getCurrentIndex();
                            break;
                        }
                    }
                }
                else
                {
                    end = start + 2;
                }
            }
            // end stays -1 only when the input ran out before a closing '}'.
            if (end < 0)
            {
                throw new CompileException(CompileException.INVALID_ESCAPE_SEQUENCE,
                    m_original, m_expression.getCurrentIndex() - 1, 
                    m_expression.getCurrentIndex());
            }
            //end is pointing to after '}'.
            if (end - start >= 1) //Valid escape sequence has after { at least one character
            {
                // A name starting "Is" is a Unicode block whose name follows "Is", e.g.
                // "\p{IsBasicLatin}" looks up "BasicLatin", and a negative result falls through to
                // the final error; other names go to GeneralCategory, where null means unknown.
                if (ch == 'I' && previous == 's') //Is this a unicode block?
                {
                    binary = getSubSequence(m_original, start + 2, end - 1);
                    int unicodeBlock = UnicodeBlock.getUnicodeBlock(binary);
                    if (unicodeBlock >= 0)
                    {
                        return new UnicodeBlockCategory(unicodeBlock, isPositive);
                    }
                }
                else
                {
                    binary = getSubSequence(m_original, start, end - 1);
                    GeneralCategory category = GeneralCategory.get(binary, isPositive);
                    if (category != null)
                    {
                        return category;
                    }
                }
            }
        }
        finally
        {
            // The substring is released on every exit, including the return of a category and a
            // thrown exception.
            if (binary != null)
            {
                binary.release();
                binary = null;
            }
        }
        // Reached when the name matches neither a Unicode block nor a general category; the span
        // is the last character read, which is the closing '}'.
        throw new CompileException(CompileException.INVALID_ESCAPE_SEQUENCE,
            m_original, m_expression.getCurrentIndex() - 1, m_expression.getCurrentIndex());
    }
    
    /**
     * Verify if given subsequence is a valid character group.
     * 
     * @return 
     * @throws CompileException 
     */
    protected RegularNode matchGroup()
        throws CompileException
    {
        CharacterGroup group;
        // A '^' directly after '[' makes a negated group, built as CharacterGroup(false).
        if (m_expression.peek(0) == '^')
        {
            group = new CharacterGroup(false);
            m_expression.next(); //consume
        }
        else
        {
            group = new CharacterGroup(true);
        }
        // savedChar holds the start of a pending range after its '-' was consumed; 0 means no
        // range is pending.
        int savedChar = 0;
        while (m_expression.hasNext())
        {
            int ch = m_expression.next();
            int addedChar = 0;
            switch (ch)
            {
            case ']' :
                return new CategoryNode(group);
            case '\\' :
                // An escape gives either a category, added to the group whole, or a single
                // character, which can start or end a range like any literal.
                RegularNode node = matchCategory();
                int classId = node.getClassId();
                if (classId == 7) //category node
                {
                    Category category = ((CategoryNode)node).getCategory();
                    group.add(category);
                }
                else if (classId == 2) //character node
                {
                    addedChar = ((CharNode)node).getCharacter();
                }
                else
                {
                    assert false : "Unknown category type.";
                    addedChar = matchCharRef();
                }
                break;
            case '[' :
                throw new CompileException(CompileException.INVALID_IN_CHAR_GROUP,
                    m_original, m_expression.getCurrentIndex() - 1, 
                    m_expression.getCurrentIndex());
            case '&':
                // '&' starts a character reference such as "&#65;" or "&#x41;", read by
                // matchCharRef.
                addedChar = matchCharRef();
                break;
            default :
                addedChar = (char)ch;
            }
            // A category escape leaves addedChar at 0, as does a reference or literal of value 0,
            // so nothing more is added for them here.
            if (addedChar == 0)
            {
                continue;
            }
            if (savedChar != 0)
            {
                group.add(savedChar, addedChar); 
                savedChar = 0;
            }
            else
            {
                //See if there is a - 
                int peekChar = m_expression.peek(1);
                // A '-' followed by ']' is literal: in "[a-]" 'a' is added alone and the '-' is
                // then read as a plain character. In "[a-z]" 'a' is saved, the '-' consumed, and
                // 'z' closes the range a..z.
                if (m_expression.peek(0) != '-' || 
                    (peekChar >= 0 && peekChar == ']')) //end of group
                {
                    group.add(addedChar);
                }
                else
                {
                    savedChar = addedChar;
                    m_expression.next();
                }
            }
        }
        // Input ended before the closing ']'.
        throw new CompileException(CompileException.UNBALANCED_EXPRESSION, m_original,
            m_expression.getCurrentIndex() - 1, m_expression.getCurrentIndex());
    }

    /**
     * Verify if given subsequence is a valid character reference inside of a 
     * character group.
     * 
     * @return the char value of the reference.
     * @throws CompileException if the reference is invalid.
     * @pre the ampersand was already consumed when entering.
     */
    protected char matchCharRef()
        throws CompileException
    {
        int ch;
        ch = m_expression.next();
        if (ch != '#')
        {
            throw
                new CompileException(CompileException.INVALID_CHAR_REF, m_original,
                    m_expression.getCurrentIndex() - 1, m_expression.getCurrentIndex());
        }
        //At this point, we have a valid start.
        boolean isHex = false;
        // An 'x' right after '#' selects hexadecimal digits.
        if (m_expression.peek(0) == 'x')
        {
            isHex = true;
            m_expression.next(); //consume
        }
        // start is the index of the first digit; the scan stops at the first ';', and end is the
        // index after it.
        int start = m_expression.getCurrentIndex();
        int end = -1;
        while (m_expression.hasNext())
        {
            ch = m_expression.next();
            if (ch == ';')
            {
                end = m_expression.getCurrentIndex();
                break;
            }
        }
        //At this point, we either have end == -1, which is invalid, or we have
        //end set.
        if (end < 0)
            throw 
                new CompileException(CompileException.INVALID_CHAR_REF, m_original,
                    m_expression.getCurrentIndex() - 1, m_expression.getCurrentIndex());
        //The digits lie between start and end - 2; end - 1 is the ';'.
        int value = 0;
        // Digits are read from m_original by index rather than through the iterator, so whitespace
        // between them is not skipped and fails as a non-digit.
        if (isHex)
        {
            int factor = 0;
            // Hex digits are read right to left, each shifted four bits further than the one
            // before: "41" gives 1 + (4 << 4) = 65.
            for (int i = end - 2; i >= start; i--) //skip the ';'
            {
                ch = m_original.charAt(i);
                int addition;
                if (ch >= 'A' && ch <= 'F')
                {
                    addition = ch - 'A' + 10;
                    value += addition << factor;
                }
                else if (ch >= 'a' && ch <= 'f')
                {
                    addition = ch - 'a' + 10;
                    value += addition << factor;
                }
                else if (ch >= '0' && ch <= '9')
                {
                    addition = ch - '0';
                    value += addition << factor;
                }
                else
                {
                    throw 
                        new CompileException(CompileException.INVALID_CHAR_REF, m_original,
                            i, i + 1);
                }
                factor += 4;
            }
        }
        else
        {
            // Decimal digits are read right to left with a factor multiplied by ten each step,
            // since (f << 3) + (f << 1) = 10f: "65" gives 5*1 + 6*10 = 65. Unlike the hex branch,
            // a bad character is reported at the first digit's position.
            int factor = 1;
            for (int i = end - 2; i >= start; i--)
            {
                ch = m_original.charAt(i);
                int addition;
                if (ch < '0' || ch > '9')
                    throw 
                        new CompileException(CompileException.INVALID_CHAR_REF, m_original,
                            start, start + 1);
                addition = ch - '0';
                value += addition * factor;
                factor = (factor << 3) + (factor << 1); //times 10
            }
        }
        // The cast keeps only the low 16 bits of larger values; "&#;" has no digits and gives 0.
        return (char)value;
    }
    
    /**
     * Internal utility method for interpretation of flags.
     * 
     * @param csq
     * @return 
     */
    private CharIterator getCharIterator(CharSequence csq)
    {
        // With whitespace ignored the parser reads through a MaskedCharSequenceIterator set up
        // with ' '; otherwise a plain CharSequenceIterator yields each character in turn.
        if (m_isWhiteSpaceIgnored)
        {
            return new MaskedCharSequenceIterator((short)' ', false, csq);
        }
        else
        {
            return new CharSequenceIterator(csq);
        }
    }
    
    /**
     * Returns the characters of reference in [start, end). When whitespace is ignored and the
     * range holds some, a new UnsyncStringBuffer is filled lazily: the prefix before the first
     * whitespace is copied once, then each later non-whitespace character is appended, so "1 2"
     * becomes "12". Otherwise, or when no whitespace is found, the result is
     * reference.getSubSequence(start, end).
     */
    private CharArrayReference getSubSequence(CharArrayReference reference,
        int start, int end)
    {
        UnsyncStringBuffer stringBuffer = null;
        if (m_isWhiteSpaceIgnored)
        {
            for (int index = start; index < end; index++)
            {
                char ch = reference.charAt(index);
                if (CharacterClasses.isWhitespace(ch))
                {
                    if (stringBuffer == null)
                    {
                        stringBuffer = new UnsyncStringBuffer(end - start);
                        stringBuffer.append(reference, start, index - start);
                    }
                }
                else if (stringBuffer != null)
                {
                    stringBuffer.append(ch);
                }
            }
            if (stringBuffer != null)
            {
                return stringBuffer;
            }
        }
        return reference.getSubSequence(start, end);
    }
}
