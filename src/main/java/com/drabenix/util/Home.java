package com.drabenix.util;

import com.drabenix.util.config.ConfigurableImpl;
import com.drabenix.util.config.Configuration;
import com.drabenix.util.config.Configurator;
import com.drabenix.util.exception.InvalidOperationException;
import com.drabenix.util.i18n.ResourceManager;
import com.drabenix.util.jndi.provider.InitialEventContextFactory;
import com.drabenix.util.log.LogManager;

import java.io.File;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;

/**
 * This class acts as a proxy to Turnkey allowing the application to create the application infrastructure easily.
 * It caters for the configurator and resource manager. 
 */
public final class Home{

  /** The name of the configuration method */
  private static final String CONFIG_METHOD = "setConfiguration";

  /** The default turnkey configuration filename */
  public static final String DEFAULT_CONFIG_FILENAME = "ConfigManager.xml";

  /** The maximum allowable post size */
  public static final String MAX_POST_SIZE   = "maxPostSize";

  /** The default port for server sockets */
  public static final String PORT     = "port";

  /** The url for this server */
  public static final String URL          = "url";

  /** Refers to the cache directory */
  public static final String CACHE_DIRECTORY= "cacheDirectory";

  /** Refers to the log directory */
  public static final String LOG_DIRECTORY= "logDirectory";

  /** The key for the default encoding */
  public static final String DEFAULT_ENCODING = "defaultEncoding";

  /** The default log directory */
  private static final String DEFAULT_LOG_DIRECTORY= "./logs";

  /** The default cache directory */
  private static final String DEFAULT_CACHE_DIRECTORY= "./cache";

  /** The UTF-8 encoding identifier */
  public static final String UTF8_ENCODING= "UTF-8";

  /** The UTF-16 encoding identifier */
  public static final String UTF16_ENCODING= "UTF-16";

  /** The set of valid encoding types */
  public static final HashSet validEncodings;

  /** The initial context to use for naming services */
  private static Context INITIAL_CONTEXT;
 
  /** The turnkey that supports this configurable object*/
  private static Turnkey turnkey;

  private static ConfigurableImpl configurable;

  /** The default log directory */
  private static String logDirectory= DEFAULT_LOG_DIRECTORY;

  /** The default cache directory */
  private static String cacheDirectory= DEFAULT_CACHE_DIRECTORY;

  /** Reference to a print output stream object */
  public static final PrintStream out = System.out;

  /** Reference to a print output stream object */
  public static final PrintStream err = System.err;

  /** Stores the default encoding identifier */
  private static String defaultEncoding = UTF8_ENCODING;

  /** Sets up the valid encodings and the initial naming context */
  static {
    // create the validEncodings
    validEncodings= new HashSet();
    // Only these two upper-case names are accepted by setConfiguration; values are upper-cased
    // before the lookup.
    validEncodings.add( UTF8_ENCODING );
    validEncodings.add( UTF16_ENCODING );

    // Create the initial context
    Hashtable initialContextProperties = new Hashtable();
    initialContextProperties.put( Context.INITIAL_CONTEXT_FACTORY, InitialEventContextFactory.class.getName() );

    try{
      // Any failure to build the naming context ends the JVM, since bindServiceToJNDI and
      // getInitialContext rely on it.
      INITIAL_CONTEXT = NamingManager.getInitialContext( initialContextProperties );
      new InitialContext( initialContextProperties );
    } catch( Exception e){
      INITIAL_CONTEXT = null;
      e.printStackTrace();
      System.exit(-1);
    }
  }

  /** Constructor */
  private Home(){
   
  }

  /** Method which starts up a real turnkey and a configurable object*/
  public static synchronized void startup() throws InvalidOperationException{
    // Startup is idempotent: later calls, whatever the file name, keep the first turnkey.
    if ( turnkey == null){  	  
      turnkey = new Turnkey(DEFAULT_CONFIG_FILENAME);	    	  
      configurable = new ConfigurableImpl(new Home(), CONFIG_METHOD );
      configurable.subscribe();
    }
  }

  /** Method which starts up a real turnkey instance from the given configuration file */
  public static synchronized void startup(String filename) throws InvalidOperationException{
    if ( turnkey == null){
      turnkey = new Turnkey(filename);	    
      configurable = new ConfigurableImpl(new Home(), CONFIG_METHOD );
      configurable.subscribe();
    }
  }

  /** Method which shutsdown the turnkey instance */
  public static void shutdown(){
    if (Home.configurable != null){    		  
      try { configurable.unsubscribe(); } catch(Exception e){}
  	}  
    if ( turnkey !=null ){
      try { turnkey.shutdown(); } catch (Exception e){}
    }
    // Restores System.out to the stream captured when this class was loaded.
    System.setOut(out);
    // Only turnkey is cleared; configurable keeps its old reference, so a later startup() replaces
    // it.
    turnkey=null;
  }

  /** Method which provides the resource manager instance*/
  public static ResourceManager getResourceManager(){
    if (turnkey == null){      
      return null;
    }
    return turnkey.getResourceManager();
  }

  /** Method which provides the LogManager instance. */
  public static LogManager getLogManager(){ 
  	if (turnkey == null){     
      return null;
  	}
  	return turnkey.getLogManager();    
  }



  /** Utility method provided as a convenience to return a configurator*/
  public static Configurator getConfigurator(){    
      if (turnkey == null)  return null;
      return turnkey.getConfigurator();      	   
  }

  /** Method which returns a new RequestID. The actual RequestID is returned via the request manager.*/
  public static RequestID getRequest(){
	  if (turnkey == null){
		return null;
	  }
      return turnkey.getRequestManager().generateRequestId();
  }

  /** Method which returns true if the turnkey has been started up */
  public static boolean isInitialized(){
    return turnkey != null;
  }
  
  /** Returns the working directory */
  public static String getWorkingDirectory(){
    return Turnkey.getWorkingDirectory();
  }

  /** Returns the default encoding String */
  public static String getDefaultEncoding(){
    return defaultEncoding;
  }
  
  /** Returns the log directory */
  public static String getLogDirectory(){
    return logDirectory;
  }
    
  /** Returns the cache directory */
  public static String getCacheDirectory(){
    return cacheDirectory;
  }

  /**
  *  Applies the given configuration to the log directory, cache directory and default encoding.
  *
  */
  public static void setConfiguration(Configuration configuration){

    Properties prop = configuration.getProperties();
    String workingDirectory = Turnkey.getWorkingDirectory();
    String log_dir = prop.getProperty(LOG_DIRECTORY);
    String cache_dir = prop.getProperty(CACHE_DIRECTORY);
    String defaultEncoding = prop.getProperty(DEFAULT_ENCODING);
    // An empty string makes a missing encoding fail the validity check below, so the current
    // default is kept.
    if (defaultEncoding == null) defaultEncoding = "";
    
    if (log_dir!=null && log_dir.length()>0){
      logDirectory = resolvePathName(workingDirectory, log_dir);
    } else {      
      // Without a configured value the current directory is resolved again; resolving an absolute
      // path leaves it unchanged, so repeated calls are stable.
      logDirectory = resolvePathName(workingDirectory, Home.logDirectory);
    }
      
    if (cache_dir!=null && cache_dir.length()>0){
      cacheDirectory = resolvePathName(workingDirectory, cache_dir);
    } else {      
      cacheDirectory = resolvePathName(workingDirectory, Home.cacheDirectory);
    }

    // Matching is case-insensitive: "utf-8" is stored as "UTF-8", and unknown names keep the
    // previous default.
    if(Home.validEncodings.contains(defaultEncoding.toUpperCase())){
      Home.defaultEncoding = defaultEncoding.toUpperCase();
    }
    // Writes the effective encoding back into the configuration so later readers of the properties
    // see the value in use.
    prop.setProperty(DEFAULT_ENCODING, Home.defaultEncoding);

    Iterator iter = prop.keySet().iterator();
    while (iter.hasNext()){
      String key = (String) iter.next();
      String value = configuration.getProperties().getProperty(key);
      System.out.println("[home] " + key + "=" + value);
    }
    LogManager.setDirectory(logDirectory);
    System.out.println("The log directory is: "+logDirectory);
    System.out.println("The cache directory is: "+cacheDirectory);
  }

  /** Method which returns a property*/
  public static String getProperty(String key){
    try {
      // A missing key makes trim throw; the catch turns that, or a null configurable, into null.
      return configurable.getConfiguration().getProperties().getProperty(key).trim();
  	} catch (Exception e) {
  	  return null;
    }  
  }
  
  /** Method which returns a property*/
  public static String getProperty(String key, String defaultValue){
    try {
      return configurable.getConfiguration().getProperties().getProperty(key).trim();
  	} catch (Exception e) {
  	  return defaultValue;
    }
  }
  
  /** Method which returns a property as an integer*/
  public static int getPropertyAsInteger(String key){
    try {
      // Returns 0 for a missing or non-numeric property instead of throwing.
      return Integer.parseInt(getProperty(key).trim());
  	} catch (Exception e) {
  	  return 0;
    }  
  }
  
  /** Method which returns a property as an integer*/
  public static int getPropertyAsInteger(String key, int defaultValue){
    try {
      return Integer.parseInt(getProperty(key).trim());
  	} catch (Exception e) {
  	  return defaultValue;
    }  
  }
  
  /** Method which resolves a pathname to an absolute path */
  public static String resolvePathName(String base, String path){
  	File file = null;
   	String filename = path;
  	File f  = new File(path);
  	// Relative paths are resolved against base: base "/app" and "./logs" give "/app/./logs", which
  	// is not normalised.
  	if (!f.isAbsolute()){
  		f = new File(base,path);
  		if (f != null) filename = f.getAbsolutePath();
  	}
    return filename;  	
  }

  /** Method which provides access to the initial context */
  public static Context getInitialContext(){
    return INITIAL_CONTEXT;
  }
  
  /** Method which binds an object to a specific name*/
  public static void bindServiceToJNDI(Object object) throws NamingException{
    // Binds under "service." plus the class name, so a second object of the same class cannot be
    // bound under the same name.
    INITIAL_CONTEXT.bind( "service." + object.getClass().getName(), object );
  }
}
