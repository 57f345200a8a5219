/*
 * Wraps another RequestBody so that progress can be reported and the upload cancelled while OkHttp
 * writes it. writeTo passes the wrapped body through a buffered UploadForwardSink, which counts
 * bytes and calls the listener, and keeps that buffered sink for later writes. After cancel, the
 * next chunk that reaches the sink is dropped and the sink is closed. The exception that follows
 * is not rethrown, so the write ends quietly.
 */
package com.cybezo.network.base;

import com.cybezo.utils.AppDebug;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadRequestBody extends RequestBody {

    private final RequestBody requestBody;
    final UploadStateListener listener;
    private boolean cancelled;
    /**
     * Always true here; isCancelled reports a cancellation only while it is set.
     */
    private boolean cancelable = true;
    /**
     * Kept between calls so a repeated writeTo uses the same counting sink and its progress
     * counters.
     */
    private BufferedSink bufferedSink;

    public UploadRequestBody(RequestBody requestBody, UploadStateListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    public interface UploadStateListener {
        void onStart();

        void onProgress(long current, long totalLength, boolean isFinish);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelable && cancelled;
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        boolean reused = bufferedSink != null;
        try {
            if (bufferedSink == null) {
                bufferedSink = Okio.buffer(new UploadForwardSink(this, sink));
            }
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();
        } catch (Exception e) {
            // A wrapper left from an earlier write (the body sent again) still points at that
            // write's closed sink: it is rebuilt on this sink and the body is written again, once.
            if (reused && "closed".equals(e.getMessage())) {
                // The buffered sink was closed: build a new one and write again.
                bufferedSink = null;
                AppDebug.logDebug("devuser", "UploadRequestBody bufferedSink has been closed");
                writeTo(sink);
            } else {
                // After a cancel, the failure caused by closing the sink is swallowed and writeTo
                // returns normally.
                if (!cancelled) {
                    throw e;
                }
            }
        }
    }

    class UploadForwardSink extends ForwardingSink {

        final UploadRequestBody body;

        /**
         * Running counters for this sink; totalBytes is read from the wrapped body on the first
         * write that is not cancelled.
         */
        long bytesWritten = 0L;
        long totalBytes = 0L;
        int lastPercent = 0;

        public UploadForwardSink(UploadRequestBody body, Sink delegate) {
            super(delegate);
            this.body = body;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            if (body.isCancelled()) {
                body.listener.onStart();
                // Closing the sink ends the chain, so the wrapped body's next write fails, and
                // writeTo swallows that failure because cancelled is set.
                close();
            } else {
                super.write(source, byteCount);
                if (totalBytes == 0) {
                    totalBytes = body.contentLength();
                }
                bytesWritten += byteCount;
                // Example: 2,048 of 10,000 bytes gives 204,800 / 10,000 = 20. The listener is
                // called only when the whole percent rises, and on every write once it reaches
                // 100.
                int percent = (int) (bytesWritten * 100 / totalBytes);
                if (percent > lastPercent || percent == 100) {
                    lastPercent = percent;
                    // isFinish is true only when the bytes counted equal the reported content
                    // length.
                    body.listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
                }
            }
        }
    }

}
