package com.cybezo.share;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cybezo.framework.CustomizedInfo;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.ShareAction;
import com.cybezo.model.access.Access;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.switchbutton.SwitchButton;
import com.cybezo.widget.view.DateTimeSet;

/**
 * Binds the permission layout to the owning fragment and writes every edit directly into
 * permissionsSetting.shareAction.
 */
class PermissionsSetting$ShareTaskHolder {

    TextView passwordText;
    private View loadingView;
    final PermissionsSetting permissionsSetting;
    Handler handler;

    public PermissionsSetting$ShareTaskHolder(PermissionsSetting permissionsSetting, Context context, View rootView) {
        this.permissionsSetting = permissionsSetting;
        handler = new Handler();
        initViews(rootView);
    }

    View openAllView, openGroupView;
    SwitchButton diedLineSwitch, passwordSwitch;
    View diedLineLayout, passwordLayout;
    private TextView anyoneText, openAllText, downloadText;
    private SwitchButton downloadSwitch;

    private View lineGroup, allowDownloadView, openGroupDesc;
    private TextView allowDownloadText;


    private void initViews(View rootView) {

        UserInfo userInfo = SettingProvider.getContact(permissionsSetting.getActivity());

        loadingView = rootView.findViewById(R.id.loading);
        lineGroup = rootView.findViewById(R.id.line_group);
        anyoneText = (TextView) rootView.findViewById(R.id.text_anyone);
        openAllText = (TextView) rootView.findViewById(R.id.text_open_all);
        openAllView = rootView.findViewById(R.id.open_all);
        openGroupView = rootView.findViewById(R.id.open_group);

        // This writes Access.company into shareAction now, so the later bindShareAction also
        // selects the group option.
        if (permissionsSetting.sharedLink.is_share_link_public_access_disabled()) {
            anyoneText.setAlpha(0.2f);
            openAllText.setText(permissionsSetting.getString(R.string.share_premission_tip_option_disabled));
            //强制公司同事访问
            openAllView.setEnabled(false);
            updateAccess(openGroupView);
        }

        openAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openAllView.invalidate();
                        selectAccess(openAllView);
                    }
                }, 10);

            }
        });
        openGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openAllView.invalidate();
                        selectAccess(openGroupView);
                    }
                }, 10);

            }
        });

        allowDownloadView = rootView.findViewById(R.id.allow_download);
        downloadSwitch = (SwitchButton) rootView.findViewById(R.id.downloadable);
        allowDownloadText = (TextView) rootView.findViewById(R.id.text_allow_download);
        // When the link disables downloads, the switch is forced off and locked; bindShareAction
        // keeps it off as well.
        if (permissionsSetting.sharedLink.is_share_link_download_disabled()) {
            allowDownloadView.setEnabled(false);
            downloadSwitch.setCheckedState(false, false);
            downloadSwitch.setEnabled(false);
            allowDownloadText.setAlpha(0.2f);
        }
        downloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The switch means "allow" and the field means "disable", hence the negation.
                permissionsSetting.shareAction.disable_download = !isChecked;
                if (permissionsSetting.onShareLinkEditListener != null) {
                    permissionsSetting.onShareLinkEditListener.onShareLinkEdited(permissionsSetting.originShareAction, permissionsSetting.shareAction, hasUnsavedChanges());
                }
            }
        });
        downloadText = (TextView) rootView.findViewById(R.id.text_download);
        if (permissionsSetting.sharedLink.is_share_link_download_disabled()) {
            downloadText.setText(permissionsSetting.getString(R.string.share_premission_tip_option_disabled));
        }

        //过期时间
        passwordText = (TextView) rootView.findViewById(R.id.password);
        diedLineLayout = rootView.findViewById(R.id.lin_setdiedLine);
        diedLineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionsSetting.showDatePicker(false);
            }
        });
        permissionsSetting.dateTimeSet = (DateTimeSet) rootView.findViewById(R.id.dateset);
        permissionsSetting.dateTimeSet.setOnDateTimeChangedListener(new DateTimeSet.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(int year, int monthOfYear, int dayOfMonth) {
                // A date change never accepts the value directly; it reopens the picker, which
                // writes due_time.
                SystemHelper.hideSoftInput(permissionsSetting.dateTimeSet);
                permissionsSetting.showDatePicker(false);
            }

            @Override
            public void onDateTimeCleared() {
                // A cleared date means the link never expires.
                permissionsSetting.shareAction.due_time = "never_expire";
                if (permissionsSetting.onShareLinkEditListener != null) {
                    permissionsSetting.onShareLinkEditListener.onShareLinkEdited(permissionsSetting.originShareAction, permissionsSetting.shareAction,
                            hasUnsavedChanges());
                }
            }
        });
        diedLineSwitch = (SwitchButton) rootView.findViewById(R.id.died_line);
        diedLineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Switching on sets no date; isDueTimeNotSet then reports it as not set until one
                // is picked.
                if (isChecked) {
                    diedLineLayout.setVisibility(View.VISIBLE);
                    permissionsSetting.animateView(diedLineLayout, 0);
                } else {
                    permissionsSetting.animateView(diedLineLayout, 1);
                    // Switching off resets the due time to no expiry and clears the shown date.
                    permissionsSetting.shareAction.due_time = "never_expire";
                    permissionsSetting.dateTimeSet.clearDate();
                }
                if (permissionsSetting.onShareLinkEditListener != null) {
                    permissionsSetting.onShareLinkEditListener.onShareLinkEdited(permissionsSetting.originShareAction, permissionsSetting.shareAction,
                            hasUnsavedChanges());
                }
            }
        });
        passwordLayout = rootView.findViewById(R.id.lin_setpassword);
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionsSetting.showPasswordDialog(false);
            }
        });
        passwordSwitch = (SwitchButton) rootView.findViewById(R.id.enable_password);
        passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    passwordLayout.setVisibility(View.VISIBLE);
                    permissionsSetting.animateView(passwordLayout, 0);
                } else {
                    permissionsSetting.animateView(passwordLayout, 1);
                    // Only the flag is cleared; shareAction.password keeps any value already
                    // entered.
                    permissionsSetting.shareAction.password_protected = false;
                    passwordText.setText(permissionsSetting.getString(R.string.notset));
                }
                if (permissionsSetting.onShareLinkEditListener != null) {
                    permissionsSetting.onShareLinkEditListener.onShareLinkEdited(permissionsSetting.originShareAction, permissionsSetting.shareAction,
                            hasUnsavedChanges());
                }
            }
        });
        openGroupDesc = rootView.findViewById(R.id.open_group_desc);
        int visibility = View.GONE;
        // The group option appears only with known user info and an item owner whose enterprise id
        // is nonzero, and only when customization keeps colleague sharing.
        if (userInfo != null && permissionsSetting.item != null && permissionsSetting.item.owned_by != null &&
                permissionsSetting.item.owned_by.getEnterprise_id() != 0
                && !CustomizedInfo.isShareRemoveColleague()) {
            visibility = View.VISIBLE;
        }
        lineGroup.setVisibility(visibility);
        openGroupView.setVisibility(visibility);
        openGroupDesc.setVisibility(visibility);
    }

    /**
     * Exactly one check box ends up checked for either known view, and access is written only for
     * the matching view. Any other view unchecks both and leaves access unchanged.
     */
    private void updateAccess(View viewClick) {
        CheckBox groupCheckOpen = (CheckBox) openAllView.findViewById(R.id.group_check);
        if (viewClick == openAllView) {
            permissionsSetting.shareAction.access = Access.open;
            groupCheckOpen.setChecked(true);
        } else {
            groupCheckOpen.setChecked(false);
        }
        CheckBox groupCheckGroup = (CheckBox) openGroupView.findViewById(R.id.group_check);
        if (viewClick == openGroupView) {
            permissionsSetting.shareAction.access = Access.company;
            groupCheckGroup.setChecked(true);
        } else {
            groupCheckGroup.setChecked(false);
        }
    }

    public synchronized void selectAccess(View access) {
        updateAccess(access);
        // permissionsSetting.shareTaskHolder is unassigned until this constructor returns, hence
        // the null check.
        if (permissionsSetting.onShareLinkEditListener != null) {
            permissionsSetting.onShareLinkEditListener.onShareLinkEdited(permissionsSetting.originShareAction, permissionsSetting.shareAction,
                    permissionsSetting.shareTaskHolder != null && permissionsSetting.shareTaskHolder.hasUnsavedChanges());
        }
    }

    public void bindShareAction(DataTypes.ShareAction shareAction) {
        // null, empty, the localized "never" text and "never_expire" all mean no expiry.
        if (shareAction.due_time == null || "".equals(shareAction.due_time)
                || permissionsSetting.getString(R.string.never).equalsIgnoreCase(shareAction.due_time)
                || "never_expire".equalsIgnoreCase(shareAction.due_time)) {
            permissionsSetting.dateTimeSet.resetToNotSet();
            diedLineLayout.setVisibility(View.GONE);
            diedLineSwitch.setCheckedState(false, false);
        } else {
            permissionsSetting.dateTimeSet.setText(shareAction.due_time);
            diedLineLayout.setVisibility(View.VISIBLE);
            diedLineSwitch.setCheckedState(true, false);
        }
        //密码设置
        if (shareAction.password_protected) {
            passwordText.setText("******");
            passwordLayout.setVisibility(View.VISIBLE);
            passwordSwitch.setCheckedState(true, false);
        } else {
            passwordText.setText(permissionsSetting.getString(R.string.notset));
            passwordLayout.setVisibility(View.GONE);
            passwordSwitch.setCheckedState(false, false);
        }
        //下载权限
        if (shareAction.disable_download || permissionsSetting.sharedLink.is_share_link_download_disabled()) {
            downloadSwitch.setCheckedState(false, false);
        } else {
            downloadSwitch.setCheckedState(true, false);
        }

        //访问权限
        if (shareAction.access == Access.open) {
            selectAccess(openAllView);
        } else {
            selectAccess(openGroupView);
        }
    }

    /**
     * 密码设置
     */
    public boolean isPasswordNotSet() {
        if (passwordSwitch.isChecked()) {
            String password = passwordText.getText().toString().trim();
            if ("".equals(password) || permissionsSetting.getString(R.string.notset).equals(password)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as isPasswordNotSet. On failure it shows the prompt and returns false, so the
     * caller waits for the prompt's answer.
     */
    public boolean checkPasswordBeforeContinue(OnShareContinueListener continueListener) {
        if (passwordSwitch.isChecked()) {
            String password = passwordText.getText().toString().trim();
            if ("".equals(password) || permissionsSetting.getString(R.string.notset).equals(password)) {
                permissionsSetting.showContinueDialog(permissionsSetting.getString(R.string.password_notset_continue), continueListener);
                return false;
            }
        }
        return true;
    }

    public boolean isDueTimeNotSet() {
        if (diedLineSwitch.isChecked()) {
            String diedLine = permissionsSetting.dateTimeSet.getText();
            if ("".equals(diedLine) || permissionsSetting.getString(R.string.never).equals(diedLine) || permissionsSetting.getString(R.string.notset).equals(diedLine)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 需要确认过期时间
     */
    public boolean checkDueTimeBeforeContinue(OnShareContinueListener continueListener) {
        if (diedLineSwitch.isChecked()) {
            String diedLine = permissionsSetting.dateTimeSet.getText();
            if ("".equals(diedLine) || permissionsSetting.getString(R.string.never).equals(diedLine) || permissionsSetting.getString(R.string.notset).equals(diedLine)) {
                permissionsSetting.showContinueDialog(permissionsSetting.getString(R.string.diedline_notset_continue), continueListener);
                return false;
            }
        }
        return true;
    }

    /**
     * Only the two switch toggles since binding count; access and download edits are not included.
     */
    public boolean hasUnsavedChanges() {
        return permissionsSetting.dieLineInitiallyChecked != diedLineSwitch.isChecked()
                || permissionsSetting.passwordInitiallyChecked != passwordSwitch.isChecked();
    }
}
