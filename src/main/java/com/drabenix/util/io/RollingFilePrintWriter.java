package com.drabenix.util.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * PrintWriter that appends to a file. Once the written count passes the limit, it rotates the file
 * to fileName.1 through fileName.4 and drops the oldest.
 */
public class RollingFilePrintWriter extends PrintWriter {

    // variables that hold the roll over parameters
    protected int m_maxFileSize;

    // the name of the file backing the stream
    protected String m_fileName;

    // the size of the file so far
    protected int m_count;

    // the maximum size for the rollover file (2MB)
    private static final int MAX_FILE_SIZE = 2 * 1024 * 1024;

    // the maximum number of rollover files
    protected static final int MAX_FILE_COUNT = 5;

    /**
     * Creates an instance of <code>RollingFilePrintWriter</code> with a default maximum file size. This constructor
     * calls {@link #RollingFilePrintWriter(String, boolean) RollingFilePrintWriter(filename, false) }
     * 
     * @param fileName The file backing the stream
     * @throws FileNotFoundException
     */
    public RollingFilePrintWriter(String fileName) throws FileNotFoundException {
        this(fileName, false);
    }

    /**
     * Creates an instance of <code>RollingFilePrintWriter</code> with a default maximum file size. This constructor
     * calls {@link #RollingFilePrintWriter(String, boolean, int) RollingFilePrintWriter(filename, autoFlush, MAX_FILE_SIZE) }
     * 
     * @param fileName The file backing the stream
     * @param autoFlush <code>true</code> if auto flush is needed, <code>false</code> otherwise
     * @throws FileNotFoundException
     */
    public RollingFilePrintWriter(String fileName, boolean autoFlush) throws FileNotFoundException {
        this(fileName, autoFlush, MAX_FILE_SIZE);
    }

    /**
     * Creates an instance of <code>RollingFilePrintWriter</code>. This constructor calls the constructor of the super
     * class <code>PrintWriter</code> and creates an appropriate output stream.
     * 
     * @param fileName The file backing the stream
     * @param autoFlush <code>true</code> if auto flush is needed, <code>false</code> otherwise
     * @param maxFileSize Maximum file size. When current stream size exceeds this file size then the current file
     *            needs to roll over to the next file
     * @throws FileNotFoundException
     */
    public RollingFilePrintWriter(String fileName, boolean autoFlush, int maxFileSize) throws FileNotFoundException {
        super(new FileOutputStream(fileName, true), autoFlush);
        m_fileName = fileName;
        m_maxFileSize = maxFileSize;
        File file = new File(fileName);
        long c = 0;
        if (file.exists()) {
            // The count starts from the existing file's length in bytes; later writes add
            // character counts.
            c = file.length();
            // if file is supposed to be bigger than 2GB, make sure we rollover
            if (c > Integer.MAX_VALUE) {
                // A length beyond int range is replaced by a value just over the limit, so the
                // first write rolls the file instead of overflowing the counter. For example, a 3
                // GB file with a 2 MB limit starts at 2,097,153.
                c = m_maxFileSize + 1;
            }
        }
        m_count = (int) c;

    }

    /**
     * Creates an instance of <code>RollingFilePrintWriter</code> with a default maximum file size. This constructor
     * calls {@link #RollingFilePrintWriter(File, boolean) RollingFilePrintWriter(f, false) }
     * 
     * @param f The file backing the stream
     * @throws FileNotFoundException
     */
    public RollingFilePrintWriter(File f) throws FileNotFoundException {
        this(f, false);
    }

    /**
     * Creates an instance of <code>RollingFilePrintWriter</code> with a default maximum file size. This constructor
     * calls {@link #RollingFilePrintWriter(File, boolean, int) RollingFilePrintWriter(f, autoFlush, MAX_FILE_SIZE) }
     * 
     * @param f The file backing the stream
     * @param autoFlush <code>true</code> if auto flush is needed, <code>false</code> otherwise
     * @throws FileNotFoundException
     */
    public RollingFilePrintWriter(File f, boolean autoFlush) throws FileNotFoundException {
        this(f, autoFlush, MAX_FILE_SIZE);
    }

    /**
     * Creates an instance of <code>RollingFilePrintWriter</code>. This constructor calls the constructor of the super
     * class <code>PrintWriter</code> and creates an appropriate output stream.
     * 
     * @param f The file backing the stream
     * @param autoFlush <code>true</code> if auto flush is needed, <code>false</code> otherwise
     * @param maxFileSize Maximum file size. When current stream size exceeds this file size then the current file
     *            needs to roll over to the next file
     * @throws FileNotFoundException
     */
    public RollingFilePrintWriter(File f, boolean autoFlush, int maxFileSize) throws FileNotFoundException {
        super(new FileOutputStream(f, true), autoFlush);
        m_fileName = f.getAbsolutePath();
        m_maxFileSize = maxFileSize;
        long c = 0;
        if (f.exists()) {
            c = f.length();
            // if file is supposed to be bigger than 2GB, make sure we rollover
            if (c > Integer.MAX_VALUE) {
                c = m_maxFileSize + 1;
            }
        }
        m_count = (int) c;
    }

    /**
     * Write a single character to the stream
     */
    @Override
    public void write(int c) {
        synchronized (lock) {
            // Counting and any rollover happen before the characters reach the writer, so the
            // write that crosses the limit goes into the new file.
            ensureCapacity(1);
        }
        super.write(c);
    }

    /**
     * Write a subarray of characters to the stream
     */
    @Override
    public void write(char[] buf, int off, int len) {
        synchronized (lock) {
            ensureCapacity(len);
        }
        super.write(buf, off, len);
    }

    /**
     * Write a portion of a string to the stream
     */
    @Override
    public void write(String s, int off, int len) {
        synchronized (lock) {
            ensureCapacity(len);
        }
        super.write(s, off, len);
    }

    /**
     * Write a newline to the stream
     */
    @Override
    public void println() {
        synchronized (lock) {
            ensureCapacity(1);
        }
        super.println();
    }

    /**
     * Makes sure that there is space available for the next <code>len</code> characters. If space is unavailable,
     * rolls over the file; i.e. closes the current file, shifts all log files to the right and creates a new stream
     * 
     * @param len
     */
    private void ensureCapacity(int len) {
        m_count += len;

        // The m_count > len test stops a single oversized write into an empty file from rolling
        // it. For example, with a 2 MB limit, a 3 MB write at count 0 gives m_count == len and no
        // roll.
        if ((m_count > m_maxFileSize) && (m_count > len)) {
            // we have already exceeded the max file size
            // so roll over
            close();
            // The current file is closed before the renames below.
            String last = null;
            // first shift over all log files by one
            for (int cnt = MAX_FILE_COUNT - 1; cnt > 0; --cnt) {
                String n = m_fileName + "." + cnt;
                File f = new File(n);
                if (f.exists()) {
                    if (cnt == MAX_FILE_COUNT - 1) {
                        f.delete();
                    } else {
                        f.renameTo(new File(last));
                    }
                }
                last = n;
            }
            // rename current file to be the first rollover file
            File current = new File(m_fileName);
            current.renameTo(new File(last));
            // now recreate the file and reset the counter
            m_count = len;
            try {
                // append is false because the old name was just renamed away. lock is switched to
                // the new writer so later synchronized blocks guard it.
                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(m_fileName, false)));
                lock = out;
            } catch (FileNotFoundException fnf) {
                // something is not right
                // set the error flag
                setError();
                // and make sure outputstream is closed
                if (out != null) {
                    close();
                }
            }
        }
    }

}
