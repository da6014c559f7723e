package com.drabenix.util.nlog.monitor.gui;

import com.drabenix.util.nlog.monitor.util.ColumnStringTableFilter;
import com.drabenix.util.nlog.monitor.util.UberLogTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
 * The Menu for the Log Viewer.
 * 
 */
public class LogViewerMenu extends JMenu{

  /** The parent LogViewerFrame class */
  private final LogViewerFrame m_parent;

  /** SubMenu for data acquisition */
  private final JMenu m_dataSourceMenu;

  /** Exit menu item */
  private final JMenuItem m_exitItem;

  /** Menu Item for finding data */
  private final JMenuItem m_findItem;

  /** Data Source File menu item -- for opening log files */
  private final JMenuItem m_dataSourceFileItem;

  /** Data Socket menu item -- for opening sockets */
  private final JMenuItem m_dataSourceSocketItem;

  /** Debug Filter menu item - used to turn off debug log messages */
  private final JRadioButtonMenuItem m_debugRItem;

  /** Reference to the JDesktop Pane of the parent frame */
  private final JDesktopPane m_desktopPane;


  /**
   * reference to a debug filter
   */
  private ColumnStringTableFilter m_tableFilter;

  /**
   * Default Constructor for the menu
   *
   * @param theParent LogViewerFrame
   */
  public LogViewerMenu(LogViewerFrame theParent, JDesktopPane theDeskTopPane) {
    super("File");
    m_parent = theParent;
    m_desktopPane = theDeskTopPane;

    m_dataSourceMenu = new JMenu("Data Source");
    m_exitItem = new JMenuItem("Exit");
    m_findItem = new JMenuItem("Find");
    m_debugRItem = new JRadioButtonMenuItem("Filter Debug");

    m_dataSourceFileItem = new JMenuItem("Data File");
    m_dataSourceSocketItem = new JMenuItem("Data Socket");

    this.setMnemonic(KeyEvent.VK_F);
    // The Find item and the File menu share the F mnemonic.
    m_findItem.setMnemonic(KeyEvent.VK_F);
    m_exitItem.setMnemonic(KeyEvent.VK_X);
    m_dataSourceFileItem.setMnemonic(KeyEvent.VK_D);
    m_dataSourceSocketItem.setMnemonic(KeyEvent.VK_S);

    m_dataSourceMenu.add(m_dataSourceFileItem);
    m_dataSourceMenu.add(m_dataSourceSocketItem);

    this.add(m_dataSourceMenu);
    this.add(m_findItem);
    this.add(m_debugRItem);

    this.add(m_exitItem);


    m_findItem.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        openFindFrame();

      }

    });

    m_exitItem.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        // dispose on the main frame with EXIT_ON_CLOSE ends the application once no other windows
        // remain.
        m_parent.dispose();

      }

    });

    m_dataSourceFileItem.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        (new DataSourceFileFrame(m_parent)).setVisible(true);
      }

    });

    m_dataSourceSocketItem.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        (new DataSourceSocketFrame(m_parent)).setVisible(true);
      }

    });

     // A single filter instance is shared by all windows; it is turned on or off for the selected
     // window alone, and the tick shows its state there.
     m_debugRItem.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent evt) {
          try{
    			 	if (m_desktopPane.getSelectedFrame() != null){
      			    UberLogTableModel aTmodel = ((LogViewerInternalFrame)m_desktopPane.
        									getSelectedFrame()).getUberLogTableModel();

              if (m_tableFilter == null){
                // Matches the text "debug" in model column 5; the filter is created on first use
                // and reused afterwards.
                m_tableFilter = new ColumnStringTableFilter(5, "debug");

              }
              if (!aTmodel.hasFilter(m_tableFilter)){

                aTmodel.addFilter(m_tableFilter);
              }
              else{
                aTmodel.removeFilter(m_tableFilter);
              }
              m_debugRItem.setSelected(aTmodel.hasFilter(m_tableFilter));


      			}
  				}
  				catch(java.io.IOException ex){
   	 			JOptionPane.showMessageDialog(m_parent, "Exception while setting up the filter.", "Inane error", JOptionPane.ERROR_MESSAGE) ;
  				}



      }

    });

     // The tick shows the filter's state for the window selected when the menu opens.
     addMenuListener(new javax.swing.event.MenuListener() {

      public void menuSelected(javax.swing.event.MenuEvent evt) {
        m_debugRItem.setSelected(m_desktopPane.getSelectedFrame() != null && ((LogViewerInternalFrame)
          m_desktopPane.getSelectedFrame()).getUberLogTableModel().hasFilter(m_tableFilter));
      }

      public void menuDeselected(javax.swing.event.MenuEvent evt) {
      }

      public void menuCanceled(javax.swing.event.MenuEvent evt) {
      }

    });

  }

  /**
   * Open the find frame.
   */
  private void openFindFrame(){
    // With no selected window the menu's Find does nothing, while the toolbar's Find shows a
    // message.
    if (m_desktopPane.getSelectedFrame() != null){
        (new FindFrame(((LogViewerInternalFrame)m_desktopPane.getSelectedFrame()).
           getUberLogTableModel().getHeaders(), m_parent)).setVisible(true);
      }
  }

}
