/*
 * Picks colleagues, departments or groups for an item read from the "item" extra and returns them
 * as "selected_list". The item's typed id scopes each page and its id scopes search; one
 * SelectManager is shared with whichever page is shown. Opening a department or group page clears
 * the selection, so only the page on screen when finishing adds to the result.
 */
package com.cybezo.contacts.addcontact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.contacts.addcontact.colleague.AtColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.department.AtDepartmentSelectListFragmentV2;
import com.cybezo.contacts.addcontact.group.AtGroupSelectListFragmentV2;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentAtSelectActivity extends BaseActivity implements IColleagueSelectManageView, SelectManageInterface, IColleagueSearchManageView {
    private SelectManager selectManager;
    /**
     * Used by every page and by search, so onCreate needs the "item" extra to be present.
     */
    private BaseItem item;

    /**
     * An empty selection cancels. Otherwise a copy is returned as an ArrayList, and the overridden
     * finish plays the exit animation.
     */
    private void finishWithSelection(List<Serializable> selects) {
        if (selects.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("selected_list", new ArrayList<Serializable>(selects));
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content);
        item = (BaseItem) getIntent().getSerializableExtra("item");
        selectManager = new SelectManager();
        // After each change, the page on screen rebinds from its arguments, but only once its view
        // is ready.
        selectManager.setSelectChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
                if (content != null && content instanceof BaseFragment && ((BaseFragment) content).isViewReady()) {
                    ((BaseFragment) content).onBundleReady(((BaseFragment) content).getArguments());
                }
            }
        });
        // Only the first creation adds the colleague page. After recreation the restored page is
        // reused, but no selection is restored here.
        if (savedInstanceState == null) {
            AtColleagueSelectListFragment fragment = new AtColleagueSelectListFragment();
            fragment.setArguments(AtColleagueSelectListFragment.newItemArguments(R.string.choose_collaber, R.string.all_collaber, item.getItemTypedId()));
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only pops or closes; unlike the multi-category picker, no selection is kept or
        // reseeded.
        super.onBackPressed();
    }

    @Override
    public void openContactSearch(ContactType type) {
        Bundle bundle = new Bundle();
        // Search is scoped by the item's id, while the pages receive its typed id.
        bundle.putSerializable("ContactType", (ContactSearchParams.buildByType(type).setSelectable(true).setFileId(item.id)));
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold,
                        R.anim.anim_activity_hold, R.anim.slide_bottom_out)
                .replace(R.id.content, new ContactSearchTabFragment().withArguments(bundle)).addToBackStack(null).commit();
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    public void showDepartmentSelection() {
        // Clearing first means choices made on the previous page are dropped, not carried over.
        selectManager.setSelectedItems((List<Serializable>) null);
        AtDepartmentSelectListFragmentV2 fragmentV2 = new AtDepartmentSelectListFragmentV2();
        fragmentV2.setArguments(AtDepartmentSelectListFragmentV2.createArguments(item.getItemTypedId()));
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.content, fragmentV2).addToBackStack(null).commit();
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public void showGroupSelection() {
        // Clears the selection just as the department switch does, then opens the group page
        // scoped by the item's typed id.
        selectManager.setSelectedItems((List<Serializable>) null);
        AtGroupSelectListFragmentV2 fragmentV2 = new AtGroupSelectListFragmentV2();
        fragmentV2.setArguments(AtGroupSelectListFragmentV2.newArguments(item.getItemTypedId()));
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.content, fragmentV2).addToBackStack(null).commit();
    }

    @Override
    public void finishSelection() {
        // Returns only the live selection, since nothing is kept from pages left earlier.
        finishWithSelection(selectManager.getSelectedItems(true));
    }
}
