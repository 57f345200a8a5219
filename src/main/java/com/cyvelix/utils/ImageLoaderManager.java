package com.cyvelix.utils;

import android.widget.ImageView;

import org.nortatec.imageloader.core.KF5ImageLoader;
import org.nortatec.imageloader.core.listener.ImageLoadingListener;

public class ImageLoaderManager {
	private static ImageLoaderManager instance;
	
	private static KF5ImageLoader imageLoader;
	
	public static ImageLoaderManager getInstance(){
		if(instance == null){
			synchronized (ImageLoaderManager.class) {
				if(instance == null){
					instance = new ImageLoaderManager();
					// The loader is fetched only once, together with creation of the singleton.
					imageLoader = KF5ImageLoader.a();
				}
			}
		}
		return instance;
	}
	
	public void displayImage(String URI,ImageView imageView) {
		// Null until getInstance has been called.
		if (imageLoader != null) {
			imageLoader.a(URI, imageView);
		}
	}
	
	public void displayImageWithListener(String URI,ImageView imageView,ImageLoadingListener imageLoadingListener) {
		// Unlike the other methods this one does not check the loader for null.
		imageLoader.a(URI, imageView, imageLoadingListener);
	}
	
	public void pause() {
		if (imageLoader != null) {
			imageLoader.b();
		}
	}
	
	public void resume() {
		if (imageLoader != null) {
			imageLoader.c();
		}
	}
	
}
