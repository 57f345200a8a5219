package com.cybezo.taskpoll;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads all pages of a paged list: the first page (which tells the total) on the TaskBuilder pool,
 * then the remaining pages in parallel on threadCount threads. onAllPagesLoaded gets the pages by
 * index, in order, on the loading thread; success is false when any page came back null.
 * A new startLooper supersedes a run still in progress, whose result is then dropped.
 */
public abstract class TaskGroupExecuter<T> {
    private final int threadCount;
    private final int pageSize;
    /**
     * Raised by every startLooper; a run delivers its pages only while its number is still the
     * latest.
     */
    private final AtomicInteger generation = new AtomicInteger();
    private ExecutorService pagePool;

    public TaskGroupExecuter(int threadCount, int pageSize) {
        this.threadCount = Math.max(1, threadCount);
        this.pageSize = pageSize;
    }

    protected abstract PageResultBundle<T> loadFirstPage(int pageSize);

    protected abstract List<T> loadPage(int pageIndex, int pageSize);

    protected abstract void onAllPagesLoaded(boolean success, Map<Integer, List<T>> pages);

    public void startLooper() {
        // Captured before queuing, so the run is compared against the number it started with.
        final int run = generation.incrementAndGet();
        TaskBuilder.getInstance().execute(new BaseProcessable<Object>() {
            @Override
            protected Object process(Bundle bundle) {
                loadAllPages(run);
                return null;
            }

            @Override
            protected void onResult(Object result) {
            }
        });
    }

    /**
     * Runs on a TaskBuilder pool thread and blocks it until every page has been loaded.
     */
    private void loadAllPages(int run) {
        PageResultBundle<T> first = loadFirstPage(pageSize);
        // A null bundle or a null first result fails the whole load, with pages null.
        if (first == null || first.result == null) {
            if (run == generation.get()) {
                onAllPagesLoaded(false, null);
            }
            return;
        }
        Map<Integer, List<T>> pages = new TreeMap<>();
        pages.put(0, first.result);
        boolean success = true;
        // Ceiling division: total 95 with pageSize 20 gives 5 pages, indexes 0 to 4. A total of 0
        // gives 0, and a pageSize of 0 or less gives 1, so only the first page is loaded.
        int pageCount = pageSize > 0 ? (first.total + pageSize - 1) / pageSize : 1;
        if (pageCount > 1) {
            List<Future<List<T>>> futures = new ArrayList<>();
            ExecutorService pool = getPagePool();
            for (int i = 1; i < pageCount; i++) {
                final int pageIndex = i;
                futures.add(pool.submit(() -> loadPage(pageIndex, pageSize)));
            }
            // shutdown lets the submitted pages finish but accepts no more work; each run gets its
            // own pool.
            pool.shutdown();
            for (int i = 0; i < futures.size(); i++) {
                List<T> page = null;
                try {
                    // Waits in page order. A later page may finish first, but it is still stored
                    // under its own index in the TreeMap.
                    page = futures.get(i).get();
                } catch (Exception e) {
                    com.cybezo.utils.AppDebug.logException("TaskGroupExecuter", "page " + (i + 1) + " failed", e);
                }
                if (page == null) {
                    success = false;
                } else {
                    pages.put(i + 1, page);
                }
            }
        }
        // A superseded run still loads every page; only the delivery is skipped.
        if (run == generation.get()) {
            onAllPagesLoaded(success, pages);
        }
    }

    /**
     * Creates a new pool on every call; the field holds only the latest one.
     */
    private synchronized ExecutorService getPagePool() {
        pagePool = Executors.newFixedThreadPool(threadCount, new TaskBuilder.NamedThreadFactory("TaskGroupExecuter"));
        return pagePool;
    }
}
