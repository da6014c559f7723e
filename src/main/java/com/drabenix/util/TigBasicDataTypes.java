/*
 * Maps each basic data type's local name to a qualified XML name in one shared namespace, so
 * callers can look a type up by its plain name. Each type is declared three times: once as a
 * local-name constant, once as a QName built from the namespace and that name, and once as an
 * entry in the lookup map filled by the static block. The two getTigDataType overloads read that
 * map, and the String overload wraps its argument and delegates to the other. Adding a type needs
 * all three declarations, or lookup by name returns null.
 */
package com.drabenix.util;

import com.drabenix.util.xml.QName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TigBasicDataTypes
{
  // declare the TigerLogic namespace and all basic data types
  public static final CharArrayReference TIG_NAMESPACE = new CharString("http://www.rainingdata.com/TigerLogic/namespaces/tig");
  /**
   * Local names of the basic types; these same instances are used as the map keys below, so each
   * QName and its key share one name object.
   */
  public static final CharArrayReference TIG_ENTRY_ID_COMPONENT = new CharString("EntryIdComponent");
  public static final CharArrayReference TIG_ENTRY_ID = new CharString("EntryId");
  public static final CharArrayReference TIG_DOCUMENT_NAME = new CharString("DocumentName");
  public static final CharArrayReference TIG_ACCESS_LEVEL = new CharString("AccessLevel");
  public static final CharArrayReference TIG_LOCK_TYPE = new CharString("LockType");
  public static final CharArrayReference TIG_PERMISSION = new CharString("Permission");
  public static final CharArrayReference TIG_PERMISSION_LIST = new CharString("PermissionList");
  public static final CharArrayReference TIG_USER_ID = new CharString("UserId");
  public static final CharArrayReference TIG_USER_FULL_NAME = new CharString("UserFullName");
  public static final CharArrayReference TIG_GROUPS = new CharString("Groups");
  public static final CharArrayReference TIG_GROUP = new CharString("Group");
  public static final CharArrayReference TIG_GROUP_NAME = new CharString("GroupName");
  public static final CharArrayReference TIG_SCHEMA_PRIMITIVE = new CharString("SchemaPrimitive");
  public static final CharArrayReference TIG_PROPERTY_REQUEST_TYPE = new CharString("PropertyRequestType");
  public static final CharArrayReference TIG_DAY_OF_WEEK = new CharString("DayOfWeek");
  public static final CharArrayReference TIG_DAY_OF_WEEK_LIST = new CharString("DayOfWeekList");
  public static final CharArrayReference TIG_NAMESPACE_PREFIX = new CharString("NamespacePrefix");
  public static final CharArrayReference TIG_EMAIL_ADDRESS = new CharString("EmailAddress");
  public static final CharArrayReference TIG_SQL_TYPE = new CharString("SQLType");
  public static final CharArrayReference TIG_JAVA_PATH = new CharString("JavaPath");
  public static final CharArrayReference TIG_UNLIMITED_POSITIVE_INTEGER = new CharString("UnlimitedPositiveInteger");

  /**
   * Each QName pairs the shared namespace with one local name above; the static initializers run
   * in textual order, so these must stay below the names they use.
   */
  public static final QName ENTRY_ID_COMPONENT = new QName(TIG_NAMESPACE, TIG_ENTRY_ID_COMPONENT);
  public static final QName ENTRY_ID = new QName(TIG_NAMESPACE, TIG_ENTRY_ID);
  public static final QName DOCUMENT_NAME = new QName(TIG_NAMESPACE, TIG_DOCUMENT_NAME);
  public static final QName ACCESS_LEVEL = new QName(TIG_NAMESPACE, TIG_ACCESS_LEVEL);
  public static final QName LOCK_TYPE = new QName(TIG_NAMESPACE, TIG_LOCK_TYPE);
  public static final QName PERMISSION = new QName(TIG_NAMESPACE, TIG_PERMISSION);
  public static final QName PERMISSION_LIST = new QName(TIG_NAMESPACE, TIG_PERMISSION_LIST);
  public static final QName USER_ID = new QName(TIG_NAMESPACE, TIG_USER_ID);
  public static final QName USER_FULL_NAME = new QName(TIG_NAMESPACE, TIG_USER_FULL_NAME);
  public static final QName GROUPS = new QName(TIG_NAMESPACE, TIG_GROUPS);
  public static final QName GROUP = new QName(TIG_NAMESPACE, TIG_GROUP);
  public static final QName GROUP_NAME = new QName(TIG_NAMESPACE, TIG_GROUP_NAME);
  public static final QName SCHEMA_PRIMITIVE = new QName(TIG_NAMESPACE, TIG_SCHEMA_PRIMITIVE);
  public static final QName PROPERTY_REQUEST_TYPE = new QName(TIG_NAMESPACE, TIG_PROPERTY_REQUEST_TYPE);
  public static final QName DAY_OF_WEEK = new QName(TIG_NAMESPACE, TIG_DAY_OF_WEEK);
  public static final QName DAY_OF_WEEK_LIST = new QName(TIG_NAMESPACE, TIG_DAY_OF_WEEK_LIST);
  public static final QName NAMESPACE_PREFIX = new QName(TIG_NAMESPACE, TIG_NAMESPACE_PREFIX);
  public static final QName EMAIL_ADDRESS = new QName(TIG_NAMESPACE, TIG_EMAIL_ADDRESS);
  public static final QName SQL_TYPE = new QName(TIG_NAMESPACE, TIG_SQL_TYPE);
  public static final QName JAVA_PATH = new QName(TIG_NAMESPACE, TIG_JAVA_PATH);
  public static final QName UNLIMITED_POSITIVE_INTEGER = new QName(TIG_NAMESPACE, TIG_UNLIMITED_POSITIVE_INTEGER);

  /**
   * Raw map from local name to QName; values are cast back to QName on lookup, so only QName
   * values may be stored here.
   */
  private static final Map TIG_DATA_TYPES;

  /**
   * This block must stay after the QName fields: static initializers run top to bottom, and moving
   * it above them would store null values for every type.
   */
  static
  {
    // Writes happen only here during class initialization, so later calls from any thread only
    // read the map.
    TIG_DATA_TYPES = Collections.synchronizedMap(new HashMap());

    TIG_DATA_TYPES.put(TIG_ENTRY_ID_COMPONENT, ENTRY_ID_COMPONENT);
    TIG_DATA_TYPES.put(TIG_ENTRY_ID, ENTRY_ID);
    TIG_DATA_TYPES.put(TIG_DOCUMENT_NAME, DOCUMENT_NAME);
    TIG_DATA_TYPES.put(TIG_ACCESS_LEVEL, ACCESS_LEVEL);
    TIG_DATA_TYPES.put(TIG_LOCK_TYPE, LOCK_TYPE);
    TIG_DATA_TYPES.put(TIG_PERMISSION, PERMISSION);
    TIG_DATA_TYPES.put(TIG_PERMISSION_LIST, PERMISSION_LIST);
    TIG_DATA_TYPES.put(TIG_USER_ID, USER_ID);
    TIG_DATA_TYPES.put(TIG_USER_FULL_NAME, USER_FULL_NAME);
    TIG_DATA_TYPES.put(TIG_GROUPS, GROUPS);
    TIG_DATA_TYPES.put(TIG_GROUP, GROUP);
    TIG_DATA_TYPES.put(TIG_GROUP_NAME, GROUP_NAME);
    TIG_DATA_TYPES.put(TIG_SCHEMA_PRIMITIVE, SCHEMA_PRIMITIVE);
    TIG_DATA_TYPES.put(TIG_PROPERTY_REQUEST_TYPE, PROPERTY_REQUEST_TYPE);
    TIG_DATA_TYPES.put(TIG_DAY_OF_WEEK, DAY_OF_WEEK);
    TIG_DATA_TYPES.put(TIG_DAY_OF_WEEK_LIST, DAY_OF_WEEK_LIST);
    TIG_DATA_TYPES.put(TIG_NAMESPACE_PREFIX, NAMESPACE_PREFIX);
    TIG_DATA_TYPES.put(TIG_EMAIL_ADDRESS, EMAIL_ADDRESS);
    TIG_DATA_TYPES.put(TIG_SQL_TYPE, SQL_TYPE);
    TIG_DATA_TYPES.put(TIG_JAVA_PATH, JAVA_PATH);
    TIG_DATA_TYPES.put(TIG_UNLIMITED_POSITIVE_INTEGER, UNLIMITED_POSITIVE_INTEGER);
  }

  /**
   * Returns the TigerLogic basic data type, as specified by the name, or
   * null, if one does not exist
   *
   * @param name A <code>String</code> value
   * @return The basic data type, if one exists, and null otherwise
   */
  public static final QName getTigDataType(String name)
  {
    // Wraps the text in a new CharString so the key type matches the map's keys; a match then
    // depends on CharString's equals and hashCode, e.g. "EntryId" finds ENTRY_ID.
    return TigBasicDataTypes.getTigDataType(new CharString(name));
  }

  /**
   * Returns the TigerLogic basic data type, as specified by the
   * CharArrayReference name, or null, if one does not exist
   *
   * @param name A <code>CharArrayReference</code> value
   * @return The basic data type, if one exists, and null otherwise
   */
  public static final QName getTigDataType(CharArrayReference name)
  {
    // HashMap.get returns null for an unregistered name, which callers receive as "no such type".
    return (QName) TIG_DATA_TYPES.get(name);
  }
}
