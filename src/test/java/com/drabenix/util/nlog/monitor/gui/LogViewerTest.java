/*
 * Tests the log viewer's model, data sources and windows. find and button walk component trees
 * depth-first. waitFor polls a condition after letting queued Swing events run. model creates a
 * table model whose cache file is in the temporary folder, and loaded fills one from the six-event
 * sample.xml through a DataSourceRetrieve. The tests cover files and sockets as sources, separate
 * caches for sources with the same name, stopping and restarting the view, find, filter, header
 * sorting, and saving and reopening a cache. The tests that use the main window go through
 * openMain or its own display check, and closeWindows disposes every window after each test.
 */
package com.drabenix.util.nlog.monitor.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.drabenix.util.nlog.monitor.util.ColumnStringTableFilter;
import com.drabenix.util.nlog.monitor.util.DataSourceRetrieve;
import com.drabenix.util.nlog.monitor.util.ITableDataObject;
import com.drabenix.util.nlog.monitor.util.UberLogTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's jobs, through its model, data sources and log window (headless); the tests of the
 * main window need a display (.ci/run gives them Xvfb) and are skipped without one.
 */
class LogViewerTest {
  /**
   * Every cache file the tests make is placed here by model or by the path given directly.
   */
  @TempDir Path dir;
  /**
   * Stays null in the headless tests; closeWindows checks for that before calling desktop().
   */
  LogViewerFrame main;

  @AfterEach
  void closeWindows() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // Disposes dialogs, choosers and other windows first, then the main window's internal frames
      // and the main window itself.
      for (Window w : Window.getWindows()) if (w != main) w.dispose();
      if (main != null) {
        for (JInternalFrame f : desktop().getAllFrames()) f.dispose();
        main.dispose();
      }
    });
  }

  void openMain() throws Exception {
    // Skips the test, rather than failing it, when there is no display.
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    SwingUtilities.invokeAndWait(() -> { main = new LogViewerFrame(); main.setVisible(true); });
  }

  JDesktopPane desktop() {
    return find(main, JDesktopPane.class);
  }

  /**
   * Returns null when no frame has the title. File windows are titled with the file name and a
   * space ("sample.xml "), socket windows with "host:port", and RAF windows with the file's path.
   */
  UberLogTableModel window(String title) {
    for (JInternalFrame f : desktop().getAllFrames())
      if (title.equals(f.getTitle())) return ((LogViewerInternalFrame) f).getUberLogTableModel();
    return null;
  }

  /** The first component of the type in a container, or in a showing window if it is null. */
  static <T> T find(Container in, Class<T> type) {
    // With a null container the search covers every top-level window but skips hidden ones, so a
    // disposed chooser or dialog is never returned.
    Component[] all = in != null ? in.getComponents() : Window.getWindows();
    for (Component c : all) {
      if (in == null && !c.isShowing()) continue;
      if (type.isInstance(c)) return type.cast(c);
      T t = c instanceof Container ? find((Container) c, type) : null;
      if (t != null) return t;
    }
    return null;
  }

  /** The first button of the text in a container. */
  static JButton button(Container in, String text) {
    for (Component c : in.getComponents()) {
      if (c instanceof JButton && text.equals(((JButton) c).getText())) return (JButton) c;
      JButton b = c instanceof Container ? button((Container) c, text) : null;
      if (b != null) return b;
    }
    return null;
  }

  /** Clicks into the log window of the title: as a mouse press does, this selects it. */
  JInternalFrame select(String title) throws Exception {
    JInternalFrame[] found = new JInternalFrame[1];
    SwingUtilities.invokeAndWait(() -> {
      // If several frames share the title, the last one wins. If none has it, found[0] is null and
      // the call fails; invokeAndWait reports that as an InvocationTargetException.
      for (JInternalFrame f : desktop().getAllFrames()) if (title.equals(f.getTitle())) found[0] = f;
      // The veto is wrapped because the lambda cannot throw a checked exception.
      try { found[0].setSelected(true); } catch (java.beans.PropertyVetoException e) { throw new IllegalStateException(e); }
    });
    return found[0];
  }

  static File sample() throws Exception {
    // File(URI) accepts only a file: URI, so sample.xml must be a plain file on the class path.
    return new File(LogViewerTest.class.getResource("/com/drabenix/util/nlog/monitor/resources/sample.xml").toURI());
  }

  static void waitFor(BooleanSupplier done) throws Exception {
    // Polls every 10 ms for up to 10 seconds, then fails the test.
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
      // An empty invokeAndWait returns only after the Swing events queued before it have run, so
      // the check sees the UI after pending updates.
      SwingUtilities.invokeAndWait(() -> { });
      if (done.getAsBoolean()) return;
    }
    fail("timed out");
  }

  static Object cell(UberLogTableModel model, int row, String column) {
    // Headers leave out the row-number column, so the header index plus 1 is the model column. An
    // unknown header gives -1 + 1 = 0, the row number.
    return model.getValueAt(row, java.util.Arrays.asList(model.getHeaders()).indexOf(column) + 1);
  }

  UberLogTableModel model(String name) throws Exception {
    return new UberLogTableModel(dir.resolve(name).toString(), 0, false);
  }

  /** A model showing the sample log, read by a DataSourceRetrieve. */
  UberLogTableModel loaded(String name) throws Exception {
    UberLogTableModel model = model(name);
    DataSourceRetrieve retrieve = new DataSourceRetrieve(model.getFileManager());
    retrieve.setupDataSourceFile(new File[] {sample()});
    retrieve.retrieve();
    model.readFirstTwoPages();
    // sample.xml holds six events, so six rows means it has been read in full.
    waitFor(() -> model.getRowCount() == 6);
    return model;
  }

  @Test
  void dataFileShowsBothFilesInOrderWithRowNumbers() throws Exception {
    File second = dir.resolve("second.xml").toFile();
    Files.writeString(second.toPath(), "<event><log>Other</log><trace-level>INFO</trace-level><message>second A</message></event>\n"
        + "<event><message>second B</message></event>\n");
    UberLogTableModel model = model("files.raf");
    LogViewerInternalFrame frame = new LogViewerInternalFrame(model);
    frame.setupDataSourceFile(new File[] {sample(), second});
    model.readFirstTwoPages();
    // 6 sample events + 2 events from the second file = 8 rows, in file order.
    waitFor(() -> model.getRowCount() == 8);
    assertEquals("Starting the services", cell(model, 0, "message"));
    // Model column 5 holds the trace level. The filter tests below use the same column.
    assertEquals("DEBUG", model.getValueAt(1, 5));
    assertEquals("second A", cell(model, 6, "message"));
    assertEquals("Other", cell(model, 6, "log"));
    assertEquals("second B", cell(model, 7, "message"));
    assertEquals("", cell(model, 7, "log"));
    // Column 0 numbers the rows from 1 straight across both files.
    for (int i = 0; i < 8; i++) assertEquals(i + 1, model.getValueAt(i, 0));
  }

  @Test
  void clearForgetsTheChosenFiles() throws Exception {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    File[][] opened = new File[1][];
    SwingUtilities.invokeAndWait(() -> main = new LogViewerFrame() {
      // Records the files instead of opening them, so the test can count what Open passes on.
      public void openDataFile(File[] files) { opened[0] = files; }
    });
    DataSourceFileFrame[] frame = new DataSourceFileFrame[1];
    SwingUtilities.invokeAndWait(() -> { frame[0] = new DataSourceFileFrame(main); frame[0].setVisible(true); });
    File file = sample();
    // The first round ends with Clear and the second with Open. Open must pass only the second
    // round's file, so Clear has to forget the first.
    for (String after : new String[] {"Clear", "Open"}) {
      // invokeLater, because the click opens a modal chooser that blocks until approved;
      // invokeAndWait would stall the test thread behind it.
      SwingUtilities.invokeLater(button(frame[0], "New")::doClick);
      waitFor(() -> find(null, JFileChooser.class) != null);
      SwingUtilities.invokeAndWait(() -> {
        find(null, JFileChooser.class).setSelectedFile(file);
        find(null, JFileChooser.class).approveSelection();
      });
      waitFor(() -> find(frame[0], JList.class).getModel().getSize() == 1);
      SwingUtilities.invokeAndWait(() -> {
        find(frame[0], JList.class).setSelectedIndex(0);
        button(frame[0], "Add").doClick();
        button(frame[0], after).doClick();
      });
    }
    assertEquals(1, opened[0].length);
  }

  @Test
  void dataSocketShowsTheEventsSentAndStopsWhenTheWindowCloses() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      UberLogTableModel model = new UberLogTableModel(dir.resolve("socket.raf").toString(), 1, false);
      LogViewerInternalFrame frame = new LogViewerInternalFrame(model);
      // A non-numeric port is refused with NumberFormatException before any connection is made.
      assertThrows(NumberFormatException.class, () -> frame.setupDataSourceSocket("127.0.0.1", "abc"));
      frame.setupDataSourceSocket("127.0.0.1", String.valueOf(server.getLocalPort()));
      model.readFirstTwoPages();
      // The frame connects as a client, so accept returns its side of the connection.
      try (Socket client = server.accept()) {
        client.getOutputStream().write(Files.readAllBytes(sample().toPath()));
        waitFor(() -> model.getRowCount() == 6);
        assertEquals("Session closed", cell(model, 5, "message"));
        frame.dispose();
        client.setSoTimeout(5000);
        // Disposing the frame closes its connection. The server side then reads end of stream
        // (-1), and the 5 s timeout fails the test instead of hanging it.
        assertEquals(-1, client.getInputStream().read());
      }
    }
  }

  @Test
  void socketsOnOneHostKeepTheirOwnCacheAndAPortAbcShowsADialog() throws Exception {
    openMain();
    try (ServerSocket s1 = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
         ServerSocket s2 = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      String t1 = "127.0.0.1:" + s1.getLocalPort(), t2 = "127.0.0.1:" + s2.getLocalPort();
      SwingUtilities.invokeAndWait(() -> main.openDataSocket("127.0.0.1", "" + s1.getLocalPort()));
      try (Socket c1 = s1.accept()) {
        c1.getOutputStream().write(Files.readAllBytes(sample().toPath()));
        waitFor(() -> window(t1).getRowCount() == 6);
        SwingUtilities.invokeAndWait(() -> main.openDataSocket("127.0.0.1", "" + s2.getLocalPort()));
        try (Socket c2 = s2.accept()) {
          c2.getOutputStream().write("<event><message>port two</message></event>".getBytes());
          waitFor(() -> window(t2).getRowCount() == 1);
          // After the second socket's window fills, the first window still shows its own first
          // event, so the two windows keep separate caches.
          assertEquals("Starting the services", window(t1).getFileManager().getRow(0).getValueAt(5));
        }
      }
    }
    // invokeLater, because the error dialog is modal and would block the calling thread.
    SwingUtilities.invokeLater(() -> main.openDataSocket("127.0.0.1", "abc"));
    waitFor(() -> find(null, JOptionPane.class) != null);
    // The dialog quotes the bad port text.
    assertTrue(find(null, JOptionPane.class).getMessage().toString().contains("\"abc\""));
  }

  @Test
  void filesOfOneNameInTwoFoldersKeepTheirOwnCache() throws Exception {
    openMain();
    Files.createDirectories(dir.resolve("d1"));
    Files.createDirectories(dir.resolve("d2"));
    Files.copy(sample().toPath(), dir.resolve("d1/sample.xml"));
    Files.writeString(dir.resolve("d2/sample.xml"), "<event><message>other</message></event>\n");
    SwingUtilities.invokeAndWait(() -> main.openDataFile(new File[] {dir.resolve("d1/sample.xml").toFile()}));
    waitFor(() -> window("sample.xml ").getRowCount() == 6);
    UberLogTableModel first = window("sample.xml ");
    SwingUtilities.invokeAndWait(() -> main.openDataFile(new File[] {dir.resolve("d2/sample.xml").toFile()}));
    // Waits until the second window exists, is selected and shows d2's single event.
    waitFor(() -> desktop().getAllFrames().length == 2
        && ((LogViewerInternalFrame) desktop().getSelectedFrame()).getUberLogTableModel().getRowCount() == 1);
    first.readFirstTwoPages();
    // Row 3 of the first window is still d1's sample event, so d2's file of the same name did not
    // overwrite the first cache.
    assertEquals("Opened cursor on orders", cell(first, 3, "message"));
  }

  @Test
  void stopKeepsNewRowsOutOfTheViewUntilStreamingStarts() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      UberLogTableModel model = new UberLogTableModel(dir.resolve("stream.raf").toString(), 1, false);
      new LogViewerInternalFrame(model).setupDataSourceSocket("127.0.0.1", String.valueOf(server.getLocalPort()));
      model.readFirstTwoPages();
      try (Socket client = server.accept()) {
        OutputStream out = client.getOutputStream();
        out.write(Files.readAllBytes(sample().toPath()));
        waitFor(() -> model.getRowCount() == 6);
        // After stop, new socket rows reach the file manager (12 rows below) but the view stays at
        // 6 until readFirstTwoPages runs again.
        model.stop();
        out.write(Files.readAllBytes(sample().toPath()));
        waitFor(() -> model.getFileManager().getRowCount() == 12);
        assertEquals(6, model.getRowCount());
        model.readFirstTwoPages();
        assertEquals(12, model.getRowCount());
        assertEquals("Session closed", cell(model, 11, "message"));
      }
    }
  }

  @Test
  void findFirstAndFindAll() throws Exception {
    UberLogTableModel model = loaded("find.raf");
    // The width, 3, is the row of "Opened cursor on orders", the only message containing "cursor"
    // (findAll returns just that one row).
    assertEquals(new Dimension(3, 5), model.findFirst("message", "cursor"));
    assertNull(model.findFirst("message", "nowhere"));
    UberLogTableModel result = model("Find - cursor in message.raf");
    // Copies each match into a new model that has its own cache file.
    for (Object row : model.findAll("message", "cursor")) result.addData((ITableDataObject) row);
    result.stop();
    result.readFirstTwoPages();
    assertEquals(1, result.getRowCount());
    assertEquals("Opened cursor on orders", cell(result, 0, "message"));
  }

  @Test
  void theWindowClickedAfterFindAllIsTheTarget() throws Exception {
    openMain();
    File[] files = {sample()};
    SwingUtilities.invokeAndWait(() -> main.openDataFile(files));
    waitFor(() -> window("sample.xml ").getRowCount() == 6);
    SwingUtilities.invokeAndWait(() -> main.findData("cursor", "message", true));
    // Selecting the sample window after findData makes it the desktop's selected frame, so it is
    // what the next action acts on.
    select("sample.xml ");
    assertEquals("sample.xml ", desktop().getSelectedFrame().getTitle());
  }

  @Test
  void filterDebugHidesAndShowsTheDebugRows() throws Exception {
    UberLogTableModel model = loaded("filter.raf");
    // "debug" matches the level "DEBUG" and hides sample.xml's two DEBUG rows: 6 − 2 = 4.
    ColumnStringTableFilter filter = new ColumnStringTableFilter(5, "debug");
    model.addFilter(filter);
    assertEquals(4, model.getRowCount());
    for (int i = 0; i < 4; i++) assertNotEquals("DEBUG", model.getValueAt(i, 5));
    model.removeFilter(filter);
    assertEquals(6, model.getRowCount());
    assertEquals("DEBUG", model.getValueAt(1, 5));
  }

  @Test
  void filterDebugFollowsTheWindowItActsOn() throws Exception {
    openMain();
    Files.copy(sample().toPath(), dir.resolve("other.xml"));
    File[] one = {sample()}, two = {dir.resolve("other.xml").toFile()};
    SwingUtilities.invokeAndWait(() -> { main.openDataFile(one); main.openDataFile(two); });
    waitFor(() -> window("sample.xml ").getRowCount() == 6 && window("other.xml ").getRowCount() == 6);
    JMenuItem filter = null;
    for (Component c : main.getJMenuBar().getMenu(1).getMenuComponents())
      if ("Filter Debug".equals(((JMenuItem) c).getText())) filter = (JMenuItem) c;
    select("sample.xml ");
    // Turns the filter on for the sample window only.
    SwingUtilities.invokeAndWait(filter::doClick);
    select("other.xml ");
    // Selecting the menu updates the check mark for the current window; other.xml is not filtered,
    // so the item shows unchecked.
    SwingUtilities.invokeAndWait(() -> main.getJMenuBar().getMenu(1).setSelected(true));
    assertFalse(filter.isSelected());
    // This click acts on other.xml, which drops to 4 rows and shows the item checked.
    SwingUtilities.invokeAndWait(filter::doClick);
    assertEquals(4, window("other.xml ").getRowCount());
    assertTrue(filter.isSelected());
  }

  @Test
  void headerClickSortsAndMovesTheArrow() throws Exception {
    UberLogTableModel model = loaded("sort.raf");
    JTable table = new JTable(model);
    // Hides the row-number column from the view. Model indices stay the same, so view column 0
    // shows model column 1.
    table.removeColumn(table.getColumnModel().getColumn(0));
    JTableHeader header = table.getTableHeader();
    LogTableHeaderListener listener = new LogTableHeaderListener(header, model);
    // All view columns are assumed to share this width. x = width × 4 + 5 is then 5 px into view
    // column 4, which is model column 5 (the level).
    int width = table.getColumnModel().getColumn(0).getWidth();

    listener.mousePressed(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, width * 4 + 5, 5, 1, false));
    assertEquals(5, model.getSortingColumn());
    int[] numbers = {2, 4, 5, 1, 6, 3};
    // The original row numbers in the order that sorting by level gives.
    for (int i = 0; i < 6; i++) assertEquals(numbers[i], model.getValueAt(i, 0));
    // Only the sorted column's header shows an arrow icon.
    assertNotNull(arrow(table, 4));
    assertNull(arrow(table, 0));

    // x = 5 falls in view column 0, which is model column 1 (the log name).
    listener.mousePressed(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
    assertEquals(1, model.getSortingColumn());
    assertEquals("AuditLog", model.getValueAt(0, 1));
    assertNotNull(arrow(table, 0));
    assertNull(arrow(table, 4));
  }

  /**
   * Renders the header cell of a view column (row −1) and returns its icon, null when no arrow is
   * drawn.
   */
  static Object arrow(JTable table, int column) {
    return ((JLabel) table.getTableHeader().getDefaultRenderer()
        .getTableCellRendererComponent(table, "x", false, false, -1, column)).getIcon();
  }

  @Test
  void savedRafOpensWithTheSameRows() throws Exception {
    UberLogTableModel model = loaded("saved.raf");
    model.saveFile();
    // The model is shut down before the cache file is opened again by a second model.
    model.shutDown();
    UberLogTableModel reopened = new UberLogTableModel(dir.resolve("saved.raf").toString(), 0, true);
    reopened.readFirstTwoPages();
    reopened.stop();
    assertEquals(6, reopened.getRowCount());
    for (int i = 0; i < 6; i++) assertEquals(i + 1, reopened.getValueAt(i, 0));
    assertEquals("Opened cursor on orders", cell(reopened, 3, "message"));
    // The exception column survives the save as its text.
    assertEquals("java.io.IOException: connection reset", cell(reopened, 4, "exception"));
  }

  @Test
  void openRafOutsideTheWorkingDirectoryShowsItsRows() throws Exception {
    openMain();
    // The temporary folder lies outside the working directory, so the path in the chooser is not
    // relative to it.
    UberLogTableModel model = loaded("elsewhere.raf");
    model.saveFile();
    model.shutDown();
    File saved = dir.resolve("elsewhere.raf").toFile();
    JButton open = null;
    for (Component c : find(main, LogViewerToolbar.class).getComponents())
      if ("Open RAF".equals(((JButton) c).getToolTipText())) open = (JButton) c;
    // invokeLater, because the click opens a modal chooser.
    SwingUtilities.invokeLater(open::doClick);
    waitFor(() -> find(null, JFileChooser.class) != null);
    SwingUtilities.invokeAndWait(() -> {
      find(null, JFileChooser.class).setSelectedFile(saved);
      find(null, JFileChooser.class).approveSelection();
    });
    // A RAF window is titled with the file's full path.
    waitFor(() -> window(saved.getPath()) != null);
    assertEquals(6, window(saved.getPath()).getRowCount());
    assertEquals("Opened cursor on orders", cell(window(saved.getPath()), 3, "message"));
  }
}
