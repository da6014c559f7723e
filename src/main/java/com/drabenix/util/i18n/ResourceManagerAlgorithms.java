/*
 * Looks up a message in the default-locale "message" bundle that ResourceManager loads and caches,
 * and fills in its placeholders with MessageFormat. The overloads differ in the fallback: the key
 * in brackets, caller-supplied text, or a nested message formatted first and passed in as argument
 * {0}.
 */
package com.drabenix.util.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceManagerAlgorithms
{
    public static String getMessage( String bundleKey, Object[] params )
    {
        String              message;
        String              pattern;
        ResourceManager     rm;
        ResourceBundle      bundle;
        MessageFormat       formatter;

        if ( bundleKey == null )
            return("");

        rm      = ResourceManager.getResourceManager();
        // loadBundle returns the cache key even when the bundle is missing, so getBundle can
        // return null here; the resulting NullPointerException is caught below.
        bundle  = rm.getBundle(rm.loadBundle(ResourceManagerConstants.MESSAGE));
        // Set before the lookup so that any failure returns the key in brackets, e.g.
        // "[missing.key]".
        message = "["+bundleKey+"]";
        try
        {
            pattern = bundle.getString(bundleKey);
            formatter = new MessageFormat(pattern);
            message = formatter.format(pattern,params);
        }
        catch ( Exception ex )
        {
            // Falls back to the bracketed key.
        }

        return(message);
    }

    public static String getMessage( String bundleKey, Object[] params, String defaultText )
    {
        String              message;
        ResourceManager     rm;
        ResourceBundle      bundle;
        MessageFormat       formatter;

        try
        {
            rm      = ResourceManager.getResourceManager();
            bundle  = rm.getBundle(rm.loadBundle(ResourceManagerConstants.MESSAGE));
            message = bundle.getString(bundleKey);
            formatter = new MessageFormat(message);
            message = formatter.format(message,params);
        }
        catch ( Exception ex )
        {
            // Covers a null key as well, since getString(null) throws.
            message = defaultText;
        }

        return(message);
    }

    public static String getMessage( String fmt, String varMsgKey, Object[] params )
    {
        // The inner message for varMsgKey becomes the only argument to the outer one, so fmt is a
        // bundle key whose pattern uses {0}; a missing inner key passes "[key]" through.
        return( getMessage(fmt, new Object[] {getMessage(varMsgKey,params)}) );
    }
}
