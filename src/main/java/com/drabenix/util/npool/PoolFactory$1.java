/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.drabenix.util.npool;

class PoolFactory$1
{
}
