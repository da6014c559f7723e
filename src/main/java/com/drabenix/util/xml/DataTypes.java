package com.drabenix.util.xml;

import com.drabenix.util.CharString;

/**
 * 
 * 
 *         This interface provides a set of constants and a mapping the above
 *         constants to the expanded name of a data type.
 */

public interface DataTypes
{
	/**
	 * The 'NONE' data type.
	 */
	public static final int NONE = 0;

	/**
	 * Data type URI for type 'XS_ANY_TYPE'.
	 */
	public static final int XS_ANY_TYPE = 1;

	/**
	 * Data type URI for type 'XS_ANY_SIMPLE_TYPE'.
	 */
	public static final int XS_ANY_SIMPLE_TYPE = 2;

	/**
	 * Data type URI for type 'XS_ANY_ATOMIC_TYPE'.
	 */
	public static final int XS_ANY_ATOMIC_TYPE = 3;

	/**
	 * Data type URI for type 'XS_UNTYPED_ATOMIC'.
	 */
	public static final int XS_UNTYPED_ATOMIC = 4;

	/**
	 * Data type URI for type 'XDT_UNTYPED'.
	 */
	public static final int XDT_UNTYPED = 5;

	/**
	 * Start of the second block; indexes 6 to 9 in NAMES hold null, so lookups there give no name.
	 */
	public static final int FIRST_DYNAMIC = 10;

	/**
	 * Data type URI for type 'XS_ANY_URI'.
	 */
	public static final int XS_ANY_URI = 10;

	/**
	 * Data type URI for type 'XS_BASE_64_BINARY'.
	 */
	public static final int XS_BASE_64_BINARY = 11;

	/**
	 * Data type URI for type 'XS_BOOLEAN'.
	 */
	public static final int XS_BOOLEAN = 12;

	/**
	 * Data type URI for type 'XS_BYTE'.
	 */
	public static final int XS_BYTE = 13;

	/**
	 * Data type URI for type 'XS_DATE'.
	 */
	public static final int XS_DATE = 14;

	/**
	 * Data type URI for type 'XS_DATE_TIME'.
	 */
	public static final int XS_DATE_TIME = 15;

	/**
	 * Data type URI for type 'XS_DAY_TIME_DURATION'.
	 */
	public static final int XS_DAY_TIME_DURATION = 16;

	/**
	 * Data type URI for type 'XS_DECIMAL'.
	 */
	public static final int XS_DECIMAL = 17;

	/**
	 * Data type URI for type 'XS_DOUBLE'.
	 */
	public static final int XS_DOUBLE = 18;

	/**
	 * Data type URI for type 'XS_DURATION'.
	 */
	public static final int XS_DURATION = 19;

	/**
	 * Data type URI for type 'XS_ENTITIES'.
	 */
	public static final int XS_ENTITIES = 20;

	/**
	 * Data type URI for type 'XS_ENTITY'.
	 */
	public static final int XS_ENTITY = 21;

	/**
	 * Data type URI for type 'XS_FLOAT'.
	 */
	public static final int XS_FLOAT = 22;

	/**
	 * Data type URI for type 'XS_GDAY'.
	 */
	public static final int XS_GDAY = 23;

	/**
	 * Data type URI for type 'XS_GMONTH'.
	 */
	public static final int XS_GMONTH = 24;

	/**
	 * Data type URI for type 'XS_GMONTH_DAY'.
	 */
	public static final int XS_GMONTHDAY = 25;

	/**
	 * Data type URI for type 'XS_GYEAR'.
	 */
	public static final int XS_GYEAR = 26;

	/**
	 * Data type URI for type 'XS_GYEAR_MONTH'.
	 */
	public static final int XS_GYEARMONTH = 27;

	/**
	 * Data type URI for type 'XS_HEX_BINARY'.
	 */
	public static final int XS_HEXBINARY = 28;

	/**
	 * Data type URI for type 'XS_ID'.
	 */
	public static final int XS_ID = 29;

	/**
	 * Data type URI for type 'XS_IDREF'.
	 */
	public static final int XS_IDREF = 30;

	/**
	 * Data type URI for type 'XS_IDREFS'.
	 */
	public static final int XS_IDREFS = 31;

	/**
	 * Data type URI for type 'XS_INT'.
	 */
	public static final int XS_INT = 32;

	/**
	 * Data type URI for type 'XS_INTEGER'.
	 */
	public static final int XS_INTEGER = 33;

	/**
	 * Data type URI for type 'XS_LANGUAGE'.
	 */
	public static final int XS_LANGUAGE = 34;

	/**
	 * Data type URI for type 'XS_LONG'.
	 */
	public static final int XS_LONG = 35;

	/**
	 * Data type URI for type 'XS_NAME'.
	 */
	public static final int XS_NAME = 36;

	/**
	 * Data type URI for type 'XS_NCNAME'.
	 */
	public static final int XS_NCNAME = 37;

	/**
	 * Data type URI for type 'XS_NEGATIVE_INTEGER'.
	 */
	public static final int XS_NEGATIVE_INTEGER = 38;

	/**
	 * Data type URI for type 'XS_NMTOKEN'.
	 */
	public static final int XS_NMTOKEN = 39;

	/**
	 * Data type URI for type 'XS_NMTOKENS'.
	 */
	public static final int XS_NMTOKENS = 40;

	/**
	 * Data type URI for type 'XS_NON_NEGATIVE_INTEGER'.
	 */
	public static final int XS_NONNEGATIVE_INTEGER = 41;

	/**
	 * Data type URI for type 'XS_NON_POSITIVE_INTEGER'.
	 */
	public static final int XS_NONPOSITIVE_INTEGER = 42;

	/**
	 * Data type URI for type 'XS_NORMALIZED_STRING'.
	 */
	public static final int XS_NORMALIZED_STRING = 43;

	/**
	 * Data type URI for type 'XS_NOTATION'.
	 */
	public static final int XS_NOTATION = 44;

	/**
	 * Data type URI for type 'XS_POSITIVE_INTEGER'.
	 */
	public static final int XS_POSITIVE_INTEGER = 45;

	/**
	 * Data type URI for type 'XS_QNAME'.
	 */
	public static final int XS_QNAME = 46;

	/**
	 * Data type URI for type 'XS_SHORT'.
	 */
	public static final int XS_SHORT = 47;

	/**
	 * Data type URI for type 'XS_STRING'.
	 */
	public static final int XS_STRING = 48;

	/**
	 * Data type URI for type 'XS_TIME'.
	 */
	public static final int XS_TIME = 49;

	/**
	 * Data type URI for type 'XS_TOKEN'.
	 */
	public static final int XS_TOKEN = 50;

	/**
	 * Data type URI for type 'XS_UNSIGNED_BYTE'.
	 */
	public static final int XS_UNSIGNED_BYTE = 51;

	/**
	 * Data type URI for type 'XS_UNSIGNED_INT'.
	 */
	public static final int XS_UNSIGNED_INT = 52;

	/**
	 * Data type URI for type 'XS_UNSIGNED_LONG'.
	 */
	public static final int XS_UNSIGNED_LONG = 53;

	/**
	 * Data type URI for type 'XS_UNSIGNED_SHORT'.
	 */
	public static final int XS_UNSIGNED_SHORT = 54;

	/**
	 * Data type URI for type 'XS_YEAR_MONTH_DURATION'.
	 */
	public static final int XS_YEAR_MONTH_DURATION = 55;

	/**
	 * NAMES holds null at index 56, so this type has no name.
	 */
	public static final int XS_VOID = 56;

	public static final int XS_RESTRICTED_XPATH = 57;

	/**
	 * Last constant; NAMES has one entry per value from 0 to 58, so its length is 59.
	 */
	public static final int XS_XPATH = 58;

	/**
	 * A mapping of the built-in data types constants above to the expanded name
	 * of the associated data types. <br>
	 * <b> Please be advised thant this array is arranged in order based on the
	 * constants above. With that caution, be very careful if you are going to
	 * edit this array.</b>
	 */

	public static final CharString NAMES[] = {
			// The built-in data types
			new CharString("none"), new CharString("xs:anyType"), new CharString("xs:anySimpleType"),
			new CharString("xdt:anyAtomicType"), new CharString("xdt:untypedAtomic"),
			new CharString("xdt:untyped"), null, null, null, null,

			new CharString("xs:anyURI"), new CharString("xs:base64Binary"), new CharString("xs:boolean"),
			new CharString("xs:byte"), new CharString("xs:date"), new CharString("xs:dateTime"),
			new CharString("xdt:dayTimeDuration"), new CharString("xs:decimal"), new CharString("xs:double"),
			new CharString("xs:duration"), new CharString("xs:ENTITIES"), new CharString("xs:ENTITY"),
			new CharString("xs:float"), new CharString("xs:gDay"), new CharString("xs:gMonth"),
			new CharString("xs:gMonthDay"), new CharString("xs:gYear"), new CharString("xs:gYearMonth"),
			new CharString("xs:hexBinary"), new CharString("xs:ID"), new CharString("xs:IDREF"),
			new CharString("xs:IDREFS"), new CharString("xs:int"), new CharString("xs:integer"),
			new CharString("xs:language"), new CharString("xs:long"), new CharString("xs:Name"),
			new CharString("xs:NCName"), new CharString("xs:negativeInteger"), new CharString("xs:NMTOKEN"),
			new CharString("xs:NMTOKENS"), new CharString("xs:nonNegativeInteger"),
			new CharString("xs:nonPositiveInteger"), new CharString("xs:normalizedString"),
			new CharString("xs:NOTATION"), new CharString("xs:positiveInteger"), new CharString("xs:QName"),
			new CharString("xs:short"), new CharString("xs:string"), new CharString("xs:time"),
			new CharString("xs:token"), new CharString("xs:unsignedByte"), new CharString("xs:unsignedInt"),
			new CharString("xs:unsignedLong"), new CharString("xs:unsignedShort"),
			new CharString("xdt:yearMonthDuration"), null, new CharString("xs:restrictedXPath"),
			new CharString("xs:xpath") };

}
