package com.drabenix.util.nlog.monitor.gui;

import com.drabenix.util.nlog.monitor.util.ITableDataObject;
import com.drabenix.util.nlog.monitor.util.UberLogTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * Main class for the Log Viewer.
 *
 */
public class LogViewerFrame extends JFrame{

  /**
   * Reference to the Main LogViewerFrame instance.
   */
  private final LogViewerFrame m_parent;

  /** The main menu bar  */
  private final JMenuBar m_menuBar;

  /** Toolbar for the Log Viewer */
  private final JToolBar m_toolBar;

  /** The main menu of the Log Viewer */
  private final JMenu m_menu;

  /** Current displayed LogViewerInternalFrame @see LogViewerInternalFrame */
  private LogViewerInternalFrame m_selectedLogViewerIFrame;

  /** Current UberLogTableModel @see UberLogTableModel */
  private UberLogTableModel m_selectedUberLogTableModel;

	/** The desktop pane that holds the log table */
  private final JDesktopPane m_desktopPane;

   /**
    * Default Constructor for the Log Viewer Class.
    */
	public LogViewerFrame(){
   	// Frame starts at 300x700, but pack() at the end of the constructor resizes it to the
   	// preferred sizes of the toolbar and desktop pane, so this size does not stick.
   	super("Log Viewer");
   	setSize(300,700);

    // The toolbar receives this frame as its parent so its dialogs and file chooser are centred on
    // it.
    m_parent = this;

		m_desktopPane = new JDesktopPane();
    m_toolBar = new LogViewerToolbar(m_parent, m_desktopPane);

    m_menuBar = new JMenuBar();
    m_menu = new LogViewerMenu(this, m_desktopPane);

    // An empty blank-titled menu is added before the File menu, so File appears shifted right in
    // the menu bar.
    m_menuBar.add(new JMenu("        "));
    m_menuBar.add(m_menu);

    m_desktopPane.setVisible(true);
    // The desktop pane's preferred size, together with the toolbar, is what pack() uses for the
    // frame's starting size.
    m_desktopPane.setPreferredSize(new Dimension(500, 310));

    setJMenuBar(m_menuBar);

    getContentPane().add(m_toolBar, BorderLayout.WEST);
    getContentPane().add(m_desktopPane);

    // Closing the main window exits the JVM, including any open log windows.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    pack();

	}

  /**
   * Method that opens a DataSocket and creates a new LogViewerIFrame
   * @param address String - IP Address to connect to
   * @param port String - Port to connect to (as a String)
   */
  public void openDataSocket(String address, String port){

    try{
      System.out.println("Trying to open the socket " + address + ":"
			   +port);

      StringBuffer fileBuffer= new StringBuffer ();
      // The model's backing file name comes from the address and the port, so two sockets on the
      // same host with different ports use different ".raf" names.
      m_selectedUberLogTableModel = new UberLogTableModel(address + "_" + port + ".raf", 1, false);
      m_selectedLogViewerIFrame = new LogViewerInternalFrame(m_selectedUberLogTableModel);
     	m_selectedLogViewerIFrame.setVisible(true);
     	m_selectedLogViewerIFrame.pack();
      // The frame must be on the desktop pane before setSelected and setMaximum, because
      // maximizing sizes it to its parent.
      m_desktopPane.add(m_selectedLogViewerIFrame);
      fileBuffer.append(address);
      fileBuffer.append(":");
      fileBuffer.append(port);
      // Any failure here, including a port string that is not a number, is caught below and shown
      // to the user in a dialog.
      m_selectedLogViewerIFrame.setupDataSourceSocket(address,port);
     	m_selectedLogViewerIFrame.setTitle(fileBuffer.toString());
     	m_selectedLogViewerIFrame.setSelected(true);
    	m_selectedLogViewerIFrame.setMaximum(true);

      // The first pages are read only after the data source is attached, so the table starts out
      // filled.
      m_selectedUberLogTableModel.readFirstTwoPages();

    }
    catch(java.lang.Exception e){
      JOptionPane.showMessageDialog(this, "Exception while connecting to socket "
				    + e);

    }
  }

  /**
   * Method to open a data file and create a new iFrame.
   * @param theFiles <code>File[]</code>
   */
  public void openDataFile (File[] theFiles){

    try{
      StringBuffer fileBuffer = new StringBuffer ();


      // Names are joined with a trailing space, e.g. files a.log and b.log give "a.log b.log " and
      // a model file of the window's own in the working directory, such as "a.log b.log 123.raf".
      for (int i=0; i < theFiles.length; i++){
        System.out.println(theFiles[i].getName());
        fileBuffer.append(theFiles[i].getName());
        fileBuffer.append(" ");
      }
      // An empty array still creates a window, with a model file named by its number alone.
      m_selectedUberLogTableModel = new UberLogTableModel(Files.createTempFile(Paths.get(""),
        fileBuffer.toString(), ".raf").toString(), 0, false);
      m_selectedLogViewerIFrame = new LogViewerInternalFrame(m_selectedUberLogTableModel);
     	m_selectedLogViewerIFrame.setVisible(true);
     	m_selectedLogViewerIFrame.pack();
      m_desktopPane.add(m_selectedLogViewerIFrame);
      m_selectedLogViewerIFrame.setupDataSourceFile(theFiles);
     	m_selectedLogViewerIFrame.setTitle(fileBuffer.toString());
     	m_selectedLogViewerIFrame.setSelected(true);
    	m_selectedLogViewerIFrame.setMaximum(true);

      m_selectedUberLogTableModel.readFirstTwoPages();

    }
    catch(java.lang.Exception e){
      JOptionPane.showMessageDialog(this, "Exception while opening file "
				    + e);
    }
  }

  /**
   * Method to perform a find of any type of text in a particular
   * column.
   *
   * @param criteria String containing what to search for.
   * @param columnName String specifying what column the search should look in.
   * @param findFirst boolean: true - show only matching records in a windoes
   *                           false - simple next record search.
   * @return boolean: True if matches are found,
   */
  public boolean findData(String criteria, String columnName, boolean findFirst){

    boolean retValue;
    retValue = false;

    try{
      StringBuffer title = new StringBuffer();
      title.append("Find - ");
      title.append(criteria);
      title.append(" in ");
      title.append(columnName);

      // With findFirst set, every match is copied into a new window; otherwise only the next match
      // is highlighted in the current window.
      if (findFirst){
        // The search runs on the desktop's selected frame; if none is selected the cast path
        // throws, the catch below handles it, and the method returns false.
        List results = new LinkedList(((LogViewerInternalFrame)m_desktopPane.
  					getSelectedFrame()).getUberLogTableModel().findAll(
            columnName, criteria));

        if (!results.isEmpty()){

          UberLogTableModel resultModel = new UberLogTableModel(Files.createTempFile(Paths.get(""),
            title.toString().replace('/', '_').replace('\\', '_'), ".raf").toString(), 0, false);

          for (int i=0; i < results.size(); i++){
              resultModel.addData((ITableDataObject)results.get(i));
          }
          m_selectedLogViewerIFrame =
            new LogViewerInternalFrame(resultModel);

          // The result model is stopped before its pages are read, since its rows come only from
          // the matches added above.
          resultModel.stop();
          resultModel.readFirstTwoPages();
          m_desktopPane.add(m_selectedLogViewerIFrame);
     	    m_selectedLogViewerIFrame.setTitle(title.toString());
     	    m_selectedLogViewerIFrame.setVisible(true);
          m_selectedLogViewerIFrame.pack();
          m_selectedLogViewerIFrame.setSelected(true);
    	    m_selectedLogViewerIFrame.setMaximum(true);

          retValue = true;
        }
      }

      else{
        // The returned Dimension carries the row in width and the column in height, as
        // turnOnHighLight expects.
        Dimension results = ((LogViewerInternalFrame)m_desktopPane.
  					getSelectedFrame()).getUberLogTableModel().findFirst(
            columnName, criteria);

        if (results != null){
          ((LogViewerInternalFrame)m_desktopPane.getSelectedFrame()).
            turnOnHighLight((int)results.getWidth(), (int)results.getHeight());

          retValue = true;
        }
      }
    }

    catch (Exception ex){
      System.err.println("EXCEPTION WHILE FINDING DATA " + ex);
      // Any failure counts as "no match found" for the caller.
      retValue = false;
		}
    return(retValue);
  }

  /**
   *  Main method of the Log Viewer (can be used for testing).
   *  @param args <code>String[]</code> - any passed command line parameters
   */
	public static void main(String[] args){
  	(new com.drabenix.util.nlog.monitor.gui.LogViewerFrame()).setVisible(true);

	}
} //end of class LogViewerFrame
