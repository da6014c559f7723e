package com.drabenix.util.nlog.monitor.gui;

import com.drabenix.util.nlog.monitor.util.UberLogTableModel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * Keeps a log window's model reading pages as long as the rows the window shows: on each resize
 * the rows that fit in the row-number viewport become the model's page size.
 */
public class TableResizeListener extends ComponentAdapter {

  /** The viewport of the row-number table, as high as the shown part of the log */
  private final JViewport m_viewPort;

  /** The log table */
  private final JTable m_logTable;

  /** The log table's model */
  private final UberLogTableModel m_model;

  public TableResizeListener(JViewport theViewPort, JTable theLogTable,
                             UberLogTableModel theModel){
    m_viewPort = theViewPort;
    m_logTable = theLogTable;
    m_model = theModel;
  }

  public void componentResized(ComponentEvent evt){
    // Integer division drops a partly shown row: 400 px at 16 px per row gives 25, and so does 410
    // px. JTable keeps the row height at 1 or more, so this never divides by zero; a viewport
    // lower than one row gives 0.
    m_model.setPageSize(m_viewPort.getHeight() / m_logTable.getRowHeight());
  }
}
