/*
 * Lets the user pick a collaborator role from a list of seven checkbox rows and returns the chosen
 * role's enum name to the caller as the "collaber_roles" result. The intent extras set the mode.
 * In pick mode a row tap returns at once. In edit mode a tap only selects, and the Save button or
 * the back prompt sends the new role through EditCollaberTask before returning. LoadRoleImageTask
 * decodes a role description picture in the background, and it is shown when the description row
 * slides the ViewSwitcher to its second child. The shared field role holds the single selection
 * that every path reads.
 */
package com.cybezo.collab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.ImageUtil;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.config.ScreenParams;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.Collaber;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;

public class CollaberRolesInfoActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * True when the screen edits an existing collaborator (edit mode); false when it only returns
     * a pick.
     */
    protected boolean needUpdateRole;
    /**
     * Set only in edit mode; its final_role is the saved role that onBackPressed compares against
     * to detect unsaved changes.
     */
    protected Collaber collaberInfo;
    protected Collaber currentCollaber;
    protected BaseItem itemInfo;
    protected boolean isOutside;
    /**
     * The current selection; finishWithResult and EditCollaberTask both read its name().
     */
    CollaberRole role;
    ImageView roleImage;
    /**
     * Child 0 holds the role list and child 1 the description picture.
     */
    ViewSwitcher switcher;
    /**
     * Filled in onCreate in a fixed order; each row must keep its label TextView at child 0 and
     * its CheckBox at child 1, since selectRole and onClick read them by index.
     */
    private ArrayList<ViewGroup> roleRows = new ArrayList<>();
    Bitmap roleBitmap;

    /**
     * Takes a display label, not an enum name: checks the row whose trimmed label equals it,
     * unchecks the rest, and parses the label back into role. If no label matches, every box is
     * cleared and role keeps its old value.
     */
    private void selectRole(String role) {
        for (ViewGroup vg : roleRows) {
            CheckBox checkBox = (CheckBox) vg.getChildAt(1);
            String vg_role = ((TextView) vg.getChildAt(0)).getText().toString().trim();
            if (vg_role.equals(role)) {
                checkBox.setChecked(true);
                this.role = FileIconUtils.parseCollaberRole(this, role);
            } else
                checkBox.setChecked(false);
        }
    }

    /**
     * The boolean picks the description variant for outside collaborators or personal users, and
     * the width is the screen width; runs on the worker thread of LoadRoleImageTask.
     */
    final void loadRoleBitmap() {
        this.roleBitmap = ImageUtil.loadRoleDescBitmap(this, ScreenParams.screenWidth, isOutside || SettingProvider.getContact(this).isPersonal_user());
        // Throws if loadRoleDescBitmap returned null. LoadRoleImageTask catches only
        // OutOfMemoryError.
        AppDebug.logDebug("CollaberRolesActivity", " ==================================>>>>>> width " + roleBitmap.getWidth() + " height " + roleBitmap.getHeight());
    }

    @Override
    public boolean onContentReady() {
        String title;
        // Four possible titles: edit mode uses the level titles and pick mode the "choose" titles,
        // each with an outside variant.
        if (needUpdateRole) {
            if (isOutside)
                title = getString(R.string.outside_collaber_level);
            else
                title = getString(R.string.collaber_level);
        } else {
            if (isOutside)
                title = getString(R.string.choose_outside_collaber_level);
            else
                title = getString(R.string.choose_collaber_level);
        }

        // Pick mode only needs a back action, while edit mode adds Save; both back listeners route
        // to onBackPressed, so the description and unsaved-change checks apply to the arrow as
        // well.
        if (!needUpdateRole)
            ActionBarHelperNew.setActionBarTitleWithListener(this, title, true, new OnPickBackClick(this));
        else
            ActionBarHelperNew.setActionBarFull(this, title, getString(R.string.save), new OnSaveClick(this), true,
                    new OnEditBackClick(this));
        return true;
    }

    protected void finishWithResult() {
        Intent data = new Intent();
        // The enum name, not the display label, is returned, matching what onCreate reads from the
        // same extra.
        data.putExtra("collaber_roles", role.name());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the description picture is showing, back only slides back to the list and restores
        // the back arrow that OnRoleDescClick hid.
        if (switcher.getDisplayedChild() == 1) {
            switcher.setDisplayedChild(0);
            roleImage.setVisibility(View.GONE);
            ActionBarHelperNew.setBackButtonVisible(this, true);
        } else {
            // Example: saved role "editor", the user taps the co-owner row so role becomes
            // coowner; "editor" differs from "coowner" and the save prompt opens. Tapping the
            // editor row again before back makes them equal, and the screen finishes with
            // RESULT_OK. Pick mode always finishes here, returning the current role.
            if (needUpdateRole && !collaberInfo.final_role.equals(role.name())) {
                SlidingMenuFactory factory = new SlidingMenuFactory(this);
                MenuItemBeen mbs = new MenuItemBeen(getString(R.string.save));
                BottomSlidingNewDialog dialog = factory.createCustomDialog(getString(R.string.save_current_edit_or_not), getString(R.string.not_save), getString(R.string.cancel), mbs);
                dialog.setOnMenuItemClickListener(new OnPromptSaveClick(this));
                dialog.show(this, "update_save_roule");
            } else
                finishWithResult();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the role rows register this activity as their listener, so the view is one of
        // roleRows with a label at child 0.
        ViewGroup vg = (ViewGroup) v;
        selectRole(((TextView) vg.getChildAt(0)).getText().toString().trim());
        if (!needUpdateRole)
            finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // valueOf throws if the extra is missing or is not a CollaberRole name.
        role = CollaberRole.valueOf(getIntent().getStringExtra("collaber_roles"));
        isOutside = getIntent().getBooleanExtra("is_outside", false);
        needUpdateRole = getIntent().getBooleanExtra("need_update_role_on_back", false);
        currentCollaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        if (needUpdateRole) {
            itemInfo = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
            collaberInfo = (Collaber) getIntent().getSerializableExtra("collaber_info");
            // In edit mode the collaborator's saved role replaces the passed one as the starting
            // selection, so both start equal and back sees no change.
            role = CollaberRole.valueOf(collaberInfo.final_role);
        }
        setContentView(R.layout.invite_collaber_roles);

        roleImage = (ImageView) findViewById(R.id.img_collaberrole);
        switcher = (ViewSwitcher) findViewById(R.id.switcher);
        // The co-owner row is kept in a local because it may be hidden below, after the shared
        // setup.
        RelativeLayout coownerRow = (RelativeLayout) findViewById(R.id.line_role_coowner);
        coownerRow.setOnClickListener(this);
        roleRows.add(coownerRow);

        RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.line_role_editor);
        rlayout.setOnClickListener(this);
        roleRows.add(rlayout);

        rlayout = (RelativeLayout) findViewById(R.id.line_role_viewer_uploader);
        rlayout.setOnClickListener(this);
        roleRows.add(rlayout);

        rlayout = (RelativeLayout) findViewById(R.id.line_role_viewer);
        rlayout.setOnClickListener(this);
        roleRows.add(rlayout);

        rlayout = (RelativeLayout) findViewById(R.id.line_role_previewer_uploader);
        rlayout.setOnClickListener(this);
        roleRows.add(rlayout);

        rlayout = (RelativeLayout) findViewById(R.id.line_role_previewer);
        rlayout.setOnClickListener(this);
        roleRows.add(rlayout);

        rlayout = (RelativeLayout) findViewById(R.id.line_role_uploader);
        rlayout.setOnClickListener(this);
        roleRows.add(rlayout);

        findViewById(R.id.lin_roles_desc).setOnClickListener(new OnRoleDescClick(this));
        if (isOutside) {
            ((TextView) findViewById(R.id.tv_role_desc)).setText(R.string.known_outside_collaber_level);
            ((TextView) findViewById(R.id.tv_subtitle)).setText(R.string.choose_outside_collaber_level);
        }
        // selectRole matches labels, so the enum is first turned into its display name.
        selectRole(FileIconUtils.getRoleName(this, role));
        // The co-owner row is hidden for co-owners/editors, outside collaborators and personal users
        if (currentCollaber != null && (currentCollaber.final_role.equals(CollaberRole.coowner.name()) || currentCollaber.final_role.equals(CollaberRole.editor.name()))
                || isOutside || SettingProvider.getContact(this).isPersonal_user())
            coownerRow.setVisibility(View.GONE);
        // Decoding starts during creation so the picture can be set on roleImage before the
        // description row is tapped.
        TaskBuilder.getInstance().execute(new LoadRoleImageTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check stops a second recycle of the same bitmap, and nulling the field
        // drops the reference.
        if (this.roleBitmap != null && !this.roleBitmap.isRecycled()) {
            this.roleBitmap.recycle();
            this.roleBitmap = null;
        }
        System.gc();
    }

    static class OnRoleDescClick implements View.OnClickListener {
        final CollaberRolesInfoActivity activity;

        OnRoleDescClick(CollaberRolesInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Slides the description in from the bottom and hides the back arrow; onBackPressed
            // undoes both.
            activity.switcher.setInAnimation(activity, R.anim.slide_bottom_in);
            activity.switcher.setOutAnimation(activity, R.anim.slide_bottom_out);
            activity.roleImage.setVisibility(View.VISIBLE);
            activity.switcher.setDisplayedChild(1);
            ActionBarHelperNew.setBackButtonVisible(activity, false);
        }
    }

    static class OnPickBackClick implements View.OnClickListener {
        final CollaberRolesInfoActivity activity;

        OnPickBackClick(CollaberRolesInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    static class OnSaveClick implements View.OnClickListener {
        final CollaberRolesInfoActivity activity;

        OnSaveClick(CollaberRolesInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The loading-dialog check stops repeated taps from starting a second update while one
            // is shown as running.
            if (!MessageBoxFactory.isLoadingShown(activity.getSupportFragmentManager())) {
                MessageBoxFactory.showLoading(activity.getSupportFragmentManager(), activity.getString(R.string.updating_collaber_level));
                TaskBuilder.getInstance().execute(new EditCollaberTask(activity));
            }
        }
    }

    static class OnEditBackClick implements View.OnClickListener {
        final CollaberRolesInfoActivity activity;

        OnEditBackClick(CollaberRolesInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    static class OnPromptSaveClick implements MenuItemClickListener {
        final CollaberRolesInfoActivity activity;

        OnPromptSaveClick(CollaberRolesInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(MenuItemBeen menu, View view, int position) {
            // Same guarded save as OnSaveClick, reached from the prompt that onBackPressed shows
            // for unsaved changes.
            if (!MessageBoxFactory.isLoadingShown(activity.getSupportFragmentManager())) {
                MessageBoxFactory.showLoading(activity.getSupportFragmentManager(), activity.getString(R.string.updating_collaber_level));
                TaskBuilder.getInstance().execute(new EditCollaberTask(activity));
            }
        }
    }

    static class EditCollaberTask extends BaseProcessable {
        final CollaberRolesInfoActivity activity;

        EditCollaberTask(CollaberRolesInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object process(final Bundle data) {
            // Writes into collaberInfo for the request and puts the stored role back if the update
            // fails, so back still sees the change as unsaved.
            String storedRole = activity.collaberInfo.final_role;
            activity.collaberInfo.final_role = activity.role.name();
            Boolean saved = NetworkManager.getOrCreateInstance(activity).editCollaber(activity.collaberInfo, activity);
            if (!Boolean.TRUE.equals(saved))
                activity.collaberInfo.final_role = storedRole;
            return saved;
        }

        @Override
        protected void onResult(final Object result) {
            // The result is dropped if the activity is finishing; otherwise it is posted to the UI
            // thread, where the dialogs are changed.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new ShowEditResult(this, result));
            }
        }

        static class ShowEditResult implements Runnable {
            final EditCollaberTask task;
            final Object result;

            ShowEditResult(EditCollaberTask task, Object result) {
                this.task = task;
                this.result = result;
            }

            @Override
            public void run() {
                // On success the screen finishes only after the success dialog is dismissed. On
                // failure the loading dialog closes and the user stays with the selection still
                // unsaved, because process restored final_role.
                if ((boolean) result) {
                    MessageBoxFactory.showSuccessLoadingWithListener(task.activity.getSupportFragmentManager(), task.activity.getString(R.string.update_collaber_level_success),
                            new FinishOnSuccessDismissed(this));
                } else
                    MessageBoxFactory.dismissLoading(task.activity.getSupportFragmentManager());
            }

            static class FinishOnSuccessDismissed implements MessageBoxFactory.OnLoadingDialogDismissedListener {
                final ShowEditResult runnable;

                FinishOnSuccessDismissed(ShowEditResult runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onLoadingDialogDismissed() {
                    runnable.task.activity.finishWithResult();
                }
            }
        }
    }

    static class LoadRoleImageTask extends BaseProcessable {
        final CollaberRolesInfoActivity activity;

        LoadRoleImageTask(CollaberRolesInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object process(Bundle data) {
            try {
                // Only OutOfMemoryError is caught, so a failed decode leaves roleBitmap at its
                // previous value, null on the first load.
                activity.loadRoleBitmap();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            // Returns true even after an OutOfMemoryError, so ShowRoleImage still runs and may set
            // a null bitmap.
            return true;
        }

        @Override
        protected void onResult(final Object o) {
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new ShowRoleImage(this));
            }
        }

        static class ShowRoleImage implements Runnable {
            final LoadRoleImageTask task;

            ShowRoleImage(LoadRoleImageTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Guards against the view not having been found in the layout.
                if (task.activity.roleImage != null)
                    task.activity.roleImage.setImageBitmap(task.activity.roleBitmap);
            }
        }
    }
}
