package com.drabenix.util.io;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;
import com.drabenix.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Static helpers for files and for splitting file names and URIs on '/'; no instance state is
 * kept.
 */
public class FileUtility
{
    /** Prefix to denote a URI from a resource file (losely based on RFC 1738). */
    public static final String FILE_PREFIX = "file:///";
    
    /**
     * Default extension to return when target file has no specific extension.
     */
    private static final CharArrayReference DEFAULT_EXTENSION = new CharString("*");
    
    /**
     * Check file to ensure its existence. Will currently attempt to make all
     *     directories along the path specified; if <code>isFile</code> is
     *     <i>false</i> then the last element of the path is a directory and no
     *     file will be created.
     *
     * @param file    file or path to ensure.
     * @param isFile    <i>true</i> to ensure a file exists; <i>false</i> to
     *                  ensure a directory only.
     * @return  <i>null</i> if unable to make file; otherwise, a reference to the file.
     * @throws  IOException if unable to ensure/add file/path.
     */
    public static File ensure(File file, boolean isFile) throws IOException
    {
        // An existing path is returned as is, even when it is a file and a directory was asked for
        // or the reverse.
        if (!file.exists())
        {
            // We must have a parent directory (none means the current directory).
            File parent = file.getParentFile();
            // Missing ancestors are created first, one directory per recursion level, so a deep
            // path is built from the top down.
            if ((parent == null) || (parent.exists()) || (ensure(parent, false) != null))
            {
                // createNewFile and mkdir return false when the entry appeared meanwhile, so a
                // path made by another thread or process after the exists check also yields null.
                if ((isFile ? file.createNewFile() : file.mkdir()) == false)
                {
                    file = null;
                }
            }
            else
            {
                file = null;
            }
        }
        return file;
    }

    /**
     * Copy a file to another file.
     *
     * @param source    file to copy from
     * @param target    file to copy to.
     * @throws  IOException if error occurs while reading or writing.
     */
    public static void copy(File source, File target) throws IOException
    {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try
        {
            // If opening the source fails, fos is still null, and the finally block must pass that
            // null to IO.close.
            fis = new FileInputStream(source);
            fos = new FileOutputStream(target);
            StreamHelper.copy(fis, fos);
        }
        finally
        {
            // Both streams are closed on every path; the output is closed last so its close runs
            // even after an input failure.
            IO.close(fis);
            IO.close(fos);
        }
    }

    /**
     * Read all characters from a file and return them as a string.
     *
     * @param file           file to read.
     * @param characterSet   character set to apply to file.
     * @return  contents of file as a string.
     * @throws  IOException if error occurs while reading.
     */
    public static String toString(File file, String characterSet) throws IOException
    {
        Reader inputReader = null;
        try
        {
            // The characterSet name goes to InputStreamReader, which throws
            // UnsupportedEncodingException for an unknown name before any data is read.
            inputReader = new java.io.InputStreamReader(new FileInputStream(file), characterSet);
            char[] cs = new char[512];
            StringBuilder sb = new StringBuilder();
            int b;
            do
            {
                // Reader.read returns -1 at end of stream, and the loop also stops on a 0-count
                // read.
                b = inputReader.read(cs);
                if (b > 0)
                {
                    sb.append(cs, 0, b);
                }
            } while (b > 0);
            return sb.toString();
        }
        finally
        {
            IO.close(inputReader);
        }
    }

    /**
     * Write a string to a file.
     *
     * @param file           file to write to.
     * @param buffer         string to write.
     * @param characterSet   character set to apply to file.
     * @throws  IOException if error occurs while writing.
     */
    public static void writeToFile(File file, String buffer, String characterSet) throws IOException
    {
        Writer writer = null;
        try
        {
            // FileOutputStream truncates an existing file, so earlier contents are lost even if
            // the write then fails.
            writer = new java.io.OutputStreamWriter(new FileOutputStream(file), characterSet);
            writer.write(buffer);
        }
        finally
        {
            IO.close(writer);
        }
    }

    /**
     * Extract the last element of the provided file name.
     *
     * @param fileName   name/url of file to break down.
     * @return  last element of file name; <i>null</i> if no name/url is
     *                supplied.
     */
    public static String basename(String fileName)
    {
        if ((fileName != null) && (fileName.length() != 0))
        {
            final int slash = fileName.lastIndexOf('/');
            // lastIndexOf is always below length, so this always returns a substring: "a/b/" gives
            // "", "abc" (no slash, -1) gives "abc".
            return ((slash < fileName.length()) ? fileName.substring(slash + 1): null);
        }
        return null;
    }

    /**
     * Extract the last element of the provided file name from the provided URI.
     *
     * @param fileName   name/url of file to break down.
     * @param uri        base URI against which to compare.
     * @return  last element of file name/url; <i>null</i> if no name/url is supplied or
     *                nothing follows the base URI.
     */
    public static String basename(String fileName, String uri)
    {
        if ((fileName != null) && (fileName.length() != 0))
        {
            // A match of uri anywhere inside fileName counts, not only a prefix match.
            final int pos = (uri != null) ? fileName.indexOf(uri) : -1;
            if ((uri != null) && (uri.length() < fileName.length()) && (pos != -1))
            {
                // Skip the separator after a base URI that lacks a trailing slash: base "x:/d" on
                // "x:/d/e/f" starts after "d/", giving "e\f".
                int c = (uri.endsWith("/")) ? 0 : 1;
                // What follows the base is returned with '/' turned into '\', unlike the plain
                // basename fallback below.
                return ((pos + uri.length() + c) < fileName.length()) ?
                    fileName.substring(pos + uri.length() + c).replace('/', '\\'):
                    null;
            }
            final int slash = fileName.lastIndexOf('/');
            return ((slash < fileName.length()) ? fileName.substring(slash + 1): null);
        }
        return null;
    }

    /**
     * Determine the base part of a file URI, cut at the first "//" after the
     *     prefix, else at the last "/*", else at the last '?'.
     *
     * @param uri   URI to break down.
     * @return  base part of the URI; <i>null</i> if no URI is supplied.
     */
    public static String determineFileBasisUri(String uri)
    {
        if (null == uri)
        {
            return null;
        }
        if (uri.length() <= FILE_PREFIX.length())
        {
            return uri;
        }
        final int pos = uri.substring(FILE_PREFIX.length()).indexOf("//") + FILE_PREFIX.length();
        if (pos > FILE_PREFIX.length())
        {
            return uri.subSequence(0, pos).toString();
        }
        else
        {
            int c = uri.lastIndexOf("/*");
            if (c > 0)
            {
                return uri.subSequence(0, c).toString();
            }
            else
            {
                c = uri.lastIndexOf('?');
                if (c > 0)
                {
                    return uri.subSequence(0, c).toString();
                }
            }
        }
        return uri;
    }
    
    /**
     * Extract the last element of the provided character sequence.
     *
     * @param cs   character sequence to break down.
     * @return  last element of character sequence; <i>null</i> if no data is
     *               supplied.
     */
    public static CharSequence basename(CharSequence cs)
    {
        if ((cs != null) && (cs.length() != 0))
        {
            final int slash = Strings.lastIndexOf(cs, '/');
            // Same rule as basename(String): a trailing '/' yields an empty sequence, never null,
            // for non-empty input.
            return ((slash < cs.length()) ? cs.subSequence(slash + 1, cs.length()): null);
        }
        return null;
    }

    /**
     * Returns -1 for a missing file, which differs from File.lastModified returning 0.
     */
    public static long lastModified(String file)
    {
        File f = new File(file);
        return f.exists() ? f.lastModified() : -1;
    }
    
    /**
     * Returns the text after the last '.', cutting first at '?' and, unless afterHash is true, at
     * '#'; "a.txt?x" gives "txt", and no dot gives "*".
     */
    public static CharArrayReference getExtension(CharArrayReference cs, boolean afterHash)
    {
        // The working copy is released on exit, not the caller's reference.
        CharArrayReference b = cs;
        try {
            int query = Strings.lastIndexOf(b, '?');
            // With afterHash true a '#' is treated as part of the name.
            int hash = afterHash ? -1 : Strings.lastIndexOf(b, '#');
            if ((query > 0) && (hash > 0))
            {
                // With both markers present, the earlier one ends the path: "a.b#c?d" cuts at '#'.
                b = b.getSubSequence(0, Math.min(query, hash));
            } 
            else if (query > 0)
            {
                b = b.getSubSequence(0, query);
            } 
            else if (hash > 0)
            {
                b = b.getSubSequence(0, hash);
            }
            else
            {
                // Copied so that the release in finally never releases the caller's own reference.
                b = b.copy(false);
            }
            
            int pt = Strings.lastIndexOf(b, '.');
            // A dot at index 0 does not count, so ".profile" has no extension and gets "*".
            if (pt > 0)
            {
                // The extension is taken from b before b is released; whether the returned
                // sequence outlives that release depends on CharArrayReference.
                return b.getSubSequence(pt + 1, b.length());
            }
            return DEFAULT_EXTENSION;
            
        } finally {
            b.release();
        }
    }
}
