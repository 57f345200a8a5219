/*
 * Downloads comment voice clips into the audio cache dir, with one thread per clip. Both load
 * methods first answer from an existing cached file. Otherwise, while holding the lock on
 * loadTasks, they either give the listener to a running task with the same tag or start a new task
 * thread. Each task uses a DownloadFileTool subclass that removes the task's entry from loadTasks
 * once its downloadFile call returns, so a later request for that clip starts again.
 */
package com.cybezo.fileload;

import android.content.Context;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.Comment;
import com.cybezo.utils.SystemHelper;
import com.bridemex.ServiceConfig;
import com.renvanix.download.DownloadFileTool;
import com.renvanix.download.OnDownloadUpdateListener;

import java.util.HashMap;

public class VoiceFileLoadManager {
    /**
     * A plain HashMap, so it is accessed only inside synchronized blocks on the map itself. The
     * tag prefixes keep the two task types apart, and the casts in the load methods rely on that.
     */
    public HashMap<String, Thread> loadTasks = new HashMap<>();
    private static VoiceFileLoadManager instance;
    private Context context;

    /**
     * The first call builds the instance with the application context; later calls ignore their
     * argument.
     */
    public static VoiceFileLoadManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceFileLoadManager();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void loadReviewVoice(Comment comment, OnDownloadUpdateListener listener) {
        // The cache path is the audio cache dir plus the file name taken from the comment's ogg
        // storage path; the task passes the same name to the downloader.
        String cacheName = String.format("%s/%s", CybezoFileCache.getAudioCacheDir(), SystemHelper.getFileName(comment.voice_storage_path_ogg));
        if (SystemHelper.isFileExist(cacheName)) {
            // A cache hit is reported with openfromlocal false, and the file is touched so that it
            // counts as recently used.
            listener.onFileReady(cacheName, false);
            CybezoFileCache.touchFile(cacheName);
        } else {
            String tag = "review_voice_" + comment.id;
            // A repeat request swaps the listener, on the download tool too once run has created it.
            synchronized (loadTasks) {
                if (loadTasks.containsKey(tag)) {
                    ((ReviewVoiceLoadTask) loadTasks.get(tag)).setListener(listener);
                } else {
                    ReviewVoiceLoadTask task = new ReviewVoiceLoadTask(context, comment, listener);
                    loadTasks.put(tag, task);
                    task.start();
                }
            }
        }
    }

    public void loadReviewCommentVoice(Comment comment, OnDownloadUpdateListener listener) {
        String cacheName = String.format("%s/%s", CybezoFileCache.getAudioCacheDir(), SystemHelper.getFileName(comment.voice_storage_path_ogg));
        if (SystemHelper.isFileExist(cacheName)) {
            listener.onFileReady(cacheName, false);
            CybezoFileCache.touchFile(cacheName);
        } else {
            // The tag must equal ReviewCommentVoiceLoadTask.getTaskKey(), otherwise the entry
            // would never be removed after the download.
            String tag = "review_comment_voice_" + comment.id;
            synchronized (loadTasks) {
                if (loadTasks.containsKey(tag)) {
                    ((ReviewCommentVoiceLoadTask) loadTasks.get(tag)).setListener(listener);
                } else {
                    ReviewCommentVoiceLoadTask task = new ReviewCommentVoiceLoadTask(context, comment, listener);
                    loadTasks.put(tag, task);
                    task.start();
                }
            }
        }
    }

    /**
     * One thread per comment voice download. It is registered under its tag before it starts and
     * unregistered after its download call returns.
     */
    private class ReviewCommentVoiceLoadTask extends Thread {
        private OnDownloadUpdateListener listener;
        private Context context;
        private Comment comment;
        private DownloadFileTool downloader;

        public ReviewCommentVoiceLoadTask(Context context, Comment comment, OnDownloadUpdateListener listener) {
            this.listener = listener;
            this.context = context;
            this.comment = comment;
        }

        protected String getTaskKey() {
            return "review_comment_voice_" + comment.id;
        }

        /**
         * downloader stays null until run creates it. Until then only the field changes, and run
         * passes that field to the tool it builds.
         */
        public void setListener(OnDownloadUpdateListener listener) {
            this.listener = listener;
            if (downloader != null)
                downloader.setListener(listener);
        }

        @Override
        public void run() {
            String dir = CybezoFileCache.getAudioCacheDir();
            String filename_oss = SystemHelper.getFileName(comment.voice_storage_path_ogg);
            // The comment endpoint under review_comment, asking for the ogg format.
            String url = ServiceConfig.getHost() + "/review_comment/voice_download/" + comment.id + "?voice_format=ogg";
            // The override removes this task's entry once the base downloadFile returns, taking
            // the same lock the load methods use.
            downloader = new DownloadFileTool(context, listener) {
                @Override
                public void downloadFile(String host_url, String downloadPath, String fileVersionKey) {
                    super.downloadFile(host_url, downloadPath, fileVersionKey);
                    synchronized (VoiceFileLoadManager.this.loadTasks) {
                        VoiceFileLoadManager.this.loadTasks.remove(getTaskKey());
                    }
                }
            };
            // The third argument is the file name taken from the storage path, which is the name
            // the cache check in the load methods looks for.
            downloader.downloadFile(url, dir, filename_oss);
        }
    }

    /**
     * Same as ReviewCommentVoiceLoadTask, except for the comment endpoint it calls and its
     * review_voice_ key.
     */
    private class ReviewVoiceLoadTask extends Thread {
        private OnDownloadUpdateListener listener;
        private Context context;
        private Comment comment;
        private DownloadFileTool downloader;

        public ReviewVoiceLoadTask(Context context, Comment comment, OnDownloadUpdateListener listener) {
            this.listener = listener;
            this.context = context;
            this.comment = comment;
        }

        /**
         * This key must equal the tag built in loadReviewVoice, so that the entry is removed after
         * the download.
         */
        protected String getTaskKey() {
            return "review_voice_" + comment.id;
        }

        public void setListener(OnDownloadUpdateListener listener) {
            this.listener = listener;
            if (downloader != null)
                downloader.setListener(listener);
        }

        @Override
        public void run() {
            String dir = CybezoFileCache.getAudioCacheDir();
            String filename_oss = SystemHelper.getFileName(comment.voice_storage_path_ogg);
            String url = ServiceConfig.getHost() + "/comment/voice_download/" + comment.id + "?voice_format=ogg";
            downloader = new DownloadFileTool(context, listener) {
                @Override
                public void downloadFile(String host_url, String downloadPath, String fileVersionKey) {
                    super.downloadFile(host_url, downloadPath, fileVersionKey);
                    synchronized (VoiceFileLoadManager.this.loadTasks) {
                        VoiceFileLoadManager.this.loadTasks.remove(getTaskKey());
                    }
                }
            };
            downloader.downloadFile(url, dir, filename_oss);
        }
    }

}
