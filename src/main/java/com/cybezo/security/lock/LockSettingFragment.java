/*
 * Shows the lock settings page and wires its rows to LockManager and to the hosting
 * LockSettingActivity. updateLockViews runs on every onResume, so the page reflects changes made
 * in other screens, such as a lock that was set up or disabled. With a number or pattern lock
 * enabled, it offers closing and changing the password, the auto-lock mode and the auto-exit
 * switch. Otherwise it only offers starting a lock and hides the security section.
 */
package com.cybezo.security.lock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseFragment;
import com.cybezo.pousheng.R;
import com.cybezo.widget.switchbutton.SwitchButton;

public class LockSettingFragment extends BaseFragment {
    SwitchButton autoExitSwitch;
    /**
     * Cast in onCreate, so this fragment must be hosted by LockSettingActivity or a
     * ClassCastException is thrown.
     */
    LockSettingActivity settingActivity;
    private View securitySettingArea;
    private View autoExitArea;
    private View autoLockArea;
    private TextView switchLockText;
    private TextView autoLockModeText;
    private TextView changeLockText;
    private View fingerprintArea;
    private View securityTitleView;

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The views are looked up once here and reused by every updateLockViews call.
        View view = inflater.inflate(R.layout.fragment_lock_setting, null);
        changeLockText =(TextView) view.findViewById(R.id.tv_change_lock);
        switchLockText =(TextView) view.findViewById(R.id.tv_switch_lock);
        securityTitleView = view.findViewById(R.id.tv_security_setting_title);
        securitySettingArea = view.findViewById(R.id.area_security_setting);
        fingerprintArea = view.findViewById(R.id.area_security_fingerprint);
        autoLockArea = view.findViewById(R.id.area_auto_lock);
        autoExitArea = view.findViewById(R.id.area_auto_exit);
        autoLockModeText =(TextView) view.findViewById(R.id.tv_auto_lock_mode);
        autoExitSwitch = (SwitchButton) view.findViewById(R.id.switch_auto_exit);
        return view;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingActivity = (LockSettingActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLockViews();
    }


    private void updateLockViews() {
        // Either lock type counts as enabled; both branches set their click listeners again on
        // each resume, replacing the earlier ones.
        if (LockManager.getInstance().isNumberLockEnabled() || LockManager.getInstance().isPatternLockEnabled()) {
            switchLockText.setText(R.string.close_password);
            changeLockText.setEnabled(true);
            securityTitleView.setVisibility(View.VISIBLE);
            securitySettingArea.setVisibility(View.VISIBLE);
            autoLockModeText.setText(LockManager.getInstance().getAutoLockMode());
            autoExitSwitch.setCheckedImmediately(LockManager.getInstance().isAutoExitEnabled());
            switchLockText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingActivity.showDisableLock();
                }
            });
            changeLockText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingActivity.showChangePassword();
                }
            });
            autoLockArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen mode appears when this page resumes after the chooser closes.
                    CybezoRedirector.openLockAutoTimeChoose(getActivity());
                }
            });
            autoExitArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling the switch fires the listener below, so a click on the row and a
                    // click on the switch both save through setAutoExitEnabled.
                    autoExitSwitch.setChecked(!autoExitSwitch.isChecked());
                }
            });
            autoExitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LockManager.getInstance().setAutoExitEnabled(isChecked);
                }
            });
        } else {
            switchLockText.setText(R.string.start_use_password);
            changeLockText.setEnabled(false);
            switchLockText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setup starts from the lock-mode chooser; the new lock shows up here on the
                    // next onResume.
                    CybezoRedirector.openLockModeChooseForSetup(getActivity());
                }
            });
            securityTitleView.setVisibility(View.GONE);
            securitySettingArea.setVisibility(View.GONE);
        }
        // Hidden in both states, after either branch has run.
        fingerprintArea.setVisibility(View.GONE);
    }
}
