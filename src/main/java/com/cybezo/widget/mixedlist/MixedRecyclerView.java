package com.cybezo.widget.mixedlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the rows of several headless fragments as one list, in the order the items were added.
 * Each fragment is found again by tag on every lookup, so none are held here.
 */
public class MixedRecyclerView extends RecyclerView implements MixedListStateChangeListener {
    final List<MixedRecyclerView$ItemInfo> itemInfos = new ArrayList<>();
    FragmentManager fragmentManager;
    int loadingCount;
    MixedListLoadListener loadListener;
    MixedRecyclerView$MyAdapter1 adapter;

    public MixedRecyclerView(Context context) {
        super(context);
    }

    public MixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    final int getItemCount() {
        int itemCount = 0;
        for (MixedRecyclerView$ItemInfo itemInfo : itemInfos) {
            itemCount += getFragmentItemCount(itemInfo);
        }
        return itemCount;
    }

    // An item with a filter class is only shown while fragments of that class have content.
    int getFragmentItemCount(MixedRecyclerView$ItemInfo info) {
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

    private int getItemCountByType(Class<?> filterClass) {
        int count = 0;
        for (MixedRecyclerView$ItemInfo itemInfo : itemInfos) {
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

    private int fragmentOffset;

    /**
     * The prefix keeps these tags apart from other fragments in the same manager.
     */
    String getFragmentTag(String tag) {
        return "MIXED_RECYCLER_" + tag;
    }

    /**
     * The global view type is the fragment's local type plus its class offset. onCreateViewHolder
     * subtracts that offset again.
     */
    int getItemViewTypeAt(int position) {
        int childOffset = toFragmentPosition(position);
        MixedRecyclerView$ItemInfo info = findInfoByPosition(position);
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
     * Walks the items and subtracts each one's shown count. With counts 2, 0 and 4, position 3
     * becomes 1 and then stays 1, so it lands in the third item.
     */
    private MixedRecyclerView$ItemInfo findInfoByPosition(int position) {
        for (MixedRecyclerView$ItemInfo info : itemInfos) {
            int itemCount = getFragmentItemCount(info);
            if (position >= 0 && position < itemCount) {
                return info;
            }
            position -= itemCount;
        }
        return null;
    }

    /**
     * Matches a global view type against each item's reserved range of itemCount types, starting
     * at itemOffset.
     */
    MixedRecyclerView$ItemInfo findInfoByOffset(int offset) {
        for (MixedRecyclerView$ItemInfo info : itemInfos) {
            int position = offset - info.itemOffset;
            if (position >= 0 && position < info.itemCount) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the position within the fragment, using the same walk as findInfoByPosition.
     * Out-of-range positions give 0.
     */
    private int toFragmentPosition(int position) {
        for (MixedRecyclerView$ItemInfo info : itemInfos) {
            int itemCount = getFragmentItemCount(info);
            if (position >= 0 && position < itemCount) {
                return position;
            }
            position -= itemCount;
        }
        return 0;
    }

    public void removeFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (MixedRecyclerView$ItemInfo itemInfo : itemInfos) {
            String tag = getFragmentTag(itemInfo.tag);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (null != fragment) {
                transaction.remove(fragment);
            }
        }
        // Runs at once, and does not throw if the state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }

    public void initFragments(FragmentManager fragmentManager, int orientation) {
        if (orientation == LinearLayout.HORIZONTAL) {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }
        this.fragmentManager = fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Map<Class<?>, MixedRecyclerView$ItemInfo> fragmentClassInfoMap = new HashMap<>();
        fragmentOffset = 0;
        for (MixedRecyclerView$ItemInfo itemInfo : itemInfos) {
            String tag = getFragmentTag(itemInfo.tag);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = Fragment.instantiate(getContext(), itemInfo.fragmentClass.getName());
            }
            // Arguments are only given to fragments not yet added.
            if (!fragment.isAdded()) {
                fragment.setArguments(itemInfo.arguments);
                transaction.add(fragment, tag);
            } else if (!fragment.isDetached()) {
                transaction.attach(fragment);
            }
            if (fragment instanceof MixedListItemInterface) {
                ((MixedListItemInterface) fragment).setStateChangeListener(this);
            }
        }
        // Must run synchronously: the next loop looks the fragments up by tag.
        transaction.commitNow();

        // Fragments of the same class share one range of view types.
        for (MixedRecyclerView$ItemInfo itemInfo : itemInfos) {
            Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(itemInfo.tag));
            if (fragment instanceof MixedListItemInterface) {
                // Fragments of one class share a range of view types. For example, with class A of
                // total 3, then B of total 2, then A again, the offsets are 0, 3 and 0.
                itemInfo.itemCount = ((MixedListItemInterface) fragment).getTotalCount();
                MixedRecyclerView$ItemInfo sameOffsetItem = fragmentClassInfoMap.get(itemInfo.fragmentClass);
                if (sameOffsetItem != null) {
                    itemInfo.itemOffset = sameOffsetItem.itemOffset;
                }else{
                    itemInfo.itemOffset = fragmentOffset;
                    fragmentClassInfoMap.put(itemInfo.fragmentClass,itemInfo);
                    fragmentOffset += ((MixedListItemInterface) fragment).getTotalCount();
                }
            }
        }
        adapter = new MixedRecyclerView$MyAdapter1(this);
        setAdapter(adapter);
    }

    public void addItem(Class<?> fragmentClass, String tag) {
        addItem(fragmentClass, tag, null);
    }

    public void addItem(Class<?> fragmentClass, String tag, Bundle arguments) {
        addItem(fragmentClass, tag, arguments, null);
    }

    @SuppressWarnings("SameParameterValue")
    public void addItem(Class<?> fragmentClass, String tag, Bundle arguments, Class<?> filterClass) {
        MixedRecyclerView$ItemInfo itemInfo = new MixedRecyclerView$ItemInfo(tag, fragmentClass, arguments, filterClass);
        itemInfos.add(itemInfo);
    }

    @Override
    public void onLoadComplete(boolean success) {
        // Posted so the adapter is updated from the message queue, outside the fragment's own
        // callback.
        post(new MixedRecyclerView$LoadFinishTask(this, success));
    }

    public void setMixedListLoadListener(MixedListLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setup(FragmentManager supportFragmentManager) {
        initFragments(supportFragmentManager, LinearLayout.VERTICAL);
    }

    @Override
    public void onDataChanged() {
        post(new MixedRecyclerView$NotifyTask(this));
    }

    public void startLoading() {
        // Fragments are counted before any is started, so the counter is complete before the first
        // completion task runs.
        loadingCount = 0;
        for (MixedRecyclerView$ItemInfo itemInfo : itemInfos) {
            Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(itemInfo.tag));
            if (fragment instanceof MixedListItemInterface){
                loadingCount++;
            }
        }
        for (MixedRecyclerView$ItemInfo itemInfo : itemInfos) {
            Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(itemInfo.tag));
            if (fragment instanceof MixedListItemInterface){
                ((MixedListItemInterface) fragment).startLoading();
            }
        }
    }
}
