package com.drabenix.util;

/**
 * A class for providing simple string formatting capabilities.
 */
public final class MessageFormat {
    /**
     * Format a message by inserting the values specified in the arguments parameter into the pattern argument based on the order
     */
    public static String format(String pattern, Object... arguments) {
        if (pattern == null) {
            throw new IllegalArgumentException("Pattern provided cannot be null.");
        }

        // A null argument array returns the pattern as is unless it holds a placeholder, in which
        // case it is rejected.
        if (arguments == null) {
            if (pattern.indexOf('{') != -1)
            {
                throw new IllegalArgumentException("No arguments provided for pattern.");
            }
            else
            {
                return pattern;
            }
        }

        StringBuffer formattedString = new StringBuffer();
        final int length = pattern.length();

        int lowerIndex = 0;
        int upperIndex = pattern.indexOf('}');
        // Only the last '{' before each '}' counts, so in "{a{0}" the text "{a" is copied and {0}
        // is substituted.
        int openBraceIndex = upperIndex == -1 ? -1 : pattern.substring(lowerIndex, upperIndex).lastIndexOf('{');

        while ((-1 < upperIndex) && (upperIndex < length)) {
            // Requires at least one character between the braces, so "{}" is copied literally.
            boolean placeholder = ((upperIndex >= (openBraceIndex + 2)) && (lowerIndex <= openBraceIndex));

            for (int i = upperIndex - 1; (i > openBraceIndex) && placeholder; i--) {
                if (CharacterClasses.isDigit(pattern.charAt(i)) == false) {
                    placeholder = false;
                }
            }

            if (placeholder) {
                final int index = SimpleIntParser.parseInt(pattern, openBraceIndex + 1, upperIndex - openBraceIndex - 1);

                // Only the upper bound is checked against the argument count.
                if (index >= arguments.length) {
                    throw new IllegalArgumentException("Index out of range for pattern (" + arguments.length + " arguments provided): " + pattern);
                }
                formattedString.append(pattern.substring(lowerIndex, openBraceIndex));
                formattedString.append(arguments[index]);
            } else {
                formattedString.append(pattern.substring(lowerIndex, upperIndex + 1));
            }
            lowerIndex = upperIndex + 1;
            upperIndex = pattern.indexOf('}', lowerIndex);
            // The search runs on a substring, so lowerIndex is added back; when no '{' is found
            // this gives lowerIndex - 1, which the placeholder test treats as no match.
            openBraceIndex = upperIndex == -1 ? -1 : pattern.substring(lowerIndex, upperIndex).lastIndexOf('{') + lowerIndex;
        }

        if (lowerIndex < length) {
            formattedString.append(pattern.substring(lowerIndex, length));
        }

        return formattedString.toString();
    }

    /**
     * Format a message by inserting the values specified in the args parameter into the pattern argument based on the order
     * Using CharArrayReference class object.
     */
    public static CharArrayReference format(CharArrayReference pattern, Object... arguments) {
        final UnsyncStringBuffer formattedString = new UnsyncStringBuffer();

        format(formattedString, pattern, arguments);

        return formattedString;
    }

    /**
     * Format a message by inserting the values specified in the args parameter into the pattern argument based on the order
     * Using CharArrayReference class object.
     */
    public static CharArrayReference format(UnsyncStringBuffer formattedString, CharArrayReference pattern, Object... arguments) {
        assert pattern != null : "MessageFormat::format(): pattern is null.";
        assert arguments != null : "MessageFormat::format(): arguments is null.";

        final int length = pattern.length();

        int lowerIndex = 0;
        int upperIndex = pattern.indexOf('}');
        int openBraceIndex = (upperIndex == -1) ? -1 : Strings.lastIndexOf(pattern.getSubSequence(lowerIndex, upperIndex), '{');

        while ((-1 < upperIndex) && (upperIndex < length)) {
            boolean placeholder = ((upperIndex >= (openBraceIndex + 2)) && (lowerIndex <= openBraceIndex));

            for (int i = upperIndex - 1; (i > openBraceIndex) && placeholder; i--) {
                if (CharacterClasses.isDigit(pattern.charAt(i)) == false) {
                    placeholder = false;
                    break;
                }
            }

            if (placeholder) {
                final int index = SimpleIntParser.parseInt(pattern, openBraceIndex + 1, upperIndex - openBraceIndex - 1);

                if (index >= arguments.length) {
                    throw new IllegalArgumentException("index out of range");
                }
                formattedString.append(pattern, lowerIndex, openBraceIndex - lowerIndex);
                formattedString.append(arguments[index]);
            } else {
                formattedString.append(pattern, lowerIndex, upperIndex - lowerIndex + 1);
            }

            lowerIndex = upperIndex + 1;
            upperIndex = pattern.indexOf('}', lowerIndex);
            // The offset is added back here the same way it is in the String version.
            openBraceIndex = upperIndex == -1 ? -1 : Strings.lastIndexOf(pattern.getSubSequence(lowerIndex, upperIndex), '{') + lowerIndex;
        }

        if (lowerIndex < length) {
            formattedString.append(pattern, lowerIndex, length - lowerIndex);
        }
        return formattedString;
    }
}
