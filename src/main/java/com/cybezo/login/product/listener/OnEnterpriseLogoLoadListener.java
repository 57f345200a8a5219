package com.cybezo.login.product.listener;

import android.graphics.Bitmap;

/**
 * 获取企业Logo图片的时候回调
 */
public interface OnEnterpriseLogoLoadListener {
    /**
     * 开始
     */
    public void onLoadStart();

    /**
     * 加载成功
     */
    public void onLoadSuccess(Bitmap bitmap);

    /**
     * 加载失败
     */
    public void onLoadFailed();

    /**
     * 加载完成,可能成功也可能失败
     */
    public void onLoadComplete(Bitmap bitmap);

    /**
     * 结束,不管成功还是失败
     */
    public void onLoadFinish();

}
