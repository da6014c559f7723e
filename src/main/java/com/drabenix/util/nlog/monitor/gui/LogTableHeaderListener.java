/*
 * Sorts the table model when a header is pressed and installs a header renderer that marks the
 * sorted column with an arrow icon. Column indexes are shifted to one-based before they are passed
 * to the model or compared with it.
 */
package com.drabenix.util.nlog.monitor.gui;

import com.drabenix.util.nlog.monitor.util.UberLogTableModel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class LogTableHeaderListener extends MouseAdapter {
	private JTableHeader m_tableHeader;
    private UberLogTableModel m_tableModel;

    public LogTableHeaderListener (JTableHeader tableHeader, UberLogTableModel tableModel) {
        m_tableHeader = tableHeader;
        m_tableModel = tableModel;
    }

    public void mousePressed (MouseEvent event) {
        // columnAtPoint returns -1 outside any column, so such a press calls sortBy(0); pressing
        // the first header gives 0 and so sortBy(1).
        int column = m_tableHeader.columnAtPoint(event.getPoint());
        m_tableModel.sortBy(column + 1);
        // A new renderer is installed on every press, but it only reads the model, so repeated
        // installs give the same look.
        m_tableHeader.setDefaultRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                            int row, int column) {
                setForeground(m_tableHeader.getForeground());
                setBackground(m_tableHeader.getBackground());
                setFont(m_tableHeader.getFont());
                // Shifts the view column into the same one-based form passed to sortBy, so the
                // arrow lands on the header whose index plus one equals getSortingColumn().
                column++;

                if (column == m_tableModel.getSortingColumn() && m_tableModel.getSortingColumn() != -1) {
                    // The icon is loaded from the classpath each time the sorted column's header
                    // is painted.
                    setIcon(new ImageIcon(getClass().getResource("/com/drabenix/util/nlog/monitor/resources/arrowDown.jpg")));
                }
                else {
                    setIcon(null);
                }

                setHorizontalAlignment(SwingConstants.CENTER);
                setHorizontalTextPosition(SwingConstants.LEFT);
                // A null header value shows as empty text.
                setText((value == null) ? "" : value.toString());
                setBorder(UIManager.getBorder("TableHeader.cellBorder"));
                return this;
            }
        });
    }
}
