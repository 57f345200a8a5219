/*
 * Lets the user pick simplified Chinese, traditional Chinese or English with three check boxes
 * kept mutually exclusive, and applies the choice when the action bar's save button is pressed.
 * Saving stores the locale, refreshes the application locale and sends the locale tag to the
 * server in a task. Shortly afterwards it reopens the main screen with clear-top.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SettingProvider;

import java.util.Locale;

public class SettingLanguageActivity extends BaseActionBarActivity {
    private View zhCnArea, zhTwArea, enArea;
    CheckBox zhCnCheckBox, zhTwCheckBox, enCheckBox;

    /**
     * Checks only the given box and unchecks the other two; passing null, or a box not among the
     * three, leaves all of them unchecked.
     */
    private void selectCheckBox(CheckBox object) {
        for (CheckBox box : new CheckBox[]{zhCnCheckBox, zhTwCheckBox, enCheckBox}) {
            box.setChecked(box == object);
        }
    }

    /**
     * Locale.equals compares language, country and variant, so only exact matches count: zh_CN
     * hits the first branch, but plain zh or en_US match nothing and return false without touching
     * the boxes.
     */
    private boolean selectLocale(Locale locale) {
        if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
            selectCheckBox(zhCnCheckBox);
        } else if (Locale.TRADITIONAL_CHINESE.equals(locale)) {
            selectCheckBox(zhTwCheckBox);
        } else if (Locale.ENGLISH.equals(locale)) {
            selectCheckBox(enCheckBox);
        } else {
            return false;
        }
        return true;
    }

    private View.OnClickListener areaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.area_zh_cn:
                    selectCheckBox(zhCnCheckBox);
                    break;
                case R.id.area_zh_tw:
                    selectCheckBox(zhTwCheckBox);
                    break;
                case R.id.area_en:
                    selectCheckBox(enCheckBox);
                    break;
            }
        }
    };
    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // selectCheckBox keeps at most one box checked, so the order of these tests does not
            // change the outcome; if none is checked, nothing is applied.
            if (enCheckBox.isChecked()) {
                applyLocale(Locale.ENGLISH);
            } else if (zhTwCheckBox.isChecked()) {
                applyLocale(Locale.TRADITIONAL_CHINESE);
            } else if (zhCnCheckBox.isChecked()) {
                applyLocale(Locale.SIMPLIFIED_CHINESE);
            }
        }
    };
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * The locale is saved first so that the task below can read its tag back from SettingProvider
     * instead of using the parameter.
     */
    private void applyLocale(final Locale locale) {
        SettingProvider.saveLocale(SettingLanguageActivity.this, locale);
        SettingProvider.applySimplifiedChineseLocale(this);
        CybezoApplication.getInstance().refreshLocale();
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected void onResult(Object object) {
            }

            @Override
            protected Object process(Bundle bundle) {
                String locale = SettingProvider.getLocaleTag(SettingLanguageActivity.this);
                // The request's result goes to onResult, which ignores it; network errors reach
                // the activity's handleException only while it is not finishing, and the callback
                // always returns true.
                return NetworkManager.getOrCreateInstance(SettingLanguageActivity.this).setLanguage(locale, CybezoApplication.getConfigValue(), new ExceptionHandleCallBack() {
                    @Override
                    public boolean handleException(NetworkException e) {
                        if (!isFinishing()) {
                            SettingLanguageActivity.this.handleException(e);
                        }
                        return true;
                    }
                });
            }

        });

        // Runs 100 ms later: the flag is set before the main screen is opened with clear-top, and
        // the fade transition follows right after that start, as overridePendingTransition
        // requires.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CybezoConfiguration.languageChanged = true;//when language change,set true
                CybezoRedirector.openMainClearTop(SettingLanguageActivity.this);
                SettingLanguageActivity.this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }
        }, 100);
    }

    @Override
    public boolean onContentReady() {
        // Title, plus a save button wired to saveListener and a back action that calls
        // onBackPressed.
        ActionBarHelperNew.setActionBarFull(this, getString(R.string.show_language), getString(R.string.save),
                saveListener, true, backListener);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language);

        zhCnArea = findViewById(R.id.area_zh_cn);
        zhTwArea = findViewById(R.id.area_zh_tw);
        enArea = findViewById(R.id.area_en);
        zhCnCheckBox = (CheckBox) findViewById(R.id.checkbox_zh_cn);
        zhTwCheckBox = (CheckBox) findViewById(R.id.checkbox_zh_tw);
        enCheckBox = (CheckBox) findViewById(R.id.checkbox_en);

        zhCnArea.setOnClickListener(areaClickListener);
        zhTwArea.setOnClickListener(areaClickListener);
        enArea.setOnClickListener(areaClickListener);
        // Falls back to the current locale when the saved one is missing or unsupported; if both
        // miss, no box is checked and save does nothing.
        if (!selectLocale(SettingProvider.getSavedLocale(this))) {
            selectLocale(SettingProvider.getCurrentLocale(this));
        }
    }
}
