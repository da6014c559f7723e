/*
 * Table cell renderer that gives at most one cell, chosen with setHighlight, a cyan background and
 * leaves every other cell with the default look.
 */
package com.drabenix.util.nlog.monitor.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class HighlightingTableCellRenderer extends DefaultTableCellRenderer {
	
	/**
	 * View row and column of the highlighted cell; -1 matches no cell because table indexes start
	 * at 0.
	 */
	private int hRow, hColumn;

	public HighlightingTableCellRenderer() {
		super();
		hRow = -1;
		hColumn = -1;
	}
	
	public void setHighlight(int row, int column) {
		hRow = row;
		hColumn = column;
	}

	/*
	 * This method is called each time a cell in a column
	 * using this renderer needs to be rendered.
	 */
	public Component getTableCellRendererComponent(JTable table,
												   Object value,
                                                   boolean isSelected,
												   boolean hasFocus,
												   int rowIndex, int vColIndex) {
		if (table == null || table.isEnabled()) {
			setEnabled(true);
		}
		else {
			setEnabled(false);
		}

		if (rowIndex == hRow && vColIndex == hColumn) {
			// DefaultTableCellRenderer stores this as its unselected background, which the super
			// call applies; null restores the table's own background, and a selected cell still
			// gets the selection colour.
			this.setBackground(Color.cyan);
		}
		else {
			this.setBackground(null);
		}

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);
		return this;
	}
}
