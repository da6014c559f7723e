package com.drabenix.util.nlog.monitor.util;

/**
 * One row of the log viewer's table: the values of the log columns of one log event, in the
 * order of the model's log columns (the row number is not part of it).
 */
public interface ITableDataObject {

  /**
   * Returns the value of a log column.
   * @param column int - index of the log column, 0 for the first (model column 1)
   * @return String - the value, empty when the event did not hold it
   */
  public String getValueAt(int column);
}
