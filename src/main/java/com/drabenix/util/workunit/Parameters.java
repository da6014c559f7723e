package com.drabenix.util.workunit;

import com.drabenix.error.TLException;
import com.drabenix.util.common.Options;
import com.drabenix.util.common.SessionId;
import com.drabenix.util.common.TranslationFactory;
import com.drabenix.util.io.SerializationHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
    <p>
    <code>Parameters</code> is a repository for request parameters, session
    and user properties and external variables. Information
    on each may be obtained by invoking an operation specific to a type of
    information followed by the appropriate accessor. Information is accessible
    as a {@link java.lang.String String}.
    </p><p>
    The following terms are used in the specification below:
    <center><table BORDER COLS=2 WIDTH="100%">
      <tr>
        <td align="left"><b>term</b></td>
        <td align="left"><b>definition</b>
      </tr>
      <tr>
        <td align="left" valign="top">variable (N)</td>
        <td>A variant tuple consisting of a {@link java.lang.String String}
            type <code>dt</code>, a {@link java.lang.String String}
            name <code>n</code>, and a {@link java.lang.String String}
            value <code>v</code>. It can be referred to as
            <code> {dt, n, v} </code>.</td>
      </tr>
      <tr>
        <td align="left" valign="top">variable value V</td>
        <td>The value assigned to a <em>variable</em>. V can be thought of
            as a tuple consisting of a {@link java.lang.String String} value
            <code>v</code> followed by a datatype.
            <code>dt</code>.
      </tr>
      <tr>
        <td align="left" valign="top">variable name N</td>
        <td>A {@link java.lang.String String} which functions as an
            identifier for <em>variable values</em>. Every <em>variable </em>
            must have a name</td>
      </tr>
      <tr>
        <td align="left">lookup (N) returns V</td>
        <td>Find the value V associated with the <em>variable name</em> N in
            some repository and return the <em>variable value</em> V.</td>
      </tr>
    </table></center>
    </p><p>
    The object maintains the following state:
    <OL type="a">
      <LI>P<sub>p</sub> : <em>properties </em>Given a set of <em>variable
              values</em>, V, and a set of <em>variable names</em>, N, such
          that for all <em>variable names</em>, n<sub>i</sub>,
          there exists a <em>variable value </em>v in V,
          then we can say that there exists
          a set of <em>properties </em>P<sub>p</sub> = {n<sub>1</sub> ->
          V<sub>1</sub>,
          n<sub>2</sub> -> V<sub>2</sub> , ... , n<sub>n</sub> -> V<sub>n</sub>},
          that associates each <em>property name</em>,n<sub>i</sub>, in N mapped
          to a <em>property value</em>, V<sub>i</sub>, in V.</LI>
      <LI> P<sub>user-name</sub> : user name with authorization to log onto the
square system</LI>
      <LI>P<sub>user-pswd</sub> : user password for log on to the square system</LI>
    </OL>
    </p>
     @see com.drabenix.util.workunit.WorkUnit#getFunction
 **/

public final class Parameters implements Serializable, Externalizable {

  static final long serialVersionUID = 6044459550495421882L;

  private static final TranslationFactory traceFactory =
    TranslationFactory.getTranslation(12);

  public final static String DEFAULT_ATTRIBUTE_VALUE = "";

  public final static long LATEST_VALIDATING_VERSION = 0;

  public final static long DEFAULT_VALIDATING_VERSION = 0;

  private final static  String sessionIDVariableName = "tig:session-id";

  private final static String requestIDVariableName = "tig:request-id";

  private final static String variableStringType = "xs:string";


  /**
   * Paired by index with defaultParameterValues, so both arrays must keep the same length and
   * order.
   */
  private final static String parameterNames[] ={"uri",
                                                 "language",
                                                 "session-id",
                                                 "trace-level",
                                                 "user-name",
                                                 "user-password",
                                                 "user-dburi",
                                                 "statement",
                                                 "statement-id",
                                                 "cci"
  };

  /**
   * Every entry defaults to the empty string except "session-id", which defaults to no session
   * ("0"), and "cci", which defaults to Boolean.FALSE.
   */
  private final static Object defaultParameterValues[] ={DEFAULT_ATTRIBUTE_VALUE,
                                                         DEFAULT_ATTRIBUTE_VALUE,
                                                         Long.toString(SessionId.NO_SESSION),
                                                         DEFAULT_ATTRIBUTE_VALUE,
                                                         DEFAULT_ATTRIBUTE_VALUE,
                                                         DEFAULT_ATTRIBUTE_VALUE,
                                                         DEFAULT_ATTRIBUTE_VALUE,
                                                         DEFAULT_ATTRIBUTE_VALUE,
                                                         DEFAULT_ATTRIBUTE_VALUE,
							 Boolean.FALSE
	  };

  private Map  m_parameters = new HashMap();

    /**
     * Default constructor needed for serialization
     */
    public Parameters() {
	// Seeds each known parameter with its default. "query-options", "auto-commit" and
	// "tx-isolation" are not seeded, so their getters return null until they are set.
	// getQueryOptions is the exception and creates that map itself.
	for (int idx= 0; idx < parameterNames.length; idx++) {
	    m_parameters.put(parameterNames[ idx],
			     defaultParameterValues[ idx]);
	}
	// Variables live in this nested map, keyed by variable name, with Variable values.
	m_parameters.put("properties", new HashMap());
    }

  /**
   * Replaces any variable with the same name. Non-null values are stored as their toString() text,
   * and a null value is stored as a variable whose value is null.
   */
  public final void setVariable(String n, String dt, Object v) {
    Variable var;

    if ( v ==null) {
      var = new Variable( n, dt, null );
    } else {
      // only string values are stored
      var = new Variable( n, dt, v.toString() );
    }
    Map props = (Map)m_parameters.get("properties");
    props.put(n, var);

    return;
  }

  /**
   * Returns null both when the name is absent and when the stored value is null.
   */
  public final String getVariable(String n)
  {
    Variable var;
    Map props = (Map)m_parameters.get("properties");
    String retval = null;
    if (props.containsKey(n))
      {
	var = (Variable)props.get(n);
	
	retval = var.getValue();
      }
    return retval;
  }

  /**
   * Stores the given map itself rather than a copy, so later changes through either reference are
   * shared. A null argument clears the options, and the next getQueryOptions call recreates an
   * empty map.
   */
  public final void setQueryOptions ( Map queryOptions ) {

    m_parameters.put ( "query-options", queryOptions );
  }

  /**
   * Creates and stores an empty map on first use, then returns the live map, so writes to it go
   * into these parameters.
   */
  public final Map getQueryOptions() {

    Map queryOptions = (Map)m_parameters.get( "query-options" );
    if ( queryOptions ==null ) {
      queryOptions = new HashMap();
      m_parameters.put( "query-options", queryOptions );
    }
    return queryOptions;
  }

  public final void setQueryOption ( String option, String value ) {

    Map queryOptions = (Map)m_parameters.get( "query-options" );
    if ( queryOptions ==null ) {
      queryOptions = new HashMap();
      m_parameters.put( "query-options", queryOptions );
    }
    queryOptions.put( option, value );
  }

  /**
   * Never creates the map. A value that is not a String, stored through setQueryOptions, raises
   * ClassCastException here.
   */
  public final String getQueryOption ( String option ) {

    String retval =null;
    Map    queryOptions = (Map)m_parameters.get( "query-options" );
    if ( queryOptions !=null
      && queryOptions.containsKey( option ) ) {
       retval = (String)queryOptions.get( option );
    }
    return retval;
  }

    /**
     * Returns the live variable map, not a copy.
     */
    public final Map getVariables()
    {
	return (Map)m_parameters.get("properties");
    }

    public final String getEncoding() {
      throw new UnsupportedOperationException("Not supported.");
    }
    /**
        Returns the external entry id.
        @return external entry id.
    */

    public final String getExternalEntryId() {
      return (String)m_parameters.get("uri");
    }
    /**
        Returns the language.
        @return the language.
    */

    public final String getLanguage() {
      return (String)m_parameters.get("language");
    }

    public final int getLock() {
      throw new UnsupportedOperationException("Not supported.");
    }

    /**
     * Builds a new SessionId on every call. Before any setSessionId call, it is built from the
     * default, no session (0).
     */
    public final SessionId getSessionId() throws TLException
    {
      return new SessionId((String) m_parameters.get("session-id"));
    }
    /**
        Returns the trace level.
        @return trace level.
    */

    public final String getTraceLevel() {
      return (String)m_parameters.get("trace-level");
    }

      /**
        Returns the square user name.
        @return the user name.
    */

    public final String getUserName() {
      return (String)m_parameters.get("user-name");
    }

    /**
      Returns the square user password.
      @return the user password.
    */

    public final String getUserPassword() {
      return (String)m_parameters.get("user-password");
    }

    /**
      Returns the current default database URI.
      @return a URI describing the current default database.
     **/

    public final String getUserDatabaseURI()
    {
	return (String)m_parameters.get("user-dburi");
    }

    public final long getValidatingVersion() {
      throw new UnsupportedOperationException("Not supported.");
    }

    public final String getInboundTransformationID(){
      throw new UnsupportedOperationException("Not supported.");
    }

    public final String getOutboundTransformationID(){
      throw new UnsupportedOperationException("Not supported.");
    }

    /**
     * Defaults to Boolean.FALSE. auto-commit and tx-isolation have no default and return null
     * until set.
     */
    public final Boolean getCCI() {
      return (Boolean)m_parameters.get( "cci" );
    }

    public final Boolean getAutoCommit()
    {
      return (Boolean) m_parameters.get( "auto-commit" );
    }

    public final Integer getTransactionIsolationLevel()
    {
      return (Integer) m_parameters.get( "tx-isolation" );
    }

    public final void setTransformation(String transformID){
      throw new UnsupportedOperationException("Not supported.");
    }

    public final void setTransformation(String transformID, boolean tranfromInbound){
      throw new UnsupportedOperationException("Not supported.");
    }

    public final void setInboundTransformation(boolean transfromFlag){
      throw new UnsupportedOperationException("Not supported.");
    }

    public void setEncoding(String encoding) {
      throw new UnsupportedOperationException("Not supported.");
    }

    public void setInboundEncoding(String inEncoding) {
      throw new UnsupportedOperationException("Not supported.");
    }

    public void setInboundEncoding(byte [] oO) {
      throw new UnsupportedOperationException("Not supported.");
    }

    public final String getInboundEncoding() {
      throw new UnsupportedOperationException("Not supported.");
    }

    public final void setOutboundEncoding(String outEncoding) {
      throw new UnsupportedOperationException("Not supported.");
    }

    public final String getOutboundEncoding() {
      throw new UnsupportedOperationException("Not supported.");
    }


    /**
        Sets the external entry id.
        @param externalEntryId context to be operated on.
    */

    public void setExternalEntryId (String externalEntryId) {
      // Null and whitespace-only ids are ignored, and the previous value is kept. Accepted ids are
      // stored untrimmed.
      if (null != externalEntryId && !externalEntryId.trim().equals("")){
        m_parameters.put("uri", externalEntryId);
      }
    }

    /**
        Sets the language.
        @param language.
    */

    public void setLanguage (String language) {
      if (null != language){
        m_parameters.put("language", language);
      }
    }

    public void setLock (int lock) {
      throw new UnsupportedOperationException("Not supported.");
    }

    /**
      Stores the request id as a string variable.
      @param requestId the request id.
    */
    public void setRequestIdVariable(String requestId)
    {
      setVariable(requestIDVariableName, variableStringType, requestId);
    }

    /**
     * Keeps the "session-id" parameter and the session-id string variable in step, so both must
     * always be updated together.
     */
    public void setSessionId(long id)
    {
      String cid = Long.toString(id);
      m_parameters.put("session-id", cid);
      setVariable(sessionIDVariableName, variableStringType, cid);
    }


    /**

      @param sessionId new session-id.
    */

    public void setSessionId(SessionId sessionId)
    {
      String sid = sessionId.toString();
      m_parameters.put("session-id", sid);
      setVariable(sessionIDVariableName, variableStringType, sid);
    }

    /**
       Sets the trace level.
       @param traceLevel new trace level.
    */

    public void setTraceLevel(String traceLevel) {
      // Null or empty input is ignored. Only the first character is translated. A character that
      // translates to 0 resets the level to the empty default rather than keeping the old value;
      // otherwise the full string is stored.
      if (null != traceLevel && traceLevel.length() > 0) {
        String tmp = String.valueOf(traceLevel.charAt(0));
        int traceLevelRank = traceFactory.translate(tmp);
        if (0 != traceLevelRank){
          m_parameters.put("trace-level", traceLevel);
        }
        else{
          m_parameters.put("trace-level", DEFAULT_ATTRIBUTE_VALUE);
        }
      }
    }

    /**
       Sets the user name.
       @param userName user name.
    */

    public void setUserName (String userName) {
      if (null != userName){
        m_parameters.put("user-name", userName);
      }
    }

    /**
      Sets the user password.
      @param userPassword user password.
    */

    public void setUserPassword (String userPassword) {
      if (null != userPassword){
        m_parameters.put("user-password", userPassword);
      }
    }

    /**
      Sets the user default DB URI.
      @param defaultDB a URI representing the default DB.
     **/

    public void setUserDatabaseURI(String defaultDB)
    {
	// Unlike the other setters, this accepts null, and getUserDatabaseURI then returns null.
	m_parameters.put("user-dburi",defaultDB);

    }

    public void setValidatingVersion (long validatingVersion) {
      throw new UnsupportedOperationException("Not supported.");
    }

    public void setStatement(String statement)
    {
      // Null is ignored, as in setStatementID, setCCI, setAutoCommit and
      // setTransactionIsolationLevel.
      if (statement != null)
	m_parameters.put("statement", statement);
    }

    public String getStatement()
    {
      return (String) m_parameters.get("statement");
    }

    public String getStatementID()
    {
      return (String) m_parameters.get("statement-id");
    }

    public void setStatementID(String id)
    {
      if (id != null)
	m_parameters.put("statement-id", id);

    }

    public Options getStatusOptions() {
      throw new UnsupportedOperationException("Not supported.");
    }

    public final void setCCI(Boolean cci)
    {

      if (cci != null)
	m_parameters.put("cci", cci);
    }

    public final void setAutoCommit(Boolean autoCommit)
    {
      if (autoCommit != null) {
	m_parameters.put("auto-commit", autoCommit);
      }
    }

    public final void setTransactionIsolationLevel(Integer tis)
    {
      if (tis != null) {
	m_parameters.put("tx-isolation", tis);
      }
    }

    public String toString()
    {
      return getClass().getName() + "@" + hashCode() + "||" + m_parameters.toString();
    }

    /**
     * Delegates so that default serialization and Externalizable produce the same layout: one map
     * object.
     */
    private void readObject( ObjectInputStream in)
      throws IOException, ClassNotFoundException {

	readExternal(in);
    }

    private void writeObject( ObjectOutputStream out)
	throws IOException {

	writeExternal(out);
    }

    /**
     * The whole map is written as a single object, so every stored value must be serializable.
     * This includes query options and auto-commit values supplied by callers.
     */
    public void writeExternal( ObjectOutput out)
	throws IOException {

	Map p = m_parameters;

	out.writeObject(p);
    }

    public void readExternal ( ObjectInput in)
	throws IOException, ClassNotFoundException {

	// Replaces the map wholesale. The defaults seeded by the constructor are discarded.
	m_parameters = (Map)in.readObject();
    }

    /**
     * Layout: a short count, then four strings per entry: key, name, type and value. The cast to
     * short keeps the count correct only up to 32767 entries.
     */
    private static void writeVariableMap( Map map, ObjectOutput out)
	throws IOException {

	Variable v;
	short cnt = (short)map.size();

	out.writeShort(cnt);

	for ( Iterator itr= map.entrySet().iterator(); itr.hasNext(); ) {
	    Map.Entry entry = (Map.Entry)itr.next();

	    SerializationHelper.writeString(entry.getKey().toString(),out);

	    v = (Variable)entry.getValue();

	    SerializationHelper.writeString(v.getName(),out);
	    SerializationHelper.writeString(v.getType(),out);
	    SerializationHelper.writeString(v.getValue(),out);
	}
    }

    /**
     * Reads the layout written by writeVariableMap and puts each entry into the map argument.
     */
    private static Map readInVariableMap( Map map, ObjectInput in)
	throws IOException, ClassNotFoundException {

	short cnt = in.readShort();

	String key;
	String name;
	String type;
	String val;

	HashMap inVariableMap = new HashMap();
	for ( int i=0; i < cnt; i++) {
	    key = SerializationHelper.readString(in);
	    name = SerializationHelper.readString(in);
	    type = SerializationHelper.readString(in);
	    val = SerializationHelper.readString(in);

	    map.put( key, new Variable(name,type,val));
	}

	return inVariableMap;

    }
}
