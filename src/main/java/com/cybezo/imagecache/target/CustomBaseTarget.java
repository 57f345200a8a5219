/*
 * Glide BaseTarget that carries a caller-supplied key, set once in the constructor and read
 * through getKey.
 */
package com.cybezo.imagecache.target;

import com.bumptech.glide.request.target.BaseTarget;

/**
 * 自定义的Target
 */
public abstract class CustomBaseTarget<Z> extends BaseTarget<Z> {
    private String key;

    public CustomBaseTarget(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
