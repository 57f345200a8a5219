// Replaces a missing part of the bundled help-desk SDK: network interceptor of the SDK client (HttpRequestManager).
package com.cyvelix.internet;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Marks every help-desk request as coming from the Android SDK; the request is otherwise passed
 * on unchanged.
 */
public class HttpInterceptor implements Interceptor {

    private final Context context;

    public HttpInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing value of the same name, so each request carries exactly
        // one of each header.
        Request request = chain.request().newBuilder()
                .header("X-Sdk-Platform", "android")
                .header("X-Sdk-Package", context.getPackageName())
                .build();
        // Only the headers change; URL, method and body go on as built.
        return chain.proceed(request);
    }
}
