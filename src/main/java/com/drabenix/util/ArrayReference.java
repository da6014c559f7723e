/*
 * Describes a slice of some array by element class, offset and length, with a release hook.
 * NULL_REFERENCE is a shared empty slice: its element class is null, its offset and length are
 * zero, its text is empty and its release does nothing. It equals any ArrayReference of length
 * zero and orders before every non-empty one.
 */
package com.drabenix.util;

public interface ArrayReference {

    public static final ArrayReference NULL_REFERENCE = new ArrayReference() {

        @Override
        public final Class<?> getElementClass() {
            return null;
        }

        @Override
        public final int getOffset() {
            return 0;
        }

        @Override
        public final int getLength() {
            return 0;
        }

        public final ArrayReference getSubSequence(int offset, int length) {
            // Only the empty range at offset 0 is valid on an empty reference; any other range
            // throws.
            if (offset != 0 || length != 0) {
                throw new IndexOutOfBoundsException();
            }
            return this;
        }

        @Override
        public final  String toString() {
            return "";
        }

        public final  String toString(String charsetName) {
            return "";
        }

        @Override
        public final void release() {
        }

        @Override
        public final boolean equals(Object o) {
            return o instanceof ArrayReference && ((ArrayReference) o).getLength() == 0;
        }

        @Override
        public final int hashCode() {
            // A constant zero keeps hashCode consistent with equals, which matches every empty
            // reference.
            return 0;
        }

        public final int compareTo(Object o) {
            // The argument is cast without a check, so a non-ArrayReference throws
            // ClassCastException.
            return ((ArrayReference) o).getLength() == 0 ? 0 : -1;
        }
    };

    Class<?> getElementClass();

    int getOffset();

    int getLength();

    void release();
}
