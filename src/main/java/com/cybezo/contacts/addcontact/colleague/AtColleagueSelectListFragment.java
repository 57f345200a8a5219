package com.cybezo.contacts.addcontact.colleague;

import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 同事的选择界面
 */
public class AtColleagueSelectListFragment extends MemberSelectListFragmentV2<Contact> {
    /**
     * Resource id of the page title; the presenter turns it into text through getTitle.
     */
    int titleRes;
    boolean hasDepartments, hasGroups;
    String atAllTitle;
    IColleagueSearchManageView searchManageView2;
    private long reviewId;
    private String itemTypedId;
    private int atAllRes;

    public static Bundle newReviewArguments(int titleRes, int atAllRes, long reviewId) {
        Bundle bundle = new Bundle();
        bundle.putLong("review_id", reviewId);
        bundle.putInt("titleRes", titleRes);
        bundle.putInt("atAllRes", atAllRes);
        return bundle;
    }

    /**
     * Arguments for mentions on an item. They are used only when no positive review_id is present,
     * since refreshData checks the review first.
     */
    public static Bundle newItemArguments(int titleRes, int atAllRes, String typedId) {
        Bundle bundle = new Bundle();
        bundle.putString("item_typed_id", typedId);
        bundle.putInt("titleRes", titleRes);
        bundle.putInt("atAllRes", atAllRes);
        return bundle;
    }

    /**
     * Selecting "everyone" replaces any earlier picks, so the selection is cleared first. Then the
     * selection is finished at once, with no further picking.
     */
    final void selectAtEveryone() {
        SelectManager.clearSelection(this);
        setItemSelected(Contact.atEveryOne(getString(atAllRes)), true);
        getColleagueSelectView().finishSelection();
    }

    @Override
    public void showItems(List<Serializable> items) {
        List elements = new ArrayList<>();

        // The @all row is always present. Its third flag is on only when a department or group row
        // follows it.
        elements.add(new CommonElement(atAllTitle, reviewId > 0L ? R.drawable.vector_circle_all_review : R.drawable.vector_circle_all_collab, hasDepartments || hasGroups, false));

        if (hasDepartments) {
            // The flag is on only when a group row comes after this one.
            elements.add(new CommonElement(getString(R.string.select_department), R.drawable.vector_circle_department, hasGroups, true));
        }

        if (hasGroups) {
            elements.add(new CommonElement(getString(R.string.select_group), R.drawable.vector_circle_group, true, true));
        }

        elements.get(elements.size() - 1);

        // This check is always true, because the @all row was added above.
        if (!elements.isEmpty()) {
            elements.add(new DividerElement(SystemHelper.dpToPx(getActivity(), 5.0F), 0, 0));

            // header entries go right after the first item
            items.addAll(1, elements);
        }

        // The parent gets the list with the header rows inserted, so the inserted rows must
        // already be in place here.
        super.showItems(items);
    }

    /**
     * 加载全部类型数据
     */
    protected DataTypes.ContactsItemBundle refreshData() throws NetworkException {
        // Stays null when there is neither a positive reviewId nor a typed id. The task then
        // reports this as a failure.
        DataTypes.ContactsItemBundle bundle = null;
        NetworkManager networkManager = NetworkManager.getOrCreateInstance(getActivity());
        if (reviewId > 0L) {
            bundle = networkManager.getReviewContacts(reviewId, this);
        } else if (!TextUtils.isEmpty(itemTypedId)) {
            bundle = networkManager.getContactsForItem(itemTypedId, this);
        }
        return bundle;
    }

    @Override
    public AddMemberPresenter<Contact> createPresenter() {
        return new AtColleagueSelectListFragment$AtColleaguePresenter(this, this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes arguments were set by one of the factory methods. A missing review_id reads as
        // 0, which selects the item path.
        final Bundle bundle = getArguments();
        reviewId = bundle.getLong("review_id");
        itemTypedId = bundle.getString("item_typed_id");

        titleRes = bundle.getInt("titleRes");
        atAllRes = bundle.getInt("atAllRes");
        // This exact text is also the @all row's title. The click listener compares against it, so
        // both must be built the same way.
        atAllTitle = String.format("@%s", getString(atAllRes));

        // The host activity must implement IColleagueSearchManageView, or this cast throws.
        searchManageView2 = (IColleagueSearchManageView) getActivity();
    }
}
