package com.drabenix.util.nlog.monitor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The viewer's paged cache: the rows of one table model, one record after another in a random
 * access file (".raf"), with the offset of each record kept in memory. A record is the number of
 * values, then each value as its length and its UTF-8 bytes.
 */
public class RAFFileManager {

  /** The cache file */
  private final File m_file;

  /** The open cache file */
  private final RandomAccessFile m_raf;

  /** Offset of each row's record */
  private final List<Long> m_offsets;

  /** The model told about new rows */
  private final UberLogTableModel m_model;

  /**
   * @param fileName String - the cache file
   * @param openExisting boolean - true keeps and indexes the rows the file holds, false empties it
   * @param theModel UberLogTableModel - the model told about each added row
   */
  RAFFileManager(String fileName, boolean openExisting, UberLogTableModel theModel)
    throws IOException{
    m_file = new File(fileName);
    m_model = theModel;
    m_offsets = new ArrayList<Long>();
    m_raf = new RandomAccessFile(m_file, "rw");

    // When truncated, the scan below finds nothing and the cache starts empty.
    if (!openExisting){
      m_raf.setLength(0);
    }
    // Rebuilds the offsets by walking the records: each is a count, then count length-prefixed
    // values.
    while (m_raf.getFilePointer() < m_raf.length()){
      long offset = m_raf.getFilePointer();
      int count = m_raf.readInt();
      for (int i = 0; i < count; i++){
        m_raf.skipBytes(m_raf.readInt());
      }
      m_offsets.add(offset);
    }
  }

  /**
   * Appends a row to the cache and tells the model.
   * @param row ITableDataObject - the row, with a value for each of the model's log columns
   */
  public void addRow(ITableDataObject row) throws IOException{
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // A record always holds one value per log column, whatever the row holds beyond them.
    int count = UberLogTableModel.COLUMNS.length;
    out.writeInt(count);
    for (int i = 0; i < count; i++){
      byte[] value = row.getValueAt(i).getBytes(StandardCharsets.UTF_8);
      out.writeInt(value.length);
      out.write(value);
    }
    // The record is built outside the lock, so the lock is only held while it is written.
    synchronized (this){
      // Appends at the file's end, not at the file pointer, because getRow() moves the pointer.
      long offset = m_raf.length();
      m_raf.seek(offset);
      m_raf.write(bytes.toByteArray());
      m_offsets.add(offset);
    }
    // Called outside the lock; the model only queues a refresh.
    m_model.rowsAdded();
  }

  /**
   * @return int - the number of rows in the cache
   */
  public synchronized int getRowCount(){
    return(m_offsets.size());
  }

  /**
   * Reads a row from the cache.
   * @param index int - the row, from 0 in the order the rows were added
   */
  public synchronized ITableDataObject getRow(int index) throws IOException{
    long offset = m_offsets.get(index);
    // The record's length comes from the next offset, or from the file length for the last row.
    // With offsets 0, 40, 95 and length 120, row 1 is 55 bytes and row 2 is 25.
    long end = index + 1 < m_offsets.size() ? m_offsets.get(index + 1) : m_raf.length();
    byte[] record = new byte[(int)(end - offset)];
    m_raf.seek(offset);
    m_raf.readFully(record);

    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
    String[] values = new String[in.readInt()];
    for (int i = 0; i < values.length; i++){
      byte[] value = new byte[in.readInt()];
      in.readFully(value);
      values[i] = new String(value, StandardCharsets.UTF_8);
    }
    return(new TableDataObject(values));
  }

  /**
   * Writes the cache through to the disk.
   */
  synchronized void save() throws IOException{
    m_raf.getFD().sync();
  }

  /**
   * Closes the cache file.
   * @param delete boolean - true also deletes the file
   */
  synchronized void close(boolean delete) throws IOException{
    m_raf.close();
    if (delete){
      m_file.delete();
    }
  }
}
