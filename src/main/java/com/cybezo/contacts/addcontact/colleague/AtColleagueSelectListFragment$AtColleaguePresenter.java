package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;

import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.user.Contact;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.TaskBuilder;

import java.util.List;

/**
 * Presenter for the mention picker. It sorts contacts by their first letter and loads them through
 * the fragment's refreshData.
 */
class AtColleagueSelectListFragment$AtColleaguePresenter extends AddMemberPresenter<Contact> {
    final AtColleagueSelectListFragment fragment;

    public AtColleagueSelectListFragment$AtColleaguePresenter(AtColleagueSelectListFragment fragment, BasePageInterface pageInterface, IMemberSelectView memberSelectView) {
        super(pageInterface, memberSelectView);
        this.fragment = fragment;
    }

    @Override
    protected String getSearchHint() {
        return getText(R.string.search_colleagues);
    }

    @Override
    public String getTitle(Context context) {
        // The page title comes from the titleRes argument given in the fragment's arguments.
        return getText(fragment.titleRes);
    }

    @Override
    protected String getSortKey(Contact contact) {
        return contact.getName_first_letter();
    }

    /**
     * Registers one delegate per row type: the header rows, the checkable contact rows and the
     * search row.
     */
    @Override
    public void addDelegates(ListDelegationAdapter adapter) {
        CommonElementDelegate atEveryoneDelegate = new CommonElementDelegate(fragment.getActivity());
        atEveryoneDelegate.setOnItemClickListener(new AtColleagueSelectListFragment$AtColleaguePresenter$1(this));
        adapter.addDelegate(atEveryoneDelegate);
        // The true flag makes the contact rows checkable.
        ContactItemDelegate contactItemDelegate = new AtColleagueSelectListFragment$AtColleaguePresenter$2(this, fragment.getActivity(), true);
        adapter.addDelegate(contactItemDelegate);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getPageContext());
        adapter.addDelegate(searchElementDelegate);
        searchElementDelegate.setOnItemClickListener(new AtColleagueSelectListFragment$AtColleaguePresenter$3(this));
    }

    @Override
    protected void loadMembers(NetCallBack<List<Contact>> callback) {
        // Loading is asynchronous. The callback fires from the task's onResult.
        TaskBuilder.getInstance().execute(new AtColleagueSelectListFragment$AtColleaguePresenter$4(this, callback));
    }
}
