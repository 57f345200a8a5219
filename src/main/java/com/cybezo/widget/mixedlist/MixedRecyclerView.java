/*
 * A RecyclerView that joins the items of several fragments into one list, each registered by
 * addItem and found in the FragmentManager under a prefixed tag. initFragments must run after the
 * addItem calls: it adds the fragments, gives each item a view-type offset and installs
 * MyAdapter1. The adapter maps a global position to a fragment by walking itemInfos in order and
 * subtracting each item's visible count, and it maps a view type back to its fragment through the
 * offset. Fragments call onDataChanged and onLoadComplete, which post tasks that refresh the
 * adapter. startLoading counts the fragments, so the outer listener is told when that count runs
 * out.
 */
package com.cybezo.widget.mixedlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixedRecyclerView extends RecyclerView implements MixedListStateChangeListener {
    /**
     * Items in display order; positions and view-type offsets all follow this order.
     */
    final List<ItemInfo> itemInfos = new ArrayList<>();
    FragmentManager fragmentManager;
    /**
     * Fragments still expected to report onLoadComplete; startLoading sets it and each
     * LoadFinishTask lowers it.
     */
    int loadingCount;
    MixedListLoadListener loadListener;
    MyAdapter1 adapter;

    public MixedRecyclerView(Context context) {
        super(context);
    }

    public MixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Sum of each item's visible count; an item whose fragment is missing, or whose filter class
     * has no content, adds zero.
     */
    final int getItemCount() {
        int itemCount = 0;
        for (ItemInfo itemInfo : itemInfos) {
            itemCount += getFragmentItemCount(itemInfo);
        }
        return itemCount;
    }

    // An item with a filter class is only shown while fragments of that class have content.
    int getFragmentItemCount(ItemInfo info) {
        // A missing fragment, or one that does not implement the interface, gives zero items.
        Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(info.tag));
        if (fragment instanceof MixedListItemInterface) {
            if (info.filterClass == null) {
                return ((MixedListItemInterface) fragment).getItemCount();
            } else {
                if (getItemCountByType(info.filterClass) > 0) {
                    return ((MixedListItemInterface) fragment).getItemCount();
                }
            }
        }
        return 0;
    }

    /**
     * Adds up the visible counts of every item whose fragment class equals filterClass, applying
     * each such item's own filter through recursion, so filters can chain.
     */
    private int getItemCountByType(Class<?> filterClass) {
        int count = 0;
        for (ItemInfo itemInfo : itemInfos) {
            Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(itemInfo.tag));
            if (fragment instanceof MixedListItemInterface && itemInfo.fragmentClass.equals(filterClass)) {
                if (itemInfo.filterClass == null) {
                    count += ((MixedListItemInterface) fragment).getItemCount();
                } else {
                    if (getItemCountByType(itemInfo.filterClass) > 0) {
                        count += ((MixedListItemInterface) fragment).getItemCount();
                    }
                }
            }
        }
        return count;
    }

    /**
     * Next free view-type offset while initFragments assigns ranges.
     */
    private int fragmentOffset;

    /**
     * Gives every fragment this view manages a common tag prefix in the FragmentManager.
     */
    String getFragmentTag(String tag) {
        return "MIXED_RECYCLER_" + tag;
    }

    /**
     * Returns the item's itemOffset plus the fragment's own view type at the local position. With
     * offsets A=0 and B=3, local type 1 in B becomes 4. A position that no item covers gives 0.
     */
    int getItemViewTypeAt(int position) {
        // toFragmentPosition and findInfoByPosition walk itemInfos the same way, so childOffset is
        // the position inside the item found below.
        int childOffset = toFragmentPosition(position);
        ItemInfo info = findInfoByPosition(position);
        if (info != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(info.tag));
            if (fragment instanceof MixedListItemInterface) {
                int itemOffset = info.itemOffset;
                return itemOffset + ((MixedListItemInterface) fragment).getItemViewType(childOffset);
            }
        }
        return 0;
    }

    /**
     * With visible counts 2 and 3, position 3 skips the first item (3 >= 2), becomes 1 and lands
     * in the second. Positions past the total give null.
     */
    private ItemInfo findInfoByPosition(int position) {
        for (ItemInfo info : itemInfos) {
            int itemCount = getFragmentItemCount(info);
            if (position >= 0 && position < itemCount) {
                return info;
            }
            position -= itemCount;
        }
        return null;
    }

    /**
     * Finds the first item whose range from itemOffset up to itemOffset + itemCount holds the view
     * type. itemCount is the fragment's getTotalCount, so a fragment's view types must be below
     * that value to be found. Items of one class share a range, so the first of them is returned.
     */
    ItemInfo findInfoByOffset(int offset) {
        for (ItemInfo info : itemInfos) {
            int position = offset - info.itemOffset;
            if (position >= 0 && position < info.itemCount) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns 0 when the position lies past every item.
     */
    private int toFragmentPosition(int position) {
        for (ItemInfo info : itemInfos) {
            int itemCount = getFragmentItemCount(info);
            if (position >= 0 && position < itemCount) {
                return position;
            }
            position -= itemCount;
        }
        return 0;
    }

    /**
     * Removes every managed fragment in one transaction. commitNowAllowingStateLoss runs it at
     * once, even after the host's state has been saved.
     */
    public void removeFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (ItemInfo itemInfo : itemInfos) {
            String tag = getFragmentTag(itemInfo.tag);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (null != fragment) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Only items added before this call get a fragment here; lookups in the other methods also
     * need the fragmentManager set below.
     */
    public void initFragments(FragmentManager fragmentManager, int orientation) {
        if (orientation == LinearLayout.HORIZONTAL) {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }
        this.fragmentManager = fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Map<Class<?>, ItemInfo> fragmentClassInfoMap = new HashMap<>();
        // Offsets are assigned again from scratch on each call.
        fragmentOffset = 0;
        for (ItemInfo itemInfo : itemInfos) {
            String tag = getFragmentTag(itemInfo.tag);
            // Reuses a fragment already stored under this tag and creates a new one only when
            // there is none.
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = Fragment.instantiate(getContext(), itemInfo.fragmentClass.getName());
            }
            if (!fragment.isAdded()) {
                // Arguments are set only on fragments not yet added, because the support Fragment
                // rejects setArguments once it is added and its state is saved.
                fragment.setArguments(itemInfo.arguments);
                transaction.add(fragment, tag);
            } else if (!fragment.isDetached()) {
                transaction.attach(fragment);
            }
            // Registers this view so the fragment's data-change and load-complete calls reach it.
            if (fragment instanceof MixedListItemInterface) {
                ((MixedListItemInterface) fragment).setStateChangeListener(this);
            }
        }
        // commitNow applies the transaction synchronously, so the next loop already finds the
        // fragments just added.
        transaction.commitNow();

        // Fragments of the same class share one range of view types.
        for (ItemInfo itemInfo : itemInfos) {
            Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(itemInfo.tag));
            if (fragment instanceof MixedListItemInterface) {
                // itemCount stores getTotalCount, the size of the view-type range that
                // findInfoByOffset searches for this item.
                itemInfo.itemCount = ((MixedListItemInterface) fragment).getTotalCount();
                // Example: items A (class X, total 3), B (class Y, total 2) and C (class X) get
                // offsets 0, 3 and 0, leaving fragmentOffset at 5. C reuses A's range.
                ItemInfo sameOffsetItem = fragmentClassInfoMap.get(itemInfo.fragmentClass);
                if (sameOffsetItem != null) {
                    itemInfo.itemOffset = sameOffsetItem.itemOffset;
                }else{
                    itemInfo.itemOffset = fragmentOffset;
                    fragmentClassInfoMap.put(itemInfo.fragmentClass,itemInfo);
                    fragmentOffset += ((MixedListItemInterface) fragment).getTotalCount();
                }
            }
        }
        // The adapter is created only after the offsets are set, because it maps view types
        // through them.
        adapter = new MyAdapter1(this);
        setAdapter(adapter);
    }

    public void addItem(Class<?> fragmentClass, String tag) {
        addItem(fragmentClass, tag, null);
    }

    public void addItem(Class<?> fragmentClass, String tag, Bundle arguments) {
        addItem(fragmentClass, tag, arguments, null);
    }

    /**
     * A filterClass, when given, hides this item while no item of that fragment class has visible
     * content.
     */
    @SuppressWarnings("SameParameterValue")
    public void addItem(Class<?> fragmentClass, String tag, Bundle arguments, Class<?> filterClass) {
        ItemInfo itemInfo = new ItemInfo(tag, fragmentClass, arguments, filterClass);
        itemInfos.add(itemInfo);
    }

    @Override
    public void onLoadComplete(boolean success) {
        // The count and the refresh are posted to the view's message queue instead of running
        // inside the fragment's call.
        post(new LoadFinishTask(this, success));
    }

    public void setMixedListLoadListener(MixedListLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setup(FragmentManager supportFragmentManager) {
        initFragments(supportFragmentManager, LinearLayout.VERTICAL);
    }

    @Override
    public void onDataChanged() {
        // Posted, so the adapter is notified later rather than inside the fragment's callback.
        post(new NotifyTask(this));
    }

    /**
     * Counting in a separate first pass sets loadingCount to the full total before any fragment
     * starts loading.
     */
    public void startLoading() {
        loadingCount = 0;
        for (ItemInfo itemInfo : itemInfos) {
            Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(itemInfo.tag));
            if (fragment instanceof MixedListItemInterface){
                loadingCount++;
            }
        }
        for (ItemInfo itemInfo : itemInfos) {
            Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(itemInfo.tag));
            if (fragment instanceof MixedListItemInterface){
                ((MixedListItemInterface) fragment).startLoading();
            }
        }
    }

    /**
     * One record per item: tag, fragment class, arguments and filter from addItem, plus itemOffset
     * and itemCount filled in by initFragments.
     */
    static final class ItemInfo {
        final String tag;
        final Class<?> fragmentClass;
        final Bundle arguments;
        Class<?> filterClass;
        int itemOffset;
        int itemCount;

        ItemInfo(String tag, Class<?> fragmentClass, Bundle arguments, Class<?> filterClass) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
            this.filterClass = filterClass;
        }
    }

    static class LoadFinishTask implements Runnable {
        final MixedRecyclerView recyclerView;
        final boolean success;

        LoadFinishTask(MixedRecyclerView recyclerView, boolean success) {
            this.recyclerView = recyclerView;
            this.success = success;
        }


        @Override
        public void run() {
            // Every completion, successful or not, lowers the count. The listener fires when the
            // count reaches zero or below, so any later completion fires it again.
            this.recyclerView.loadingCount--;
            if(this.recyclerView.loadingCount <= 0 && this.recyclerView.loadListener != null) {
                this.recyclerView.loadListener.onLoadComplete(this.success);
            }

            // Only a successful load refreshes the list.
            if(this.success) {
                this.recyclerView.adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Adapter that forwards each query to the owning view's position and view-type mapping.
     */
    static class MyAdapter1 extends Adapter<ViewHolder> {
        final MixedRecyclerView recyclerView;

        MyAdapter1(MixedRecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }


        @Override
        public int getItemCount() {
            return this.recyclerView.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return this.recyclerView.getItemViewTypeAt(position);
        }

        /**
         * Finds the item that holds the position the same way findInfoByPosition does, then binds
         * with the fragment-local position and no payloads. A fragment that reports zero items is
         * not asked to bind.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            for (ItemInfo info : this.recyclerView.itemInfos) {
                int itemCount = this.recyclerView.getFragmentItemCount(info);
                if (position >= 0 && position < itemCount) {
                    Fragment fragment = this.recyclerView.fragmentManager.findFragmentByTag(this.recyclerView.getFragmentTag(info.tag));
                    if (fragment instanceof MixedListItemInterface) {
                        MixedListItemInterface face = (MixedListItemInterface) fragment;
                        if (face.getItemCount() > 0) {
                            face.onBindViewHolder(holder, position, null);
                        }
                    }
                    break;
                }
                position -= itemCount;
            }
        }

        /**
         * Same walk as the overload above, but it passes the payloads through.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            for (ItemInfo info : recyclerView.itemInfos) {
                int itemCount = recyclerView.getFragmentItemCount(info);
                if (position >= 0 && position < itemCount) {
                    Fragment fragment = recyclerView.fragmentManager.findFragmentByTag(recyclerView.getFragmentTag(info.tag));
                    if (fragment instanceof MixedListItemInterface) {
                        MixedListItemInterface face = (MixedListItemInterface) fragment;
                        if (face.getItemCount() > 0) {
                            face.onBindViewHolder(holder, position, payloads);
                        }
                    }
                    break;
                }
                position -= itemCount;
            }
        }

        /**
         * Turns a global view type back into the fragment's own view type by subtracting the range
         * offset. A view type that maps to no item gives null.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemInfo info = recyclerView.findInfoByOffset(viewType);
            if (info != null) {
                Fragment fragment = recyclerView.fragmentManager.findFragmentByTag(recyclerView.getFragmentTag(info.tag));
                if (fragment instanceof MixedListItemInterface) {
                    return ((MixedListItemInterface) fragment).onCreateViewHolder(parent, viewType - info.itemOffset);
                }
            }
            return null;
        }
    }

    /**
     * Posted by onDataChanged to refresh the whole list.
     */
    static class NotifyTask implements Runnable {
        final MixedRecyclerView recyclerView;

        NotifyTask(MixedRecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }


        @Override
        public void run() {
            this.recyclerView.adapter.notifyDataSetChanged();
        }
    }
}
