/*
 * Single callback telling an owner that the task with the given key has stopped.
 */
package com.cybezo.fileload.listener;

public interface OnPreviewTaskStopped {
    void onTaskStopped(String taskKey);
}
