package com.drabenix.util.nlog.component;

import com.drabenix.util.SystemConstants;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/******************************************************************************
 * AbstractComponentLog is the base implementation for subsequently providing
 * a fully fledged implementation for differentiating logging among Cache's
 * subsystems. It provides the creation and management of logging files unique 
 * to each subsystem.
 */
public abstract class AbstractComponentLog implements ComponentLogable {

	/* protected section 
	 ************************************************************************************************/
	protected int m_component;
	/**
	 * When true, getPrintStream hands out the console stream and checkRollover does nothing.
	 */
	protected boolean m_isConsole;
	/**
	 * Index of the next rollover file to open; it counts from 0 up to MAX_ROLLOVER and then wraps
	 * back to 0.
	 */
	protected int m_currentIndex;	
	protected FileOutputStream m_currentFile;
	protected PrintStream m_toConsole;
	protected PrintStream m_toFile;
	protected PrintStream m_logStream;
	protected boolean m_isEnable;
	/**
	 * Set by createFile when a log file cannot be opened; while it is set, checkRollover skips the
	 * size check.
	 */
	protected boolean m_filedCreatedError;
	/**
	 * Reused by every start tag, so render clears it before each entry.
	 */
	protected UnsyncStringBuffer m_startTag;
	protected boolean m_isDynamic;
	
	
	/* private section 
	 ************************************************************************************************/
	private static final String TOKEN = "#####";
	private static final String START_TAG = "<" + TOKEN;
	private static final String TIMESTAMP_TAG = " time-stamp='" + TOKEN + "'>";
	private static final String END_TAG = "</" + TOKEN + ">";
	/**
	 * A single static formatter is shared by every component log.
	 */
	private static final DateFormat SIMPLE_DATE_FORMATTER = new SimpleDateFormat("yyyy.MMM.dd H:mm:ss:SSS Z");
	/**
	 * The logs folder of the home directory (the working directory when the home property is not
	 * set), read when a file is opened.
	 */
	private static String logDir() {
		return System.getProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY, ".") + File.separator + "logs";
	}
	
	
	/**
	 * AbstractComponentLog object constructor for constructing a component instance.
	 * 
	 * @param ordinal component unique component id <code>int</code>
	 */
	protected AbstractComponentLog(int ordinal) {
		this(ordinal, false);
	}
	
	/**
	 * isDynamic is true only for logs built by ComponentLogFactory.register, and deregister can
	 * remove only those logs.
	 */
	protected AbstractComponentLog(int ordinal, boolean isDynamic) {
		super();
		m_component = ordinal;	
		m_isConsole = true;
		m_isEnable = false;
		m_currentIndex = 0;			// Bottom
		m_currentFile = null;
		m_toConsole = System.out;	// Console
		m_toFile = null;			// File
		m_logStream = null;
		m_filedCreatedError = false;
		m_startTag = new UnsyncStringBuffer();
		m_isDynamic = isDynamic;
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#isDynamic()
	 */
	public boolean isDynamic() {
		return m_isDynamic;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#enableDiagnosticComponent(boolean)
	 */
	public synchronized boolean enableDiagnosticComponent(boolean isConsole) {
		m_isEnable = true;
		m_isConsole = isConsole;
		// The stream must be chosen after m_isConsole is set, because file mode may open a new
		// rollover file at this point.
		m_logStream = getPrintStream();
				
		// When the file could not be opened, getPrintStream fell back to the console, so this
		// warning goes to the console.
		if(m_filedCreatedError) {
			log("Warning: forcing to console logging due to file log in failed on initialized.");
		}
		
		return true;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#disableDiagnosticComponent(boolean)
	 */
	public synchronized boolean disableDiagnosticComponent(boolean clean) {
		m_isEnable = false;
		// Clearing the stream makes every log call a no-op until the log is enabled again.
		m_logStream = null;
		m_isConsole = true;
		
		// The file stream stays open unless clean is true. A later file-mode enable reuses
		// m_toFile when it is not null.
		if(clean && m_currentFile != null) {
			try {
				m_currentFile.flush();
				m_currentFile.close();
			} catch (IOException e) { /* No need to know error */ }
			deleteComponentLogFiles(getName());
			m_toFile = null;
			// The next file-mode enable starts over at file index 0.
			m_currentIndex = 0;
		}
		
		// Resetting the error flag lets the next enable try to create the file again, instead of
		// staying on the console.
		if(m_filedCreatedError) {
			m_toFile = null;
			m_filedCreatedError = false;
		}

		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#log(byte[])
	 */
	public void log(byte[] toLog) {
		log(toLog, 0, toLog.length);
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#log(byte[], int, int)
	 */
	public synchronized void log(byte[] toLog, int offset, int length) {
		// Every log call first checks rollover, then writes the start tag, then the payload, then
		// the end tag.
		if(m_isEnable && m_logStream != null) {
			checkRollover();
			render(true);
			m_logStream.write(toLog, offset, length);
			m_logStream.println();
			render(false);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#log(char[])
	 */
	public void log(char[] toLog) {
		log(toLog, 0, toLog.length);
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#log(char[], int, int)
	 */
	public synchronized void log(char[] toLog, int offset, int length) {
		if(m_isEnable && m_logStream != null) {
			checkRollover();
			render(true);
			for(int i = offset; i < offset + length; i++) {
				m_logStream.print(toLog[i]);
			}
			m_logStream.println();
			render(false);
		}		
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#log(java.lang.String)
	 */
	public synchronized void log(String toLog) {
		if (m_isEnable && m_logStream != null) {
			checkRollover();
			render(true);
			m_logStream.println(toLog);
			render(false);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#log(java.lang.String[])
	 */
	public synchronized void log(String[] toLog) {
		// A null array is skipped without output. Null elements print as "null".
		if(m_isEnable && m_logStream != null && toLog != null) {
			checkRollover();
			render(true);
			for(int i = 0; i < toLog.length; i++) {
				m_logStream.println(toLog[i]);
			}
			render(false);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#log(java.lang.Throwable)
	 */
	public synchronized void log(Throwable toLog) {
		if(m_isEnable && m_logStream != null) {
			checkRollover();
			render(true);
			// A null Throwable throws NullPointerException here, after the start tag has already
			// been written.
			toLog.printStackTrace(m_logStream);
			render(false);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#log(java.lang.String, java.lang.Throwable)	
	 */
	public synchronized void log(String description, Throwable toLog) {
		if(m_isEnable && m_logStream != null) {
			checkRollover();
			render(true);
			m_logStream.println(description);
			toLog.printStackTrace(m_logStream);
			render(false);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#isEnabled()
	 */
	public boolean isEnabled() {
		return m_isEnable;
	}


	/**
	 * Returns a Stream depending on if the component is console or file-based logging.
	 * 
	 * @return a <code>PrintStream</code> object handle.
	 */
	private PrintStream getPrintStream() {
		PrintStream result = null;
		if(m_isConsole)
			result = m_toConsole;
		else {
			if(m_toFile == null) {
				// With MAX_ROLLOVER 5, the files used are name_0.log through name_4.log, and the
				// index then wraps to 0.
				if(m_currentIndex == MAX_ROLLOVER) {
					m_currentIndex = 0;
				}
				
				m_currentFile = createFile(getName(), m_currentIndex);
				m_currentIndex++;				
				// If the file could not be created, logging falls back to the console stream.
				m_toFile = m_currentFile != null ? new PrintStream(m_currentFile, true) : m_toConsole;
			}
			result = m_toFile;
		}
		
		return result;
	}
	
	
	/**
	 * Checks for if the file needs to rollover (up to max-rollovers). If true, 
	 * then closes the current file and move to the new over file to be written.
	 * 
	 */
	private void checkRollover() {
		
		// When a file error happened at enable time, m_currentFile is null, and this flag keeps
		// the next line from dereferencing it.
		if(!m_isConsole && !m_filedCreatedError) {
			try {
				long size = m_currentFile.getChannel().size();
				// The file rolls over only once it has grown past MAX_OUTPUT_SIZE. The entry that
				// crosses the limit is still written whole to the old file.
				if(size > MAX_OUTPUT_SIZE) {
					if(m_currentIndex == MAX_ROLLOVER) {
						m_currentIndex = 0;
					}
			
					m_currentFile.flush();
					m_currentFile.close();
					m_currentFile = createFile(getName(), m_currentIndex);
					m_currentIndex++;
					// If createFile failed here, it returned null, and logging falls back to the
					// console stream.
					m_toFile = m_currentFile != null ? new PrintStream(m_currentFile, true) : m_toConsole;
					m_logStream = m_toFile;
				}
			} catch (IOException e) { /* No need to know error */ }
		}
	}
		
	
	/**
	 * Renders the message to the buffer needed for the printing out prior/trailing the
	 * actual log-tracing.
	 * 
	 * @param start a <code>boolean</code> 
	 */
	private void render(boolean start) {
		if(start) {
			m_startTag.clear();
			// replaceAll treats the name as a regex replacement, so a name containing $ or \ would
			// change the output.
			m_startTag.append(START_TAG.replaceAll(TOKEN, getName()));
			// For example, this produces <lock time-stamp='2024.Jan.05 9:03:07:042 +0000'>.
			m_startTag.append(TIMESTAMP_TAG.replaceAll(TOKEN, getFormattedDate()));
			m_logStream.println(m_startTag.toString());
		}
		else
			m_logStream.println(END_TAG.replaceAll(TOKEN, getName()));
	}
	
	
	/**
	 * @param name
	 * @param index rollover index of the log file
	 * @return <code>FileOutputStream</code>, or null if the file could not be opened
	 */
	private FileOutputStream createFile(String name, int index) {
		FileOutputStream result = null;
		UnsyncStringBuffer buffer = new UnsyncStringBuffer(logDir());
		// The path is LOG_DIR/<name>_<index>.log, for example logs/lock_3.log.
		buffer.append(File.separator).append(name).append('_').append(index).append(".log");
		
		try {
			File f = new File(buffer.toString());
			f.getParentFile().mkdirs();
			if(f.exists()) {
				// createNewFile does nothing when the file already exists. The FileOutputStream
				// below truncates the file in either case.
				if(f.length() > MAX_OUTPUT_SIZE)
				f.createNewFile();
			}
			result = new FileOutputStream(f);
		} catch(IOException e) {
			// The failure is only recorded here. Callers see a null return value.
			m_filedCreatedError = true;
			result = null;
		}
		return result;
	}	
	
	/**
	 * @param name - id of component sans the extension
	 */
	private void deleteComponentLogFiles(String name) {
		// Only indexes 0 to MAX_ROLLOVER-1 are removed, which matches the range that
		// getPrintStream and checkRollover can produce.
		for(int cnt = 0; cnt < MAX_ROLLOVER; cnt++) {
			UnsyncStringBuffer buffer = new UnsyncStringBuffer(logDir());
			buffer.append(File.separator).append(name).append('_').append(cnt).append(".log");
			File f = new File(buffer.toString());
			if(f.exists()) {
				f.delete();
			}
		}
	}
	
	
	/**
	 * Returns a formatted date of the current date-and-time
	 * 
	 * @return a String type object
	 */
	private String getFormattedDate() {
		synchronized (SIMPLE_DATE_FORMATTER) {
			return SIMPLE_DATE_FORMATTER.format(new Date());
		}
	}

}
