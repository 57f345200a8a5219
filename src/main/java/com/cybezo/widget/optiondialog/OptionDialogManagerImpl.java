package com.cybezo.widget.optiondialog;

/**
 * Implemented by activities that host OptionDialogs.
 */
public interface OptionDialogManagerImpl {
    /**
     * OptionDialog.show casts the activity to this interface and registers its panels with this
     * manager.
     */
    OptionDialogManager getOptionDialogManager();

    boolean hasOptionDialog();
}
