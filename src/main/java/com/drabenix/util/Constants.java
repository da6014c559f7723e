/*
 * Holds shared constant values: encoding names, marker characters, punctuation strings, database
 * and collection names, and the user, group and id values of the security model. The private
 * constructor keeps the class from being instantiated, and IS_UNIX is computed once from the
 * os.name system property when the class loads.
 */
package com.drabenix.util;

public class Constants {

    /**
     * Any system whose os.name does not start with "Windows" counts as Unix here.
     */
    public static boolean IS_UNIX = !System.getProperty("os.name").startsWith("Windows");
    
    private Constants() {
    }

    // Encoding
    public static final String C_ENCODING = "UTF-16";
    /**
     * Both are standard charset names accepted by String and the java.nio charset classes.
     */
    public static final String J_ENCODING = "UTF-8";

    // Attribute marker.
    public static final char CSYM_AM = '\ufdfe';
    /**
     * The same character as CSYM_AM, in String form.
     */
    public static final String SYM_AM = "\ufdfe";    
    /**
     * A_NEW_PROPERTY_TOKEN below holds this same character.
     */
    public static final String SYM_VM = "\ufdfd";
    public static final String SYM_SVM = "\ufdfc";

    public static final String SYM_ATTR = "@";

    public static final String TYPE_ATTR = "A";
    public static final String TYPE_ELEM = "E";

    // Symbols
    public static final String SLASH = "/";
    public static final String AEQUAL = "=";
    public static final String QUOTE = "\"";
    public static final String SPACE = " ";
    public static final String PERIOD = ".";
    public static final String EMPTYSTRING = "";
    public static final String COMMA = ",";
 
    // a constants to default the name of the database.
    public static final String DB_DEF_NAME = "TigerLogicDB";
 
    // a new property marker.
    public static final String A_NEW_PROPERTY_TOKEN = "\ufdfd";
    
    // Database and Collection constants.
    public static final String DB = "Database";
    public static final String COL = "Collection";
    
    // Multipart/Form Encoding
    public static final String MPF_ENCODING = "Multi_Part_Form_Encoding";
    /**
     * Java's legacy name for the ISO-8859-1 charset.
     */
    public static final String MPF_DEF_ENCODING = "ISO8859_1";
    
    // XML Prolog Defn.
    public static final String XML_PROLOG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    
    // Administrative Collection
    public static final String ADMIN_DOCTYPE = "admin";
    
    // Security Model
    public static final String SYSTEM_USER = "admin";
    /**
     * ADMIN_GROUP, ADMIN_DOCTYPE and SYSTEM_USER share the value "admin".
     */
    public static final String DEFAULT_GROUP = "default";
    public static final String ADMIN_GROUP = "admin";
    public static final String USER_DOCTYPE = "user";
    /**
     * Numeric user ids 1 to 3; the anonymous user's name is ANON_USER_S.
     */
    public static final int ANON_USER_I = 1;
    public static final int ADMIN_USER_I = 2;
    public static final int SYSTEM_USER_I = 3;
    public static final String ANON_USER_S = "anonymous";
}
