/*
 * Polls the server for a media representation and, once it is generated, hands the listener a
 * streaming URL instead of downloading a file. Audio gets the URL alone, while video from a review
 * also gets a 720 still-image URL. Polling waits 30 seconds between queries and stops early when
 * the server reports the media as queued.
 */
package com.cybezo.fileload.task;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.fileload.listener.OnPreviewDownloadUpdateListener;
import com.cybezo.fileload.listener.OnPreviewTaskStopped;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;

public class MediaPreviewLoadTask extends BasePreviewLoadTask {
    private Representation representation;
    private boolean finished = false;
    private boolean failed = false;

    public MediaPreviewLoadTask(Context context, LoadPreviewRequest request, OnPreviewTaskStopped stoppedCallback, OnPreviewDownloadUpdateListener listener) {
        super(context, request, stoppedCallback, listener);
    }

    /**
     * Always reports generated first. An item that is neither audio nor video gets no
     * onPreviewReady call.
     */
    private void dispatchPreview() {
        // Stays null for audio and for video without a review, so PreviewParams then gets no image
        // URI.
        Uri hasImageFile = null;
        listener.onRepresentationGenerated(fileId, representation);
        if (CybezoFileCache.isAudioItem(request.fileItem)) {
            listener.onPreviewReady(fileId, PreviewParams.fromUris(Uri.parse(representation.download_url), request.getFileName(), hasImageFile, request.getFileVersionKey()));
        } else if (CybezoFileCache.isVideoItem(request.fileItem)) {
            if (request.review_id > 0) {
                String videoImageUrl = ImageLoaderHelper.buildReviewRepresentationUrl(request.getFileVersionKey(), request.getFileId(), request.review_id, ImageLoaderHelper.IMAGE_KIND.image_video_720.name());
                hasImageFile = Uri.parse(videoImageUrl);
            }
            listener.onPreviewReady(fileId, PreviewParams.fromUris(Uri.parse(representation.download_url), request.getFileName(), hasImageFile, request.getFileVersionKey()));
        }
    }

    @Override
    protected Object process(Bundle bundle) {
        int waitCount = 0;
        while (!finished && !failed && !isCancelled()) {
            representation = requestRepresentation();
            // Checking cancel here as well skips status handling when cancel arrived during the
            // request.
            if (failed || isCancelled()) continue;

            if (DataTypes.Repertation_Status.file_not_in_final_storage.name().equals(representation.status) ||
                    DataTypes.Repertation_Status.generating_failed.name().equals(representation.status)) {
                listener.onRepresentationReady(fileId, representation);
                finished = true;
            } else if (DataTypes.Repertation_Status.generated.name().equals(representation.status)) {
                //已生成，直接交出媒体地址
                dispatchPreview();
                finished = true;
            } else if (waitCount > 30) {
                listener.onPreviewError(fileId, new NetworkException(NetExcep.repretation_need_long_times));
                failed = true;
            } else {
                listener.onRepresentationWaiting(fileId, waitCount++, representation);
                // 媒体处于排队状态时不再轮询
                if (representation.media_status != null && representation.media_status.equals(DataTypes.Representation_Media_Sattus.waiting.name())) {
                    break;
                } else {
                    try {
                        Thread.sleep(30000);//等待服务端生成后再次查询
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getTaskKey() {
        return request.toKey();
    }

    @Override
    protected void onResult(Object result) {
        // process returns null, so this only reports the stop; cancel has already reported it.
        if (!isCancelled()) stoppedCallback.onTaskStopped(getTaskKey());
    }

    @Override
    public void cancel() {
        // Sets the cancel flag, which ends the poll at its next check, and reports the stop.
        setCancelled(true);
        stoppedCallback.onTaskStopped(getTaskKey());
    }
}
