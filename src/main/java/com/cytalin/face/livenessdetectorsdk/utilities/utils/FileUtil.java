/*
 * Static file helpers for copying one stream into another and for emptying or deleting directory
 * trees. clearDirectory and deleteRecursively call each other and delete depth-first, so each
 * directory is already empty when its own delete runs. A path that is missing or is not a
 * directory raises an exception rather than being skipped.
 */
package com.cytalin.face.livenessdetectorsdk.utilities.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Helper methods for operations with files */
public class FileUtil {

  public static final File externalStorageDir = Environment.getExternalStorageDirectory();
  private static String basePath = "";

  // Copy data from given inputStream to given outputStream.
  public static long copyStream(InputStream input, OutputStream output) throws IOException {
    // The copy works in 4096-byte chunks.
    final int DEFAULT_BUFFER_SIZE = 1024 * 4;
    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
    long count = 0;
    int n;
    // read returns -1 only at end of stream. The streams are never closed here, so the caller
    // keeps ownership of them.
    while (-1 != (n = input.read(buffer))) {
      output.write(buffer, 0, n);
      count += n;
    }
    return count;
  }

  public static void clearDirectory(File directory) throws IOException {
    if (!directory.exists()) {
      throw new IllegalArgumentException(directory + " does not exist");
    }

    if (!directory.isDirectory()) {
      throw new IllegalArgumentException(directory + " is not a directory");
    }

    // listFiles returns null on an I/O error, which is turned into an IOException.
    File[] files = directory.listFiles();
    if (files == null) {
      throw new IOException("Failed to list contents of " + directory);
    }
    for (File file : files) {
      deleteRecursively(file);
    }
  }

  public static void deleteRecursively(File file) throws IOException {
    if (file.isDirectory()) {
      clearDirectory(file);
      // The delete result is ignored, so a directory that cannot be removed raises no error.
      file.delete();
    } else {
      // Existence is checked before the delete so that a missing file can be told apart from one
      // that could not be deleted.
      boolean deleted = file.exists();
      if (!file.delete()) {
        if (!deleted) {
          throw new FileNotFoundException("File does not exist: " + file);
        }
        throw new IOException("Unable to delete file: " + file);
      }
    }
  }
}
