/*
 * Lets the user build a set of XML data source files and hand them to the calling LogViewerFrame.
 * The left list (m_dataToAdd) holds names picked with New, and the right list (m_data) holds names
 * moved over with Add. m_fileList keeps the matching File objects, and names are the only link
 * between the three collections, so they must be kept in step. Remove and Clear move or drop
 * names. Open filters m_fileList down to the names on the right, passes the files to openDataFile
 * and disposes the frame.
 */
package com.drabenix.util.nlog.monitor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class DataSourceFileFrame extends JFrame {
	/**
	 * Receives the chosen files through openDataFile when Open is pressed.
	 */
	private LogViewerFrame m_callingFrame;
	/**
	 * Points at this frame so the anonymous listeners can dispose it and parent dialogs on it.
	 */
	private JFrame m_parent;

	private JScrollPane m_dataToAddScrollPane;
	private JScrollPane m_dataSourceScrollPane;
	private JList m_dataToAddList;
	private JList m_dataSourceList;
	private final JButton newBtn;
	private final JButton addBtn;
	private final JButton removeBtn;
	private final JButton clearBtn;
	private final JButton openBtn;
	private final JButton cancelBtn;

	private final JPanel m_bottomPanel;
	private final JPanel m_centerPanel;
	private final JPanel m_leftSidePanel;
	private final JPanel m_rightSidePanel;
	private final Border m_etchBorder;

	/**
	 * Names shown in the left list, in the order they were picked; it can hold duplicates when the
	 * same file name is chosen twice.
	 */
	private LinkedList m_dataToAdd;
	/**
	 * Names shown in the right list; Add keeps it free of duplicates.
	 */
	private LinkedList m_data;
	/**
	 * Every File picked with New, matched to the lists by getName() only, so two files with the
	 * same name in different folders are both kept or both dropped by Open and Clear.
	 */
	private LinkedList m_fileList;

	public DataSourceFileFrame(LogViewerFrame callingFrame) {
		super("Open Data Source File");
		setSize(300, 300);
		m_callingFrame = callingFrame;
		m_parent = this;

		m_dataToAddList = new JList();
		m_dataSourceList = new JList();

		newBtn = new JButton("New");
		addBtn = new JButton("Add");
		removeBtn = new JButton("Remove");
		clearBtn = new JButton("Clear");
		openBtn = new JButton("Open");
		cancelBtn = new JButton("Cancel");

		m_bottomPanel = new JPanel();
		m_centerPanel = new JPanel();
		m_leftSidePanel = new JPanel();
		m_rightSidePanel = new JPanel();
		m_etchBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);

		m_dataToAdd = new LinkedList();
		m_data = new LinkedList();
		m_fileList = new LinkedList();

		m_dataSourceList.setBorder(m_etchBorder);
		m_dataSourceScrollPane = new JScrollPane(m_dataSourceList);
		m_dataSourceScrollPane.setPreferredSize(new Dimension(100, 200));
		m_dataToAddList.setBorder(BorderFactory.createEtchedBorder());
		m_dataToAddScrollPane = new JScrollPane(m_dataToAddList);
		m_dataToAddScrollPane.setPreferredSize(new Dimension(100, 200));

		// JPanel's default FlowLayout ignores the BorderLayout constraint, so each scroll pane
		// sits at its 100x200 preferred size.
		m_rightSidePanel.add(m_dataSourceScrollPane, BorderLayout.CENTER);
		m_leftSidePanel.add(m_dataToAddScrollPane, BorderLayout.CENTER);

		m_bottomPanel.add(cancelBtn);
		m_bottomPanel.add(openBtn);
		m_bottomPanel.setBorder(m_etchBorder);
		m_bottomPanel.setPreferredSize(new Dimension(200, 40));

		m_centerPanel.add(newBtn);
		m_centerPanel.add(addBtn);
		m_centerPanel.add(removeBtn);
		m_centerPanel.add(clearBtn);
		m_centerPanel.setBorder(m_etchBorder);
		m_centerPanel.setPreferredSize(new Dimension(100, 250));

		getContentPane().add(m_leftSidePanel, BorderLayout.WEST);
		getContentPane().add(m_rightSidePanel, BorderLayout.EAST);
		getContentPane().add(m_bottomPanel, BorderLayout.SOUTH);
		getContentPane().add(m_centerPanel, BorderLayout.CENTER);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// pack() sizes the frame from the preferred sizes, replacing the 300x300 given to setSize.
		pack();

		//******************************************************************************************************//
		//                                      Setting up the event listeners.
		//******************************************************************************************************//
		// The new button event listener
		newBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				String dir = System.getProperty("user.dir");

				JFileChooser chooser = new JFileChooser();
				chooser.setFileFilter(new XMLFileLoadingFilter());
				// The chooser starts in the resources folder under the working directory's classes
				// tree.
				chooser.setCurrentDirectory(new File(dir + "/classes/com/drabenix/util/nlog/monitor/resources"));
				int retVal = chooser.showOpenDialog(m_centerPanel);
				if (retVal == JFileChooser.APPROVE_OPTION) {
					// The name goes to the left list and the File goes to m_fileList; a cancelled
					// dialog changes neither.
					m_dataToAdd.add(chooser.getSelectedFile().getName());
					m_dataToAddList.setListData(m_dataToAdd.toArray());
					m_fileList.add(chooser.getSelectedFile());
				} else if (retVal == JFileChooser.ERROR_OPTION) {
					JOptionPane.showMessageDialog(m_parent, "Error in Input Data.",
							"Inane error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// The add button event listener.
		addBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Each selected name moves from left to right; a name already on the right is not
				// added again but is still taken off the left, and remove(Object) drops only the
				// first equal name, so a duplicate stays behind.
				Object[] data = m_dataToAddList.getSelectedValues();
				for (int i = 0; i < data.length; i++) {
					if (!m_data.contains(data[i])) {
						m_data.add(data[i]);
					}
					m_dataToAdd.remove(data[i]);
				}

				// setListData is handed a fresh array so each JList shows the new contents of its
				// backing list.
				m_dataToAddList.setListData(m_dataToAdd.toArray());
				m_dataSourceList.setListData(m_data.toArray());
			}
		});

		// The remove event listener
		removeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Object[] data = m_dataSourceList.getSelectedValues();

				for (int i = 0; i < data.length; i++) {
					// Names go back to the left list without a duplicate check, and their Files
					// stay in m_fileList for a later Add.
					m_data.remove(data[i]);
				    m_dataToAdd.add(data[i]);
				}

				m_dataToAddList.setListData(m_dataToAdd.toArray());
				m_dataSourceList.setListData(m_data.toArray());
			}
		});

		// The clear event listener.
		clearBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Clear empties the source list and forgets its files; the left list keeps its
				// entries and their files.
				m_fileList.removeIf(file -> !m_dataToAdd.contains(((File) file).getName()));
				m_data.clear();
				m_dataSourceList.setListData(m_data.toArray());
			}
		});

		// The cancel button event listener
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				m_parent.dispose();
			}
		});

		// The open button event listener
		openBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// With nothing on the right, Open does nothing and the frame stays open.
				if (m_data.size() > 0) {

					for (int i = 0; i < m_fileList.size(); i++) {
						if (!m_data.contains(((File) m_fileList.get(i)).getName())) {
							// Example: files [a.xml, b.xml] with right list [b.xml]: at i=0 a.xml
							// is dropped, i becomes -1 and then 0 again, and b.xml is kept.
							m_fileList.remove(i);
							// stay on this index, the next file has moved into it
							i--;
						}
					}

					// Copies the filtered files into an array in the order they were picked.
					File[] files = new File[m_fileList.size()];
					for (int i = 0; i < m_fileList.size(); i++) {
						files[i] = (File) m_fileList.get(i);
					}

					// The frame is disposed only after openDataFile returns; an exception there
					// leaves it open.
					m_callingFrame.openDataFile(files);
					dispose();
				}
			}
		});
	}
}
