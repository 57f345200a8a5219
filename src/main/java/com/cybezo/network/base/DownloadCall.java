/*
 * Downloads a URL into a file and gives subclasses progress, error and cancellation hooks.
 * download deletes any file or directory at the target path, fetches the body through the
 * inherited GET path with its retries, checks the content length against free storage, and passes
 * the byte stream to saveStream. saveStream copies the stream in 1 KB chunks and reports progress
 * after each one. Another thread may call cancel; the copy loop checks the flag before each write,
 * and a cancelled copy deletes the partial file and reports false.
 */
package com.cybezo.network.base;

import com.cybezo.network.NetworkException;
import com.cybezo.utils.SystemHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class DownloadCall extends BaseHttpCall {
    protected boolean cancelled = false;
    /**
     * Stays -1 until download reads the content length; OkHttp also reports -1 for an unknown
     * length, and free space is larger than -1, so that case passes the storage check.
     */
    protected long totalLength = -1;


    protected OutputStream createOutputStream(String path) throws FileNotFoundException {
        return new BufferedOutputStream(new FileOutputStream(path));
    }


    /**
     * Hook for failures; download and saveStream call it and then return false instead of
     * throwing.
     */
    protected void onError(Exception e) {

    }

    public synchronized void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Called after each written chunk with the running byte count; totalLength is -1 when the size
     * is unknown.
     */
    protected void onProgress(long totalLength, long currentLength) {

    }

    protected boolean saveStream(InputStream input, String destFile) {

        OutputStream output = null;
        boolean result = false;
        try {
            final int len = 1024;
            byte[] buf = new byte[len];
            output = createOutputStream(destFile);
            int count;
            count = 0;
            long current = 0;
            // Because of the order of these checks, a chunk that was already read when
            // cancellation is seen is dropped, not written.
            while ((count = input.read(buf)) != -1 && !isCancelled()) {
                output.write(buf, 0, count);
                current += count;
                onProgress(totalLength, current);
            }
            output.flush();
            // False after cancellation, even if the whole stream had been read.
            result = !isCancelled();
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        } finally {
            // The file is deleted on cancellation only.
            if (isCancelled()) {
                SystemHelper.deleteFile(destFile);
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {

                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public boolean download(String downLink, String savedPath) {
        boolean result = false;
        try {
            File file = new File(savedPath);
            if (file.exists() || file.isDirectory()) {
                SystemHelper.deleteFile(file);
            }

            // Any NetworkException from the GET path, including retries that ran out, reaches the
            // catch below and onError.
            ResponseBody body = get(downLink);
            InputStream in = null;
            totalLength = body.contentLength();
            long availablePartition = SystemHelper.getAvailableStorageSize();
            if (availablePartition < totalLength) {
                throw new NetworkException(NetworkException.NetExcep.nomore_free_space);
            }
            if (!isCancelled()) {
                in = body.byteStream();
                result = saveStream(in, savedPath);
            }
        } catch (Exception exception) {

            onError(exception);
        }
        return result;
    }

}
