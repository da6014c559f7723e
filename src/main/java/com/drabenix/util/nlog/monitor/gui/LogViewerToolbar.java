package com.drabenix.util.nlog.monitor.gui;

import com.drabenix.util.nlog.monitor.util.UberLogTableModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Simple JToolBar derived class. This is the main toolbar
 * for the Log Viewer that allows the user to search and
 * process logs.
 * 
 */
public class LogViewerToolbar extends JToolBar{

  /** The image to look for when stopping the log viewed */
  private static final String STOP_IMAGE_LOCATION = "/com/drabenix/util/nlog/monitor/resources/Stop16.gif";

  /** The image to look for when starting the log viewer */
  private static final String START_IMAGE_LOCATION = "/com/drabenix/util/nlog/monitor/resources/Play16.gif";

  /** The image to look for when performing a find */
  private static final String FIND_IMAGE_LOCATION = "/com/drabenix/util/nlog/monitor/resources/Find16.gif";

  /** The image to look for when opening a file */
  private static final String OPEN_IMAGE_LOCATION = "/com/drabenix/util/nlog/monitor/resources/Open16.gif";

  /** The image to look for when saving a log */
  private static final String SAVE_IMAGE_LOCATION = "/com/drabenix/util/nlog/monitor/resources/Save16.gif";

  /**
   * The reference to the original Frame that created this toolbar.
   */
  private LogViewerFrame m_parent;

  /** Button to access the find frame */
  private JButton m_findToolBtn;

  /** Button to start streaming/page reading */
  private JButton m_startToolBtn;

  /** Button to stop streaming/page reading */
  private JButton m_stopToolBtn;

  /** Button to open files */
  private JButton m_openToolBtn;

  /** Button to save files */
  private JButton m_saveToolBtn;

  /** Handle to the parent's JDesktopPane */
  private JDesktopPane m_desktopPane;

  /**
   * Default Constructor for the Log Viewer Toolbar.
   *
   * @param theParent LogViewerFrame
   */
  public LogViewerToolbar(LogViewerFrame theParent,
                          JDesktopPane theDesktopPane) {
    super();
    m_parent = theParent;
    m_desktopPane = theDesktopPane;
		// Buttons appear in this order; any icon missing from the classpath means its button is
		// left out.
		addFindButton();
		addOpenButton();
		addSaveButton();
		addStartButton();
		addStopButton();

		// Preferred and maximum sizes are both set to 40x200 so the vertical toolbar keeps its
		// narrow width along the frame's west edge.
		setPreferredSize(new Dimension(40, 200));
		setFloatable(false);
		setMaximumSize(new Dimension(40, 200));
		setOrientation(SwingConstants.VERTICAL);
  }


	/**
	 * Adds a button to start the streaming/pagereading of data.
	 */
	private void addStartButton() {

  	URL imageURL = getClass().getResource(START_IMAGE_LOCATION);

		// getResource returns null if the icon is not on the classpath; the button is then never
		// created and its field stays null.
		if (imageURL != null) {

			m_startToolBtn = new JButton(new ImageIcon(imageURL));
			m_startToolBtn.setToolTipText("Start Streaming data");
			add(m_startToolBtn);

			m_startToolBtn.addActionListener(new java.awt.event.ActionListener() {

      	public void actionPerformed(ActionEvent evt) {
    			try{
    			 	// When no window is selected nothing happens; the dialog below shows only for
    			 	// an IOException, despite its wording.
    			 	if (m_desktopPane.getSelectedFrame() != null){
      			    ((LogViewerInternalFrame)m_desktopPane.getSelectedFrame()).getUberLogTableModel().readFirstTwoPages();
      			}
  				}
  				catch(java.io.IOException ex){
   	 			JOptionPane.showMessageDialog(m_parent, "Must have a Selected frame") ;
  				}
      	}

			});
		}
	}


	/**
	 * Adds a stop button to that will halt the streaming/data reading.
	 */
	private void addStopButton() {

  	URL imageURL = getClass().getResource(STOP_IMAGE_LOCATION);

		if (imageURL != null) {

			m_stopToolBtn = new JButton(new ImageIcon(imageURL));
			m_stopToolBtn.setToolTipText("Stop Streaming data");
			add(m_stopToolBtn);


			m_stopToolBtn.addActionListener(new java.awt.event.ActionListener() {

      	public void actionPerformed(ActionEvent evt) {
    			// Stop halts streaming for the selected window's model only.
    			try{
    			 	if (m_desktopPane.getSelectedFrame() != null)
      			    ((LogViewerInternalFrame)m_desktopPane.getSelectedFrame()).getUberLogTableModel().stop();
  				}
  				catch(java.io.IOException ex){
   	 			JOptionPane.showMessageDialog(m_parent, "Must have a selected frame") ;
  				}

      	}

			});
		}
	}


  /**
   * Method to add the find button to the Toolbar
   */
  private void addFindButton() {

  	URL imageURL = getClass().getResource(FIND_IMAGE_LOCATION);

		if (imageURL != null) {

      m_findToolBtn = new JButton(new ImageIcon(imageURL));
      m_findToolBtn.setToolTipText("Find text");
      add(m_findToolBtn);

      m_findToolBtn.addActionListener(new java.awt.event.ActionListener() {

      	public void actionPerformed(ActionEvent evt) {
      		openFindFrame();
      	}
			});
		}
	}


	/**
	 * Method to add the open log button to the Toolbar
	 */
	private void addOpenButton() {
    URL imageURL = getClass().getResource(OPEN_IMAGE_LOCATION);

		if (imageURL != null) {

      m_openToolBtn = new JButton(new ImageIcon(imageURL));
      m_openToolBtn.setToolTipText("Open RAF");
      add(m_openToolBtn);

      m_openToolBtn.addActionListener(new java.awt.event.ActionListener() {

      	public void actionPerformed(ActionEvent evt) {
        	URL aURL = null;
        	// The file chooser opens in the working directory of the JVM.
        	String theNCHome = System.getProperty("user.dir");

       		JFileChooser load_file_chooser = new JFileChooser();
          load_file_chooser.setFileFilter(new RAFFileLoadingFilter());

          load_file_chooser.setCurrentDirectory(new File(theNCHome));

          int act_val = load_file_chooser.showOpenDialog(m_parent);

        	if (act_val == JFileChooser.APPROVE_OPTION){

            try{
       		   	// The file's path is kept, so a file outside the working directory opens too.
       		   	String aSaveFileName = load_file_chooser.getSelectedFile().getPath();

              // The model is created with the last flag true, unlike the socket, file and find
              // paths, which pass false.
              UberLogTableModel aTmodel = new UberLogTableModel(aSaveFileName, 0, true);
              LogViewerInternalFrame aVframe = new LogViewerInternalFrame(aTmodel);
              aVframe.setVisible(true);
              aVframe.pack();
      	      m_desktopPane.add(aVframe);
              aVframe.setTitle(aSaveFileName);
     	        aVframe.setSelected(true);
    	        aVframe.setMaximum(true);

              // After the first two pages are read the model is stopped, so a saved file is shown
              // without streaming.
              aTmodel.readFirstTwoPages();
              aTmodel.stop();
            }

            catch (Exception ex){
              System.err.println("EXCEPTION WHILE OPENING " + ex);
            }

          }


          else if(act_val == JFileChooser.ERROR_OPTION )  {
              // Cancel gives no message; only a chooser error shows this dialog.
              JOptionPane.showMessageDialog(m_parent, "Error in Input Data.", "Inane error", JOptionPane.ERROR_MESSAGE) ;
      	  }

      	}

			});
		}

	}



  /**
   * Method to add the save button to the Toolbar
   */
  private void addSaveButton() {

    URL imageURL = getClass().getResource(SAVE_IMAGE_LOCATION);

		if (imageURL != null) {

      m_saveToolBtn = new JButton(new ImageIcon(imageURL));
      m_saveToolBtn.setToolTipText("Save RAF");

      add(m_saveToolBtn);

      m_saveToolBtn.addActionListener(new java.awt.event.ActionListener() {

      	public void actionPerformed(ActionEvent evt) {
    			try{
    			 	// Saves the selected window's model; with no window selected a message is
    			 	// shown instead.
    			 	if (m_desktopPane.getSelectedFrame() != null)
      			    ((LogViewerInternalFrame)m_desktopPane.getSelectedFrame()).getUberLogTableModel().saveFile();
            else
              JOptionPane.showMessageDialog(m_parent, "Must have a selected frame.");

  				}
  				catch(java.io.IOException ex){
            System.err.println("EXCEPTION WHILE SAVING " + ex);
  				}
      	}

			});
		}

  }



  /**
   * Open the find log frame.
   */
  private void openFindFrame(){
    if (m_desktopPane.getSelectedFrame() != null){
      (new FindFrame(((LogViewerInternalFrame)m_desktopPane.getSelectedFrame()).getUberLogTableModel().getHeaders(), m_parent)).setVisible(true);
    }
    else{
      JOptionPane.showMessageDialog(m_parent, "Must have a selected frame.");
    }
  }

}
