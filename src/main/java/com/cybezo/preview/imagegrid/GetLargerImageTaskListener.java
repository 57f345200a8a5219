/*
 * Callback taking a file id, called when a cached thumbnail is shown.
 */
package com.cybezo.preview.imagegrid;

/**
 * <p/>
 * 获取大图的listener
 */
public interface GetLargerImageTaskListener
{

	void onLarger(long fileId);

}
