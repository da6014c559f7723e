/*
 * Packs a set of files into one zip archive and unpacks an archive back onto disk, streaming bytes
 * through a 2048-byte buffer each way. Entries written by zip carry absolute paths, and
 * unzipfromFile writes each entry to that same path. Used together, files return to their original
 * locations.
 */
package com.drabenix.util.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	// Each entry is named by the absolute path of its input file
	public static boolean zip(File output, File [] inputs) throws IOException {

		byte[] buffer = new byte[2048];
		FileOutputStream fgos = new FileOutputStream(output);
		ZipOutputStream zos =  new ZipOutputStream(new BufferedOutputStream(fgos));
		try
		{
			for(int i=0;i < inputs.length; i++)
			{ 
				File current = inputs[i];
				InputStream is = new FileInputStream (current);
				zos.putNextEntry(new ZipEntry(current.getAbsolutePath()));

				int len;
				while((len = is.read(buffer)) > 0) {
					zos.write(buffer, 0, len);
				}
				zos.closeEntry();
				is.close();
			}
		} finally {
			// Closing the zip stream writes the archive's central directory. It must happen before
			// the file stream is closed, or the archive would be left incomplete.
			zos.close();
			fgos.flush();
			fgos.close();
		}
		// Returns true whenever it returns normally; any failure surfaces as an IOException
		// instead.
		return true;
	}

	
	// Each entry is written to the path stored as its name
	public static List unzipfromFile(File zip) throws IOException {
		
		byte[] buffer = new byte[2048];
		FileInputStream fis = new FileInputStream (zip);
		ZipInputStream zis =  new ZipInputStream(new BufferedInputStream(fis));
		List files = new ArrayList();
		ZipEntry entry;
			
		while((entry = zis.getNextEntry()) != null) {
			File current = new File(entry.getName());
			if (entry.isDirectory()) {
				// Directory entries only create folders and are not added to the returned list, so
				// the list holds regular files only.
				current.mkdirs();
				continue;
			}
			File parent = current.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			files.add(current);
			OutputStream os = new FileOutputStream(current);
			
			int len;
			// read returns -1 at the end of the current entry. That ends this loop before
			// getNextEntry moves on to the next entry.
			while ((len=zis.read(buffer)) > 0) {
				os.write(buffer,0, len);
			}
			os.close();
		}
		zis.close();
		return files;
	}
	
	
}
