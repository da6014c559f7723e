/*
 * Collects search text, a column name and a find-all or find-first choice, and hands them to the
 * calling LogViewerFrame's findData. The column list is filled once from the constructor's array.
 * A successful search closes the frame; a failed one shows an error dialog and leaves the frame
 * open so the user can try again.
 */
package com.drabenix.util.nlog.monitor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class FindFrame extends JFrame {
	private LogViewerFrame m_callingFrame;
	/**
	 * Points at this frame so the listeners can dispose it and parent the error dialog on it.
	 */
	private final JFrame m_parent;

	private final JList m_columnList;
	private final JScrollPane m_columnListPane;
	private final JTextField m_searchingTxt;
	private final JButton m_findBtn;
	private final JButton m_cancelBtn;
	private final JRadioButton m_findAllRBtn;
	private final JRadioButton m_findFirstRBtn;
	private final ButtonGroup m_radioBtnGroup;

	private final JPanel m_leftPanel;
	private final JPanel m_bottomPanel;
	private final JPanel m_rightPanel;
	private final Border m_etchBorder;
	private final JLabel m_findStrLbl;
	private final JLabel m_columnLbl;

	/**
	 * Copy of the column names given to the constructor, used only to fill the list.
	 */
	private LinkedList m_columnListData;

	public FindFrame(String[] columns, LogViewerFrame callingFrame) {
		super("Find Text");
		setSize(300, 200);

		m_parent = this;

		m_columnList = new JList();
		m_searchingTxt = new JTextField();
		m_findBtn = new JButton("Find");
		m_cancelBtn = new JButton("Cancel");
		m_findAllRBtn = new JRadioButton("Find All");
		m_findFirstRBtn = new JRadioButton("Find First");
		m_radioBtnGroup = new ButtonGroup();

		m_leftPanel = new JPanel();
		m_bottomPanel = new JPanel();
		m_rightPanel = new JPanel();
		m_etchBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		m_findStrLbl = new JLabel("Text to Find");
		m_columnLbl = new JLabel("Column to Search");

		m_columnListData = new LinkedList();
		m_callingFrame = callingFrame;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		//******************************************************************************************************//
		//                                           Set up the GUI.
		//******************************************************************************************************//
		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				m_columnListData.add(columns[i]);
			}
		}

		// Grouping makes the two radio buttons exclusive, and Find First is the default.
		m_radioBtnGroup.add(m_findAllRBtn);
		m_radioBtnGroup.add(m_findFirstRBtn);
		m_findFirstRBtn.setSelected(true);
		m_searchingTxt.setPreferredSize(new Dimension(100, 20));

		m_rightPanel.setPreferredSize(new Dimension(150, 150));
		m_rightPanel.setBorder(m_etchBorder);
		m_rightPanel.add(m_findStrLbl);
		m_rightPanel.add(m_searchingTxt);
		m_rightPanel.add(m_findAllRBtn);
		m_rightPanel.add(m_findFirstRBtn);

		m_bottomPanel.setPreferredSize(new Dimension(150, 40));
		m_bottomPanel.setBorder(m_etchBorder);
		m_bottomPanel.add(m_cancelBtn);
		m_bottomPanel.add(m_findBtn);

		m_columnList.setListData(m_columnListData.toArray());
		m_columnList.setBorder(m_etchBorder);
		m_columnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preselects the second entry; with fewer than two columns the index is out of range and
		// nothing is selected.
		m_columnList.setSelectedIndex(1);
		m_columnListPane = new JScrollPane(m_columnList);
		m_columnListPane.setPreferredSize(new Dimension(120, 80));
		m_leftPanel.add(m_columnLbl);
		// JPanel's default FlowLayout ignores the constraint, so the label and scroll pane flow in
		// add order.
		m_leftPanel.add(m_columnListPane, BorderLayout.CENTER);
		m_leftPanel.setBorder(m_etchBorder);
		m_leftPanel.setPreferredSize(new Dimension(150, 100));

		getContentPane().add(m_leftPanel, BorderLayout.WEST);
		getContentPane().add(m_rightPanel, BorderLayout.EAST);
		getContentPane().add(m_bottomPanel, BorderLayout.SOUTH);

		pack();

		//**********************************************************************************************************//
		//                                         Setting up listeners
		//**********************************************************************************************************//
		// The cancel event listener
		m_cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				m_parent.dispose();
			}
		});

		// The find event listener
		m_findBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Sent to findData as its third argument; it is true only when Find All is
				// selected.
				boolean FindAllRowsBtnPressed = m_findAllRBtn.isSelected();
				boolean isFound = false;
				// what text we are looking for.
				String stringToFind = m_searchingTxt.getText();
				// the column which we need to look in.
				String column = (String) m_columnList.getSelectedValue();
				// With no column selected, findData is skipped and isFound stays false, so the
				// dialog names the column as null.
				if (column != null && stringToFind != null) {
					isFound = m_callingFrame.findData(stringToFind, column, FindAllRowsBtnPressed);
				}

				// On failure the frame stays open with its inputs intact.
				if (!isFound) {
					JOptionPane.showMessageDialog(m_parent, "Could not find the \"" + stringToFind + "\" in " + column + ".",
							"Inane error", JOptionPane.ERROR_MESSAGE);
				} else {
					m_parent.dispose();
				}
			}
		});
	}
}
