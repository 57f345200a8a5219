/*
 * Fetches a web preview address for a file in one request and, on success, gives the listener that
 * URL together with the headers needed to open it. process returns the server response, and
 * onResult passes it to handleResponse. The route order matches the other preview tasks: review,
 * then origin version, then the default call. The stop is reported once the response is handled,
 * or by cancel.
 */
package com.cybezo.fileload.task;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.fileload.listener.OnPreviewDownloadUpdateListener;
import com.cybezo.fileload.listener.OnPreviewTaskStopped;
import com.cybezo.model.DataTypes.YiqixieResponse;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.Header;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class WebPreviewLoadTask extends BasePreviewLoadTask {

    public WebPreviewLoadTask(Context context, LoadPreviewRequest request, OnPreviewTaskStopped stoppedCallback, OnPreviewDownloadUpdateListener listener) {
        super(context, request, stoppedCallback, listener);
    }

    @Override
    protected Object process(Bundle bundle) {
        return requestPreview(bundle);
    }

    @Override
    public String getTaskKey() {
        return request.toKey();
    }

    /**
     * A null or unsuccessful response reports no preview; the request's callback has already sent
     * any network error to the listener. The stop is reported in every case.
     */
    protected void handleResponse(YiqixieResponse response) {
        if (response != null && response.success) {
            // Auth-Token comes first, followed by any client headers in their given order.
            List<Header> headers = new ArrayList<Header>();
            Header authHeader = new Header("Auth-Token", NetworkManager.getAuthToken());
            headers.add(authHeader);
            List<Header> extraHearder = NetUtils.getClientHeaders();
            if (extraHearder != null && !extraHearder.isEmpty()) {
                headers.addAll(extraHearder);
            }
            listener.onPreviewReady(request.getFileId(), PreviewParams.fromUriWithHeaders(Uri.parse(response.url), request.getFileName(), headers));
        }

        stoppedCallback.onTaskStopped(getTaskKey());
    }

    @Override
    protected void onResult(Object result) {
        handleResponse((YiqixieResponse) result);
    }


    /**
     * Unlike requestRepresentation, these callbacks set no failed flag, so handleResponse learns
     * of a failure only through the returned response.
     */
    protected YiqixieResponse requestPreview(Bundle bundle) {
        YiqixieResponse response;
        if (request.isReviewFile && request.review_id > 0) {
            response = NetworkManager.getOrCreateInstance(context).getYiqixieUrlByReview(request.getFileId(), request.review_id, request.getFileVersionKey(),
                    new ExceptionHandleCallBack() {
                        @Override
                        public boolean handleException(NetworkException exception) {
                            listener.onPreviewError(request.getFileId(), exception);
                            return true;
                        }
                    });
        } else if (request.isOriginFile && request.fileversion_id > 0) {
            // This origin route passes the file version key; fileversion_id is used only to pick
            // the route.
            response = NetworkManager.getOrCreateInstance(context).getYiqixieUrl(request.getFileId(), request.getFileVersionKey(),
                    new ExceptionHandleCallBack() {
                        @Override
                        public boolean handleException(NetworkException exception) {
                            listener.onPreviewError(request.getFileId(), exception);
                            return true;
                        }
                    });
        } else {
            response = NetworkManager.getOrCreateInstance(context).getYiqixieUrlDefault(request.getFileId(), new ExceptionHandleCallBack() {
                @Override
                public boolean handleException(NetworkException exception) {
                    listener.onPreviewError(request.getFileId(), exception);
                    return true;
                }
            });
        }
        return response;
    }

    @Override
    public void cancel() {
        stoppedCallback.onTaskStopped(getTaskKey());
    }
}
