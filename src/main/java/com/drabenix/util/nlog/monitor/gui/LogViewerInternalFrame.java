package com.drabenix.util.nlog.monitor.gui;

import com.drabenix.util.nlog.monitor.util.DataSourceRetrieve;
import com.drabenix.util.nlog.monitor.util.UberLogTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 *
 * The Internal Frame for each Log.
 *
 */
public class LogViewerInternalFrame extends JInternalFrame {

  /** Renderer used to highlight a found cell */
  private final HighlightingTableCellRenderer m_htcRenderer;

  /**
   * The JTable that will draw the visual log itself
   */
  private final JTable m_logTable;

  /**
   * Actually the JTable Header of this iWindows' log.
   */
  private final JTableHeader m_logTableHeader;

  /**
   * The JViewPort of the Row Number table.
   */
  private final JViewport m_viewPort;

  /**
   * The Row Number table;
   */
  private final JTable m_rowNumberTable;

  /** Scroll pane holding the log table */
  private final JScrollPane m_scrollPane;

  /** TableModel of the iFrame */
  private final UberLogTableModel m_uberLogTableModel;

  /** The DataSource retriever for the particular iFrame*/
  private final DataSourceRetrieve m_dataSourceRetrieve;

  /**
   * Check to see if the data highlighting is on.
   */
  private boolean m_isHighLightOn;

  /**
   * Integer row that contains highlighted cell.
   */
  private int m_highLightedRow;

  /**
   * Integer column that contains the highlighted cell.
   */
  private int m_highLightedColumn;

  /**
   * Default constructor for the Log viewer internal frame.
   *
   * @param theModel UberLogTableModel - Model housing the data for the frame.
   *
   */
  public LogViewerInternalFrame(UberLogTableModel theModel){


    m_uberLogTableModel = theModel;
    m_dataSourceRetrieve =
      new DataSourceRetrieve(m_uberLogTableModel.getFileManager());

    m_viewPort = new JViewport();
    m_highLightedRow = 0;
    m_highLightedColumn = 0;
    m_isHighLightOn = false;
    m_htcRenderer = new HighlightingTableCellRenderer();

    //Column model that skips the first (row number) column
    DefaultTableColumnModel logTableCModel = new DefaultTableColumnModel(){
      // The first column offered by the model is the row number, so it is dropped here and only
      // the log columns are kept, each at least 120 pixels wide.
      boolean first = true;

      public void addColumn(TableColumn a){
        if (first){
          first = false;
        }

        else{
          a.setMinWidth(120);
          super.addColumn(a);
        }
      }
    };

    //Column model that keeps only the first (row number) column
    DefaultTableColumnModel rowNumberCModel = new DefaultTableColumnModel(){
      boolean first = true;

      public void addColumn(TableColumn a){
        if (first){
          // Only the first column is kept, capped at 35 pixels; every later column is ignored.
          a.setMaxWidth(35);
          super.addColumn(a);

          first = false;
        }
      }
    };

    // Both tables share one model, so a single fireTableDataChanged refreshes the row numbers and
    // the log columns together.
    m_rowNumberTable = new JTable(m_uberLogTableModel, rowNumberCModel);
    m_rowNumberTable.setColumnSelectionAllowed(false);
    m_rowNumberTable.setBackground(Color.lightGray);


    m_rowNumberTable.createDefaultColumnsFromModel();
    m_rowNumberTable.setCellSelectionEnabled(false);
    m_rowNumberTable.setColumnSelectionAllowed(false);
    m_viewPort.setView(m_rowNumberTable);

    // The row-header viewport is sized from the row-number table, whose only column is capped at
    // 35 pixels.
    m_viewPort.setPreferredSize(m_rowNumberTable.getMaximumSize());

    m_logTable = new JTable(m_uberLogTableModel,
                                            logTableCModel);
    m_logTable.createDefaultColumnsFromModel();
    m_logTable.setVisible(true);

    // Auto-resize is turned off so the 120-pixel minimum widths give horizontal scrolling instead
    // of squeezed columns.
    m_logTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    m_rowNumberTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    m_logTableHeader = this.m_logTable.getTableHeader();
    m_logTableHeader.addMouseListener(new LogTableHeaderListener(
        m_logTableHeader, m_uberLogTableModel));

    m_scrollPane = new JScrollPane(m_logTable);
    // With the row-number table as row header it scrolls vertically with the log but stays put
    // when scrolling sideways.
    m_scrollPane.setRowHeader(m_viewPort);

    this.addComponentListener(new TableResizeListener(
              m_viewPort, m_logTable, m_uberLogTableModel));


    this.setResizable(true);
    this.setMaximizable(true);
    this.setClosable(true);
    this.setIconifiable(true);



    this.getContentPane().add(m_scrollPane,BorderLayout.CENTER);


    // Clicking into the table clears any highlight left by a find.
    m_logTable.addFocusListener(new java.awt.event.FocusAdapter(){
          public void focusGained(FocusEvent evt){
            turnOffHighlight();
          }
        });

     this.addInternalFrameListener(new InternalFrameAdapter(){
       public void internalFrameClosed(InternalFrameEvent evt){
         // Closing the window stops the data source and shuts down the model; an IOException is
         // only logged and the window still closes.
         m_dataSourceRetrieve.stop();
         if (m_uberLogTableModel != null){
           try{
             m_uberLogTableModel.shutDown();
           }
           catch (IOException ex){
             System.err.println("EXCEPTION WHILE SHUTTING DOWN " + ex);
           }
         }
       }
      });
  }

  /**
   * Returns the the UberLogTableModel that is being viewed through this frame.
   * @return UberLogTableModel, the UberLogTableModel of this frame.
   */
  public UberLogTableModel getUberLogTableModel(){
    return(m_uberLogTableModel);
  }

  /**
   * Method to plug in a File as a datasource to the associated DataRetriever.
   * @param theFiles <code>File[]</code>
   */
  public void setupDataSourceFile(File[] theFiles){
    m_dataSourceRetrieve.setupDataSourceFile(theFiles);
    m_dataSourceRetrieve.retrieve();

  }

  /**
   * Method to plug in a Socket as a datasource to the associated DataRetriever.
   * @param theAddress <code>String</code>
   * @param thePort <code>String</code>
   */
  public void setupDataSourceSocket(String theAddress, String thePort){
    // A non-numeric port throws NumberFormatException before retrieval starts.
    m_dataSourceRetrieve.setupDataSourceSocket(theAddress,
      Integer.parseInt(thePort));
    m_dataSourceRetrieve.retrieve();

  }

  /**
   * Highlights the cell at the given row and column.
   */
  public void turnOnHighLight(int rowNumber, int colNumber){
    m_highLightedColumn = colNumber;
    m_highLightedRow = rowNumber;
    m_isHighLightOn = true;

    m_htcRenderer.setHighlight(m_highLightedRow, m_highLightedColumn);

    // The highlighting renderer replaces the default for the whole class of that column, so every
    // column of the same class is drawn through it.
    m_logTable.setDefaultRenderer(m_logTable.getColumnClass(m_highLightedColumn),
                          m_htcRenderer);

    // A full data-changed event is fired so the table repaints with the new renderer.
    m_uberLogTableModel.fireTableDataChanged();
  }

  /**
   * Turns off the cell highlighting.
   */
  public void turnOffHighlight(){

    // Does nothing unless a highlight is on, so repeated focus events leave the renderers alone.
    if (m_isHighLightOn){
      // Restores a plain renderer for the same column class that turnOnHighLight replaced.
      m_logTable.setDefaultRenderer(m_logTable.
        getColumnClass(m_highLightedColumn), new DefaultTableCellRenderer());
      m_isHighLightOn = false;
    }
  }

}
