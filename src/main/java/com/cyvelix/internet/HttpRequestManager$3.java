// Replaces a missing part of the bundled help-desk SDK: the okhttp callback of HttpRequestManager.enqueue.
package com.cyvelix.internet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands the response body to onSuccess, or a network failure or non-2xx status to onFailure. A
 * null callback is allowed.
 */
class HttpRequestManager$3 implements Callback {
    private final HttpRequestCallBack requestCallBack;

    HttpRequestManager$3(HttpRequestManager manager, HttpRequestCallBack requestCallBack) {
        this.requestCallBack = requestCallBack;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (requestCallBack != null) {
            requestCallBack.onFailure(e.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        if (requestCallBack == null) {
            return;
        }
        if (response.isSuccessful()) {
            requestCallBack.onSuccess(body);
        } else {
            requestCallBack.onFailure(body.isEmpty() ? response.code() + " " + response.message() : body);
        }
    }
}
