/*
 * Provides a fragment page for editing a share link's permissions: access scope, download, expiry
 * date and password. onCreate reads the item, link and ShareAction from the arguments and keeps a
 * cloned baseline (originShareAction) beside a working shareAction. View listeners change that
 * working copy in place, and each edit is reported to onShareLinkEditListener along with the
 * baseline. ShareTaskHolder owns the views and fills them from shareAction in onActivityCreated.
 * Before saving, checkRequiredSettings runs the expiry check and then the password check through
 * confirm dialogs, and saveShareSettings passes the result to
 * ShareLinkOperatorHelper.editShareLink.
 */
package com.cybezo.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cybezo.anim.animator.ExpandCollapseAnimation;
import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnCancelClickedListener;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.ShareAction;
import com.cybezo.model.DataTypes.ShareResponse;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.Utils;
import com.cybezo.widget.datetimepicker.date.DatePickerDialog;
import com.cybezo.widget.switchbutton.SwitchButton;
import com.cybezo.widget.view.DateTimeSet;

import org.joda.time.DateTime;

public class PermissionsSetting extends BaseFragment {

    /**
     * Assigned by newInstance. Every notification below null-checks it, so the page still works
     * when no listener is attached.
     */
    PermissionsSetting.OnShareLinkEditListener onShareLinkEditListener;
    private PasswordSetDialog passwordSetDialog;
    private DatePickerDialog datePickerDialog;

    BaseMessageBox messageBox;

    BaseItem item;
    /**
     * Working copy that the listeners and dialogs change directly. onCreate fills it from the
     * arguments or the saved state, and onActivityCreated builds a fallback only if it is still
     * null.
     */
    DataTypes.ShareAction shareAction = null;
    /**
     * Baseline that hasChanges compares against. The edit callbacks here pass it on but never
     * change it.
     */
    DataTypes.ShareAction originShareAction;
    private DataTypes.ShareResponse shareResponse;

    ShareTaskHolder shareTaskHolder;
    DateTimeSet dateTimeSet;
    DataTypes.SharedLink sharedLink;
    /**
     * Switch states recorded right after bindShareAction. hasUnsavedChanges compares the live
     * switches with these, so it follows switch toggles only, not the date, password or access
     * values.
     */
    boolean dieLineInitiallyChecked;
    boolean passwordInitiallyChecked;

    /**
     * onCreate calls getArguments() straight away and reads "ItemInfo", "SharedLink" and
     * "ShareAction", so the caller must attach those arguments to the returned fragment. The
     * ShareAction must be non-null, because its password is written at once.
     */
    public static PermissionsSetting newInstance(PermissionsSetting.OnShareLinkEditListener onShareLinkEditListener) {
        PermissionsSetting permissionsSetting = new PermissionsSetting();
        permissionsSetting.onShareLinkEditListener = onShareLinkEditListener;
        return permissionsSetting;
    }

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_setpermissions, null);
        // Building the holder runs initViews, which reads sharedLink, so onCreate must already
        // have read the SharedLink argument when this runs.
        shareTaskHolder = new ShareTaskHolder(this, getActivity(), rootView);
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "ShareLinkPermissionSet";
    }


    /**
     * Callers pass 0 after making a layout visible and 1 when hiding it. Both animations run for
     * 330 ms.
     */
    void animateView(View target, int type/*展开-收起*/) {
        Animation animation = new ExpandCollapseAnimation(target, type);
        animation.setDuration(330);
        target.startAnimation(animation);
    }

    /**
     * The confirm button sends the user back to set the missing value: the password dialog or the
     * date picker, opened in the mode that saves afterwards. Which one is chosen by comparing
     * failReason with the two resource strings. With any other reason, confirm does nothing and
     * the dialog stays open. The cancel button dismisses the dialog and calls continueListener, so
     * the flow goes on without that setting.
     */
    void showContinueDialog(final String failReason, final OnShareContinueListener continueListener) {
        final BaseActivity baseActivity = ((BaseActivity) getActivity());
        final BottomSlidingNewDialog dialog = new SlidingMenuFactory(baseActivity).createConfirmDialog(
                failReason, getString(R.string.setting), getString(R.string.ok));
        dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked(View v) {
                if (getString(R.string.password_notset_continue).equals(failReason)) {
                    dialog.dismiss();
                    showPasswordDialog(true);
                } else if (getString(R.string.diedline_notset_continue).equals(failReason)) {
                    dialog.dismiss();
                    showDatePicker(true);
                }
            }
        });
        dialog.setOnCancelClickedListener(new OnCancelClickedListener() {
            @Override
            public void onCancelClicked(View v) {
                dialog.dismiss();
                continueListener.onContinue();
            }
        });
        dialog.show((BaseActivity) getActivity(), "continue");
    }

    /**
     * Runs the expiry check before the password check. When a check fails, it has opened a
     * continue dialog and returns. That dialog's cancel path re-enters here with the finished
     * checks turned off. Example: with both switches on and nothing set, the expiry dialog
     * appears, cancel calls (false, true), the password dialog appears, cancel calls (false,
     * false), and continueListener runs.
     */
    protected void checkRequiredSettings(final boolean dueTime, final boolean password,
                                         final OnShareContinueListener continueListener) {
        if (dueTime) {
            if (!shareTaskHolder.checkDueTimeBeforeContinue(new OnShareContinueListener() {
                @Override
                public void onContinue() {
                    checkRequiredSettings(false, true, continueListener);//接着检查密码
                }
            })) {
                return;
            }
        }

        if (password) {
            if (!shareTaskHolder.checkPasswordBeforeContinue(new OnShareContinueListener() {
                @Override
                public void onContinue() {
                    checkRequiredSettings(false, false, continueListener);//最后
                }
            })) {
                return;
            }
        }
        continueListener.onContinue();
    }

    @Override
    public boolean handleNetworkError(NetworkException e) {
        // Returning true marks invalid_request_data as handled here, so the base class never sees
        // it. Every other exception type goes to super.
        if (e.getExceptionType() == NetworkException.NetExcep.invalid_request_data) {
            return true;
        }
        return super.handleNetworkError(e);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate normally sets shareAction already. This fallback covers a null value, building
        // it from sharedLink when present and otherwise starting empty.
        if (shareAction == null) {
            if (sharedLink != null) {
                shareAction = DataTypes.ShareAction.Instanceof(sharedLink);
            } else {
                shareAction = new DataTypes.ShareAction();
            }
        }

        //判断过期时间是否有效
        if (!isDueTimeValid(shareAction.due_time)) {
            // Posting delays the expired dialog to a later main-thread message, so bindShareAction
            // below runs first.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showExpiredDialog();
                }
            });
        }
        shareTaskHolder.bindShareAction(shareAction);
        // These are read after binding, so hasUnsavedChanges starts out false.
        dieLineInitiallyChecked = shareTaskHolder.diedLineSwitch.isChecked();
        passwordInitiallyChecked = shareTaskHolder.passwordSwitch.isChecked();
    }

    /**
     * A null value is invalid, and "never_expire" is always valid. Any other value is parsed as a
     * date and is invalid once that day has passed.
     */
    protected boolean isDueTimeValid(String dueTime) {
        boolean valid = true;
        if (dueTime == null) {
            valid = false;
        } else if (!"never_expire".equals(dueTime)) {
            java.util.Date dateTime = Utils.parseDate(dueTime);
            if (Utils.isPastDay(dateTime)) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * A second call while the dialog is still visible is ignored. A new dialog is made on every
     * other call.
     */
    protected void showPasswordDialog(final boolean continueAfterSet) {
        if (passwordSetDialog != null && passwordSetDialog.isVisible()) {
            return;
        }
        passwordSetDialog = new PasswordSetDialog();
        passwordSetDialog.setOnPasswordSetListener(new PasswordSetDialog.OnPasswordSetListener() {
            @Override
            public void onPasswordSet(String password) {
                // Once a password is set, the field shows "******". isPasswordNotSet therefore
                // reports false, and the re-check below passes.
                shareTaskHolder.passwordText.setText("******");
                shareAction.password = password;
                shareAction.password_protected = true;
                if (onShareLinkEditListener != null) {
                    onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction,
                            shareTaskHolder.hasUnsavedChanges());
                }
                // Only the continue-dialog path sets this. It resumes the chain at the password
                // step, and then saves.
                if (continueAfterSet) {
                    checkRequiredSettings(false, true, new OnShareContinueListener() {
                        @Override
                        public void onContinue() {
                            saveShareSettings();
                        }
                    });
                }
            }
        });
        passwordSetDialog.show(getChildFragmentManager(), getString(R.string.setpassword));
    }

    /**
     * Shows a loading indicator before the request. checkSettingsBeforeExit returns early while
     * that indicator is showing, so a second save is not started from there.
     */
    protected void saveShareSettings() {
        MessageBoxFactory.showLoading(getSupportFragmentManager(),
                getString(R.string.changing_premission_setting));
        // A null or past due time is replaced with "never_expire" before sending, and the listener
        // is told about the change.
        if (!isDueTimeValid(shareAction.due_time)) {
            shareAction.due_time = "never_expire";
            if (onShareLinkEditListener != null) {
                onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction,
                        shareTaskHolder.hasUnsavedChanges());
            }
        }
        ShareLinkOperatorHelper.getInstance(getContext()).editShareLink(sharedLink, item, shareAction);
    }

    /**
     * Shows nothing if the previous box is still visible. Its button opens the date picker with
     * checkSettings false, so picking a date only updates the values and does not save.
     */
    final void showExpiredDialog() {
        if (messageBox == null || !messageBox.isVisible()) {
            messageBox = MessageBoxFactory.createAlertBoxWithListener(getString(R.string.tips),
                    getString(R.string.setting), MessageBoxFactory.ALERT_TYPE.ERROR, getString(R.string.share_link_invalid_and_reset_end_date),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageBox.dismiss();
                            showDatePicker(false);
                        }
                    });
            messageBox.show(getChildFragmentManager(), "expired");
        }
    }

    /**
     * The picker starts at the current due time, or at today when there is none or it is
     * "never_expire".
     */
    public void showDatePicker(final boolean checkSettings) {
        DateTime current = org.joda.time.DateTime.now();
        DateTime targetDate = org.joda.time.DateTime.now();
        if (shareAction != null && shareAction.due_time != null && !"never_expire".equals(shareAction.due_time)) {
            // DateTime.parse expects an ISO-style string. due_time here is whatever
            // dateTimeSet.getText() produced.
            targetDate = org.joda.time.DateTime.parse(shareAction.due_time);
        }
        datePickerDialog = DatePickerDialog.newInstance(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
                        // The picker's months are zero-based and Joda's start at 1. Example: Joda
                        // month 5 is passed as 4, comes back as 4, and becomes 5 again here.
                        dateTimeSet.setDate(year, month + 1, day);
                        if (shareAction != null) {
                            // due_time takes the formatted text shown by dateTimeSet, not a value
                            // built from the three ints.
                            shareAction.due_time = dateTimeSet.getText();
                            if (onShareLinkEditListener != null) {
                                onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction,
                                        shareTaskHolder.hasUnsavedChanges());
                            }
                            // This is true only when the picker was opened from the continue
                            // dialog. In that case the check-and-save flow resumes here.
                            checkSettingsBeforeExit(checkSettings);
                        }
                    }
                }, targetDate.getYear(), targetDate.getMonthOfYear() - 1, targetDate.getDayOfMonth(), false);
        // Years from the current year up to 100 years ahead can be chosen.
        datePickerDialog.setYearRange(current.getYear(), current.getYear() + 100);
        datePickerDialog.setMinDate(current.getYear(), current.getMonthOfYear(), current.getDayOfMonth());
        datePickerDialog.show(getChildFragmentManager(), "dataSelected");
    }

    /**
     * Does nothing unless clickBack is true. An invalid due time first shows the expired dialog.
     * If nothing changed and no required value is missing, it returns. It also returns while a
     * save is loading. Otherwise it runs the required checks and saves.
     */
    public void checkSettingsBeforeExit(boolean clickBack) {
        if (!clickBack) {
            return;
        }
        //检查日期是否有效
        if (!isDueTimeValid(shareAction.due_time)) {
            showExpiredDialog();
            return;
        }
        // A switch that is on with no value counts as a reason to go on even without field
        // changes, so the checks can prompt for it.
        if (!hasChanges() && !shareTaskHolder.isPasswordNotSet() && !shareTaskHolder.isDueTimeNotSet()) {
            return;
        }
        if (!isDueTimeValid(shareAction.due_time)) {
            showExpiredDialog();
            return;
        }
        if (MessageBoxFactory.isLoadingShown(getSupportFragmentManager())) {
            return;
        }
        //过期时间未设定时弹框确认
        checkRequiredSettings(true, true, new OnShareContinueListener() {
            @Override
            public void onContinue() {
                saveShareSettings();
            }
        });
    }

    /**
     * Relies on DataTypes.ShareAction.equals comparing field values.
     */
    protected boolean hasChanges() {
        // onCreate cleared the password before cloning, so entering a new password makes the two
        // copies differ.
        return !originShareAction.equals(shareAction);
    }

    /**
     * Returns true when it showed the dialog, so the caller should not leave by itself. Returns
     * false when there is nothing to save or prompt for.
     */
    public boolean confirmSaveOnExit() {
        if (hasChanges() || shareTaskHolder.isPasswordNotSet() || shareTaskHolder.isDueTimeNotSet()) {
            final BaseActivity baseActivity = ((BaseActivity) getActivity());
            final BottomSlidingNewDialog dialog = new SlidingMenuFactory(baseActivity).createConfirmDialog(
                    getString(R.string.sure_save_edit), getString(R.string.not_save), getString(R.string.save));
            dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View v) {
                    // Leaves without saving the edits.
                    dialog.dismiss();
                    getActivity().supportFinishAfterTransition();
                }
            });
            dialog.setOnCancelClickedListener(new OnCancelClickedListener() {
                @Override
                public void onCancelClicked(View v) {
                    dialog.dismiss();
                    // Runs the required checks first. After the last continue, it saves real
                    // changes or else just closes the activity.
                    checkRequiredSettings(true, true, new OnShareContinueListener() {
                        @Override
                        public void onContinue() {
                            // This can be false when only a missing required value opened the
                            // dialog. Example: the password switch is on but no password was ever
                            // entered, and turning the switch on does not set password_protected.
                            // The user cancels the continue dialog, hasChanges stays false, and
                            // the activity finishes without saving.
                            if (hasChanges()) {
                                saveShareSettings();
                            } else {
                                getActivity().supportFinishAfterTransition();
                            }
                        }
                    });
                }
            });
            dialog.show((BaseActivity) getActivity(), "savepermissions");
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // item and sharedLink are always read from the arguments, even when the page is recreated.
        item = (BaseItem) getArguments().getSerializable("ItemInfo");
        sharedLink = (DataTypes.SharedLink) getArguments().getSerializable("SharedLink");

        shareAction = (DataTypes.ShareAction) getArguments().getSerializable("ShareAction");
        // The password is cleared before cloning, so both copies start empty and a later password
        // counts as an edit.
        shareAction.password = "";
        originShareAction = (DataTypes.ShareAction) shareAction.clone();
        // The saved state replaces both copies, so edits survive recreation. The keys must match
        // the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            originShareAction = (DataTypes.ShareAction) savedInstanceState.getSerializable("originShareAction");
            shareAction = (DataTypes.ShareAction) savedInstanceState.getSerializable("ShareAction");
            shareResponse = (DataTypes.ShareResponse) savedInstanceState.getSerializable("ShareResponse");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are the ones onCreate reads back.
        outState.putSerializable("ShareAction", shareAction);
        outState.putSerializable("ShareResponse", shareResponse);
        outState.putSerializable("originShareAction", originShareAction);
        super.onSaveInstanceState(outState);
    }

    /**
     * originLink is the fixed baseline. newLink is the live shareAction reference, which later
     * edits keep changing. hasUnsavedChanges reflects only the switch toggles.
     */
    public interface OnShareLinkEditListener {
        public void onShareLinkEdited(DataTypes.ShareAction originLink, DataTypes.ShareAction newLink, boolean hasUnsavedChanges);
    }

    /**
     * Holds the page's views and writes user edits straight into the outer fragment's shareAction
     * through the back-reference. It is static, so it reaches the fragment only through that
     * field.
     */
    static class ShareTaskHolder {

        TextView passwordText;
        private View loadingView;
        final PermissionsSetting permissionsSetting;
        /**
         * Created on the thread that builds the holder. It delays the access selection after a
         * click.
         */
        Handler handler;

        public ShareTaskHolder(PermissionsSetting permissionsSetting, Context context, View rootView) {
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

            // Used only below, to decide whether the company option is shown.
            UserInfo userInfo = SettingProvider.getContact(permissionsSetting.getActivity());

            loadingView = rootView.findViewById(R.id.loading);
            lineGroup = rootView.findViewById(R.id.line_group);
            anyoneText = (TextView) rootView.findViewById(R.id.text_anyone);
            openAllText = (TextView) rootView.findViewById(R.id.text_open_all);
            openAllView = rootView.findViewById(R.id.open_all);
            openGroupView = rootView.findViewById(R.id.open_group);

            // When the link forbids public access, the open option is dimmed and disabled, and
            // company access is selected with updateAccess. This does not notify the listener.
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
                    // The selection runs 10 ms later on the handler, after this click callback has
                    // returned.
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
            // When the link forbids downloads, the switch is forced off and disabled, along with
            // its row.
            if (permissionsSetting.sharedLink.is_share_link_download_disabled()) {
                allowDownloadView.setEnabled(false);
                downloadSwitch.setCheckedState(false, false);
                downloadSwitch.setEnabled(false);
                allowDownloadText.setAlpha(0.2f);
            }
            downloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // disable_download is the inverse of the switch.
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
                    // Opened with false, so choosing a date only updates the values and does not
                    // save.
                    permissionsSetting.showDatePicker(false);
                }
            });
            permissionsSetting.dateTimeSet = (DateTimeSet) rootView.findViewById(R.id.dateset);
            permissionsSetting.dateTimeSet.setOnDateTimeChangedListener(new DateTimeSet.OnDateTimeChangedListener() {
                // The year, month and day passed in are ignored. Any change to the date widget
                // just reopens the picker.
                @Override
                public void onDateTimeChanged(int year, int monthOfYear, int dayOfMonth) {
                    SystemHelper.hideSoftInput(permissionsSetting.dateTimeSet);
                    permissionsSetting.showDatePicker(false);
                }

                @Override
                public void onDateTimeCleared() {
                    // Clearing the date means the link no longer expires.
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
                    // Turning the switch on only shows the layout. due_time stays as it was until
                    // a date is picked, so isDueTimeNotSet can still report it as missing. Turning
                    // it off resets due_time to "never_expire" and clears the date.
                    if (isChecked) {
                        diedLineLayout.setVisibility(View.VISIBLE);
                        permissionsSetting.animateView(diedLineLayout, 0);
                    } else {
                        permissionsSetting.animateView(diedLineLayout, 1);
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
                    // Turning the switch on does not set password_protected; only a password set
                    // through the dialog does. Turning it off clears the flag and resets the text,
                    // but leaves shareAction.password as it is.
                    if (isChecked) {
                        passwordLayout.setVisibility(View.VISIBLE);
                        permissionsSetting.animateView(passwordLayout, 0);
                    } else {
                        permissionsSetting.animateView(passwordLayout, 1);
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
            // The company option, its divider and its description are shown only when there is a
            // logged-in user, the item's owner has a non-zero enterprise id, and CustomizedInfo
            // allows colleague sharing.
            int visibility = View.GONE;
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
         * Each option view holds its own group_check checkbox. The chosen option is checked and
         * sets shareAction.access, and the other is unchecked. A view that is neither option
         * unchecks both and leaves access unchanged.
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

        /**
         * Reports false for unsaved changes while the fragment has no holder assigned yet.
         */
        public synchronized void selectAccess(View access) {
            updateAccess(access);
            if (permissionsSetting.onShareLinkEditListener != null) {
                permissionsSetting.onShareLinkEditListener.onShareLinkEdited(permissionsSetting.originShareAction, permissionsSetting.shareAction,
                        permissionsSetting.shareTaskHolder != null && permissionsSetting.shareTaskHolder.hasUnsavedChanges());
            }
        }

        /**
         * A due time that is null, empty, equal to the "never" string (ignoring case) or
         * "never_expire" counts as not set. It clears the date, hides the layout and turns the
         * switch off.
         */
        public void bindShareAction(DataTypes.ShareAction shareAction) {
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
         * Returns false after opening the continue dialog. The chain then resumes through
         * continueListener.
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

        /**
         * Uses the dateTimeSet text. An empty value, the "never" text or the "not set" text counts
         * as missing, but only while the switch is on.
         */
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
         * Compares only switch positions with the baseline from binding. Example: turning the
         * password switch on and then off again gives false, even if the password or date values
         * changed.
         */
        public boolean hasUnsavedChanges() {
            return permissionsSetting.dieLineInitiallyChecked != diedLineSwitch.isChecked()
                    || permissionsSetting.passwordInitiallyChecked != passwordSwitch.isChecked();
        }
    }
}
