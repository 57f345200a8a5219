package com.cybezo.folderlist.foldergoto;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.folderlist.home.ExternalCoactorItemDelegate;
import com.cybezo.folderlist.home.HomeExternalFragment;
import com.cybezo.model.DataTypes.ExternalCoactor;
import com.cybezo.model.SpaceType;

import org.greenrobot.eventbus.EventBus;

/**
 * External collaborators' spaces in the go-to dialog: the home page's rows without a swipe menu;
 * a click posts a GoToEvent for the external space (enterprise before user, as the dialog reads it).
 */
public class GoToExternalDataFragment extends HomeExternalFragment {

    @Override
    protected ExternalCoactorItemDelegate createCoactorDelegate() {
        // Starts from the home page's delegate so the rows look the same. Only the menu and the
        // click are changed here.
        ExternalCoactorItemDelegate delegate = super.createCoactorDelegate();
        delegate.setShowMenu(false);
        delegate.setOnItemClickListener(new ItemClickListener<ExternalCoactor>() {
            @Override
            public void onItemClick(View v, ExternalCoactor coactor, int position) {
                // A collaborator with an enterprise leads to the enterprise space. Only without
                // one is the user's space used.
                SpaceType spaceType = coactor.enterprise != null ? new SpaceType(coactor.enterprise) : new SpaceType(coactor.user);
                EventBus.getDefault().post(new GoToEvent(GoToExternalDataFragment.this, spaceType));
            }
        });
        return delegate;
    }
}
