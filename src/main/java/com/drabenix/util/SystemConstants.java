package com.drabenix.util;

/**
 * This interface holds onto system constants that pertain to the
 * system.
 * 
 */
public interface SystemConstants
{
    /**
     * System property for the file encoding
     */
    public static final String FILE_ENCODING = "file.encoding";

    /**
     * The character returned by readChar that signifies the
     * end of the stream
     */
    public static final int END_OF_STREAM = -1;

    /**
     * System property for the home directory.
     */
    public static final String TIGERLOGIC_HOME_PROPERTY = "tigerlogic.home";

    /**
     * System property for the location of the server console.
     */
    public static final String TIGERLOGIC_CONSOLE_PROPERTY = "tigerlogic.console";

    /**
     * System property for the location of the server default
     * logging file.
     */
    public static final String TIGERLOGIC_DEFAULTLOG_PROPERTY = "tigerlogic.log";

    /**
     * System property for the values passed for the environment.
     */
    public static final String COMMAND_LINE_ARGS_PROPERTY = "command.line.arguments";

    /**
     * 8-bit binary encoding.
     */
    public static final String BINARY_ENCODING = "ISO8859-1";

    /**
     * 8-bit Unicode Transformation Format.
     */
    public static final String UTF8_ENCODING = "UTF-8";

    /**
     * 16-bit Unicode Transformation Format, byte order from BOM; BOM not
     * written on output; default is big-endian.
     */
    public static final String UTF16_ENCODING = "UTF-16";

    /**
     * Byte of the UTF-16 byte order mark.
     */
    public static final byte UTF16_FF = (byte)0xFF;

    /**
     * Byte of the UTF-16 byte order mark.
     */
    public static final byte UTF16_FE = (byte)0xFE;

    /**
     * The UTF-16 little endian byte order mark.
     */
    public static final byte UTF16_LITTLE_ENDIAN[] = {UTF16_FF, UTF16_FE};

    /**
     * The UTF-16 big endian byte order mark.
     */
    public static final byte UTF16_BIG_ENDIAN[] = {UTF16_FE, UTF16_FF};

    /**
     * Indicates that a string should be processed as Unicode. This
     * is required for strings that begin with a FFFE mark.
     */
    public static final String UNICODE_LITTLE_MARKED = "UnicodeLittle";

    /**
     * Indicates that a string should be processed as Unicode. This
     * is required for strings that begin with a FEFF mark.
     */
    public static final String UNICODE_BIG_MARKED = "UnicodeBig";

    /**
     * The unique id of the configuration
     */
    public static final String CONFIGURATION_UNIQUE_ID = "configuration";

    /**
     * The default scanner encoding register name
     */
    public static final String TLS_DEFAULT_ENCODING = UTF16_ENCODING;

    /**
     * The default scanner encoding register name
     */
    public static final String TLX_DEFAULT_ENCODING = 
        System.getProperty("os.name").startsWith("SunOS") ? "UTF-16BE" : "UTF-16LE";

    /**
     * If this is little endian system.
     */
    public static final boolean IS_LITTLE_ENDIAN_SYSTEM =
        !System.getProperty("os.name").startsWith("SunOS");

    /**
     * The objectURI name for the SOAP server.
     */
    public static final String SOAP_TARGET_OBJECT_URI = "urn:JAPITigerLogicService";

    /**
     * The name of the API connector.
     */
    public static final String API_CONNECTOR = "api_connector";

    /**
     * The configuration file section name for the SOAP settings.
     */
    public static final String SOAP_CONFIGURATION_SECTION = "SOAP";
}
