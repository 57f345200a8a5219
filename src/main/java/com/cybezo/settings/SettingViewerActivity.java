/*
 * Edits one viewer orientation preference, for PPT or for documents depending on the review_model
 * intent extra, using two check boxes that act as a pair. The stored value is 0 for horizontal and
 * 1 for vertical. onCreate reflects it in the boxes, and each box's listener writes its value once
 * that box becomes checked. Tapping either row toggles its box and clears the other.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

public class SettingViewerActivity extends BaseActionBarActivity {
    CheckBox verticalCheckBox, horizontalCheckBox;
    /**
     * 0 selects the PPT preference and title; any other value selects the document one.
     */
    int reviewModel = 0;

    @Override
    public boolean onContentReady() {
        if (reviewModel == 0) {
            ActionBarHelperNew.setActionBarTitle(SettingViewerActivity.this, getString(R.string.viewer_ppt_model), true);
        } else {
            ActionBarHelperNew.setActionBarTitle(SettingViewerActivity.this, getString(R.string.viewer_doc_model), true);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_viewer);

        reviewModel = getIntent().getIntExtra("review_model", 0);
        verticalCheckBox = (CheckBox) findViewById(R.id.group_check_vertical);
        horizontalCheckBox = (CheckBox) findViewById(R.id.group_check_horizontal);

        int state;
        if (reviewModel == 0) {
            state = SettingProvider.getPptReviewState(this);
        } else {
            state = SettingProvider.getDocReviewState(this);
        }

        // Any nonzero stored state is shown as vertical.
        if (state == 0) {
            verticalCheckBox.setChecked(false);
            horizontalCheckBox.setChecked(true);
        } else {
            verticalCheckBox.setChecked(true);
            horizontalCheckBox.setChecked(false);

        }
        // Listeners are attached after the initial setChecked calls, so loading the state writes
        // nothing back. Only a change to checked is stored; unchecking writes nothing, so the
        // stored value stays until the other box is checked.
        verticalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (reviewModel == 0) {
                        SettingProvider.setPptReviewState(SettingViewerActivity.this, 1);
                    } else {
                        SettingProvider.setDocReviewState(SettingViewerActivity.this, 1);
                    }
                }
            }
        });
        horizontalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (reviewModel == 0) {
                        SettingProvider.setPptReviewState(SettingViewerActivity.this, 0);
                    } else {
                        SettingProvider.setDocReviewState(SettingViewerActivity.this, 0);
                    }
                }
            }
        });
        // Example: with 0 stored, horizontal starts checked; tapping the vertical row checks
        // vertical, which stores 1, then unchecks horizontal, which stores nothing. Tapping the
        // row of the box that is already checked unchecks it, leaving both boxes clear and the
        // stored value unchanged.
        findViewById(R.id.lin_model_ppt_horizontal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalCheckBox.setChecked(!horizontalCheckBox.isChecked());
                if (horizontalCheckBox.isChecked()) {
                    verticalCheckBox.setChecked(false);
                }
            }
        });
        findViewById(R.id.lin_model_ppt_vertical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verticalCheckBox.setChecked(!verticalCheckBox.isChecked());
                if (verticalCheckBox.isChecked()) {
                    horizontalCheckBox.setChecked(false);
                }
            }
        });
    }
}
