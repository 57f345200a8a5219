/*
 * Reads an image's width and height from its header without building a bitmap, returning them as
 * {width, height}.
 */
package com.cyvelix.utils;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {
	
	public static int[] decodeSize(File file){
		InputStream inputStream = null;
		try{
			inputStream = new FileInputStream(file);
			return decodeSize(inputStream);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}finally{
			if(inputStream!=null){
				try{
					inputStream.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		// Reached when the file can't be opened, giving {0, 0}.
		return new int[2];
	}
	
	public static int[] decodeSize(InputStream in){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
		// allocates no pixels.
		opts.inJustDecodeBounds=true;
		BitmapFactory.decodeStream(in, null, opts);
		return new int[]{opts.outWidth, opts.outHeight};
	}
}
