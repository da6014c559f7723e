/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package com.drabenix.util;

class IntObjectMap$1 {
}
