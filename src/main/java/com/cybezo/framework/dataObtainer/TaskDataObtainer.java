/*
 * Loads a page's data on TaskBuilder tasks from two sources, a library load and a network load,
 * each wrapped in a BaseProcessable. refresh picks which to start. Each task's onResult checks
 * that the page's activity is still running and that shouldDeliver approves, then posts
 * onDataLoaded to the UI thread with a flag saying which source produced the result. Subclasses
 * supply loadFromLibrary, loadFromNetwork and onDataLoaded.
 */
package com.cybezo.framework.dataObtainer;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.network.NetworkException;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;

/**
 * Description: 基于异步任务处理列表数据的加载和刷新, 可以针对需要的场景 选择去实现
 * 本地网络加载数据的返回
 * 可以用过 shouldDeliver 对网络请求回来的数据底层初步就行处理，比如按name排序
 */
public abstract class TaskDataObtainer<T> extends Presenter implements ProcessorInterface<T> {

    protected BasePageInterface pageInterface;
    /**
     * Both loaders run through TaskBuilder and hand results back via onResult.
     */
    protected LoadSourceFormLibrary libraryLoader = new LoadSourceFormLibrary(this);
    /**
     * Each loader is a single instance created with this during field initialisation and executed
     * again on every refresh.
     */
    private LoadSourceFormNetwork networkLoader = new LoadSourceFormNetwork(this);


    public TaskDataObtainer(BasePageInterface pageInterface) {
        super();
        this.pageInterface = pageInterface;
    }

    public void onNetworkError(NetworkException exception) {
        pageInterface.handleNetworkError(exception);
    }


    public void refresh(boolean reloadLibrary, boolean reloadNetwork) {
        if (reloadLibrary) {
            // With both flags set, both tasks start and each posts its own result, so onDataLoaded
            // can run twice, once per source.
            TaskBuilder.getInstance().execute(libraryLoader);
        }
        if (reloadNetwork) {
            TaskBuilder.getInstance().execute(networkLoader);
        }
    }

    public boolean shouldDeliver(boolean fromNetwork, T result) {
        // The default accepts every result. Overrides can filter the result or reorder it before
        // delivery.
        return true;
    }


    class LoadSourceFormLibrary extends BaseProcessable {
        final TaskDataObtainer obtainer;

        LoadSourceFormLibrary(TaskDataObtainer obtainer) {
            super();
            this.obtainer = obtainer;
        }

        @Override
        protected Object process(Bundle bundle) {
            return obtainer.loadFromLibrary();
        }

        @Override
        protected void onResult(final Object result) {
            BaseActivity activity = pageInterface.getBaseActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The library path checks the activity before shouldDeliver, so a finishing page skips
            // shouldDeliver entirely.
            if (shouldDeliver(false, (T) result)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDataLoaded(false, (T) result);
                    }
                });
            }
        }
    }


    public abstract void onDataLoaded(boolean fromNetwork, T data);


    class LoadSourceFormNetwork extends BaseProcessable {
        final TaskDataObtainer obtainer;

        LoadSourceFormNetwork(TaskDataObtainer obtainer) {
            super();
            this.obtainer = obtainer;
        }

        @Override
        protected Object process(Bundle bundle) {
            return obtainer.loadFromNetwork();
        }

        @Override
        protected void onResult(final Object result) {
            BaseActivity activity = pageInterface.getBaseActivity();
            // The network path runs shouldDeliver first, so any work it does, such as sorting,
            // happens even if the activity is finishing.
            if (!shouldDeliver(true, (T) result)) {
                return;
            }
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Both loaders post onDataLoaded through runOnUiThread, so overrides may touch views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDataLoaded(true, (T) result);
                }
            });
        }
    }

    public abstract T loadFromNetwork();

    public void reportError(NetworkException exception) {
        pageInterface.handleNetworkError(exception);
    }

    public Context getHostContext(){
        return  pageInterface.getContext();
    }
}
