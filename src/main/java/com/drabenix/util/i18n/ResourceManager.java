package com.drabenix.util.i18n;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * ResourceManager is a utility for loading and maintaining
 * resource bundles for each catagory and locale.
 *
 * @see ResourceBundle
 * @see ResourceManagerAlgorithms
 */
public final class ResourceManager implements ResourceManagerConstants
{
    /**
     * Index into supportedLocales; the first supported locale is the default one.
     */
    private static final int DEFAULT_LOCALE = 0;

    /**
     * Created lazily by getResourceManager; there is no synchronization, so concurrent first calls
     * can each build a manager.
     */
    private static ResourceManager      singleton = null;

    /**
     * Base name of the catagory or module.
     *
     * This is also used to build the names of the resource file and
     * uniquely identify the resource bundle in the cache.
     *
     * The names of the resource bundles is <categories>_<locale>.properties
     *
     * Default to a single catagory but can be modified by the user
     */
    private       String[]              categories =  { MESSAGE };

    /**
     * The base package of the resource bundles. The catagory name
     * is appended to it to build the base name of each bundle.
     */
    private       String                resourceLocation = "com.drabenix.util.i18n.resources";

    /**
     * Static and shared by every manager; it maps the createKey value (category followed by
     * locale) to its loaded bundle.
     */
    private static Map                  resourceCache;

    /**
     * The list of supported languages/locales. This
     * is used to scope the number of resources to
     * maintain.
     *
     * Default to en_US
     */
    private Locale[]                    supportedLocales = { Locale.US };

    /**
     * Creates the cache and the single manager on first use and loads the default-locale bundles
     * of every category before returning it.
     */
    public static ResourceManager getResourceManager()
    {
        if ( singleton == null )
        {
            // The cache must exist before loadAllBundles runs, because loadBundle reads it without
            // a null check.
            resourceCache = new HashMap();
            singleton        = new ResourceManager();
            singleton.loadAllBundles();
        }

        return(singleton);
    }

    /**
     * Returns the cache key even when the bundle could not be found, so getBundle on that key can
     * return null.
     */
    public String loadBundle( String catagory, Locale locale )
    {
        String   name        = createKey(catagory, locale);

        loadBundle(name, catagory, locale);

        return(name);
    }

    public String loadBundle( String catagory )
    {
        return( loadBundle(catagory, getDefaultLocale()) );
    }

    /**
     * Load the resource bundles of all categories for the
     * default locale.
     */
    public void loadAllBundles()
    {
        int                     numCatagories;
        Locale                  locale;
        String                  key;

        // Nothing is loaded when either list is null, which leaves the cache empty.
        if ( categories == null || supportedLocales == null )
            return;

        locale        = getDefaultLocale();
        numCatagories = categories.length;

        for ( int i = 0; i < numCatagories; i++ )
        {
            key = createKey(categories[i], locale);
            loadBundle(key, categories[i], locale);
        }
    }

    /**
     * Get the default Locale (first in supported list).
     * Can be used to determine which list of bundles to return.
     *
     * @return Locale to use for unlocalized strings.
     */
    public Locale getDefaultLocale()
    {
        // Throws ArrayIndexOutOfBoundsException if supportedLocales is empty.
        return(supportedLocales[DEFAULT_LOCALE]);
    }

    /**
     * Get an iterator over the keys of all the loaded bundles.
     *
     * @return Iterator over the catagory and locale keys of the cached
     *         resource bundles, or null if nothing has been loaded.
     */
    public Iterator getKeys()
    {
        if ( resourceCache == null )
            return(null);

        return(resourceCache.keySet().iterator());
    }

    /**
     * Lookup a specific bundle.
     *
     * @param key Catagory and Locale key which uniquely identifies the
     *            bundle.
     * @return Resource Bundle or null.
     */
    public ResourceBundle getBundle( String key )
    {
        // Returns null for an unknown key or a bundle that failed to load; throws
        // NullPointerException if no manager has been created yet.
        return((ResourceBundle)resourceCache.get(key));
    }

    public Locale[] getSupportedLocales()
    {
        return(supportedLocales);
    }

    /**
     * Compares with Locale.equals, so a locale is supported only when language, country and
     * variant all match an entry.
     */
    public boolean isSupported( Locale locale )
    {
        boolean  supported = false;
        int      numLocales;

        if ( supportedLocales == null )
          return(false);

        numLocales = supportedLocales.length;
        for ( int i = 0; i < numLocales; i++ )
        {
          // Throws NullPointerException when locale is null and the list is non-empty.
          if ( locale.equals(supportedLocales[i]))
          {
              supported = true;
              break;
          }
        }

        return(supported);
    }

    public String[] getCategories()
    {
        return(categories);
    }

    /**
     * Concatenates without a separator, e.g. "message" and en_US give "messageen_US".
     */
    private String createKey( String category, Locale locale )
    {
        String    key = null;

        try
        {
            key = category.toString() + locale.toString();
        }
        catch ( Exception ex )
        {
            // On a null category or locale the key falls back to the message category with the
            // first supported locale.
            key = MESSAGE + supportedLocales[0];
        }

        return(key);
    }

    /**
     * Loads a bundle only once per key; a bundle already in the cache is never reloaded.
     */
    private void loadBundle( String key, String catagory, Locale locale )
    {
        String       name;
        ResourceBundle bundle;

        // Check if the resource bundle is loaded. If so, ignore it!
        if (resourceCache.containsKey(key))
          return;

        // The base name is the package plus the category, e.g.
        // "com.drabenix.util.i18n.resources.message".
        name = resourceLocation+'.'+catagory;

        try
        {
            // getBundle applies the usual locale fallback, so the cached bundle may belong to a
            // more general locale than requested.
            bundle = PropertyResourceBundle.getBundle(name,locale);
            resourceCache.put(key,bundle);
        }
        catch ( MissingResourceException mre )
        {
            // Missing bundles are left out of the cache.
        }
    }
}
