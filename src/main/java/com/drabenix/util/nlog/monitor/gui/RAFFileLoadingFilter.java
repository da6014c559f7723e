package com.drabenix.util.nlog.monitor.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter to display only RAF files for the open dialog.
 * 
 */
public class RAFFileLoadingFilter extends FileFilter{

  //Accept all directories and all raf files.
  public boolean accept(File f) {
      // The match ignores case, so ".RAF" is accepted too; directories are let through so the user
      // can move between folders.
      if (f.getName().toLowerCase().endsWith(".raf") ||
          f.isDirectory()) {
          return true;
      }
      return false;
  }

  //The description of this filter
  public String getDescription() {
      return ".raf files";
  }
}
