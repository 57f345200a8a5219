package com.cybezo.anim;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cybezo.folderlist.foldergoto.GoToPageOptionDialog;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the "go to page" drop-down under the action bar title. Only one is open at a time: asking
 * again while it is open closes it.
 */
public class DropdownMenuMaker {
    private static final String TAG_GO_TO_PAGE = "dropdown_go_to_page";
    private static DropdownMenuMaker instance;

    private GoToPageOptionDialog goToPageDialog;

    /**
     * Created lazily. Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized DropdownMenuMaker getInstance() {
        if (instance == null) {
            instance = new DropdownMenuMaker();
        }
        return instance;
    }

    /**
     * The full drop-down, just below anchor; paths is the location shown at its top (may be null).
     */
    public void showGoToPageDialog(Activity activity, FragmentManager fragmentManager, View anchor,
                                   List<Serializable> paths, OptionDialog.OnDialogStateChangeListener listener) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The anchor's bottom edge, measured from the top of the visible window frame rather than
        // the screen. Example: anchor at screen y 120, height 56, frame.top 48 gives 128.
        int topMargin = location[1] + anchor.getHeight() - frame.top;
        show(activity, fragmentManager, topMargin, paths, false, listener);
    }

    /**
     * The compact drop-down (no current path, no offline and trash entries), topMargin pixels
     * below the top of the window.
     */
    public void showGoToPageDialogAlternate(Activity activity, FragmentManager fragmentManager, int topMargin,
                                            List<Serializable> paths, OptionDialog.OnDialogStateChangeListener listener) {
        show(activity, fragmentManager, topMargin, paths, true, listener);
    }

    private void show(Activity activity, FragmentManager fragmentManager, int topMargin, List<Serializable> paths,
                      boolean compactMode, OptionDialog.OnDialogStateChangeListener listener) {
        // This is the toggle: a call while the drop-down is showing only dismisses it and opens
        // nothing.
        if (goToPageDialog != null && goToPageDialog.isDialogShowing()) {
            goToPageDialog.dismiss();
            return;
        }
        goToPageDialog = new GoToPageOptionDialog(activity, fragmentManager, topMargin,
                paths == null ? null : new ArrayList<>(paths), compactMode);
        // Kept as a final local so onDismiss can tell whether the field still refers to this
        // dialog.
        final GoToPageOptionDialog dialog = goToPageDialog;
        final OptionDialog.OnDialogStateChangeListener callerListener = listener;
        // Forgets the dialog once it is gone, so this singleton keeps no activity alive.
        dialog.setOnDialogStateChangeListener(new OptionDialog.OnDialogStateChangeListener() {
            @Override
            public void onShow() {
                if (callerListener != null) {
                    callerListener.onShow();
                }
            }

            @Override
            public void onDismiss() {
                // Only this dialog's own entry is cleared. A dismiss arriving after a newer dialog
                // was opened must not drop the newer one.
                if (goToPageDialog == dialog) {
                    goToPageDialog = null;
                }
                if (callerListener != null) {
                    callerListener.onDismiss();
                }
            }

            @Override
            public void onCancel() {
                if (callerListener != null) {
                    callerListener.onCancel();
                }
            }
        });
        dialog.show(activity, TAG_GO_TO_PAGE);
    }

    public interface OnMenuItemClickedListener {
        void onMenuItemClicked(View view, int position, String message);
    }
}
