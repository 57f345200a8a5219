/*
 * Shows a colleague picker for mentions, with contacts loaded for either a review or an item, and
 * lets the user pick contacts, pick everyone, or jump to department, group or contact search. The
 * presenter's loadMembers runs LoadContactsTask through TaskBuilder. Its process step calls
 * refreshData, and onResult stores hasDepartments and hasGroups on the fragment before handing the
 * contacts to the callback. showItems reads those flags to build the header rows and splices them
 * into the list at index 1. onCreate must run first, because it reads the arguments and builds
 * atAllTitle, which both showItems and the header click handler use.
 */
package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.pousheng.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 同事的选择界面
 */
public class AtColleagueSelectListFragment extends MemberSelectListFragmentV2<Contact> {
    /**
     * String resource id for the page title, read by the presenter's getTitle.
     */
    int titleRes;
    /**
     * Set by LoadContactsTask.onResult and read by showItems to decide which header rows appear.
     */
    boolean hasDepartments, hasGroups;
    /**
     * Both the text of the at-everyone row and the key OnHeaderRowClick matches against to
     * recognise a tap on that row.
     */
    String atAllTitle;
    /**
     * The host activity, cast in onCreate; OnSearchRowClick checks it for null before use.
     */
    IColleagueSearchManageView searchManageView2;
    /**
     * A positive value makes refreshData load review contacts and makes the at-everyone row use
     * the review icon.
     */
    private long reviewId;
    /**
     * Used only when reviewId is not positive.
     */
    private String itemTypedId;
    private int atAllRes;

    /**
     * Builds arguments without "item_typed_id", so getString yields null in onCreate and
     * refreshData takes the review branch as long as reviewId is positive.
     */
    public static Bundle newReviewArguments(int titleRes, int atAllRes, long reviewId) {
        Bundle bundle = new Bundle();
        bundle.putLong("review_id", reviewId);
        bundle.putInt("titleRes", titleRes);
        bundle.putInt("atAllRes", atAllRes);
        return bundle;
    }

    /**
     * Builds arguments without "review_id", so getLong in onCreate returns 0 and refreshData takes
     * the item branch as long as typedId is non-empty.
     */
    public static Bundle newItemArguments(int titleRes, int atAllRes, String typedId) {
        Bundle bundle = new Bundle();
        bundle.putString("item_typed_id", typedId);
        bundle.putInt("titleRes", titleRes);
        bundle.putInt("atAllRes", atAllRes);
        return bundle;
    }

    /**
     * Clears the current picks first so that the synthetic everyone contact ends up as the only
     * selection, then closes the picker at once.
     */
    final void selectAtEveryone() {
        SelectManager.clearSelection(this);
        setItemSelected(Contact.atEveryOne(getString(atAllRes)), true);
        getColleagueSelectView().finishSelection();
    }

    @Override
    public void showItems(List<Serializable> items) {
        List elements = new ArrayList<>();

        // The third argument is true only when a department or group row follows this one; the
        // fourth is false here and true for the other two header rows.
        elements.add(new CommonElement(atAllTitle, reviewId > 0L ? R.drawable.vector_circle_all_review : R.drawable.vector_circle_all_collab, hasDepartments || hasGroups, false));

        // Example: with departments but no groups, elements becomes [at-everyone, department,
        // divider], and this block ends up in items at positions 1 to 3.
        if (hasDepartments) {
            elements.add(new CommonElement(getString(R.string.select_department), R.drawable.vector_circle_department, hasGroups, true));
        }

        if (hasGroups) {
            elements.add(new CommonElement(getString(R.string.select_group), R.drawable.vector_circle_group, true, true));
        }

        elements.get(elements.size() - 1);

        if (!elements.isEmpty()) {
            // The divider is 5dp tall, converted to pixels for the current display.
            elements.add(new DividerElement(SystemHelper.dpToPx(getActivity(), 5.0F), 0, 0));

            // header entries go right after the first item
            items.addAll(1, elements);
        }

        super.showItems(items);
    }

    /**
     * 加载全部类型数据
     */
    protected DataTypes.ContactsItemBundle refreshData() throws NetworkException {
        // Stays null when neither a positive reviewId nor a non-empty itemTypedId was supplied,
        // and LoadContactsTask reports that null as a failure.
        DataTypes.ContactsItemBundle bundle = null;
        NetworkManager networkManager = NetworkManager.getOrCreateInstance(getActivity());
        // The review branch wins when both ids are present.
        if (reviewId > 0L) {
            bundle = networkManager.getReviewContacts(reviewId, this);
        } else if (!TextUtils.isEmpty(itemTypedId)) {
            bundle = networkManager.getContactsForItem(itemTypedId, this);
        }
        return bundle;
    }

    @Override
    public AddMemberPresenter<Contact> createPresenter() {
        // The fragment itself acts as the presenter's owner, page interface and member select
        // view.
        return new AtColleaguePresenter(this, this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the arguments were set with newReviewArguments or newItemArguments; without them
        // getArguments returns null and the next line throws.
        final Bundle bundle = getArguments();
        reviewId = bundle.getLong("review_id");
        itemTypedId = bundle.getString("item_typed_id");

        titleRes = bundle.getInt("titleRes");
        atAllRes = bundle.getInt("atAllRes");
        // Example: if atAllRes resolves to "All", atAllTitle becomes "@All".
        atAllTitle = String.format("@%s", getString(atAllRes));

        // Throws ClassCastException if the host activity does not implement
        // IColleagueSearchManageView.
        searchManageView2 = (IColleagueSearchManageView) getActivity();
    }

    /**
     * Presenter that supplies the texts, sort key, row delegates and loading for the fragment. It
     * reaches the fragment's selection and flags through the fragment field.
     */
    static class AtColleaguePresenter extends AddMemberPresenter<Contact> {
        final AtColleagueSelectListFragment fragment;

        public AtColleaguePresenter(AtColleagueSelectListFragment fragment, BasePageInterface pageInterface, IMemberSelectView memberSelectView) {
            super(pageInterface, memberSelectView);
            this.fragment = fragment;
        }

        @Override
        protected String getSearchHint() {
            return getText(R.string.search_colleagues);
        }

        @Override
        public String getTitle(Context context) {
            return getText(fragment.titleRes);
        }

        @Override
        protected String getSortKey(Contact contact) {
            // Contacts are grouped and sorted by the first letter of their name.
            return contact.getName_first_letter();
        }

        /**
         * Registers three delegates: one for the header rows, one for checkable contact rows and
         * one for the search row.
         */
        @Override
        public void addDelegates(ListDelegationAdapter adapter) {
            CommonElementDelegate atEveryoneDelegate = new CommonElementDelegate(fragment.getActivity());
            atEveryoneDelegate.setOnItemClickListener(new OnHeaderRowClick(this));
            adapter.addDelegate(atEveryoneDelegate);
            ContactItemDelegate contactItemDelegate = new CheckableContactDelegate(this, fragment.getActivity(), true);
            adapter.addDelegate(contactItemDelegate);
            SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getPageContext());
            adapter.addDelegate(searchElementDelegate);
            searchElementDelegate.setOnItemClickListener(new OnSearchRowClick(this));
        }

        @Override
        protected void loadMembers(NetCallBack<List<Contact>> callback) {
            // Loading runs off the UI thread. Results come back through LoadContactsTask.onResult.
            TaskBuilder.getInstance().execute(new LoadContactsTask(this, callback));
        }

        /**
         * Tells header rows apart only by their title text. The first match wins, so if the
         * department title ever equalled atAllTitle, a tap would open department selection instead
         * of selecting everyone.
         */
        static class OnHeaderRowClick implements ItemClickListener<CommonElement> {
            final AtColleaguePresenter presenter;

            OnHeaderRowClick(AtColleaguePresenter presenter) {
                this.presenter = presenter;
            }

            @Override
            public void onItemClick(View view, CommonElement element, int position) {
                if (presenter.getText(R.string.select_department).equals(element.title)) {
                    presenter.fragment.getColleagueSelectView().showDepartmentSelection();
                } else if (presenter.getText(R.string.select_group).equals(element.title)) {
                    presenter.fragment.getColleagueSelectView().showGroupSelection();
                } else if (presenter.fragment.atAllTitle.equals(element.title)) {
                    presenter.fragment.selectAtEveryone();
                }
            }
        }

        /**
         * Contact row whose checkbox state and enabled state come from the fragment's selection.
         * Tapping the row body opens the contact's detail page with 0 as the extra id; toggling
         * the checkbox adds or removes the contact from the selection.
         */
        static class CheckableContactDelegate extends ContactItemDelegate {
            final AtColleaguePresenter presenter;

            CheckableContactDelegate(AtColleaguePresenter presenter, Context context, boolean checkable) {
                super(context, checkable);
                this.presenter = presenter;
            }

            @Override
            protected boolean isContactChecked(Contact contact) {
                return presenter.fragment.isItemSelected(contact);
            }

            @Override
            protected boolean isContactEnabled(Contact contact) {
                return presenter.fragment.isItemSelectable(contact);
            }

            @Override
            public void onItemClick(View view, Contact contact, int position) {
                CybezoRedirector.openContactDetail(presenter.fragment.getActivity(), contact, 0L);
            }

            @Override
            public void onItemCheckedChanged(View view, Contact contact, int position, boolean isSelected) {
                presenter.fragment.setItemSelected(contact, isSelected);
            }
        }

        static class OnSearchRowClick implements ItemClickListener<SearchElement> {
            final AtColleaguePresenter presenter;

            OnSearchRowClick(AtColleaguePresenter presenter) {
                this.presenter = presenter;
            }

            @Override
            public void onItemClick(View view, SearchElement element, int position) {
                // The search row does nothing when the activity reference is null.
                if (presenter.fragment.searchManageView2 != null) {
                    presenter.fragment.searchManageView2.openContactSearch(ContactType.contact);
                }
            }
        }

        /**
         * Background load. process turns a NetworkException into a null result, and onResult turns
         * any null result into a fresh NetworkException for the callback, so the original
         * exception is not passed on.
         */
        static class LoadContactsTask extends BaseProcessable<DataTypes.ContactsItemBundle> {
            final AtColleaguePresenter presenter;
            final NetCallBack<List<Contact>> callback;

            LoadContactsTask(AtColleaguePresenter presenter, NetCallBack<List<Contact>> callback) {
                super();
                this.presenter = presenter;
                this.callback = callback;
            }

            @Override
            protected DataTypes.ContactsItemBundle process(Bundle arg) {
                DataTypes.ContactsItemBundle bundle;

                try {
                    bundle = presenter.fragment.refreshData();
                } catch (NetworkException e) {
                    e.printStackTrace();
                    bundle = null;
                }

                return bundle;
            }

            @Override
            protected void onResult(DataTypes.ContactsItemBundle bundle) {
                if (bundle == null) {
                    callback.onFailure(new NetworkException());
                } else {
                    // A null list and an empty list both count as absent, so no header row is
                    // shown for them.
                    presenter.fragment.hasDepartments = bundle.departments != null && !bundle.departments.isEmpty();
                    presenter.fragment.hasGroups = bundle.groups != null && !bundle.groups.isEmpty();
                    // The flags are written before onSuccess so that any list refresh it triggers
                    // already sees the new values.
                    callback.onSuccess(bundle.contacts);
                }
            }
        }
    }
}
