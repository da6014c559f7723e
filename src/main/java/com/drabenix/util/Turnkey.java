/*
 * Starts the system: it resolves a home directory from a system property, derives the config
 * directory under it, and builds the configurator and the resource, log and request managers. The
 * constructor runs preinit, init and postinit in that order, so subclasses can hook either side of
 * setup.
 */
package com.drabenix.util;

import com.drabenix.util.config.Configurator;
import com.drabenix.util.exception.InvalidOperationException;
import com.drabenix.util.i18n.ResourceManager;
import com.drabenix.util.log.LogManager;

import java.io.File;

/**
 * This class contains the turnkey functionality that is used to start
 * Rocket MVS, including initializing the home and configuration directories.
 *
 */
public class Turnkey
{
  public static String DEFAULT_HOME_DIRECTORY="./";

  private Configurator configurator = null;
  private ResourceManager resourceManager = null;
  private LogManager logManager = null;
  private RequestManager requestManager = null;

  /**
   * Static, so every construction overwrites both directories for all callers of the two static
   * getters.
   */
  private static String homeDir=null;
  private static String configDir=null;


  // method to be called immediately before the base service initialization phase
  protected  void preinit() {}

  // method to be called immediately after the base service initialization phase
  protected  void postinit() {}

  ResourceManager  getResourceManager() {return resourceManager;}
  LogManager       getLogManager() {return logManager;}
  Configurator     getConfigurator() {return configurator;}
  RequestManager   getRequestManager() {return requestManager;}

  /**
   * The hooks run before any subclass constructor body, so subclass fields are still unset inside
   * them.
   */
  Turnkey(String cfgFile) throws InvalidOperationException
  {
    preinit();
    init(cfgFile);
    postinit();
  }
  
  public void shutdown()
  {
    if (this.getConfigurator() != null)
      this.getConfigurator().shutdown();
  }

  public static String getWorkingDirectory()
  {
      return homeDir;
  }
  public static String getConfigDirectory()
  {
      return configDir;
  }

  protected void init(String cfgFile) throws InvalidOperationException
  {
    try 
    {
      try
      {
  	  homeDir = System.getProperties().getProperty("tigerlogic.home");
      }
      catch(Exception e)
      {
	  homeDir=null;
      }

      // A missing, failed or blank property falls back to "./", which becomes the process working
      // directory once made absolute.
      if(homeDir==null || 
	 (homeDir!=null&&homeDir.trim().length()==0) )
      {
	  homeDir = DEFAULT_HOME_DIRECTORY;
	  System.out.println("Warning: using default home "+homeDir );
      }

      homeDir = ((new File(homeDir)).getAbsolutePath());
      System.out.println("Rocket MVS home directory: " + homeDir);
      // Config files are read from a "config" subdirectory of home, so cfgFile is resolved
      // relative to it.
      configDir = ((new File(homeDir, "/config")).getAbsolutePath()); 
      configurator = new Configurator(new File(configDir, cfgFile));
      resourceManager = ResourceManager.getResourceManager();
      logManager = new LogManager();
      requestManager = new RequestManager();
    }
    catch (Exception e)
    {
       e.printStackTrace();
       // Any setup failure is printed, then rethrown with its cause; the static directories may
       // already have been changed.
       throw new InvalidOperationException("Unable to initialize the system - " +
                                       e.getMessage(), e);
    }
  } // END: init
}
