package com.cytalin.face.livenessdetectorsdk.utilities.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Extract zip files over directory. */
public class ZipUtil {

  /**
   * Every exception is logged and swallowed, so callers cannot tell whether extraction succeeded.
   */
  public static void extractZip(String zipFile, String outputFolder) {
    try {
      LogUtil.i(
              "ZipUtil",
              "extract zip file: " +
              zipFile + ", to: " + outputFolder
      );

      int buffer = 2048;
      File file = new File(zipFile);
      ZipFile zip = new ZipFile(file);
      new File(outputFolder).mkdir();
      Enumeration zipFileEntries = zip.entries();

      // Process each entry
      while (zipFileEntries.hasMoreElements()) {
        // grab a zip file entry
        ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
        String currentEntry = entry.getName();
        File destFile = new File(outputFolder, currentEntry);

        // skip entries that would land outside the output folder
        if (!destFile.getCanonicalPath().startsWith(new File(outputFolder).getCanonicalPath() + File.separator)) {
          continue;
        }

        File destinationParent = destFile.getParentFile();

        // create the parent directory structure if needed
        destinationParent.mkdirs();

        /*
         * extract file if not a directory
         */
        if (!entry.isDirectory()) {
          BufferedInputStream is = new BufferedInputStream(
                  zip.getInputStream(entry));
          int currentByte;
          // establish buffer for writing file
          byte data[] = new byte[buffer];

          // write the current file to disk
          FileOutputStream fos = new FileOutputStream(destFile);
          BufferedOutputStream dest = new BufferedOutputStream(fos,
                  buffer);

          // read and write until last byte is encountered
          while ((currentByte = is.read(data, 0, buffer)) != -1) {
            dest.write(data, 0, currentByte);
          }
          dest.flush();
          dest.close();
          is.close();
        }
      }
      zip.close();
    } catch (Exception e) {
      LogUtil.e("ZipUtil", "ERROR: ", e);
    }
  }
}
