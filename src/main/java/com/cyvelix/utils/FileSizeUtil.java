/*
 * Measures a file, or a directory by recursively summing its files, and returns the byte count
 * converted to B, KB, MB or GB, rounded to two decimals.
 */
package com.cyvelix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtil {
	// flag: 1 = B, 2 = KB, 3 = MB, 4 = GB
	private static double convertSize(long size, int flag) {
		// Rounds with DecimalFormat's default half-even mode; 1536 bytes with flag 2 gives
		// 1536/1024 = 1.5, formatted as "1.50" and parsed back as 1.5. Any flag outside 1 to 4
		// returns 0.
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		double result = 0;
		switch (flag) {
		case 1:
			// Double.valueOf parses the formatted text, so the format always uses a '.'
			// decimal separator.
			result = Double.valueOf(df.format((double) size));
			break;
		case 2:
			result = Double.valueOf(df.format(size / (double) 1024));
			break;
		case 3:
			result = Double.valueOf(df.format(size / (double) 1048576));
			break;
		case 4:
			result = Double.valueOf(df.format(size / (double) 1073741824));
			break;
		default:
			break;
		}
		return result;
	}
	
	public static double getFileSize(String filePath, int flag) {
		long fileSize = 0;
		File file = new File(filePath);
		try {
			if (file.isDirectory()) {
				fileSize = getDirectorySize(file);
			} else {
				fileSize = getSingleFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertSize(fileSize, flag);
	}
	
	private static long getSingleFileSize(File file) throws IOException {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			try {
				// The size is what available() reports on a freshly opened stream, and a missing
				// file counts as 0.
				size = fis.available();
			} finally {
				fis.close();
			}
		}
		return size;
	}

	private static long getDirectorySize(File file) throws IOException {
		long dirSize = 0;
		File[] files = file.listFiles();
		int size = files.length;
		for (int i=0; i<size; i++) {
			if (files[i].isDirectory()) {
				dirSize = dirSize + getDirectorySize(files[i]);
			} else {
				dirSize = dirSize + getSingleFileSize(files[i]);
			}
		}
		return dirSize;
	}

}
