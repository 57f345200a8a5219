package com.cybezo.folderlist.foldergoto;

import android.view.View;

import com.cybezo.department.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.folderlist.home.FolderMainDepartmentDataFragment;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.pousheng.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's main departments in the go-to dialog (flat list): the home page's department rows
 * with the go-to layout and no swipe menu; a click posts a GoToEvent for the department space.
 */
public class GoToDepartmentDataFragment extends FolderMainDepartmentDataFragment {

    @Override
    protected DepartmentSpaceItemDelegate createDepartmentDelegate() {
        DepartmentSpaceItemDelegate delegate = new DepartmentSpaceItemDelegate(getContext()) {
            @Override
            public void onItemClick(View view, Department item, int position) {
                // This fragment is the event's source. The target is the department's space.
                EventBus.getDefault().post(new GoToEvent(GoToDepartmentDataFragment.this, new SpaceType(item)));
            }

            // Intentionally empty: swiping is turned off below, so this menu never opens.
            @Override
            public void onSwipeMenuClick(View v, String action, Department department, int position) {
            }
        };
        // The go-to layout with the root icon and no swipe menu. The click handling and the empty
        // item counts are the only other differences from the home page rows.
        delegate.setLayoutResId(R.layout.folder_home_common_item_for_goto);
        delegate.setSwipeEnabled(false);
        delegate.setShowRootIcon(true);
        return delegate;
    }

    /**
     * The dialog shows no item counts.
     */
    @Override
    protected void loadItemCounts() {
    }
}
