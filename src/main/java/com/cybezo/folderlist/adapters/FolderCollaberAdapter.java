/*
 * Builds the member list for a folder's collaborators: a search row, then member rows grouped
 * under titles and dividers, drawn by four delegates (search, title, divider, member). Clicks on
 * the search row and on member rows are forwarded to listeners that are read at click time, so the
 * setters can be called before or after items are set. setCollaber rebuilds the whole list on each
 * call and records whether the empty state should show, which shouldShowEmpty reports.
 */
package com.cybezo.folderlist.adapters;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.view.View;

import com.cybezo.folderlist.adapters.delegates.CollaberItemDelegate;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FolderCollaberAdapter extends EmptyableListDelegationAdapter<Serializable> {

    private int whiteColor;
    private Context context;
    View.OnClickListener searchClickListener;
    ItemClickListener<Collaber> collaberClickListener;
    /**
     * The current user's contact, read once at construction; its enterprise id splits members into
     * inside and outside groups.
     */
    private UserInfo userInfo;
    /**
     * Starts true, so the empty view shows until setCollaber receives a non-empty FolderCollaber.
     */
    private boolean emptyState = true;

    public FolderCollaberAdapter(Context context) {
        this.context = context;
        userInfo = SettingProvider.getContact(context);
        whiteColor = this.context.getResources().getColor(R.color.white);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(context);
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View v, SearchElement item, int position) {
                // With no listener set, the click is ignored.
                if (searchClickListener != null)
                    searchClickListener.onClick(v);
            }
        });
        addDelegate(searchElementDelegate);
        addDelegate(new TitleElementDelegate(context));
        addDelegate(new DividerElementDelegate(context));
        // Member rows use an anonymous CollaberItemDelegate whose onItemClick forwards to
        // collaberClickListener when one is set.
        addDelegate((AdapterDelegate) new CollaberItemDelegate(context) {
            @Override
            public void onItemClick(View v, Collaber item, int position) {
                if (collaberClickListener != null)
                    collaberClickListener.onItemClick(v, item, position);
            }
        });

    }

    public void setCollaberClickListener(ItemClickListener<Collaber> collaberClickListener) {
        this.collaberClickListener = collaberClickListener;
    }

    public void setSearchClickListener(View.OnClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    public void setCollaber(FolderCollaber folderCollaber) {
        if (folderCollaber != null && !folderCollaber.isEmptyCollaber()) {
            emptyState = false;
            List list = new ArrayList();
            list.add(new SearchElement(context.getString(R.string.search_members)));
            Collaber currentCollaberInfo = folderCollaber.getCurrentUserCollaber(context);
            // Members are split into titled groups only when the current user counts as an inside
            // contact; otherwise all collab_users_info entries follow the search row without
            // titles.
            boolean isContact = folderCollaber.isInsideContact(currentCollaberInfo);
            if (isContact) {
                //内部显示
                boolean isEmptyNeibu = false;
                ArrayList<Collaber> inside = folderCollaber.getInsideCollaber(userInfo.getEnterprise_id());
                if (inside == null || inside.isEmpty()) {
                    isEmptyNeibu = true;
                } else {
                    // The title is the label plus the bracket string formatted with the group
                    // size; for example, 3 inside members gives the label followed by bracket
                    // applied to "3".
                    list.add(new TitleElement(whiteColor, -1, "公司成员" + context.getString(R.string.bracket, String.valueOf(inside.size()))));
                    list.addAll(inside);
                }
                ArrayList<Collaber> outside = folderCollaber.getOutSideCollaber(userInfo.getEnterprise_id());
                if (outside != null && !outside.isEmpty()) {

                    // A divider separates the groups only when the inside group was shown, so an
                    // outside-only list goes straight from the search row to its title.
                    if (!isEmptyNeibu)
                        list.add(new DividerElement());
                    list.add(new TitleElement(whiteColor, -1, "外部协作成员" + context.getString(R.string.bracket, String.valueOf(outside.size()))));
                    list.addAll(outside);
                }
            } else {
                //外部显示
                list.addAll(folderCollaber.collab_users_info);
            }
            setItems(list);
        } else {
            // Null or empty collaborator data clears the items and turns the empty state on.
            emptyState = true;
            setItems(null);
        }

    }

    @Override
    public boolean shouldShowEmpty() {
        return emptyState;
    }
}
