package com.renvanix.upload;

public interface UploadFileTools$OnUploadUpdateListener {
    public void onProgress(long total, long currentCount);

    public void onCancelled();

    public void onError(Exception e);
}
