/*
 * Shows recently used files grouped under date titles. A GroupDisplayList makes a group node for
 * each RecentItem from its last-used time and puts a divider before every group header after the
 * first. Title and divider rows are drawn by their delegates. Lookups by file id scan the current
 * items in order, and removal and updates go through the matching RecentItem.
 */
package com.cybezo.folderlist.adapters;

import adapterdelegates.adapter.ListDelegationAdapter;
import adapterdelegates.display.GroupDisplayList;
import adapterdelegates.display.GroupNode;

import android.content.Context;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentListNewAdapter extends ListDelegationAdapter<Serializable> {

    private Context context;

    private GroupDisplayList<Serializable> displayList = new GroupDisplayList<Serializable>() {

        // Objects that are not RecentItems get no group node (null); each RecentItem gets a node
        // built around its date title.
        public GroupNode createGroupNode(Serializable object, int order) {
            return object instanceof RecentItem ? new GroupNode<Serializable>(createDateTitle((RecentItem) object)) : null;
        }

        @Override
        protected boolean insertGroupHeader(GroupNode groupNode, int order) {
            // every group after the first is preceded by a divider
            if (order != 0)
                insertWithoutAsync(new DividerElement());
            return super.insertGroupHeader(groupNode, order);

        }


        @Override
        public GroupNode forGroup(Serializable serializable, int i) {
            return createGroupNode((Serializable) serializable, i);
        }
    };

    public RecentListNewAdapter(Context context) {
        this.context = context;
        setDisplayList(displayList);
        addDelegate(new TitleElementDelegate(context));
        addDelegate(new DividerElementDelegate(context));

    }

    private TitleElement createDateTitle(RecentItem recentItem) {
        Long time = recentItem.getLast_used();
        // Items are bucketed by whole days since last use: 0 or less gives the today label, 1
        // yesterday, 2 to 7 the within-a-week label, and 8 to 30 the 30-day label. Older items get
        // a year/month title; for example, 45 days falls through to formatMonth.
        int day = TimeUtils.daysSince(time);
        String dateTitle;
        if (day <= 0) {
            dateTitle = "今天";
        } else if (day <= 1) {
            dateTitle = "昨天";
        } else if (day <= 7) {
            dateTitle = "一周内";
        } else if (day <= 30) {
            dateTitle = "30天内";
        } else {
            dateTitle = formatMonth(time);
        }
        return new TitleElement(dateTitle);
    }

    private String formatMonth(long time) {
        DateFormat dd = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
        // last_used is treated as seconds, hence the multiply by 1000 for Date's milliseconds; the
        // yyyy/MM pattern uses the default locale.
        return dd.format(new Date(time * 1000));
    }

    public RecentItem findRecentItem(long fileId) {
        RecentItem recentItem = null;
        List<Serializable> baseItemList = getItems();
        // Returns the first RecentItem whose file id matches, or null when none does.
        for (Serializable serializable : baseItemList) {
            if (serializable instanceof RecentItem && ((RecentItem) serializable).getFileId() == fileId) {
                recentItem = (RecentItem) serializable;
                break;
            }
        }
        return recentItem;

    }

    public void removeItem(final BaseItem baseItem) {
        final RecentItem find_recent = findRecentItem(baseItem.getItemId());
        if (find_recent != null) {
            removeItem(find_recent);
        }
    }

    public void updateFileItem(FileItem fileItem) {
        final RecentItem find_recent = findRecentItem(fileItem.getItemId());
        if (find_recent != null) {
            find_recent.setFileItem(fileItem);
            // Attaches the new FileItem to the existing recent entry and refreshes its row;
            // unknown ids are ignored.
            updateItem(find_recent);
        }
    }

    public boolean isListEmpty() {
        return displayList.size() == 0;
    }

}
