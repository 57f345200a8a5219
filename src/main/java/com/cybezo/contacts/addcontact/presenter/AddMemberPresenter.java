/*
 * Presenter base for a member picker: a subclass supplies the members through loadMembers, and
 * refresh feeds a successful load into groupMembers. groupMembers buckets members by their sort
 * key, sorts the bucket titles and builds one flat list: a search row, then each title row
 * followed by its members. That list and the sorted titles go to the view on the UI thread. Title
 * elements are kept by title so callers can look them up later.
 */
package com.cybezo.contacts.addcontact.presenter;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.pousheng.R;
import com.cybezo.sort.Sort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AddMemberPresenter<T extends Serializable> extends BaseEventPresenter {
    /**
     * Orders section titles ascending by the title string itself, since getName returns its
     * argument unchanged.
     */
    private Sort<String> sorter;
    /**
     * Filled by groupMembers, one entry per shown section; read through getTitleElement.
     */
    private final Map<String, TitleElement> titleElements = new HashMap<>();


    public AddMemberPresenter(BasePageInterface i, IMemberSelectView<T> view) {
        super(i);
        this.view = view;
        sorter = new Sort<String>(Sort.Type.name, Sort.Order.asc) {
            @Override
            protected String getName(String userDetail) {
                return userDetail;
            }
        };
    }

    IMemberSelectView<T> view;

    /**
     * Returns null for a title that no grouping has produced.
     */
    public Serializable getTitleElement(String title) {
        return titleElements.get(title);
    }

    protected abstract String getSearchHint();

    public abstract String getTitle(Context context);

    /**
     * An empty or null key sends the member to the "#" section.
     */
    protected abstract String getSortKey(T t);

    public abstract void addDelegates(ListDelegationAdapter adapter);

    protected abstract void loadMembers(final NetCallBack<List<T>> netCallBack);

    protected void groupMembers(final List<T> members) {
        final List<Serializable> contentList = new ArrayList<>();
        final ArrayList<String> titleList = new ArrayList<>();
        // For null or empty input, both lists stay empty, so the view receives no rows and no
        // letters, not even the search row.
        if (members != null && !members.isEmpty()) {
            Map<String, List<T>> groups = new HashMap<>();
            // Starts as a copy of every member; each member that lands in a keyed group is
            // removed, leaving only the keyless ones.
            List<T> defaultGroups = new ArrayList<>(members);
            for (T t : members) {
                String key = getSortKey(t);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                List<T> group = groups.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(key, group);
                }
                if (!group.contains(t)) {
                    group.add(t);
                    defaultGroups.remove(t);
                }
            }

            // members without a sort key are grouped under "#"
            if (!defaultGroups.isEmpty()) {
                groups.put("#", defaultGroups);
            }
            titleList.addAll(groups.keySet());
            // For keys "B", "A" and a keyless member, titleList becomes "#", "A", "B" if the
            // sorter ranks "#" first, as plain string order would.
            Collections.sort(titleList, sorter.comparator());

            // The search row always heads the list whenever there is at least one member.
            contentList.add(new SearchElement(getSearchHint()));
            int color = ContextCompat.getColor(getPageContext(), R.color.item_title_default);
            for (String title : titleList) {
                List<T> group = groups.get(title);
                if (group == null || group.isEmpty()) {
                    continue;
                }
                TitleElement element = new TitleElement(0, color, title);
                element.dividerVisible = false;
                contentList.add(element);
                // Each title row is stored so the element shown for a letter can be fetched later.
                titleElements.put(title, element);
                contentList.addAll(group);
            }
        }
        // Presumably the load callback may arrive off the main thread, so the view is updated only
        // from a posted Runnable.
        getPage().getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.showItems(contentList);
                view.setLetters(titleList);
            }
        });
    }

    public void refresh() {
        loadMembers(new NetCallBack<List<T>>() {
            @Override
            public void onSuccess(List<T> member) {
                groupMembers(member);
            }

            @Override
            public void onFailure(NetworkException exception) {
            }
        });
    }

    /**
     * Common title and divider delegates are registered before the subclass adds its own item
     * delegates.
     */
    public void setupAdapter(ListDelegationAdapter adapter) {
        adapter.addDelegate(new TitleElementDelegate(getPageContext()));
        adapter.addDelegate(new DividerElementDelegate(getPageContext()));
        addDelegates(adapter);
    }

}
