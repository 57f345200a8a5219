/*
 * Renders PDF page previews into a per-document cache directory and shows them in ImageViews,
 * keeping the rendered bitmaps in memory by page. open returns the shared manager for a document's
 * cache directory, creating the directory if needed, and close drops that manager from the
 * registry. loadBitmap shows a cached bitmap at once. Otherwise it tags the view with an
 * AsyncDrawable that weakly points to a BitmapWorkerTask. The task renders the page through
 * MuPDFCore and DocPreviewUtils and stores the result, then sets it only if the view still carries
 * that same task, and tells the listeners.
 */
package com.cybezo.decoder.thumb;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.artifex.mupdf.AsyncTask;
import com.artifex.mupdf.MuPDFCore;
import com.cybezo.decoder.R;
import com.cybezo.decoder.utils.DocPreviewUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class PdfPreviewBitmapManager {

    // One manager per preview cache directory
    private static HashMap<String, PdfPreviewBitmapManager> managers = new HashMap<>();
    /**
     * Rendered pages by page index; a null entry is stored when rendering throws, so getBitmap
     * treats that page as not rendered.
     */
    SparseArray<Bitmap> bitmaps = new SparseArray<>();
    Context context;
    MuPDFCore core;
    String cachePath;
    /**
     * Bitmap the AsyncDrawable shows while a page renders; open resets it to null on every call.
     */
    private Bitmap placeholder;
    private ArrayList<OnPreviewBitmapLoadedListener> listeners = new ArrayList<>();

    private PdfPreviewBitmapManager() {

    }

    /**
     * Each call overwrites context, core and cachePath, so a reused manager renders with the
     * latest core. A failure to create the directory or an OutOfMemoryError is only printed, and
     * the manager is still returned.
     */
    public static PdfPreviewBitmapManager open(Context context, MuPDFCore core) {
        String cacheDirPath = DocPreviewUtils.getPreviewCacheDir(context) +
                "/" +
                DocPreviewUtils.getFileNameWithoutExtension(core.getFileName());
        PdfPreviewBitmapManager manager = managers.get(cacheDirPath);
        if (manager == null) {
            manager = new PdfPreviewBitmapManager();
            managers.put(cacheDirPath, manager);
        }
        manager.context = context;
        manager.core = core;
        manager.cachePath = cacheDirPath;
        try {
            File dir = new File(cacheDirPath);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    throw new IOException("can not toch director");
                }
            }
            // With a null placeholder the AsyncDrawable wraps no bitmap, so a loading view draws
            // nothing.
            manager.placeholder = null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return manager;
    }

    /**
     * Returns null when the view is null, holds some other drawable, or its task has already been
     * collected, because AsyncDrawable keeps only a weak reference.
     */
    static BitmapWorkerTask getWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * Builds the same key as open. After removal, the next open for this document creates a fresh
     * manager with an empty bitmap cache.
     */
    public static void close(Context context, MuPDFCore core) {
        String cacheDirPath = DocPreviewUtils.getPreviewCacheDir(context) +
                "/" +
                DocPreviewUtils.getFileNameWithoutExtension(core.getFileName());
        PdfPreviewBitmapManager manager = managers.get(cacheDirPath);
        if (manager != null) {
            managers.remove(cacheDirPath);
        }
    }

    /**
     * Cancels a running task on the view if it is loading another page.
     * Returns true if a new task should be started.
     */
    public static boolean cancelPotentialWork(ImageView imageView, int page) {
        final BitmapWorkerTask bitmapWorkerTask = getWorkerTask(imageView);
        boolean cancel = true;
        if (bitmapWorkerTask != null) {
            // A recycled view rebound from page 3 to page 7 cancels the page-3 task and returns
            // true; a task already on page 7 is left running and no second one starts.
            if (bitmapWorkerTask.page != page) {
                bitmapWorkerTask.cancel(true);
            } else {
                cancel = false;
            }
        }
        return cancel;
    }

    /**
     * Null for pages never rendered or whose render failed.
     */
    public Bitmap getBitmap(int page) {
        return bitmaps.get(page);
    }

    public void notifyBitmapLoaded(int page, ImageView image, Bitmap bitmap) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onBitmapLoaded(page, image, bitmap);
        }
    }

    /**
     * Touches the ImageView, so it belongs on the UI thread.
     */
    public void loadBitmap(ImageView image, int page) {
        Bitmap bitmap = getBitmap(page);
        // Recycled bitmaps count as missing, so the page is rendered again.
        if (bitmap != null && !bitmap.isRecycled()) {
            image.setImageBitmap(bitmap);
        } else if (cancelPotentialWork(image, page)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(this, page, image);
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(this, context.getResources(), placeholder, task);
            // The AsyncDrawable must be on the view before the task runs, so that display and
            // cancelPotentialWork can find the task through getWorkerTask.
            image.setImageDrawable(asyncDrawable);
            task.execute();
        }
    }

    static class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {

        final PdfPreviewBitmapManager manager;
        int page;
        private ImageView imageView;
        private Point pageSize;

        public BitmapWorkerTask(PdfPreviewBitmapManager manager, int page, ImageView imageView) {
            super();
            this.manager = manager;
            this.page = page;
            this.imageView = imageView;
        }

        /**
         * Every page is scaled from page 0's proportions. If page 0 is 600×900 and
         * decoder_page_preview_size is 200 px, the ratio is 1.5, the width is (int)(200/1.5)=133
         * and the height is 200.
         */
        protected Bitmap renderPage(Integer... args) {
            Bitmap bitmap = null;
            if (manager.core != null) {
                try {
                    if (pageSize == null) {
                        pageSize = new Point();
                        int pagePreviewSize = manager.context.getResources().
                                getDimensionPixelSize(R.dimen.decoder_page_preview_size);
                        PointF size = manager.core.getSinglePageSize(0);
                        float ratio = size.y / size.x;
                        pageSize.x = (int) (pagePreviewSize / ratio);
                        pageSize.y = pagePreviewSize;
                    }
                    // The cache file for page 5 is "<cachePath>/5.jpg".
                    String fullPath = manager.cachePath +
                            "/" + page + ".jpg";
                    bitmap = DocPreviewUtils.renderPageToCache(manager.core, pageSize, page, fullPath);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // A null result is stored too, so a later loadBitmap tries that page again.
                manager.bitmaps.put(page, bitmap);
            }
            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(Integer... args) {
            return renderPage(args);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            display(bitmap);
        }

        /**
         * A cancelled result is recycled and shown as null. Because the same bitmap object was
         * already stored in manager.bitmaps, loadBitmap's isRecycled check later re-renders that
         * page.
         */
        protected void display(Bitmap bitmap) {
            if (isCancelled()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
            }
            // Sets the result only if the view still carries this task; if it was rebound to
            // another page, the stale bitmap is not shown.
            if (this == getWorkerTask(imageView)) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                    manager.notifyBitmapLoaded(page, imageView, bitmap);
                }
            }
            // Resets the fields so a finished task holds no view.
            imageView = null;
            pageSize = null;
            page = 0;
        }
    }

    static class AsyncDrawable extends BitmapDrawable {

        final PdfPreviewBitmapManager manager;
        /**
         * Weak, so the drawable on a view does not keep a finished task alive.
         */
        private final WeakReference<BitmapWorkerTask> taskReference;

        public AsyncDrawable(PdfPreviewBitmapManager manager, Resources res, Bitmap bitmap, BitmapWorkerTask task) {
            super(res, bitmap);
            this.manager = manager;
            taskReference = new WeakReference<>(task);
        }

        public BitmapWorkerTask getTask() {
            return taskReference.get();
        }

    }

    /**
     * bitmap is null when rendering failed or the task was cancelled.
     */
    public interface OnPreviewBitmapLoadedListener {
        void onBitmapLoaded(int page, ImageView image, Bitmap bitmap);
    }
}
