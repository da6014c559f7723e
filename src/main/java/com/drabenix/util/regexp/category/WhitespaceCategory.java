/*
 * Supplies two shared categories over the same whitespace bit vector, one matching it and one
 * excluding it; getInstance returns one of them by flag.
 */
package com.drabenix.util.regexp.category;

import com.drabenix.util.BitVector;
import com.drabenix.util.CharacterClasses;

/**
 * A category class which represents all whitespace characters.
 */
class WhitespaceCategory
    extends GeneralCategory
{
    private static final BitVector WHITESPACE;

    static {
        WHITESPACE = create(CharacterClasses.WHITESPACE_RANGES);
    }

    /**
     * This field is declared after the static block, so WHITESPACE is already built when these
     * constructors pass it on.
     */
    private static final WhitespaceCategory INCLUSIVE =
        new WhitespaceCategory(true);
    private static final WhitespaceCategory EXCLUSIVE =
        new WhitespaceCategory(false);

    
    private WhitespaceCategory(boolean isInclusive)
    {
        super(WHITESPACE, isInclusive);
    }
    
    public static WhitespaceCategory getInstance(boolean isInclusive)
    { return isInclusive ? INCLUSIVE : EXCLUSIVE; }

}
