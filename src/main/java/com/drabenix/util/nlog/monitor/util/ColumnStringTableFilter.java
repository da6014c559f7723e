package com.drabenix.util.nlog.monitor.util;

import com.drabenix.util.Filter;

/**
 * Table filter that hides the rows whose given model column holds a text, in any case; the
 * other rows are accepted.
 */
public class ColumnStringTableFilter implements Filter<ITableDataObject> {

  /** Model column to look in (column 0 is the row number) */
  private final int m_column;

  /** The text looked for, in lower case */
  private final String m_text;

  /**
   * @param modelColumn int - the model column to look in, from 1
   * @param text String - the text whose rows are hidden
   */
  public ColumnStringTableFilter(int modelColumn, String text){
    m_column = modelColumn;
    // Lowered once here; accepts() lowers each value, so the match ignores case.
    m_text = text.toLowerCase();
  }

  /**
   * @return true if the row's column does not hold the text
   */
  public boolean accepts(ITableDataObject row){
    // Model column 1 is log column 0, hence the - 1. An empty text is found in every value, so it
    // hides every row.
    return(row.getValueAt(m_column - 1).toLowerCase().indexOf(m_text) < 0);
  }
}
