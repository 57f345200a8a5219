/*
 * Builds a row view entirely in code. On the left is a clickable checkbox area, next to it a 34dp
 * square that switches between a rotated triangle icon and a loading spinner, and to the right a
 * single-line name. Callers drive the row through setters that attach click listeners, dim or
 * enable the checkbox area, set the check state and switch the square in or out of loading. All
 * child views are created in initViews, called from the constructor, so every setter can rely on
 * them being non-null.
 */
package com.cybezo.contacts;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.view.SuffixTextView;

public class DepartmentItem extends RelativeLayout {
    private CheckBox checkBox;
    private ImageView thumb;
    private LinearLayout checkboxLayout;
    private ViewSwitcher switcher;
    private SuffixTextView nameView;

    public DepartmentItem(Context context, AttributeSet attrs) {
        // Delegates with defStyle -1, so both constructors end in initViews.
        this(context, attrs, -1);
    }

    public DepartmentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    protected void initViews() {
        Context context = getContext();
        // 38dp is the height of the checkbox area.
        final int thumbSize = SystemHelper.dpToPx(context, 38);
        checkboxLayout = new LinearLayout(context);
        // The ids set here are what later siblings' RIGHT_OF rules point to; RelativeLayout
        // resolves them among its children at layout time.
        checkboxLayout.setId(R.id.group_checkbox_layout);
        checkboxLayout.setGravity(Gravity.CENTER);
        checkboxLayout.setOrientation(LinearLayout.HORIZONTAL);
        final RelativeLayout.LayoutParams checkboxParam = new RelativeLayout.LayoutParams(SystemHelper.dpToPx(context, 26), thumbSize);
        checkboxParam.addRule(CENTER_VERTICAL);
        checkboxParam.addRule(ALIGN_PARENT_LEFT);
        checkboxLayout.setClickable(true);
        addView(checkboxLayout, checkboxParam);
        checkBox = new CheckBox(context, null, R.style.Item_CheckBox_Style);
        checkBox.setButtonDrawable(R.drawable.checkbox_circle_selector);
        checkBox.setId(R.id.group_check);
        checkboxLayout.addView(checkBox);

        switcher = new ViewSwitcher(context);
        switcher.setId(R.id.switcher);
        RelativeLayout.LayoutParams switcherParams = new RelativeLayout.LayoutParams(SystemHelper.dpToPx(context, 34), SystemHelper.dpToPx(context, 34));
        // Places the square right after the 26dp-wide checkbox area, centred vertically.
        switcherParams.addRule(RIGHT_OF, R.id.group_checkbox_layout);
        switcherParams.addRule(CENTER_VERTICAL);
        switcher.setLayoutParams(switcherParams);
        addView(switcher);

        thumb = new ImageView(context, null, R.style.Thumber_Icon_Little);
        thumb.setScaleType(ImageView.ScaleType.FIT_XY);
        thumb.setId(R.id.group_thumb);

        thumb.setImageResource(R.drawable.ic_triangle);
        // A rotation of -90 turns the triangle drawable a quarter turn anticlockwise.
        thumb.setRotation(-90);
        // Padding of 13dp on every side of a 34dp box leaves an 8dp area for the icon (34 - 2 × 13
        // = 8).
        thumb.setPadding(SystemHelper.dpToPx(context, 13), SystemHelper.dpToPx(context, 13), SystemHelper.dpToPx(context, 13), SystemHelper.dpToPx(context, 13));

        // This becomes child 0 of the switcher, and setIsLoading relies on that order.
        switcher.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tree_loading_icon));       // 设置 tree_loading_icon 为 ProgressBar 样式
        FrameLayout.LayoutParams pbParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so these margins stay 8px at any screen density.
        pbParams.setMargins(8, 8, 8, 8);
        // This becomes child 1, shown while loading.
        switcher.addView(bar, pbParams);
        nameView = new SuffixTextView(context, null, R.style.Large_Name_FillWidth);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setSingleLine(true);
        nameView.setTextColor(getResources().getColorStateList(R.color.color_departname_selecter));

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Together with ALIGN_PARENT_RIGHT, this makes the name span from the square to the right
        // edge. Text that is too long is cut with an ellipsis at the end.
        layoutParam.addRule(RelativeLayout.RIGHT_OF, R.id.switcher);
        nameView.setId(R.id.group_name);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(nameView, layoutParam);

    }

    /**
     * The listener sits on the wrapping layout, so the whole 26×38dp area responds, not only the
     * checkbox.
     */
    public void setCheckBoxClickedListener(OnClickListener clickedListener) {
        checkboxLayout.setClickable(true);
        checkboxLayout.setOnClickListener(clickedListener);
    }

    /**
     * Disabling only dims the checkbox to 30% opacity and stops the wrapping layout from taking
     * clicks; the check state is left as it is.
     */
    public void setCheckboxEnable(boolean checkboxEnable) {
        if (checkboxEnable) {
            checkBox.setAlpha(1.0f);
            checkboxLayout.setClickable(true);
        } else {
            checkBox.setAlpha(0.3f);
            checkboxLayout.setClickable(false);
        }
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Index 1 is the progress bar and index 0 the triangle, matching the order in which initViews
     * added them.
     */
    public void setIsLoading(boolean isLoading) {
        if (isLoading) {
            switcher.setDisplayedChild(1);
        } else {
            switcher.setDisplayedChild(0);
        }
    }

    public void setOnGroupNameClickedListener(OnClickListener onGroupNameClickedListener) {
        nameView.setClickable(true);
        nameView.setOnClickListener(onGroupNameClickedListener);
    }
}
