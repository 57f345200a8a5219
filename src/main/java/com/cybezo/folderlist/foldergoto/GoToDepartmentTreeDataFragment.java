package com.cybezo.folderlist.foldergoto;

import com.cybezo.contacts.business.ContactOperatorHelper;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;

import java.util.ArrayList;
import java.util.List;

/**
 * The go-to dialog's company section for enterprise plans with a department tree: one row for the
 * root of the tree (the company), whose space leads on to the sub-departments.
 */
public class GoToDepartmentTreeDataFragment extends GoToDepartmentDataFragment {

    @Override
    public void startLoading() {
        ContactOperatorHelper.loadRootDepartment(getActivity(), new ContactOperatorHelper.OperatorCallBack<Department>() {
            @Override
            public boolean onResult(final Department root) {
                // The helper's callback may come off the main thread, so the list is built and
                // handed over on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<Department> list = new ArrayList<>();
                        // A null root gives an empty list, so the section shows no row instead of
                        // failing.
                        if (root != null) {
                            list.add(root);
                        }
                        updateDepartments(false, list);
                    }
                });
                return true;
            }

            @Override
            public void onError(NetworkException e) {
                handleException(e);
            }

            @Override
            public boolean isAttached() {
                // Tells the helper whether this fragment is still added, so results are not pushed
                // into a detached page.
                return isAdded();
            }
        });
    }
}
