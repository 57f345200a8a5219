/*
 * A container page that hosts the colleague selection stack and fills in its action bar. onCreate
 * reads the colleague_only flag written by newArguments. On first load, onLoad pushes either the
 * plain colleague list or the root selection page. onActionLayoutReady builds the bar from the
 * number of selected items in SelectManager: a title, a cancel text, and an add button that shows
 * the count and is enabled only when something is chosen. The add button calls the host's
 * finishSelection.
 */
package com.cybezo.contacts.addcontact.colleague;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.framework.fragmentstack.BaseStackFragment;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.pousheng.R;

import java.io.Serializable;
import java.util.List;

public class AllColleagueSelectStackFragment extends BaseStackFragment {
    /**
     * False when the argument is missing. It picks which page onLoad pushes first.
     */
    private boolean colleagueOnly;
    IColleagueSelectManageView selectView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, for example through newArguments. Calling getBoolean on a null
        // Bundle would throw here.
        final Bundle args = getArguments();
        colleagueOnly = args.getBoolean("colleague_only", false);
        selectView = (IColleagueSelectManageView) getActivity();
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = super.createPageView(inflater, savedInstanceState);
        // Turns off the stack manager's back handling once the container's view exists.
        getStackManager().setBackEnabled(false);
        return root;
    }

    @Override
    protected String getPageName() {
        return AllColleagueSelectStackFragment.class.getSimpleName();
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        // The selected items are read fresh on each call, so both the label and the enabled state
        // match the current selection.
        List<Serializable> serializableList = SelectManager.getSelectedItems(this, true);
        String addText = getString(R.string.add);
        StringBuilder builder = new StringBuilder(addText);
        // For example, with 3 picked the label is the add text followed by the bracket string
        // formatted with "3". With none picked, it is the plain add text and the button is
        // disabled.
        if (!serializableList.isEmpty()) {
            builder.append(getString(R.string.bracket, String.valueOf(serializableList.size())));
        }
        actionLayoutManager.setParams(
                ActionLayoutManager.Params.builder().
                        setTitle(getString(R.string.select_member)).
                        setLeftText(getString(R.string.cancel)).
                        setRightText(builder.toString()).
                        setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ends the whole flow through the host activity rather than
                                // popping pages off the stack.
                                selectView.finishSelection();
                            }
                        }).setRightEnabled(!serializableList.isEmpty()).
                        build()
        );
    }

    @Override
    public boolean isActionBarMode() {
        // The stack's bar, lent to the page on top.
        return true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        super.onBundleReady(bundle);
        // The host calls this when the selection changes, so the add button follows the count.
        onActionLayoutReady(getActionLayoutManager());
    }

    /**
     * Always true, so popping is never blocked by this container.
     */
    public boolean canPop() {
        return true;
    }

    @Override
    public void onLoad(boolean synchronize, final Bundle savedInstanceState) {
        super.onLoad(synchronize, savedInstanceState);
        // On first load, push either the plain colleague list or the selection root page
        if (synchronize && savedInstanceState == null) {
            if (colleagueOnly) {
                FragmentRedirector.openColleagueSelectList(getStackManager(), null);
            } else {
                FragmentRedirector.openColleagueSelectRoot(getStackManager());
            }
        }
    }

    /**
     * Builds the Bundle that onCreate reads. The key "colleague_only" must match on both sides.
     */
    public static Bundle newArguments(boolean colleagueOnly) {
        Bundle args = new Bundle();
        args.putBoolean("colleague_only", colleagueOnly);
        return args;
    }
}
