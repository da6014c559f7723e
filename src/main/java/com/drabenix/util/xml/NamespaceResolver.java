/*
 * Maps a namespace prefix to a value through a single resolve call.
 */
package com.drabenix.util.xml;

import com.drabenix.util.CharArrayReference;

public interface NamespaceResolver
{
	public CharArrayReference resolve(final CharArrayReference namespacePrefix);
}
