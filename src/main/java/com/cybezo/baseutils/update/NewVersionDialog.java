package com.cybezo.baseutils.update;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.UpdateResponse;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

/**
 * The "new version" prompt: shows the version, size and change log the server sent. "Update"
 * starts UpdateService (download, then the MD5 and signature checks); "Not now" closes, and with
 * "ignore this version" ticked the version is not offered again. With canBeCanceled false (the
 * installed version is too low) only "Update" is offered and back does nothing.
 */
public class NewVersionDialog extends BaseActivity {
    UpdateResponse updateResponse;
    boolean canBeCanceled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no update data the prompt closes at once, before any view is looked up.
        updateResponse = (UpdateResponse) getIntent().getSerializableExtra("updateResponse");
        // Defaults to true, so an intent without the flag gives a prompt that can be closed.
        canBeCanceled = getIntent().getBooleanExtra("canBeCanceled", true);
        if (updateResponse == null) {
            finish();
            return;
        }
        setContentView(R.layout.dialog_new_version);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.new_version_title, updateResponse.new_version));
        TextView sizeView = (TextView) findViewById(R.id.target_size);
        // With no size sent, the size line is hidden rather than shown with no value.
        if (TextUtils.isEmpty(updateResponse.target_size)) {
            sizeView.setVisibility(View.GONE);
        } else {
            sizeView.setText(getString(R.string.new_version_size, updateResponse.target_size));
        }
        ((TextView) findViewById(R.id.update_log)).setText(updateResponse.update_log);
        final CheckBox ignoreBox = (CheckBox) findViewById(R.id.checkbox_ignore_version);
        View laterButton = findViewById(R.id.btn_later);
        if (!canBeCanceled) {
            ignoreBox.setVisibility(View.GONE);
            laterButton.setVisibility(View.GONE);
        }
        // Touching outside never closes the prompt, even when it can be cancelled. In forced mode
        // this keeps it on screen.
        setFinishOnTouchOutside(false);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ignoreBox.isChecked()) {
                    // The version is ignored only through "Not now" with the box ticked. Back
                    // closes without ignoring it.
                    SettingProvider.addIgnoredVersion(NewVersionDialog.this, updateResponse.new_version);
                }
                finish();
            }
        });
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManager.startUpdateService(NewVersionDialog.this, updateResponse);
                // In forced mode the prompt stays up after the download starts, so the app cannot
                // be used past it.
                if (canBeCanceled) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the update is forced.
        if (canBeCanceled) {
            super.onBackPressed();
        }
    }
}
