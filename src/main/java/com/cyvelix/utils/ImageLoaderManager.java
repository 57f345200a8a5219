/*
 * Wraps Universal Image Loader's shared ImageLoader in a lazily created singleton, forwarding
 * display requests, pause and resume to it.
 */
package com.cyvelix.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderManager {
	private static ImageLoaderManager instance;
	
	private static ImageLoader imageLoader;
	
	public static ImageLoaderManager getInstance(){
		if(instance == null){
			synchronized (ImageLoaderManager.class) {
				if(instance == null){
					instance = new ImageLoaderManager();
					// Set together with the instance, so any method called on an instance obtained
					// from getInstance sees a non-null loader.
					imageLoader = ImageLoader.getInstance();
				}
			}
		}
		return instance;
	}
	
	public void displayImage(String URI,ImageView imageView) {
		if (imageLoader != null) {
			imageLoader.displayImage(URI, imageView);
		}
	}
	
	public void displayImageWithListener(String URI,ImageView imageView,ImageLoadingListener imageLoadingListener) {
		imageLoader.displayImage(URI, imageView, imageLoadingListener);
	}
	
	public void pause() {
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}
	
	public void resume() {
		if (imageLoader != null) {
			imageLoader.resume();
		}
	}
	
}
