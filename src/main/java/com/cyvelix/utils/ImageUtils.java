/*
 * Works out the view size for showing an image within bounds, then applies it. loadImageSize reads
 * the image's pixel size with BitmapDecoder and fits it with computeImageSize. It swaps width and
 * height when the EXIF orientation says the picture is turned 90 or 270 degrees.
 */
package com.cyvelix.utils;

import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.imagecache.ImageSize;

import java.io.File;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Unreadable files, and orientations other than the three rotations, give 0.
	 */
	public static int getExifRotation(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			switch (exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static ImageSize computeImageSize(float srcWidth, float srcHeight, float maxWidth, float maxHeight) {
		if(srcWidth<=0||srcHeight<=0){
			// Zero or negative sizes, such as the {0, 0} that BitmapDecoder returns for a missing
			// file, give a square with sides of maxHeight.
			return new ImageSize((int)maxHeight, (int)maxHeight);
		}
		// maxWidth bounds the longer side, maxHeight the shorter side
		float length = maxWidth;
		float shortLength = maxHeight;
		boolean isV = false;
		if(srcHeight>=srcWidth){
			// Swaps the two values by addition and subtraction so that srcWidth holds the longer
			// side; isV records that the result must be swapped back at the end.
			srcWidth = srcWidth+srcHeight;
			srcHeight = srcWidth-srcHeight;
			srcWidth = srcWidth - srcHeight;
			isV = true;
		}
		// A short side below shortLength is scaled up to it, and the long side is capped at
		// length; 50x20 with bounds 200 and 100 scales by 5 to 250x100, then is capped to 200x100.
		if(srcHeight<shortLength){
			float scale = shortLength/srcHeight;
			if(srcWidth*scale>length){
				srcWidth = length;
				srcHeight = shortLength;
			}else{
				srcWidth = srcWidth*scale;
				srcHeight = shortLength;
			}
		}else if(srcWidth>length){
			float scale = length/srcWidth;
			if(srcHeight*scale<shortLength){
				srcWidth = length;
				srcHeight = shortLength;
			}else{
				srcWidth = length;
				srcHeight = srcHeight*scale;
			}
		}
		if(isV){
			float tmp = srcWidth;
			srcWidth = srcHeight;
			srcHeight = tmp;
		}
		return new ImageSize((int)srcWidth, (int)srcHeight);
	}
	
	private static void setViewSize(int width, int height, View imageView){
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams(); 
		layoutParams.width = width;  
		layoutParams.height = height;
		imageView.setLayoutParams(layoutParams);
	}
	
	public static void loadImageSize(String imagePath, ImageView mImageView, float maxWidth, float maxHeight){
		int[] typeValues = null;
		if(imagePath!=null){
			typeValues = BitmapDecoder.decodeSize(new File(imagePath));
		}
		if(typeValues!=null){
			ImageSize imageSize = ImageUtils.computeImageSize(typeValues[0], typeValues[1], maxWidth, maxHeight);
			int orientation = ImageUtils.getExifRotation(imagePath);
			switch(orientation){
			case 90:
			case 270:
				setViewSize(imageSize.height,imageSize.width ,mImageView);
				break;
			default:
				setViewSize(imageSize.width, imageSize.height,mImageView);
				break;
			}
		}
	}
	
	
}
