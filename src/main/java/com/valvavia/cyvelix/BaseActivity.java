/*
 * Base for screens whose layout and views are found by resource name. onCreate resolves the
 * subclass's layout name, applies the optional global UI config, sets the content view, styles the
 * standard top bar, then runs onPreInit, initViews and onInitFinished in that order; if the name
 * maps to no layout id, only a toast is shown. Loading and message dialogs use callbacks from the
 * config when present, and otherwise a ProgressDialog or ChatDialog built on first use and reused.
 * onDestroy asks the shared config instance to release its resources.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvelix.config.ActivityUIConfigParamData;
import com.cyvelix.config.KF5ActivityUiConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.api.HttpDialogCallBack;
import com.cyvelix.config.api.HttpRequestLoadingDialogCallBack;
import com.cyvelix.init.CYVELIXConfig;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.view.ChatDialog;
import com.cyvelix.view.ProgressDialog;

import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set to this at the start of onCreate and used as the Context for toasts and dialogs.
     */
    protected Activity activity;
    protected TextView rightTextView;
    private ImageView returnImage;
    private TextView titleView;
    /**
     * Resolved once in onCreate from getLayoutName and reused for the layout lookup and in error
     * messages.
     */
    private String layoutName;
    private ProgressDialog progressDialog;
    protected KF5ActivityUiConfig uiConfig;
    /**
     * Taken from the UI config; when non-null it replaces the built-in ProgressDialog in both
     * showLoading and dismissLoading.
     */
    private HttpRequestLoadingDialogCallBack loadingCallBack;

    private ChatDialog confirmDialog;
    private ChatDialog cancelDialog;

    /**
     * Name of the layout resource to show; a name that resolves to an id of zero or less stops
     * onCreate from building the screen.
     */
    protected abstract String getLayoutName();

    /**
     * Called after the content view is set and the top bar is wired, between onPreInit and
     * onInitFinished.
     */
    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        layoutName = getLayoutName();
        // Found ids are positive; zero or less means the named layout is missing, so no content
        // view is set and none of the init hooks run.
        if (getLayoutId() > 0) {
            uiConfig = CYVELIXActivityUIManager.getActivityUiConfig();
            if (uiConfig != null) {
                loadingCallBack = uiConfig.getLoadingDialogCallBack();
                // The theme is set before setContentView so that the inflated views pick it up.
                if (uiConfig.getThemeId() > 0) {
                    setTheme(uiConfig.getThemeId());
                }
            }
            setContentView(getLayoutId());
            // The top bar is wired before the subclass hooks so they can call setTitleText and
            // setRightText on views that already exist.
            initTopViews();
            onPreInit();
            initViews();
            onInitFinished();
        } else {
            showToast("名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
        }
    }

    protected void onPreInit() {
    }

    protected void onInitFinished() {
    }

    private void initTopViews() {
        // findViewByName throws for a name with no resource id, so all four top-bar ids must exist
        // as resources; a null result only means the id is not in this particular layout.
        returnImage = findViewByName("kf5_return_img");
        if (returnImage != null) {
            returnImage.setOnClickListener(this);
            if (uiConfig != null && uiConfig.getReturnImageRes() != 0)
                    returnImage.setImageResource(uiConfig.getReturnImageRes());
        }
        RelativeLayout topLayout = findViewByName("kf5_top_layout");
        if (topLayout != null && uiConfig != null) {
            // Each style value is applied only when it differs from its default, so values left
            // unset in the config keep the layout's own styling.
            if (uiConfig.getTopLayoutBackgroundColor() != ActivityUIConfigParamData.DEFAULT_COLOR) {
                topLayout.setBackgroundColor(uiConfig.getTopLayoutBackgroundColor());
            }
            int topLayoutHeight = uiConfig.getTopLayoutHeight();
            if (topLayoutHeight > 0) {
                topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, topLayoutHeight));
            }
        }
        titleView = findViewByName("kf5_title");
        if (titleView != null && uiConfig != null) {
            // The values -1, 22 and 20 serve as the not-set markers for title color, title size
            // and right text size.
            if (uiConfig.getTitleTextColor() != -1) {
                titleView.setTextColor(uiConfig.getTitleTextColor());
            }
            if (uiConfig.getTitleTextSize() != 22) {
                titleView.setTextSize(uiConfig.getTitleTextSize());
            }
        }
        rightTextView = findViewByName("kf5_right_text_view");
        if (rightTextView != null) {
            rightTextView.setOnClickListener(this);
        }
        if (rightTextView != null && uiConfig != null) {
            if (uiConfig.getRightTextColorRes() > 0 && getResources().getColorStateList(uiConfig.getRightTextColorRes()) != null) {
                rightTextView.setTextColor(getResources().getColorStateList(uiConfig.getRightTextColorRes()));
            }
            if (uiConfig.getRightTextSize() != 20) {
                rightTextView.setTextSize(uiConfig.getRightTextSize());
            }
            if (uiConfig.getRightTextBackgroundRes() != 0) {
                rightTextView.setBackgroundResource(uiConfig.getRightTextBackgroundRes());
            }
        }
    }

    protected void setTitleText(String text) {
        if (titleView != null && !TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    protected void setRightText(String text) {
        if (rightTextView != null && !TextUtils.isEmpty(text)) {
            rightTextView.setText(text);
        }
    }

    protected void setRightEnabled(boolean enable) {
        if (rightTextView != null) {
            rightTextView.setEnabled(enable);
        }
    }

    protected boolean isRightEnabled() {
        if (rightTextView != null) {
            return rightTextView.isEnabled();
        }

        return false;
    }

    protected void hideRightText() {
        if (rightTextView != null) {
            rightTextView.setVisibility(View.INVISIBLE);
        }
    }

    protected void hideTitle() {
        if (titleView != null) {
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    protected void showLoading(String msg) {
        if (loadingCallBack != null) {
            loadingCallBack.showLoadingDialog(activity, msg);
        } else {
            // Built on first use and kept for reuse; an empty msg leaves any content set by an
            // earlier call in place.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
            }
            if (!TextUtils.isEmpty(msg)) {
                progressDialog.setContent(msg);
            }
            progressDialog.show();
        }
    }

    protected void startActivityTo(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    protected void dismissLoading() {
        // Picks the same branch as showLoading, since both test whether the callback is non-null.
        if (loadingCallBack != null) {
            loadingCallBack.dismissLoadingDialog(activity);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the return image is handled here; a subclass that overrides onClick for the right
        // text has to call super to keep the back behaviour.
        if (v == returnImage) {
            finish();
        }
    }

    private int getLayoutId() {
        // Uses the layoutName captured in onCreate, so it only gives a meaningful result after
        // that assignment.
        return ResourceIDFinder.getLayoutId(layoutName);
    }

    protected int getLayoutIdByName(String name) {
        return ResourceIDFinder.getLayoutId(name);
    }

    protected int getColorByName(String colorName) {
        return getResources().getColor(ResourceIDFinder.getColorId(colorName));
    }

    protected int getStyleIdByName(String styleName) {
        return ResourceIDFinder.getDimenId(styleName);
    }

    protected int getViewIdByName(String idName) {
        return ResourceIDFinder.getViewId(idName);
    }

    protected Drawable getDrawableByName(String idName) {
        return getResources().getDrawable(ResourceIDFinder.getDrawableId(idName));
    }

    protected int getAnimIdByName(String idName) {
        return ResourceIDFinder.getAnimId(idName);
    }

    protected String getStringByName(String strId) {
        return getString(ResourceIDFinder.getStringId(strId));
    }

    protected void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showErrorDialog(String error) {
        if (!TextUtils.isEmpty(error)) {
            // A null or empty error falls back to a generic request-failed message; both cases use
            // the cancel-style dialog with no listener.
            showDialogWithCancel("温馨提示", error, "确定", null);
        } else {
            showDialogWithCancel("温馨提示", "请求失败", "确定", null);
        }
    }

    protected void showRequestFailedToast() {
        showToast("请求失败，请稍后重试");
    }

    /**
     * With a config dialog callback, its left button counts as positive and its right button as
     * negative. The built-in ChatDialog is created only once and takes each call's title, message,
     * button texts and listener.
     */
    public void showDialog(String title, String msg, String positiveTips,
                           String negativeTips, final OnDialogBtnClickCallBack dialogListener) {
        if (uiConfig != null && uiConfig.getDialogCallBack() != null) {
            uiConfig.getDialogCallBack().showDialog(activity, title, msg, positiveTips, negativeTips, new HttpDialogCallBack() {
                @Override
                public void onLeftBtnClick() {
                    if (dialogListener != null) {
                        // On the callback path the listener gets null for the dialog, since the
                        // callback offers none.
                        dialogListener.onPositiveClick(null);
                    }
                }

                @Override
                public void onRightBtnClick() {
                    if (dialogListener != null) {
                        dialogListener.onNegativeClick(null);
                    }
                }
            });
        } else {
            if (confirmDialog == null) {
                confirmDialog = new ChatDialog(activity);
            }
            confirmDialog
                        .setTitle(title)
                        .setMessage(msg)
                        .setLeftButton(positiveTips,
                                new ChatDialog.onClickListener() {

                                    @Override
                                    public void onClick(ChatDialog chatDialog) {
                                        if (dialogListener != null) {
                                            dialogListener.onPositiveClick(null);
                                        }
                                    }
                                })
                        .setRightButton(negativeTips, new ChatDialog.onClickListener() {

                            @Override
                            public void onClick(ChatDialog chatDialog) {
                                if (dialogListener != null) {
                                    // Only the negative button passes the ChatDialog to the
                                    // listener; the positive button passes null.
                                    dialogListener.onNegativeClick(chatDialog);
                                }
                            }
                        });
            confirmDialog.show();
        }

    }

    protected void showDialogWithCancel(String title, String msg, String positiveTips,
                                        final OnDialogBtnClickCallBack dialogListener) {
        if (uiConfig != null && uiConfig.getDialogCallBack() != null) {
            // The left button carries a fixed cancel label and does nothing, while positiveTips
            // labels the right button, which triggers onPositiveClick.
            uiConfig.getDialogCallBack().showDialog(activity, title, msg, "取消", positiveTips,
                    new HttpDialogCallBack() {
                        @Override
                        public void onLeftBtnClick() {
                        }

                        @Override
                        public void onRightBtnClick() {
                            if (dialogListener != null) {
                                dialogListener.onPositiveClick(null);
                            }
                        }
                    });
        } else {
            // Like confirmDialog, this is created on first use and takes each call's texts and
            // listener.
            if (cancelDialog == null) {
                cancelDialog = new ChatDialog(activity);
            }
            // Only a left button is set, labelled positiveTips; pressing it calls onPositiveClick
            // with null.
            cancelDialog
                        .setTitle(title)
                        .setMessage(msg)
                        .setLeftButton(positiveTips,
                                new ChatDialog.onClickListener() {

                                    @Override
                                    public void onClick(ChatDialog chatDialog) {
                                        if (dialogListener != null) {
                                            dialogListener.onPositiveClick(null);
                                        }
                                    }
                                });
            cancelDialog.show();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByName(String name) {
        int viewId = getViewIdByName(name);
        // Zero means no resource id with this name exists; this is thrown as an
        // IllegalArgumentException instead of returning null.
        if (viewId == 0) {
            throw new IllegalArgumentException("布局" + layoutName + "中，Id名称为：" + name + "的组件不存在！\n请检查您的代码");
        }
        // The cast is unchecked, so a wrong T fails with a ClassCastException at the caller's
        // assignment.
        return (T) findViewById(viewId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every subclass's destroy, after the framework's own teardown in super.onDestroy.
        CYVELIXConfig.INSTANCE.releaseResource();
    }

}
