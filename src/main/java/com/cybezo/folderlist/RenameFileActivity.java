/*
 * Lets the user edit the name of a BaseItem and submit it. onCreate reads the item from the intent
 * and pre-fills the field. onContentReady wires the right action-bar button to rename and the left
 * one to a plain close. rename validates the name through checkName, skips the request when
 * nothing changed, and otherwise shows a loading box while ItemOperatorHelper performs the rename.
 * The result is handled on the UI thread, where the loading box is dismissed before the renamed
 * item is returned or a NetworkException goes to handleException. rename reads item and nameEdit,
 * so it needs onCreate to have run first.
 */
package com.cybezo.folderlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.cybezo.utils.Utils;

/**
 * Renames the file or folder passed as "ItemInfo" (CybezoRedirector.openRenameFile, request 38).
 * The new name is checked as a created name is (empty: a toast; forbidden characters: a dialog);
 * the renamed item goes back as the "ItemInfo" result. A server refusal (e.g.
 * item_name_conflicted) is shown and the screen stays.
 */
public class RenameFileActivity extends BaseActionBarActivity {
    /**
     * The item being renamed, read from the "ItemInfo" extra. Its id, current name and folder flag
     * drive both the initial selection and the rename request.
     */
    private BaseItem item;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename_file);
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        nameEdit = (EditText) findViewById(R.id.rename_edit);
        nameEdit.setText(item.name);
        // The name without its extension is selected, so typing keeps the file type.
        int dot = item.isFolder() ? -1 : item.name.lastIndexOf('.');
        // For "report.pdf", dot is 6, so "report" is selected. A name starting with a dot such as
        // ".env" gives dot 0, which fails dot > 0, so the whole name is selected. Folders and
        // names without a dot (-1) are also selected in full.
        nameEdit.setSelection(0, dot > 0 ? dot : item.name.length());
    }

    /**
     * Returns false after showing its own message, and callers simply stop. Emptiness is tested
     * first, so an empty name gets the toast and never reaches the character check.
     */
    private boolean checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            MessageBoxFactory.showToast(this, getString(R.string.rename_empty_name));
            return false;
        } else if (!Utils.isValidFileNameChars(name)) {
            MessageBoxFactory.createInfoBox(getString(R.string.tips), getString(R.string.know),
                    getString(R.string.folder_name_cant_contain_characters) + "： \\ / ? : * \" > < |")
                    .show(getSupportFragmentManager(), "tips");
            return false;
        }
        return true;
    }

    final void rename() {
        // Trimming means a whitespace-only entry becomes empty and is caught by checkName. It also
        // means " a.txt " counts as unchanged when the item is already called "a.txt".
        String name = nameEdit.getText().toString().trim();
        if (!checkName(name)) {
            return;
        }
        // An unchanged name needs no request.
        if (name.equals(item.name)) {
            finish();
            return;
        }
        MessageBoxFactory.showLoading(getSupportFragmentManager(), getString(R.string.renaming_item));
        ItemOperatorHelper.getInstance(this).renameItem(item.id, name, item.isFolder(), new JobExecutedCallback<BaseItem>() {
            @Override
            public void onJobExecuted(final JobDescription<BaseItem> description) {
                // The result touches views and the fragment manager, so it is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                        // Success needs both the flag and a non-null result. Otherwise only a
                        // NetworkException is reported, and in every failing case the screen stays
                        // open with the loading box dismissed.
                        if (description.isSuccessed && description.result != null) {
                            Intent data = new Intent();
                            data.putExtra("ItemInfo", description.result);
                            setResult(RESULT_OK, data);
                            finish();
                            // The exit animation is played right after finish, as the Cancel
                            // button also does.
                            CybezoAnimationUtils.playExitAnimation(RenameFileActivity.this);
                        } else if (description.exception instanceof NetworkException) {
                            handleException((NetworkException) description.exception);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.rename))
                .setLeftText(getString(R.string.cancel))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        CybezoAnimationUtils.playExitAnimation(RenameFileActivity.this);
                    }
                })
                .setRightText(getString(R.string.ok))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rename();
                    }
                })
                .build());
        return false;
    }
}
