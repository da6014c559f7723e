/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.drabenix.util.CommandLine;

class OptionParser$1 {}
