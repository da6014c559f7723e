/*
 * Pairs protocol text with int codes as constants in an interface, so classes that implement it
 * can use them unqualified. The T_ values number the groups, from 1 to 16. Within most groups a
 * String constant sits next to its int code, which lets a table translate text to code and back.
 * Many groups start again at 1, so a code means something only together with its group, and equal
 * text can appear in two groups with different codes.
 */
package com.drabenix.util.common;

/**
 * Every field declared in an interface is implicitly public static final, so the modifiers written
 * on each constant below add nothing.
 */
public interface TranslationFactoryConstants
{
	/**
	 * Function Names XOBJECT_TFUNCTION
	 */

	// Used when a name cannot be translated
	public final static int FN_NOTFOUND = 0;
	/**
	 * Group ids run from 1 to 16 with no gaps, so an array of 17 slots indexed by group id covers
	 * every group, with slot 0 left over.
	 */
	public final static int T_FUNCTION = 1;
	public final static int T_COLLECTIONGROUPACCESSLEVEL = 2;
	public final static int T_REQUESTSTATUS = 3;
	public static final int T_SHUTDOWNMODES = 4;
	public static final int T_GROUPACCESSLEVEL = 5;
	public static final int T_GLOBAL = 6;
	public static final int T_USERSTATUS = 7;
	public static final int T_PASSWORDSTATUS = 8;
	public static final int T_ADMINDOCTYPE = 9;
	public static final int T_SQLISOLATIONLEVELS = 10;
	public static final int T_XAFUNCTIONS = 11;
	public static final int T_TRACELEVEL = 12;
	public static final int T_XHEADER = 13;
	public static final int T_COLLECTIONACCESSLEVEL = 14;
	public static final int T_REQUESTOPTIONS = 15;
	public static final int T_ADMINFUNCTIONS = 16;
	
	/**
	 * Each trace level has a one-letter string and a number. The numbers rise from f at 1 to d at
	 * 5, so levels can be compared numerically. For example, level <= 3 holds for w, e and f (3,
	 * 2, 1) but not for i (4) or d (5).
	 */
	public final static String TRACE_DEBUG_STRING = "d";
	public final static int TRACE_DEBUG = 5;
	public final static String TRACE_INFORMATIVE_STRING = "i";
	public final static int TRACE_INFORMATIVE = 4;
	public final static String TRACE_WARNING_STRING = "w";
	public final static int TRACE_WARNING = 3;
	public final static String TRACE_ERROR_STRING = "e";
	public final static int TRACE_ERROR = 2;
	public final static String TRACE_FATAL_STRING = "f";
	public final static int TRACE_FATAL = 1;
	
	/**
	 * Password states are coded 1 to 3. Each string is paired with the int declared just after it.
	 */
	public final static String PW_CANNOTEXPIRE = "CannotExpire";
	public final static int PW_LCANNOTEXPIRE = 1;

	public final static String PW_NOMINAL = "Nominal";
	public final static int PW_LNOMINAL = 2;

	public final static String PW_EXPIRED = "Expired";
	public final static int PW_LEXPIRED = 3;

	/**
	 * Only two states exist here, coded 1 and 2. Neither takes 0, the value FN_NOTFOUND holds.
	 */
	public final static String US_LOCKED = "Locked";
	public final static int US_LLOCKED = 1;

	public final static String US_UNLOCKED = "Unlocked";
	public final static int US_LUNLOCKED = 2;

	/**
	 * The text here is Normal, the same string as SDM_NORMAL. A reverse lookup from text must
	 * therefore be scoped to its group, or the two would clash.
	 */
	public final static String CAL_ALL = "Normal";
	public final static int CAL_LALL = 1;

	public final static String CAL_READONLY = "ReadOnly";
	public final static int CAL_LREADONLY = 2;

	public final static String CAL_ADMINLOCK = "AdminLock";
	public final static int CAL_LADMINLOCK = 3;

	public final static String SDM_NORMAL = "Normal";
	public final static int SDM_LNORMAL = 1;

	public final static String SDM_ROLLBACK = "Rollback";
	public final static int SDM_LROLLBACK = 2;

	/**
	 * Boolean as text: true maps to 1 and false to 2, so 0 never stands for false and stays equal
	 * only to FN_NOTFOUND.
	 */
	public final static String ALL_TRUE = "true";
	public final static int ALL_LTRUE = 1;

	public final static String ALL_FALSE = "false";
	public final static int ALL_LFALSE = 2;

	/**
	 * Unlike the other groups, these codes are powers of two, each one a separate bit, so several
	 * can be combined into one mask. READ plus UPDATE gives 1 | 8 = 9, and (9 & 4) is 0, which
	 * shows DELETE is absent.
	 */
	public final static String GAL_READ = "READ";
	public final static int GAL_LREAD = 1;

	public final static String GAL_INSERT = "INSERT";
	public final static int GAL_LINSERT = 2;

	public final static String GAL_DELETE = "DELETE";
	public final static int GAL_LDELETE = 4;

	public final static String GAL_UPDATE = "UPDATE";
	public final static int GAL_LUPDATE = 8;

	/**
	 * Function names are coded 1 to 27 without gaps, in the order declared. The text is all lower
	 * case; prepared-query, tx-params and callable-query also use hyphens.
	 */
	public final static String FN_READ = "read";
	public final static int FN_LREAD = 1;

	public final static String FN_LOGOFF = "logoff";
	public final static int FN_LLOGOFF = 2;

	public final static String FN_CLEAR = "clear";
	public final static int FN_LCLEAR = 3;

	public final static String FN_LOGON = "logon";
	public final static int FN_LLOGON = 4;

	public final static String FN_DELETE = "delete";
	public final static int FN_LDELETE = 5;

	public final static String FN_INSERT = "insert";
	public final static int FN_LINSERT = 6;

	public final static String FN_UPDATE = "update";
	public final static int FN_LUPDATE = 7;

	/**
	 * The text backup is also used by ADM_BACKUP, with code 13 there instead of 8, so the group
	 * decides which code applies.
	 */
	public final static String FN_BACKUP = "backup";
	public final static int FN_LBACKUP = 8;

	public final static String FN_RESTORE = "restore";
	public final static int FN_LRESTORE = 9;

	public final static String FN_BEGIN = "begin";
	public final static int FN_LBEGIN = 10;

	public final static String FN_COMMIT = "commit";
	public final static int FN_LCOMMIT = 11;

	public final static String FN_ROLLBACK = "rollback";
	public final static int FN_LROLLBACK = 12;

	public final static String FN_QUERY = "query";
	public final static int FN_LQUERY = 13;

	public final static String FN_VERIFY = "verify";
	public final static int FN_LVERIFY = 14;

	public final static String FN_PROPERTYREQUEST = "propertyrequest";
	public final static int FN_LPROPERTYREQUEST = 15;

	public final static String FN_SQLMETADATA = "sqlmetadata";
	public final static int FN_LSQLMETADATA = 16;

	public final static String FN_UNLOCK = "unlock";
	public final static int FN_LUNLOCK = 17;

	public final static String FN_UNLOCKADMIN = "unlockadmin";
	public final static int FN_LUNLOCKADMIN = 18;

	/**
	 * Code 19 covers the whole xa function. The finer XA_ operations further down have their own
	 * codes, starting at 50.
	 */
	public final static String FN_XA = "xa";
	public final static int FN_LXA = 19;

	public final static String FN_METADATA = "metadata";
	public final static int FN_LMETADATA = 20;

	public final static String FN_VERIFYEID = "verifyeid";
	public final static int FN_LVERIFYEID = 21;

	public final static String FN_ADMIN = "admin";
	public final static int FN_LADMIN = 22;

	public final static String FN_LOCK = "lock";
	public final static int FN_LLOCK = 23;

	public final static String FN_PREPARED_QUERY = "prepared-query";
	public final static int FN_LPREPARED_QUERY = 24;

	public final static String FN_TX_PARAMS = "tx-params";
	public final static int FN_LTX_PARAMS = 25;

	public final static String FN_CALLABLE_QUERY = "callable-query";
	public final static int FN_LCALLABLE_QUERY = 26;

	public final static String FN_FLAGS = "flags";
	public final static int FN_LFLAGS = 27;

	/**
	 * Childs of the REQUESTOPTIONS root element TREQUESTOPTIONS
	 */
	public final static String REQUEST_OPTION_ENTRYID = "id";
	/**
	 * Each request option has an element name and an index. Unlike most groups, the int carries an
	 * _INDEX suffix rather than an L after the underscore.
	 */
	public final static int REQUEST_OPTION_ENTRYID_INDEX = 1;

	public final static String REQUEST_OPTION_REQUESTID = "request-id";
	public final static int REQUEST_OPTION_REQUESTID_INDEX = 2;

	public final static String REQUEST_OPTION_SESSIONID = "session-id";
	public final static int REQUEST_OPTION_SESSIONID_INDEX = 3;

	public final static String REQUEST_OPTION_FUNCTION = "function";
	public final static int REQUEST_OPTION_FUNCTION_INDEX = 4;

	public final static String REQUEST_OPTION_XDATA = "data";
	public final static int REQUEST_OPTION_XDATA_INDEX = 5;

	public final static String REQUEST_OPTION_TRACE = "trace-level";
	public final static int REQUEST_OPTION_TRACE_INDEX = 6;

	public final static String REQUEST_OPTION_USERNAME = "user-name";
	public final static int REQUEST_OPTION_USERNAME_INDEX = 7;

	public final static String REQUEST_OPTION_PASSWORD = "user-password";
	public final static int REQUEST_OPTION_PASSWORD_INDEX = 8;

	public final static String REQUEST_OPTION_LANGUAGE = "language";
	public final static int REQUEST_OPTION_LANGUAGE_INDEX = 9;

	public final static String REQUEST_OPTION_TRANSFORMATION = "trans";
	public final static int REQUEST_OPTION_TRANSFORMATION_INDEX = 10;

	public final static String REQUEST_OPTION_VALVERSION = "valversion";
	public final static int REQUEST_OPTION_VALVERSION_INDEX = 11;

	public final static String REQUEST_OPTION_STATUS = "status";
	public final static int REQUEST_OPTION_STATUS_INDEX = 12;

	public final static String REQUEST_OPTION_DETAILLEVEL = "detaillevel";
	public final static int REQUEST_OPTION_DETAILLEVEL_INDEX = 13;

	public final static String REQUEST_OPTION_LOCK = "lock";
	public final static int REQUEST_OPTION_LOCK_INDEX = 13;

	public final static String REQUEST_OPTION_QUERY_OPTIONS = "query-options";
	public final static int REQUEST_OPTION_QUERY_OPTIONS_INDEX = 14;

	/**
	 * This index has no name string in this interface, so nothing here maps text to 15.
	 */
	public final static int REQUEST_OPTION_NONXML_INDEX = 15;

	public final static String REQUEST_OPTION_INBOUND_ENCODING = "inboundencoding";
	public final static int REQUEST_OPTION_INBOUND_ENCODING_INDEX = 16;

	public final static String REQUEST_OPTION_ENCODING = "encoding";
	public final static int REQUEST_OPTION_ENCODING_INDEX = 17;

	public final static String REQUEST_OPTION_STATEMENT = "statement";
	public final static int REQUEST_OPTION_STATEMENT_INDEX = 19;

	public final static String REQUEST_OPTION_URI = "uri";
	public final static int REQUEST_OPTION_URI_INDEX = 20;

	public final static String REQUEST_OPTION_PROPERTIES = "properties";
	public final static int REQUEST_OPTION_PROPERTIES_INDEX = 21;

	public final static String REQUEST_OPTION_RESULT = "result";
	public final static int REQUEST_OPTION_RESULT_INDEX = 22;

	public final static String REQUEST_OPTION_UNLOCK = "unlock";
	public final static int REQUEST_OPTION_UNLOCK_INDEX = 23;

	public final static String REQUEST_OPTION_DBURI = "user-dburi";
	public final static int REQUEST_OPTION_DBURI_INDEX = 24;

	public final static String REQUEST_OPTION_STATEMENT_ID = "statement-id";
	public final static int REQUEST_OPTION_STATEMENT_ID_INDEX = 25;

	public final static String REQUEST_OPTION_CCI = "cci";
	public final static int REQUEST_OPTION_CCI_INDEX = 26;

	/**
	 * Two names, auto-commit and auto-rollback, are declared here, followed by a single index
	 * constant.
	 */
	public final static String REQUEST_OPTION_AUTO_COMMIT = "auto-commit";
	public final static String REQUEST_OPTION_AUTO_ROLLBACK = "auto-rollback";
	public final static int REQUEST_OPTION_AUTO_COMMIT_INDEX = 27;

	public final static String REQUEST_OPTION_TX_ISOLATION = "tx-isolation";
	/**
	 * At 28 this is the highest request option index, so a table sized 29 and indexed directly
	 * holds every option.
	 */
	public final static int REQUEST_OPTION_TX_ISOLATION_INDEX = 28;

	/**
	 * TADMINFUNCTIONS
	 */

	public final static String ADM_DATABASE = "database";
	/**
	 * Although database is declared first, it takes code 11. The group runs 1 to 15 without gaps,
	 * and database falls between configuration (10) and verification (12).
	 */
	public final static int ADM_LDATABASE = 11;

	public final static String ADM_COLLECTION = "collection";
	public final static int ADM_LCOLLECTION = 1;

	/**
	 * The text is sqlconnection, not connection, so a lookup must match that exact string.
	 */
	public final static String ADM_CONNECTION = "sqlconnection";
	public final static int ADM_LCONNECTION = 2;

	public final static String ADM_GROUP = "group";
	public final static int ADM_LGROUP = 3;

	public final static String ADM_DOCTYPE = "documenttype";
	public final static int ADM_LDOCTYPE = 4;

	public final static String ADM_PATHALIAS = "path";
	public final static int ADM_LPATHALIAS = 5;

	public final static String ADM_USER = "user";
	public final static int ADM_LUSER = 6;

	public final static String ADM_TRANSFORMATION = "transformation";
	public final static int ADM_LTRANSFORMATION = 7;

	public final static String ADM_VALIDATION = "validation";
	public final static int ADM_LVALIDATION = 8;

	public final static String ADM_WORDLIST = "wordlist";
	public final static int ADM_LWORDLIST = 9;

	public final static String ADM_CONFIGURATION = "configuration";
	public final static int ADM_LCONFIGURATION = 10;

	public final static String ADM_VERIFICATION = "verification";
	public final static int ADM_LVERIFICATION = 12;

	/**
	 * The texts backup and restore repeat FN_BACKUP and FN_RESTORE, but the codes here are 13 and
	 * 14 rather than 8 and 9.
	 */
	public final static String ADM_BACKUP = "backup";
	public final static int ADM_LBACKUP = 13;

	public final static String ADM_RESTORE = "restore";
	public final static int ADM_LRESTORE = 14;

	public final static String ADM_NONXML = "nonxml";
	/**
	 * At 15 this equals REQUEST_OPTION_NONXML_INDEX. The two belong to separate groups and do not
	 * share a table.
	 */
	public final static int ADM_LNONXML = 15;

	/**
	 * Isolation names are upper case with underscores. Codes 1 to 4 follow the standard order from
	 * weakest to strongest isolation, with 5 for SERVER_DEFAULT. These are not the
	 * java.sql.Connection TRANSACTION_ values (1, 2, 4, 8): SERIALIZABLE is 4 here but 8 in JDBC,
	 * so passing a code to JDBC needs a mapping.
	 */
	public final static String SQLI_READ_UNCOMMITTED = "READ_UNCOMMITTED";
	public final static int SQLI_LREAD_UNCOMMITTED = 1;

	public final static String SQLI_READ_COMMITTED = "READ_COMMITTED";
	public final static int SQLI_LREAD_COMMITTED = 2;

	public final static String SQLI_REPEATABLE_READ = "REPEATABLE_READ";
	public final static int SQLI_LREPEATABLE_READ = 3;

	public final static String SQLI_SERIALIZABLE = "SERIALIZABLE";
	public final static int SQLI_LSERIALIZABLE = 4;

	public final static String SQLI_SERVER_DEFAULT = "SERVER_DEFAULT";
	public final static int SQLI_LSERVER_DEFAULT = 5;

	/**
	 * XA codes run from 50 to 58, so they never equal the function codes 1 to 27. Only commit and
	 * rollback carry an xa_ prefix in their text, which keeps them apart from FN_COMMIT and
	 * FN_ROLLBACK. The text start has no prefix.
	 */
	public final static String XA_START = "start";
	public final static int XA_LSTART = 50;

	public final static String XA_COMMIT = "xa_commit";
	public final static int XA_LCOMMIT = 51;

	public final static String XA_ROLLBACK = "xa_rollback";
	public final static int XA_LROLLBACK = 52;

	public final static String XA_END = "end";
	public final static int XA_LEND = 53;

	public final static String XA_RECOVER = "recover";
	public final static int XA_LRECOVER = 54;

	public final static String XA_GET_TIMEOUT = "getTimeout";
	public final static int XA_LGET_TIMEOUT = 55;

	public final static String XA_SET_TIMEOUT = "setTimeout";
	public final static int XA_LSET_TIMEOUT = 56;

	public final static String XA_FORGET = "forget";
	public final static int XA_LFORGET = 57;

	public final static String XA_PREPARE = "prepare";
	public final static int XA_LPREPARE = 58;

	//
	//TXHEADEROPTIONS
	//
	public final static String XHEADER_ENCODING_STRING = "encoding";
	/**
	 * Header fields are coded 1 to 18 in the order declared. Here the name string carries the
	 * _STRING suffix and the bare name holds the int, the reverse of most groups.
	 */
	public final static int XHEADER_ENCODING = 1;

	public final static String XHEADER_LENGTH_STRING = "length";
	public final static int XHEADER_LENGTH = 2;

	public final static String XHEADER_CONTENTTYPE_STRING = "type";
	public final static int XHEADER_CONTENTTYPE = 3;

	public final static String XHEADER_LLOCKBY_STRING = "llockby";
	public final static int XHEADER_LLOCKBY = 4;

	public final static String XHEADER_TLOCKBY_STRING = "tlockby";
	public final static int XHEADER_TLOCKBY = 5;

	public final static String XHEADER_DESCRIPTION_STRING = "description";
	public final static int XHEADER_DESCRIPTION = 6;

	public final static String XHEADER_WELLFORMED_STRING = "wellformed";
	public final static int XHEADER_WELLFORMED = 7;

	public final static String XHEADER_VALID_STRING = "valid";
	public final static int XHEADER_VALID = 8;

	public final static String XHEADER_NONXML_STRING = "nonxml";
	public final static int XHEADER_NONXML = 9;

	public final static String XHEADER_FILENAME_STRING = "filename";
	public final static int XHEADER_FILENAME = 10;

	public final static String XHEADER_CREATED_STRING = "created";
	public final static int XHEADER_CREATED = 11;

	public final static String XHEADER_CREATEDBY_STRING = "createdby";
	public final static int XHEADER_CREATEDBY = 12;

	public final static String XHEADER_UPDATED_STRING = "updated";
	public final static int XHEADER_UPDATED = 13;

	public final static String XHEADER_UPDATEDBY_STRING = "updatedby";
	public final static int XHEADER_UPDATEDBY = 14;

	public final static String XHEADER_AUTHOR_STRING = "author";
	public final static int XHEADER_AUTHOR = 15;

	public final static String XHEADER_ENTRYID_STRING = "entryid";
	public final static int XHEADER_ENTRYID = 16;

	public final static String XHEADER_VALIDATINGVERSION_STRING = "validatingversion";
	public final static int XHEADER_VALIDATINGVERSION = 17;

	/**
	 * The text is level, which does not follow the constant's name. Matching must use the string,
	 * not the identifier.
	 */
	public final static String XHEADER_XDATA_STRING = "level";
	public final static int XHEADER_XDATA = 18;

	//
	// ADMIN FUNCTIONS
	//
	public final static String AF_COMPRESS = "compress";
	/**
	 * Compress is the only entry in this group, at index 1.
	 */
	public final static int AF_COMPRESS_INDEX = 1;

	/**
	 * A three-way setting: 1 and 0 are the enable and disable values, and -1 sits below every
	 * other code in this interface.
	 */
	public final static int XA_ENABLE = 1;
	public final static int XA_DISABLE = 0;
	public final static int XA_IGNORE = -1;

}
