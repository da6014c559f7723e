package com.drabenix.util.nlog.monitor.util;

/**
 * A row whose values are held in an array.
 */
public class TableDataObject implements ITableDataObject {

  /** The values of the log columns */
  private final String[] m_values;

  /**
   * @param theValues String[] - the values of the log columns, in column order
   */
  public TableDataObject(String[] theValues){
    // The array is held as given, so later changes to it show in the row.
    m_values = theValues;
  }

  public String getValueAt(int column){
    return(m_values[column]);
  }
}
