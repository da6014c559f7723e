package com.drabenix.util.jndi.provider;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * A name parser that satisfies the NameParser interface but does not parse
 * names; it always returns null.
 */
public class StaticContextNameParser implements NameParser {

    /*
     * (non-Javadoc)
     * 
     * @see javax.naming.NameParser#parse(java.lang.String)
     */
    public Name parse(String name) throws NamingException {
        // Every input gives null, so callers must not treat the result as a Name.
        return null;
    }
}
