/*
 * Acts as a container page in the fragment stack that, on first creation, opens the member list of
 * one department through its stack manager. The department comes from the "department" argument
 * read in onCreate, and the action bar shows the Contacts title with a close icon that pops the
 * stacked fragments.
 */
package com.cybezo.contacts.departmentlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.fragmentstack.BaseStackFragment;
import com.cybezo.framework.fragmentstack.StackManager;
import com.cybezo.model.department.Department;
import com.cybezo.pousheng.R;

public class CompanyColleagueFragment extends BaseStackFragment {

    private Department department;

    @Override
    protected String getPageName() {
        return CompanyColleagueFragment.class.getSimpleName();
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createPageView(inflater, savedInstanceState);
        // Only on first creation; when state is being restored the members page is not opened a
        // second time.
        if (savedInstanceState == null) {
            FragmentRedirector.openDepartmentMembers(getStackManager(), department);
        }
        return view;
    }

    public boolean isStackContainer() {
        return true;
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager manager) {
        manager.setParams(ActionLayoutManager.Params.builder().setLeftIcon(R.drawable.vector_close).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing pops fragments with UntilPointFragment.None given as the stop point.
                getStackManager().popFragmentsUntil(StackManager.UntilPointFragment.None);
            }
        }).setTitle(getString(R.string.Contacts)).build());
        // The params are set before the superclass handles the ready action layout.
        super.onActionLayoutReady(manager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Left null when no arguments are given, and then null is what gets passed to
            // openDepartmentMembers.
            department = (Department) bundle.getSerializable("department");
        }
    }
}
