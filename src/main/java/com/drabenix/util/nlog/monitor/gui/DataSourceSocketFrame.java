/*
 * Asks for a host name and a port, passes both to the calling LogViewerFrame's openDataSocket and
 * then closes itself; Cancel only closes it. The port is passed on as the typed text and is not
 * parsed here.
 */
package com.drabenix.util.nlog.monitor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class DataSourceSocketFrame extends JFrame {
	private LogViewerFrame m_callingFrame;
	private JFrame m_parent;

	private final JLabel m_hostNameLbl;
	private final JLabel m_portLbl;
	private final JTextField m_hostNameTxt;
	private final JTextField m_portTxt;
	private final Border m_border;
	private final JPanel m_panel;
	private final JPanel m_bottomPanel;
	private final JButton m_enterBtn;
	private final JButton m_cancelBtn;

	/**
	 * Copies of the field text, taken when Enter is pressed.
	 */
	private String m_hostName;
	private String m_port;

	public DataSourceSocketFrame(LogViewerFrame callingFrame) {
		super("Open Socket Connection");
		setSize(200, 160);
		// Lets the anonymous listeners dispose this frame.
		m_parent = this;

		m_hostNameLbl = new JLabel("Hostname");
		m_portLbl = new JLabel("Port");
		m_hostNameTxt = new JTextField();
		m_portTxt = new JTextField();
		m_border = BorderFactory.createEtchedBorder();

		m_panel = new JPanel();
		m_bottomPanel = new JPanel();
		m_enterBtn = new JButton("Enter");
		m_cancelBtn = new JButton("Cancel");

		m_callingFrame = callingFrame;

		//******************************************************************************************************//
		//                                      Setting up the GUI.
		//******************************************************************************************************//
		m_hostNameTxt.setPreferredSize(new Dimension(100, 25));
		m_portTxt.setPreferredSize(new Dimension(50, 25));
		m_panel.setBorder(m_border);
		m_panel.setPreferredSize(new Dimension(150, 65));

		m_bottomPanel.setBorder(m_border);
		m_bottomPanel.setPreferredSize(new Dimension(150, 60));
		m_enterBtn.setPreferredSize(new Dimension(80, 30));
		// Gives the Enter button the E keyboard mnemonic.
		m_enterBtn.setMnemonic(KeyEvent.VK_E);
		m_cancelBtn.setPreferredSize(new Dimension(80, 30));

		m_panel.add(m_hostNameLbl);
		m_panel.add(m_hostNameTxt);
		m_panel.add(m_portLbl);
		m_panel.add(m_portTxt);
		// The panel keeps its default FlowLayout, which ignores these BorderLayout constraints, so
		// the buttons show in add order: Cancel, then Enter.
		m_bottomPanel.add(m_cancelBtn, BorderLayout.EAST);
		m_bottomPanel.add(m_enterBtn, BorderLayout.WEST);

		getContentPane().add(m_panel, BorderLayout.NORTH);
		// No pack() is called, so the frame keeps the 200x160 size set above.
		getContentPane().add(m_bottomPanel, BorderLayout.SOUTH);

		//**************************************************************************************************************//
		//                                               Setting up listeners.
		//**************************************************************************************************************//
		m_enterBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				m_hostName = m_hostNameTxt.getText();
				m_port = m_portTxt.getText();

				// JTextField.getText returns an empty string for an empty field, so a blank host
				// or port still reaches openDataSocket.
				if (m_hostName != null && m_port != null) {
					m_callingFrame.openDataSocket(m_hostName, m_port);
					m_parent.dispose();
				}
			}
		});

		m_cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				m_parent.dispose();
			}
		});
	}
}
