/*
 * Inflates one action bar into a container and lets each page replace its content through
 * setParams, while a Config fixed at construction limits what may show (back arrow, left text,
 * go-to icon and title click) and sets colors. Button handlers read the listener fields at tap
 * time, so setParams and the setters swap listeners without rebinding views. The left button falls
 * back from the page's listener to the manager's back listener to the activity's back press.
 * setupTabs swaps the title for a TabLayout until the next setParams brings the title back.
 */
package com.cybezo.actionbar;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionButtonContainers;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.framework.tab.TabInfo;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the page action bar inside the given container (an ActionBarLayout with a left back/text
 * button, a centered title with optional icon and subtitle, and a right text button plus the
 * action icon row) and applies Params to it.
 */
public class ActionLayoutManager {
    private final Activity activity;
    private final ViewGroup container;
    private final Config config;
    private final View rootView;
    private final ImageView backView;
    private final TextView leftTextView;
    private final View titleArea;
    private final TextView titleView;
    private final ImageView titleIconView;
    private final TextView subTitleView;
    private final TextView rightTextView;
    private final View loadingView;
    private final ActionButtonContainers actionContainers;
    private final View dividerView;
    /**
     * backClickListener persists across pages, while leftClickListener and rightClickListener are
     * overwritten by every setParams call, with null when the params set none.
     */
    private View.OnClickListener backClickListener;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private ActionListener actionListener;
    /**
     * Created by the first setupTabs call and reused after; null before that.
     */
    private TabLayout tabLayout;

    public ActionLayoutManager(Activity activity, ViewGroup container) {
        this(activity, container, Config.builder().build());
    }

    public ActionLayoutManager(Activity activity, ViewGroup container, Config config) {
        this.activity = activity;
        this.container = container;
        this.config = config;
        // Inflated without attaching so the root gets layout params made for the container, then
        // added to it here.
        rootView = LayoutInflater.from(activity).inflate(R.layout.actionbar_layout, container, false);
        container.addView(rootView);
        backView = (ImageView) rootView.findViewById(R.id.actionbar_back);
        leftTextView = (TextView) rootView.findViewById(R.id.actionbar_left_text);
        titleArea = rootView.findViewById(R.id.actionbar_title_area);
        titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
        titleIconView = (ImageView) rootView.findViewById(R.id.actionbar_title_icon);
        subTitleView = (TextView) rootView.findViewById(R.id.actionbar_subtitle);
        rightTextView = (TextView) rootView.findViewById(R.id.actionbar_right_text);
        loadingView = rootView.findViewById(R.id.actionbar_loading);
        actionContainers = (ActionButtonContainers) rootView.findViewById(R.id.actionbar_actions);
        dividerView = rootView.findViewById(R.id.actionbar_divider);

        // One handler serves both the back arrow and the left text, so they act alike whichever of
        // the two is shown.
        View.OnClickListener leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An own left listener of the params wins, then one set on the manager, then back.
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                } else if (backClickListener != null) {
                    backClickListener.onClick(v);
                } else {
                    ActionLayoutManager.this.activity.onBackPressed();
                }
            }
        };
        backView.setOnClickListener(leftListener);
        leftTextView.setOnClickListener(leftListener);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page's listener runs first and the ActionListener after it, so both are
                // called on one tap.
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
                // The right text is the page's "done" button.
                if (actionListener != null) {
                    actionListener.onDoneClicked();
                }
            }
        });

        // Each color field holds a color resource id, 0 meaning unset; an unset color leaves the
        // layout's own look.
        if (config.backgroundColor != 0) {
            rootView.setBackgroundColor(ContextCompat.getColor(activity, config.backgroundColor));
        }
        if (config.titleColor != 0) {
            int color = ContextCompat.getColor(activity, config.titleColor);
            titleView.setTextColor(color);
            subTitleView.setTextColor(color);
            leftTextView.setTextColor(color);
            rightTextView.setTextColor(color);
        }
        if (config.iconColor != 0) {
            int color = ContextCompat.getColor(activity, config.iconColor);
            // SRC_IN paints the icon's shape in the color while keeping its transparent parts.
            backView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            titleIconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        // Only the starting state; setParams and setBackButtonVisible recompute the arrow's
        // visibility later, still under config.showBack.
        backView.setVisibility(config.showBack ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the whole bar content with what the params ask for; anything not set in the params
     * is reset to its default (no title icon, no left or right text, no action icons).
     */
    public void setParams(Params params) {
        // An earlier setupTabs call left the title area hidden and the tabs shown, so each new set
        // of params restores the title.
        titleArea.setVisibility(View.VISIBLE);
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
        setTitle(params.title);
        // With showGoTo off the icon is forced to 0, which updateTitleIcon treats as hidden.
        updateTitleIcon(config.showGoTo ? params.titleIcon : 0);
        // The title is clickable only with a listener, titleClickable true and showGoTo on;
        // otherwise clickable is cleared too, since setOnClickListener(null) alone leaves a view
        // clickable.
        if (params.titleClickListener != null && params.titleClickable && config.showGoTo) {
            titleArea.setOnClickListener(params.titleClickListener);
        } else {
            titleArea.setOnClickListener(null);
            titleArea.setClickable(false);
        }

        // A leftIcon of 0 falls back to the default back arrow drawable.
        backView.setImageResource(params.leftIcon != 0 ? params.leftIcon : R.drawable.actionbar_back);
        // Example: leftText set with showClose on shows the text and hides the arrow; with
        // showClose off the text is hidden and the arrow shows if backVisible and showBack are
        // both true.
        boolean hasLeftText = params.leftText != null && config.showClose;
        leftTextView.setText(params.leftText);
        leftTextView.setVisibility(hasLeftText ? View.VISIBLE : View.GONE);
        backView.setVisibility(!hasLeftText && params.backVisible && config.showBack ? View.VISIBLE : View.GONE);
        // A null here sends left taps to backClickListener or, without it, to the activity's back
        // press.
        leftClickListener = params.leftClickListener;

        rightTextView.setText(params.rightText);
        rightTextView.setVisibility(params.rightText != null ? View.VISIBLE : View.GONE);
        // Params default rightEnabled to true, so a page that sets nothing gets an enabled, fully
        // opaque right text.
        setRightEnabled(params.rightEnabled);
        rightClickListener = params.rightClickListener;

        // The search icon, when asked for, comes first, then the page's icons in the order they
        // were added.
        List<ActionIconBeen> icons = new ArrayList<>();
        if (params.searchVisible) {
            icons.add(new ActionIconBeen(R.drawable.vector_search, Action.search, "search"));
        }
        icons.addAll(params.actionIcons);
        actionContainers.setActions(icons.toArray(new ActionIconBeen[icons.size()]));
        actionContainers.setOnActionIconClickListener(params.actionIconClickListener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // This hides the subtitle, so setSubTitle must be called after setTitle to keep one.
        hideSubTitle();
    }

    public void setTitleAndSubtitle(CharSequence title, CharSequence subTitle) {
        titleView.setText(title);
        // With a null listener the subtitle is shown but not clickable.
        setSubTitle(subTitle, null);
    }

    /**
     * An empty subtitle hides the subtitle line.
     */
    public void setSubTitle(CharSequence subTitle, View.OnClickListener listener) {
        subTitleView.setText(subTitle);
        // Both null and a zero-length text count as empty.
        subTitleView.setVisibility(subTitle == null || subTitle.length() == 0 ? View.GONE : View.VISIBLE);
        subTitleView.setOnClickListener(listener);
        // setOnClickListener(null) does not clear clickable, so it is cleared here.
        if (listener == null) {
            subTitleView.setClickable(false);
        }
    }

    public void hideSubTitle() {
        subTitleView.setVisibility(View.GONE);
    }

    /**
     * 0 hides the icon beside the title.
     */
    public void updateTitleIcon(int iconRes) {
        if (iconRes == 0) {
            titleIconView.setVisibility(View.GONE);
        } else {
            titleIconView.setImageResource(iconRes);
            titleIconView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        // Sets the listener without checking Config.showGoTo; the next setParams replaces it.
        titleArea.setOnClickListener(listener);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightView() {
        return rightTextView;
    }

    /**
     * The container the bar was built in, the part pages slide in and out.
     */
    public ViewGroup getToolbarView() {
        return container;
    }

    public int getHeight() {
        return rootView.getHeight();
    }

    public void setBackButtonVisible(boolean visible) {
        // With showBack false in the Config the arrow stays hidden even when visible is true.
        backView.setVisibility(visible && config.showBack ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs when the back (left) button is tapped and the params set no own left listener; without
     * one the activity's back handling runs.
     */
    public void setOnBackClickListener(View.OnClickListener listener) {
        backClickListener = listener;
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        // Replaced by the next setParams call, which writes the params' listener or null.
        rightClickListener = listener;
    }

    public void setRightEnabled(boolean enabled) {
        rightTextView.setEnabled(enabled);
        // 0.4 is the same dimming used by setActionEnabled and kept by setScrollOffset for a
        // disabled right text.
        rightTextView.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setActionIcons(ActionIconBeen[] icons) {
        actionContainers.setActions(icons);
    }

    public void updateActionIcon(ActionIconBeen icon) {
        actionContainers.updateAction(icon);
    }

    public void setOnActionIconClickListener(OnActionIconClickListener listener) {
        actionContainers.setOnActionIconClickListener(listener);
    }

    /**
     * The icon view of a shown action, or null when the action is not in the bar.
     */
    public View getActionView(Action action) {
        int id = action.getId();
        // A negative id means the action has no view; otherwise the id is looked up under the
        // action row, which gives null when the action is not shown.
        return id < 0 ? null : actionContainers.findViewById(id);
    }

    public void setActionEnabled(Action action, boolean enabled) {
        View view = getActionView(action);
        if (view != null) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    public void setActionVisible(Action action, boolean visible) {
        View view = getActionView(action);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setVisible(boolean visible) {
        // Hides the whole container, not only the inflated bar inside it.
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Swipe progress between two stacked pages, 0 to 100; the bar content fades out towards the
     * switch at 50 and back in after it.
     */
    public void setScrollOffset(int percent) {
        // Example: percent 0 or 100 gives alpha 1, 25 or 75 gives 0.5, and 50 gives 0.
        float alpha = Math.abs(percent - 50) / 50f;
        titleArea.setAlpha(alpha);
        actionContainers.setAlpha(alpha);
        // A disabled right text keeps its 0.4 dimming on top of the fade, matching
        // setRightEnabled.
        rightTextView.setAlpha(rightTextView.isEnabled() ? alpha : alpha * 0.4f);
    }

    /**
     * Puts tabs in place of the title; the tab fragments go into the view with containerId.
     */
    public TabLayoutManager setupTabs(FragmentManager fragmentManager, int containerId, TabInfo... tabs) {
        // The TabLayout is added once, beside the title area in the same parent, filling its
        // height.
        if (tabLayout == null) {
            tabLayout = new TabLayout(activity);
            ((ViewGroup) titleArea.getParent()).addView(tabLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        titleArea.setVisibility(View.GONE);
        subTitleView.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        // Each call builds and returns a new TabLayoutManager over the shared TabLayout; this
        // class keeps no reference to it.
        TabLayoutManager tabLayoutManager = new TabLayoutManager(activity, tabLayout, containerId);
        tabLayoutManager.addTabs(tabs);
        tabLayoutManager.setFragmentManager(fragmentManager);
        return tabLayoutManager;
    }

    /**
     * What one page shows in the bar. Build with {@link #builder()}.
     */
    public static class Params {
        /**
         * Defaults: no title icon and no left icon (0; a 0 left icon means the back arrow), title
         * clickable, back visible, right enabled.
         */
        private CharSequence title;
        private int titleIcon;
        private View.OnClickListener titleClickListener;
        private boolean titleClickable = true;
        private boolean backVisible = true;
        private CharSequence leftText;
        private int leftIcon;
        private View.OnClickListener leftClickListener;
        private CharSequence rightText;
        private boolean rightEnabled = true;
        private View.OnClickListener rightClickListener;
        /**
         * Filled in call order by addActionIcon and read by setParams after the optional search
         * icon.
         */
        private final List<ActionIconBeen> actionIcons = new ArrayList<>();
        private OnActionIconClickListener actionIconClickListener;
        private boolean searchVisible;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            /**
             * build() returns this same instance, not a copy, so setters called after build still
             * change the built Params.
             */
            private final Params params = new Params();

            public Builder setTitle(CharSequence title) {
                params.title = title;
                return this;
            }

            /**
             * Icon beside the title, usually the arrow of the go-to dropdown.
             */
            public Builder setTitleIcon(int iconRes) {
                params.titleIcon = iconRes;
                return this;
            }

            public Builder setTitleClickListener(View.OnClickListener listener) {
                params.titleClickListener = listener;
                return this;
            }

            public Builder setTitleClickable(boolean clickable) {
                params.titleClickable = clickable;
                return this;
            }

            public Builder setBackVisible(boolean visible) {
                params.backVisible = visible;
                return this;
            }

            /**
             * Text shown in place of the back arrow, e.g. "Cancel" or "Close".
             */
            public Builder setLeftText(CharSequence text) {
                params.leftText = text;
                return this;
            }

            /**
             * Icon shown in place of the back arrow.
             */
            public Builder setLeftIcon(int iconRes) {
                params.leftIcon = iconRes;
                return this;
            }

            public Builder setLeftClickListener(View.OnClickListener listener) {
                params.leftClickListener = listener;
                return this;
            }

            public Builder setRightText(CharSequence text) {
                params.rightText = text;
                return this;
            }

            public Builder setRightEnabled(boolean enabled) {
                params.rightEnabled = enabled;
                return this;
            }

            public Builder setRightClickListener(View.OnClickListener listener) {
                params.rightClickListener = listener;
                return this;
            }

            public Builder addActionIcon(ActionIconBeen icon) {
                params.actionIcons.add(icon);
                return this;
            }

            public Builder setOnActionIconClickListener(OnActionIconClickListener listener) {
                params.actionIconClickListener = listener;
                return this;
            }

            /**
             * Puts the search icon first in the action row.
             */
            public Builder searchVisible(boolean visible) {
                params.searchVisible = visible;
                return this;
            }

            public Params build() {
                return params;
            }
        }
    }

    /**
     * Fixed look of one action bar, given when it is built.
     */
    public static class Config {
        /**
         * Defaults allow the back arrow, the go-to dropdown and the left text, with no colors (0).
         */
        private boolean showBack = true;
        private boolean showGoTo = true;
        private boolean showClose = true;
        private int backgroundColor;
        private int iconColor;
        private int titleColor;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            /**
             * As with Params, build() hands out this instance itself, so later setter calls still
             * change it.
             */
            private final Config config = new Config();

            /**
             * false hides the back arrow whatever the params say.
             */
            public Builder showBack(boolean show) {
                config.showBack = show;
                return this;
            }

            /**
             * false drops the title icon and title click of the go-to dropdown.
             */
            public Builder showGoTo(boolean show) {
                config.showGoTo = show;
                return this;
            }

            /**
             * false drops the left text button ("Close"/"Cancel").
             */
            public Builder showClose(boolean show) {
                config.showClose = show;
                return this;
            }

            public Builder setBackgroundColor(int colorRes) {
                config.backgroundColor = colorRes;
                return this;
            }

            public Builder setIconColor(int colorRes) {
                config.iconColor = colorRes;
                return this;
            }

            public Builder setTitleColor(int colorRes) {
                config.titleColor = colorRes;
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }

    /**
     * Called after the right text's own listener on each tap of the right text.
     */
    public interface ActionListener {
        void onDoneClicked();
    }
}
