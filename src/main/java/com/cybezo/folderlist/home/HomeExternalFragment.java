/*
 * Shows external collaborators as a list section with a collapse limit of three. startLoading
 * fetches them on a TaskBuilder task through NetworkManager, saves a successful result with
 * SettingProvider, then swaps the list into coactors on the UI thread and reports load complete.
 * getItem and getItemCount both follow the expanded flag, which the expand row toggles. Row clicks
 * open the collaborator's space. Swipe menu actions go to a BookMarkPresenter, whose update
 * callback also reports load complete.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.model.DataTypes.CollabEnterpriseBundle;
import com.cybezo.model.DataTypes.ExternalCoactor;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.List;

public class HomeExternalFragment extends BaseMixedListDataFragment implements IBookMarkView {

    /**
     * Replaced only on the UI thread in startLoading, where getItem and getItemCount also read it.
     */
    final List<ExternalCoactor> coactors = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Matters only when there are more than three collaborators.
     */
    boolean expanded = false;
    BookMarkPresenter bookMarkPresenter;

    @Override
    public Object getItem(int position) {
        // When collapsed only the first three entries are shown, followed by the expand item
        int shownCount;
        // Example with 5 collaborators: collapsed, positions 0–2 return collaborators and position
        // 3 returns ExpandElement(false, 3). Expanded, positions 0–4 return collaborators and
        // position 5 returns ExpandElement(true, 5).
        if (coactors.size() <= 3) {
            shownCount = coactors.size();
        } else if (expanded) {
            shownCount = coactors.size();
        } else {
            shownCount = 3;
        }
        return position < shownCount ? coactors.get(position) : new ExpandElement(expanded, shownCount);
    }

    @Override
    public void onBookMarkUpdated(IBookMarkBean iBookMarkBean, boolean isSyncSucceed) {
        // Any bookmark update, whether or not the sync succeeded, is reported as a completed load.
        if (stateListener != null) {
            stateListener.onLoadComplete(true);
        }
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        Context context = getContext();
        delegates.add(new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View v, ExpandElement element, int position) {
                // Both getItem and getItemCount depend on this flag, so the listener is told the
                // data changed after each toggle.
                expanded = !expanded;
                if (stateListener != null) {
                    stateListener.onDataChanged();
                }
            }
        });
        delegates.add(createCoactorDelegate());
    }

    @Override
    public void onLoad(boolean isRefresh, Bundle arg) {
        super.onLoad(isRefresh, arg);
        // Only non-refresh loads fetch from here.
        if (!isRefresh) {
            startLoading();
        }
    }

    @Override
    public int getItemCount() {
        // Examples: 2 collaborators give 2 rows. 5 collapsed give 4 rows, three plus the expand
        // row. 5 expanded give 6 rows, all five plus the expand row.
        return coactors.size() <= 3 ? coactors.size() : (expanded ? coactors.size() + 1 : 4);
    }

    protected ExternalCoactorItemDelegate createCoactorDelegate() {
        ExternalCoactorItemDelegate delegate = new ExternalCoactorItemDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<ExternalCoactor>() {
            @Override
            public void onItemClick(View v, ExternalCoactor coactor, int position) {
                FragmentRedirector.openExternalCoactorSpace(HomeExternalFragment.this, coactor, null, true);
                AnalysisManager.trackEvent(getContext(), EventType.Click_FolderMain_External_CollabFolder);
            }
        });
        delegate.setClickListener(new OnSwipeMenuClickListener<ExternalCoactor>() {
            @Override
            public void onSwipeMenuClick(View v, String action, ExternalCoactor externalCoactor, int position) {
                // A user takes precedence over an enterprise. A collaborator with neither ignores
                // the action.
                if (externalCoactor.user != null) {
                    bookMarkPresenter.handleMenuAction(externalCoactor.user, action);
                } else if (externalCoactor.enterprise != null) {
                    bookMarkPresenter.handleMenuAction(externalCoactor.enterprise, action);
                }
            }
        });

        return delegate;
    }

    @Override
    public void startLoading() {
        TaskBuilder.getInstance()
                .execute(new BaseProcessable<CollabEnterpriseBundle>() {
                    @Override
                    protected CollabEnterpriseBundle process(Bundle extras) {
                        return fetchEnterpriseBundle(extras);
                    }

                    @Override
                    protected void onResult(CollabEnterpriseBundle result) {
                        // A null or unsuccessful result leaves coactors unchanged and the listener
                        // uncalled.
                        if (result != null && result.success) {
                            final List<ExternalCoactor> list = result.getList();
                            // The list is saved before the UI-thread swap, from the thread
                            // onResult runs on.
                            SettingProvider.saveExternalCoactorList(getContext(), list);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing and refilling the same final list keeps the
                                    // reference read by getItem.
                                    HomeExternalFragment.this.coactors.clear();
                                    HomeExternalFragment.this.coactors.addAll(list);
                                    if (stateListener != null) {
                                        stateListener.onLoadComplete(true);
                                    }
                                }
                            });
                        }
                    }

                    protected CollabEnterpriseBundle fetchEnterpriseBundle(Bundle bundle) {
                        return NetworkManager.getOrCreateInstance(getContext()).getExternalEnterprises(HomeExternalFragment.this);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getActivity());
        // The swipe handler uses this presenter, so it relies on onCreate having run first. The
        // fragment is passed as both arguments.
        bookMarkPresenter = new BookMarkPresenter(this, this);
    }
}
