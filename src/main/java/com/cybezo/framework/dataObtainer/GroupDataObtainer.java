/*
 * Loads a paged data set by handing page loading to a TaskGroupExecuter. The executer's page
 * callbacks call loadPage, and its completion merges every page into one list, sorts it when a
 * Sort is set, and hands it to onListLoaded on the UI thread. The library path instead uses the
 * inherited loader with loadAll. The executer is built during field initialisation, so getPageSize
 * runs before any subclass constructor body, and an override must not depend on subclass fields.
 * Because the class extends the raw TaskDataObtainer, the inherited hooks take Object and are cast
 * back to List<T>.
 */
package com.cybezo.framework.dataObtainer;

import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.network.NetworkException;
import com.cybezo.sort.Sort;
import com.cybezo.taskpoll.PageResultBundle;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.taskpoll.TaskGroupExecuter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Description: 针对需要分页加载的数据  分组加载的策略 统计总数，多线程加载所有数据
 */
public abstract class GroupDataObtainer<T> extends TaskDataObtainer {

    protected Sort<T> sort;//数据排序的规则

    /**
     * Page loading goes through TaskGroupExecuter configured with 5 and getPageSize().
     */
    private TaskGroupExecuter<T> groupExecuter = new TaskGroupExecuter<T>(5, getPageSize()) {

        @Override
        protected PageResultBundle<T> loadFirstPage(int pageSize) {
            // The pageSize argument is ignored in favour of getPageSize(), and getCount is true
            // only for page 0.
            return GroupDataObtainer.this.loadPage(0, GroupDataObtainer.this.getPageSize(), true);
        }

        @Override
        protected List<T> loadPage(int pageIndex, int pageSize) {
            return GroupDataObtainer.this.loadPage(pageIndex, pageSize, false).result;
        }

        @Override
        protected void onAllPagesLoaded(boolean success, Map<Integer, List<T>> pages) {
            // A failed run, or one with no page map, delivers nothing, leaving the UI on its
            // previous data.
            if (!success || pages == null) {
                return;
            }
            BaseActivity activity = pageInterface.getBaseActivity();
            final ArrayList<T> list = new ArrayList<>();
            // Pages are concatenated in the map's key iteration order. Only a Sort set on this
            // obtainer imposes a defined final order.
            if (pages.size() > 0) {
                //组装所有数据的列表
                for (Integer key : pages.keySet()) {
                    List<T> item = pages.get(key);
                    if (item != null) {
                        list.addAll(item);
                    }
                }
            }
            // The merged list is discarded if the activity is gone or finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (shouldDeliverList(true, list)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onListLoaded(true, list);
                    }
                });
            }
        }
    };

    public GroupDataObtainer(BasePageInterface pageInterface) {
        super(pageInterface);
    }

    /**
     * 设置排序规则
     */
    public GroupDataObtainer<T> setSort(final Sort<T> sort) {
        this.sort = sort;
        return this;
    }

    /**
     * 加载某一页的数据
     *
     * @param pageIndex 第几页
     * @param pageSize  一页有多少条
     */
    public abstract PageResultBundle<T> loadPage(int pageIndex, int pageSize, boolean getCount);

    /**
     * 加载所有的数据
     */
    public abstract List<T> loadAll();

    @Override
    public void onNetworkError(NetworkException exception) {
        pageInterface.handleNetworkError(exception);
    }

    @Override
    public void refresh(boolean reloadLibrary, boolean reloadNetwork) {
        if (reloadLibrary) {
            TaskBuilder.getInstance().execute(libraryLoader);
        }
        if (reloadNetwork) {
            // Network reloads run the grouped executer rather than the inherited single network
            // loader.
            groupExecuter.startLooper();
        }
    }

    @Override
    public boolean shouldDeliver(boolean fromNetwork, Object result) {
        return shouldDeliverList(fromNetwork, (List<T>) result);
    }

    /**
     * 数据拉取结束后是否需要发送结果
     *
     * @param fromNetwork 是否是网络请求来的结果
     * @param list        网络请求来的数据列表
     */
    public boolean shouldDeliverList(boolean fromNetwork, List<T> list) {
        if (sort != null && list != null) {
            // Sorts the list in place, so the same list object reaches onListLoaded already
            // ordered. Every list is delivered.
            Collections.sort(list, sort.comparator());
        }
        return true;
    }

    @Override
    public void onDataLoaded(boolean fromNetwork, Object data) {
        onListLoaded(fromNetwork, (List<T>) data);
    }


    /**
     * 业务处理
     */
    public void onListLoaded(boolean fromNetwork, List<T> list) {
    }

    @Override
    public Object loadFromNetwork() {
        return loadFirstPage();
    }

    @Override
    public Object loadFromLibrary() {
        return loadAll();
    }

    /**
     * 加载第1页的数据
     */
    public final List<T> loadFirstPage() {
        // Asks for page 0 with a page size of 0 and the count flag set, unlike the executer's
        // first page, which uses getPageSize().
        return loadPage(0, 0, true).result;
    }

    /**
     * 每一页的大小
     */
    public int getPageSize() {
        // Overriding this changes the size of every grouped request.
        return 30;
    }
}
