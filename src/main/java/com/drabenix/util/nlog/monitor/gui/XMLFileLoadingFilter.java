package com.drabenix.util.nlog.monitor.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter to display only XML log files for the data source dialog.
 *
 */
public class XMLFileLoadingFilter extends FileFilter{

  //Accept all directories and all xml files.
  public boolean accept(File f) {
      // The name is lowered first, so "LOG.XML" passes too; directories pass so the dialog can
      // still open them.
      if (f.getName().toLowerCase().endsWith(".xml") ||
          f.isDirectory()) {
          return true;
      }
      return false;
  }

  //The description of this filter
  public String getDescription() {
      return ".xml files";
  }
}
