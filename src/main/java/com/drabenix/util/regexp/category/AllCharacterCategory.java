package com.drabenix.util.regexp.category;

import com.drabenix.util.BitVector;

/**
 * The category that holds every character ('.' with the dot-all flag): nothing is left out.
 */
public final class AllCharacterCategory
    extends GeneralCategory
{
    /**
     * One shared instance; there is no other way to create it.
     */
    private static final AllCharacterCategory INSTANCE = new AllCharacterCategory();

    private AllCharacterCategory()
    {
        // Empty ranges under the exclusive flag leave nothing out, so every character is held.
        super(new BitVector(), false);
    }

    public static AllCharacterCategory getInstance()
    { return INSTANCE; }
}
