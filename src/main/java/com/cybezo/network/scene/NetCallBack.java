/*
 * Callback pair that receives either the parsed result of a request or the NetworkException that
 * ended it.
 */
package com.cybezo.network.scene;

import com.cybezo.network.NetworkException;

public interface NetCallBack<T> {
    void onSuccess(T result);

    void onFailure(NetworkException error);
}
