package com.drabenix.util.nlog.monitor.util;

import com.drabenix.util.nlog.LogConstants;

import java.awt.Dimension;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of one log window. Its rows live in a random access file (the viewer's paged
 * cache, see RAFFileManager) and are read a page at a time for display. Model column 0 is the row
 * number, the log columns follow in the order of COLUMNS, with the level at model column 5.
 * While streaming, rows added to the cache are taken into the view; after stop() the view keeps
 * the rows it has until readFirstTwoPages() is called again.
 */
public class UberLogTableModel extends AbstractTableModel {

  /** The log columns: the tags of the XML log event they are read from */
  static final String[] COLUMNS = {
    LogConstants.XML_LOG_TAG, LogConstants.XML_TIME_TAG, LogConstants.XML_FUNCTION_TAG,
    LogConstants.XML_STATEMENT_TAG, LogConstants.XML_TRACE_LEVEL_TAG,
    LogConstants.XML_MESSAGE_TAG, LogConstants.XML_EXCEPTION_TAG,
    LogConstants.XML_REQUEST_ID_TAG, LogConstants.XML_SESSION_ID_TAG,
    LogConstants.XML_USER_NAME_TAG, LogConstants.XML_URI_TAG, LogConstants.XML_DATA_TAG};

  /** The cache holding the rows */
  private final RAFFileManager m_fileManager;

  /** True if the model shows a saved cache, which is kept when it shuts down */
  private final boolean m_openExisting;

  /** Cache rows shown, in view order */
  private final List<Integer> m_view;

  /** Value of the sorting column for each cache row taken in, while sorted */
  private final List<String> m_sortKeys;

  /** Filters a row must pass to be shown */
  private final List<ColumnStringTableFilter> m_filters;

  /** Set while a refresh is waiting on the event queue */
  private final AtomicBoolean m_refreshPending;

  /** Number of cache rows taken into the view */
  private int m_seen;

  /** Model column sorted by, -1 when unsorted */
  private int m_sortingColumn;

  /** True while new rows are taken into the view */
  private boolean m_streaming;

  /** True once saveFile() was called */
  private boolean m_saved;

  /** Rows in a page */
  private int m_pageSize;

  /** Numbers of the two pages held, -1 for none */
  private final int[] m_pageNumbers;

  /** The two pages held */
  private final List<List<ITableDataObject>> m_pages;

  /** The page slot used last */
  private int m_lastSlot;

  /**
   * @param rafFileName String - the cache file
   * @param source int - 0 for files, a find or a saved cache, 1 for a socket
   * @param openExisting boolean - true to show the rows of a saved cache file
   */
  public UberLogTableModel(String rafFileName, int source, boolean openExisting)
    throws IOException{
    m_openExisting = openExisting;
    m_view = new ArrayList<Integer>();
    m_sortKeys = new ArrayList<String>();
    m_filters = new ArrayList<ColumnStringTableFilter>();
    m_refreshPending = new AtomicBoolean();
    m_sortingColumn = -1;
    // Default page size, until setPageSize() changes it.
    m_pageSize = 50;
    // -1 marks an empty slot, so the first lookup always reads a page.
    m_pageNumbers = new int[]{-1, -1};
    m_pages = new ArrayList<List<ITableDataObject>>();
    m_pages.add(null);
    m_pages.add(null);
    // Created last: the cache calls rowsAdded() on this model for each row it adds.
    m_fileManager = new RAFFileManager(rafFileName, openExisting, this);
  }

  /**
   * @return RAFFileManager - the cache, which a DataSourceRetrieve fills
   */
  public RAFFileManager getFileManager(){
    return(m_fileManager);
  }

  /**
   * @return String[] - the names of the log columns
   */
  public String[] getHeaders(){
    // A copy, so callers cannot change the shared column list.
    return(COLUMNS.clone());
  }

  public int getColumnCount(){
    return(COLUMNS.length + 1);
  }

  public String getColumnName(int column){
    return(column == 0 ? "#" : COLUMNS[column - 1]);
  }

  public synchronized int getRowCount(){
    return(m_view.size());
  }

  /**
   * Column 0 gives the row's number in the cache, from 1; the other columns read the row's page.
   */
  public synchronized Object getValueAt(int row, int column){
    if (column == 0){
      // The view holds cache indices, so a row keeps its number through sorting and filtering.
      return(Integer.valueOf(m_view.get(row).intValue() + 1));
    }
    try{
      return(getPageRow(row).getValueAt(column - 1));
    }
    catch (IOException ex){
      // TableModel methods cannot throw checked exceptions.
      throw new UncheckedIOException(ex);
    }
  }

  /**
   * Starts streaming: takes every row of the cache into the view and reads its first two pages.
   */
  public synchronized void readFirstTwoPages() throws IOException{
    m_streaming = true;
    // Carries on from m_seen, so rows taken in before stop() are not added twice.
    catchUp(m_fileManager.getRowCount());
    clearPages();
    // Page 1 is read first, so page 0, the one shown first, ends up in the slot used last.
    for (int page = 1; page >= 0; page--){
      // Pages past the end of the view are not read; with an empty view nothing is read.
      if (page * m_pageSize < m_view.size()){
        getPageRow(page * m_pageSize);
      }
    }
    fireTableDataChanged();
  }

  /**
   * Stops streaming: the view keeps the rows it has.
   */
  public synchronized void stop() throws IOException{
    // New rows still go to the cache, but m_seen stops, so readFirstTwoPages() takes them in
    // later.
    m_streaming = false;
  }

  /**
   * Stops streaming and closes the cache, deleting it unless it was saved or opened as saved.
   */
  public synchronized void shutDown() throws IOException{
    m_streaming = false;
    // A saved cache, or one opened as saved, stays on disk.
    m_fileManager.close(!m_saved && !m_openExisting);
  }

  /**
   * Writes the cache file through and keeps it when the model shuts down, so it can be opened
   * again.
   */
  public synchronized void saveFile() throws IOException{
    m_fileManager.save();
    m_saved = true;
  }

  /**
   * Hides the rows the filter does not accept.
   */
  public synchronized void addFilter(ColumnStringTableFilter filter) throws IOException{
    m_filters.add(filter);
    // rebuild() reads again every row taken in so far.
    rebuild();
  }

  /**
   * Whether the filter hides rows of this model.
   */
  public synchronized boolean hasFilter(ColumnStringTableFilter filter){
    return m_filters.contains(filter);
  }

  /**
   * Shows again the rows the filter hid.
   */
  public synchronized void removeFilter(ColumnStringTableFilter filter) throws IOException{
    // ColumnStringTableFilter does not override equals, so the instance that was added must be
    // passed.
    m_filters.remove(filter);
    rebuild();
  }

  /**
   * Sorts the view by a model column, keeping the cache order among equal values.
   * @param modelColumn int - the model column, from 1
   */
  public synchronized void sortBy(int modelColumn){
    // This is a model column; catchUp reads the key from log column modelColumn - 1. -1 turns
    // sorting off.
    m_sortingColumn = modelColumn;
    try{
      rebuild();
    }
    catch (IOException ex){
      throw new UncheckedIOException(ex);
    }
  }

  /**
   * @return int - the model column sorted by, -1 when unsorted
   */
  public synchronized int getSortingColumn(){
    return(m_sortingColumn);
  }

  /**
   * Appends a row to the cache.
   */
  public void addData(ITableDataObject row) throws IOException{
    // The row reaches the view only through rowsAdded(), later, on the event queue.
    m_fileManager.addRow(row);
  }

  /**
   * @return Collection - the shown rows (ITableDataObject) whose column holds the text, in view
   * order
   */
  public synchronized Collection findAll(String columnName, String text) throws IOException{
    // Unlike the filters, this match keeps case. It reads from the cache rather than the pages,
    // and an unknown column name throws.
    int column = columnIndex(columnName);
    List<ITableDataObject> found = new ArrayList<ITableDataObject>();
    for (int i = 0; i < m_view.size(); i++){
      ITableDataObject row = m_fileManager.getRow(m_view.get(i).intValue());
      if (row.getValueAt(column).indexOf(text) >= 0){
        found.add(row);
      }
    }
    return(found);
  }

  /**
   * @return Dimension - the first shown cell of the column that holds the text, with the view row
   * in width and the view column (model column - 1) in height; null if there is none
   */
  public synchronized Dimension findFirst(String columnName, String text) throws IOException{
    int column = columnIndex(columnName);
    for (int i = 0; i < m_view.size(); i++){
      if (m_fileManager.getRow(m_view.get(i).intValue()).getValueAt(column).indexOf(text) >= 0){
        // The Dimension carries the view row and the log column; it is not a size.
        return(new Dimension(i, column));
      }
    }
    return(null);
  }

  /**
   * Sets the number of rows in a page.
   */
  public synchronized void setPageSize(int rows){
    // Zero or negative sizes are ignored; a new size drops the held pages, since the page bounds
    // move.
    if (rows > 0 && rows != m_pageSize){
      m_pageSize = rows;
      clearPages();
    }
  }

  /**
   * Called by the cache after a row was added: takes the new rows in on the event queue.
   */
  void rowsAdded(){
    // Only one refresh is queued at a time. Rows added while it waits are picked up, because it
    // reads the row count when it runs.
    if (m_refreshPending.compareAndSet(false, true)){
      SwingUtilities.invokeLater(new Runnable(){
        public void run(){
          refresh();
        }
      });
    }
  }

  /**
   * Takes the rows added since the last refresh into the view while streaming.
   */
  private synchronized void refresh(){
    // Cleared before the count is read, so a row added afterwards is either counted now or queues
    // a new refresh.
    m_refreshPending.set(false);
    if (m_streaming){
      int before = m_view.size();
      try{
        catchUp(m_fileManager.getRowCount());
      }
      catch (IOException ex){
        System.err.println("EXCEPTION WHILE READING " + ex);
        return;
      }
      clearPages();
      // In a sorted view, new rows can land anywhere, so the whole table is redrawn; unsorted,
      // they only append.
      if (m_sortingColumn != -1){
        fireTableDataChanged();
      }
      else if (m_view.size() > before){
        fireTableRowsInserted(before, m_view.size() - 1);
      }
    }
  }

  /**
   * Takes the cache rows up to limit into the view, through the filters, and sorts it.
   */
  private void catchUp(int limit) throws IOException{
    boolean sorted = m_sortingColumn != -1;
    for (; m_seen < limit; m_seen++){
      ITableDataObject row = null;
      // A row is read from the cache only when a sort key or a filter needs it.
      if (sorted || !m_filters.isEmpty()){
        row = m_fileManager.getRow(m_seen);
      }
      if (sorted){
        // Every row seen gets a key, even one a filter rejects, so m_sortKeys is indexed by cache
        // row.
        m_sortKeys.add(row.getValueAt(m_sortingColumn - 1));
      }
      if (row == null || accepted(row)){
        m_view.add(Integer.valueOf(m_seen));
      }
    }
    if (sorted){
      // A stable sort keeps cache order for equal keys. Keys compare as text, so "10" sorts before
      // "9".
      m_view.sort(Comparator.comparing((Integer id) -> m_sortKeys.get(id.intValue())));
    }
  }

  /**
   * Builds the view again from the rows taken in so far.
   */
  private void rebuild() throws IOException{
    // Only the rows taken in so far are rebuilt; rows added after stop() stay out.
    int limit = m_seen;
    m_view.clear();
    m_sortKeys.clear();
    m_seen = 0;
    catchUp(limit);
    clearPages();
    fireTableDataChanged();
  }

  private boolean accepted(ITableDataObject row){
    for (int i = 0; i < m_filters.size(); i++){
      if (!m_filters.get(i).accepts(row)){
        return(false);
      }
    }
    return(true);
  }

  private int columnIndex(String columnName){
    for (int i = 0; i < COLUMNS.length; i++){
      if (COLUMNS[i].equals(columnName)){
        return(i);
      }
    }
    throw new IllegalArgumentException("No column " + columnName);
  }

  private void clearPages(){
    m_pageNumbers[0] = -1;
    m_pageNumbers[1] = -1;
  }

  /**
   * Returns a shown row from the page holding it, reading that page in place of the page used
   * less recently if neither page held has it.
   */
  private ITableDataObject getPageRow(int row) throws IOException{
    // With pages of 50 rows, view row 120 is on page 2, at index 20 of that page.
    int page = row / m_pageSize;
    if (m_pageNumbers[m_lastSlot] != page){
      // On a miss in the slot used last, the other slot is tried; if that misses too, it is
      // overwritten, so the less recently used page is the one dropped.
      m_lastSlot = 1 - m_lastSlot;
      if (m_pageNumbers[m_lastSlot] != page){
        List<ITableDataObject> rows = new ArrayList<ITableDataObject>();
        // The last page can be short.
        for (int i = page * m_pageSize; i < Math.min(m_view.size(), (page + 1) * m_pageSize); i++){
          rows.add(m_fileManager.getRow(m_view.get(i).intValue()));
        }
        m_pages.set(m_lastSlot, rows);
        m_pageNumbers[m_lastSlot] = page;
      }
    }
    return(m_pages.get(m_lastSlot).get(row - page * m_pageSize));
  }
}
