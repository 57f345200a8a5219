/*
 * Shows the settings screen. It binds the layout's rows and switches into annotated fields and
 * loads each switch from SettingProvider. Row taps open other screens through CybezoRedirector,
 * and every switch change is written straight back to SettingProvider.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.switchbutton.SwitchButton;

public class SettingActivity extends BaseActionBarActivity {
    @ViewBind(viewId = R.id.lin_language)
    private View languageArea;
    @ViewBind(viewId = R.id.lin_cache)
    private View cacheArea;
    @ViewBind(viewId = R.id.lin_password_lock)
    private View passwordLockArea;

    @ViewBind(viewId = R.id.wify_download_only)
    private SwitchButton wifiDownloadOnlySwitch;
    @ViewBind(viewId = R.id.switch_login_state)
    private SwitchButton loginStateSwitch;

    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.setting)).build());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Fills the @ViewBind fields by looking up their view ids, so it must run after
        // setContentView; until it runs every bound field is null and the lines below would throw.
        ViewBinder.bind(this);
        // The switches are seeded before their listeners are attached below, so loading the saved
        // values does not trigger a write back to SettingProvider.
        wifiDownloadOnlySwitch.setChecked(SettingProvider.isWifiDownload(this));
        loginStateSwitch.setChecked(SettingProvider.isKeepLoginState(this));

        languageArea.setEnabled(false);

        // Each row only opens another screen; none of them changes any setting here.
        languageArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openLanguageSettings(SettingActivity.this);
            }
        });

        cacheArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openClearCache(SettingActivity.this);
            }
        });
        passwordLockArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openLockSettings(SettingActivity.this);
            }
        });

        // Every toggle is persisted immediately with no save step; the new checked state is stored
        // as is.
        wifiDownloadOnlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingProvider.setWifiDownload(SettingActivity.this, isChecked);
            }
        });
        loginStateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingProvider.setKeepLoginState(SettingActivity.this, isChecked);
            }
        });
    }
}
