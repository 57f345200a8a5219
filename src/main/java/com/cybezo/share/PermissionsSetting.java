package com.cybezo.share;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.cybezo.anim.animator.ExpandCollapseAnimation;
import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnCancelClickedListener;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.ShareAction;
import com.cybezo.model.DataTypes.ShareResponse;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.utils.Utils;
import com.cybezo.widget.datetimepicker.date.DatePickerDialog;
import com.cybezo.widget.view.DateTimeSet;

import org.joda.time.DateTime;

/**
 * Edits one share link's permissions, keeping originShareAction as the baseline and shareAction as
 * the working copy. Every edit reports both to onShareLinkEditListener.
 */
public class PermissionsSetting extends BaseFragment {

    PermissionsSetting.OnShareLinkEditListener onShareLinkEditListener;
    private PasswordSetDialog passwordSetDialog;
    private DatePickerDialog datePickerDialog;

    BaseMessageBox messageBox;

    BaseItem item;
    DataTypes.ShareAction shareAction = null;
    DataTypes.ShareAction originShareAction;
    private DataTypes.ShareResponse shareResponse;

    PermissionsSetting$ShareTaskHolder shareTaskHolder;
    DateTimeSet dateTimeSet;
    DataTypes.SharedLink sharedLink;
    boolean dieLineInitiallyChecked;
    boolean passwordInitiallyChecked;

    /**
     * The listener lives only in a field, not in the arguments, so a fragment the system
     * re-creates with the default constructor has it null.
     */
    public static PermissionsSetting newInstance(PermissionsSetting.OnShareLinkEditListener onShareLinkEditListener) {
        PermissionsSetting permissionsSetting = new PermissionsSetting();
        permissionsSetting.onShareLinkEditListener = onShareLinkEditListener;
        return permissionsSetting;
    }

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_setpermissions, null);
        // initViews reads sharedLink and item, so onCreate must already have filled them from the
        // arguments.
        shareTaskHolder = new PermissionsSetting$ShareTaskHolder(this, getActivity(), rootView);
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "ShareLinkPermissionSet";
    }


    /**
     * Callers pass 0 to expand a row being shown and 1 to collapse a row being hidden.
     */
    void animateView(View target, int type/*展开-收起*/) {
        Animation animation = new ExpandCollapseAnimation(target, type);
        animation.setDuration(330);
        target.startAnimation(animation);
    }

    /**
     * The confirm button reopens the matching setter, chosen by comparing failReason with the two
     * prompt strings. The cancel button waives the check and continues.
     */
    void showContinueDialog(final String failReason, final OnShareContinueListener continueListener) {
        final BaseActivity baseActivity = ((BaseActivity) getActivity());
        final BottomSlidingNewDialog dialog = new SlidingMenuFactory(baseActivity).createConfirmDialog(
                failReason, getString(R.string.setting), getString(R.string.ok));
        dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked(View v) {
                // The match is on exact resource text, so callers must pass these same strings.
                // For any other text, confirm leaves the dialog open.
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
     * Due time is checked before password. A failing check shows a prompt and returns false, and
     * the chain resumes from that prompt's callback with the remaining flags. continueListener
     * runs only once every requested check has passed or been waived.
     */
    protected void checkRequiredSettings(final boolean dueTime, final boolean password,
                                         final OnShareContinueListener continueListener) {
        if (dueTime) {
            if (!shareTaskHolder.checkDueTimeBeforeContinue(new OnShareContinueListener() {
                @Override
                public void onContinue() {
                    // Due time has been waived, so only the password check remains.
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
        // Reported as handled, so the base handling is skipped for this error type.
        if (e.getExceptionType() == NetworkException.NetExcep.invalid_request_data) {
            return true;
        }
        return super.handleNetworkError(e);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Normally set in onCreate from the arguments; otherwise built from sharedLink, or left
        // empty when there is none.
        if (shareAction == null) {
            if (sharedLink != null) {
                shareAction = DataTypes.ShareAction.Instanceof(sharedLink);
            } else {
                shareAction = new DataTypes.ShareAction();
            }
        }

        //判断过期时间是否有效
        if (!isDueTimeValid(shareAction.due_time)) {
            // Posted so the dialog opens on a later main-loop message, not inside this lifecycle
            // call.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showExpiredDialog();
                }
            });
        }
        shareTaskHolder.bindShareAction(shareAction);
        // Recorded after binding, so hasUnsavedChanges compares against the bound switch states.
        dieLineInitiallyChecked = shareTaskHolder.diedLineSwitch.isChecked();
        passwordInitiallyChecked = shareTaskHolder.passwordSwitch.isChecked();
    }

    /**
     * null is invalid and "never_expire" is always valid. Any other value is invalid once
     * Utils.isPastDay reports its date as past.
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

    protected void showPasswordDialog(final boolean continueAfterSet) {
        // Avoids stacking a second password dialog over a visible one.
        if (passwordSetDialog != null && passwordSetDialog.isVisible()) {
            return;
        }
        passwordSetDialog = new PasswordSetDialog();
        passwordSetDialog.setOnPasswordSetListener(new PasswordSetDialog.OnPasswordSetListener() {
            @Override
            public void onPasswordSet(String password) {
                // Only a mask is shown. isPasswordNotSet and checkPasswordBeforeContinue read this
                // text, not shareAction.
                shareTaskHolder.passwordText.setText("******");
                shareAction.password = password;
                shareAction.password_protected = true;
                if (onShareLinkEditListener != null) {
                    onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction,
                            shareTaskHolder.hasUnsavedChanges());
                }
                // When opened from the continue prompt, only the password check is re-run, and
                // then the settings are saved.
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

    protected void saveShareSettings() {
        // The loading box also marks a save in progress; checkSettingsBeforeExit returns early
        // while it is shown.
        MessageBoxFactory.showLoading(getSupportFragmentManager(),
                getString(R.string.changing_premission_setting));
        // An expired or missing due time is sent as "never_expire" rather than as a past date.
        if (!isDueTimeValid(shareAction.due_time)) {
            shareAction.due_time = "never_expire";
            if (onShareLinkEditListener != null) {
                onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction,
                        shareTaskHolder.hasUnsavedChanges());
            }
        }
        ShareLinkOperatorHelper.getInstance(getContext()).editShareLink(sharedLink, item, shareAction);
    }

    final void showExpiredDialog() {
        // Only one expired box is shown at a time.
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
     * The picker starts at the stored due date, or at today when there is none or it is
     * "never_expire".
     */
    public void showDatePicker(final boolean checkSettings) {
        DateTime current = org.joda.time.DateTime.now();
        DateTime targetDate = org.joda.time.DateTime.now();
        if (shareAction != null && shareAction.due_time != null && !"never_expire".equals(shareAction.due_time)) {
            targetDate = org.joda.time.DateTime.parse(shareAction.due_time);
        }
        datePickerDialog = DatePickerDialog.newInstance(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
                        // Picker months are zero-based: March is passed as 2 and comes back as 2,
                        // then is stored as 3.
                        dateTimeSet.setDate(year, month + 1, day);
                        if (shareAction != null) {
                            shareAction.due_time = dateTimeSet.getText();
                            if (onShareLinkEditListener != null) {
                                onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction,
                                        shareTaskHolder.hasUnsavedChanges());
                            }
                            // checkSettings is true only when the picker was opened from the
                            // continue prompt, so the exit checks run again and may save.
                            checkSettingsBeforeExit(checkSettings);
                        }
                    }
                }, targetDate.getYear(), targetDate.getMonthOfYear() - 1, targetDate.getDayOfMonth(), false);
        // Selectable years run from the current year to 100 years ahead.
        datePickerDialog.setYearRange(current.getYear(), current.getYear() + 100);
        datePickerDialog.setMinDate(current.getYear(), current.getMonthOfYear(), current.getDayOfMonth());
        datePickerDialog.show(getChildFragmentManager(), "dataSelected");
    }

    /**
     * Does nothing unless clickBack is true. An invalid date is handled first; otherwise it saves
     * only when something changed or a switched-on setting is still empty.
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
        if (!hasChanges() && !shareTaskHolder.isPasswordNotSet() && !shareTaskHolder.isDueTimeNotSet()) {
            return;
        }
        if (!isDueTimeValid(shareAction.due_time)) {
            showExpiredDialog();
            return;
        }
        // A save request is already running.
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
        return !originShareAction.equals(shareAction);
    }

    /**
     * Returns true when it has shown the dialog and taken over the exit; false lets the caller
     * leave normally. The confirm button ("not save") leaves without saving.
     */
    public boolean confirmSaveOnExit() {
        if (hasChanges() || shareTaskHolder.isPasswordNotSet() || shareTaskHolder.isDueTimeNotSet()) {
            final BaseActivity baseActivity = ((BaseActivity) getActivity());
            final BottomSlidingNewDialog dialog = new SlidingMenuFactory(baseActivity).createConfirmDialog(
                    getString(R.string.sure_save_edit), getString(R.string.not_save), getString(R.string.save));
            dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View v) {
                    dialog.dismiss();
                    getActivity().supportFinishAfterTransition();
                }
            });
            dialog.setOnCancelClickedListener(new OnCancelClickedListener() {
                @Override
                public void onCancelClicked(View v) {
                    dialog.dismiss();
                    // The cancel button ("save") runs the required-setting checks before saving.
                    checkRequiredSettings(true, true, new OnShareContinueListener() {
                        @Override
                        public void onContinue() {
                            // If nothing differs after the checks, it leaves without sending a
                            // request.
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
        item = (BaseItem) getArguments().getSerializable("ItemInfo");
        sharedLink = (DataTypes.SharedLink) getArguments().getSerializable("SharedLink");

        // The "ShareAction" argument is required; without it the next line throws.
        shareAction = (DataTypes.ShareAction) getArguments().getSerializable("ShareAction");
        // Cleared before cloning, so both copies start with an empty password and only a newly
        // entered one counts as a change.
        shareAction.password = "";
        originShareAction = (DataTypes.ShareAction) shareAction.clone();
        // Restored state replaces the argument copies, so edits survive re-creation.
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
        // The listener is not saved here; see newInstance.
        outState.putSerializable("ShareAction", shareAction);
        outState.putSerializable("ShareResponse", shareResponse);
        outState.putSerializable("originShareAction", originShareAction);
        super.onSaveInstanceState(outState);
    }

    public interface OnShareLinkEditListener {
        /**
         * Called after every edit. hasUnsavedChanges covers only the due-time and password switch
         * states.
         */
        public void onShareLinkEdited(DataTypes.ShareAction originLink, DataTypes.ShareAction newLink, boolean hasUnsavedChanges);
    }
}
