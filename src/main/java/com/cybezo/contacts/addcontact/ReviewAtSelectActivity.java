/*
 * Chooses reviewers for the review named by the "review_id" extra and returns them as
 * "selected_list". Only the colleague page and search are used, both scoped by the review id and
 * sharing one SelectManager. Department and group selection do nothing. Finishing returns the live
 * selection, or RESULT_CANCELED when it is empty.
 */
package com.cybezo.contacts.addcontact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.contacts.addcontact.colleague.AtColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.pousheng.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviewAtSelectActivity extends BaseActivity implements IColleagueSelectManageView, SelectManageInterface, IColleagueSearchManageView {
    private SelectManager selectManager;
    /**
     * Defaults to 0 when the extra is missing; passed unchanged to the colleague page and to
     * search.
     */
    private long reviewId;

    /**
     * finish is not overridden here, so no exit animation is played, unlike the other pickers.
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
        reviewId = getIntent().getLongExtra("review_id", 0L);
        selectManager = new SelectManager();
        // Rebinds the page on screen after each selection change, once its view is ready.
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
        // reused, and reviewId is read again from the intent.
        if (savedInstanceState == null) {
            AtColleagueSelectListFragment fragment = new AtColleagueSelectListFragment();
            fragment.setArguments(AtColleagueSelectListFragment.newReviewArguments(R.string.choose_reviewer, R.string.all_reviewer, reviewId));
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }


    @Override
    public void openContactSearch(ContactType type) {
        Bundle bundle = new Bundle();
        // The review id is set on the search parameters so search is scoped to the same review as
        // the colleague page.
        bundle.putSerializable("ContactType", (ContactSearchParams.buildByType(type).setSelectable(true).setReviewId(reviewId)));
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold,
                        R.anim.anim_activity_hold, R.anim.slide_bottom_out)
                .replace(R.id.content, new ContactSearchTabFragment().withArguments(bundle)).addToBackStack(null).commit();
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    /**
     * No department page is opened by this picker.
     */
    @Override
    public void showDepartmentSelection() {

    }

    /**
     * No group page is opened by this picker.
     */
    @Override
    public void showGroupSelection() {

    }

    @Override
    public void finishSelection() {
        // Returns exactly what the manager holds, since this picker keeps no per-category lists.
        finishWithSelection(selectManager.getSelectedItems(true));
    }

}
