package com.drabenix.util;

/**
 * This interface identifies the pre-wrapped strings.
 * 
 */
public interface StringConstants
{
    /**
     * The pre-wrapped carriage_return
     */
    public static final CharString CARRIAGE_RETURN  = new CharString("\r");

    /**
     * The pre-wrapped line_feed
     */
    public static final CharString LINE_FEED = new CharString("\n");

    /**
     * The pre-wrapped tab
     */
    public static final CharString TAB = new CharString("\t");

    /**
     * The pre-wrapped asterisk
     */
    public static final CharString ASTERISK = new CharString("*");

    /**
     * The pre-wrapped plus
     */
    public static final CharString PLUS = new CharString("+");

    /**
     * The pre-wrapped dash
     */
    public static final CharString DASH = new CharString("-");

    /**
     * The pre-wrapped question_mark
     */
    public static final CharString QUESTION_MARK = new CharString("?");

    /**
     * The pre-wrapped back_slash
     */
    public static final CharString BACK_SLASH = new CharString("\\");

    /**
     * The pre-wrapped forward_slash
     */
    public static final CharString FORWARD_SLASH = new CharString("/");

    /**
     * The pre-wrapped single_quote
     */
    public static final CharString SINGLE_QUOTE = new CharString("'");

    /**
     * The pre-wrapped double_quote
     */
    public static final CharString DOUBLE_QUOTE = new CharString("\"");

    /**
     * The pre-wrapped percent
     */
    public static final CharString PERCENT = new CharString("%");

    /**
     * The pre-wrapped under_score
     */
    public static final CharString UNDERSCORE = new CharString("_");

    /**
     * The pre-wrapped period
     */
    public static final CharString PERIOD = new CharString(".");

    /**
     * The pre-wrapped comma
     */
    public static final CharString COMMA = new CharString(",");

    /**
     * The pre-wrapped colon
     */
    public static final CharString COLON = new CharString(":");

    /**
     * The pre-wrapped semi_colon
     */
    public static final CharString SEMI_COLON = new CharString(";");

    /**
     * The pre-wrapped pipe
     */
    public static final CharString PIPE = new CharString("|");

    /**
     * The pre-wrapped pound
     */
    public static final CharString POUND = new CharString("#");

    /**
     * The pre-wrapped exclamation
     */
    public static final CharString EXCLAMATION = new CharString("!");

    /**
     * The pre-wrapped at
     */
    public static final CharString AT = new CharString("@");

    /**
     * The pre-wrapped dollar
     */
    public static final CharString DOLLAR = new CharString("$");

    /**
     * The pre-wrapped tilde
     */
    public static final CharString TILDE = new CharString("~");

    /**
     * The pre-wrapped ampersand
     */
    public static final CharString AMPERSAND = new CharString("&");

    /**
     * The pre-wrapped l_paren
     */
    public static final CharString LPAREN = new CharString("(");

    /**
     * The pre-wrapped r_paren
     */
    public static final CharString RPAREN = new CharString(")");

    /**
     * The pre-wrapped l_bracket
     */
    public static final CharString LBRACKET = new CharString("[");

    /**
     * The pre-wrapped r_bracket
     */
    public static final CharString RBRACKET = new CharString("]");

    /**
     * The pre-wrapped l_brace
     */
    public static final CharString LBRACE = new CharString("{");

    /**
     * The pre-wrapped r_brace
     */
    public static final CharString RBRACE = new CharString("}");

    /**
     * The pre-wrapped l_angle
     */
    public static final CharString LANGLE = new CharString("<");

    /**
     * The pre-wrapped r_angle
     */
    public static final CharString RANGLE = new CharString(">");

    /**
     * The pre-wrapped equals
     */
    public static final CharString EQUALS = new CharString("=");

    /**
     * The pre-wrapped space
     */
    public static final CharString SPACE = new CharString(" ");

    /**
     * The pre-wrapped negative
     */
    public static final CharString NEGATIVE = new CharString("-");

    /**
     * The pre-wrapped zero
     */
    public static final CharString ZERO = new CharString("0");

    /**
     * The pre-wrapped nine
     */
    public static final CharString NINE = new CharString("9");

    /**
     * The pre-wrapped a_lowercase
     */
    public static final CharString A_LOWERCASE = new CharString("a");

    /**
     * The pre-wrapped a_uppercase
     */
    public static final CharString A_UPPERCASE = new CharString("A");

    /**
     * The pre-wrapped f_lowercase
     */
    public static final CharString F_LOWERCASE = new CharString("f");

    /**
     * The pre-wrapped f_uppercase
     */
    public static final CharString F_UPPERCASE = new CharString("F");

    /**
     * The pre-wrapped null
     */
    public static final CharString NULL = new CharString("\0");

    /**
     * The pre-wrapped caret
     */
    public static final CharString CARET = new CharString("^");

    /**
     * The pre-wrapped grave_accent
     */
    public static final CharString GRAVE_ACCENT = new CharString("`");
}
