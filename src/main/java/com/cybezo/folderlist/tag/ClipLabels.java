/*
 * View group that shows an item's tags as small labels in one line and, when they do not fit,
 * hides the rest behind a count label. setLabels rebuilds the children: one text view per tag,
 * plus a count label that is always added last. onMeasure walks the children with a running width
 * plus a reserved 100dp, and hides tags from the first one that overflows. It shows the count
 * label only when something was hidden, and swaps the label's text when no tag fits at all.
 * onLayout then places the visible children left to right, wrapping to a new row if one would pass
 * the right edge.
 */
package com.cybezo.folderlist.tag;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.model.Tag;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;

import java.util.List;

public class ClipLabels extends ViewGroup {
    private Context context;
    /**
     * Width kept free on every fit check in onMeasure; init sets it to 100dp.
     */
    private int extraWidth = 0;
    /**
     * Index of the first tag that did not fit, or -1 while none has overflowed. Only init and
     * setLabels reset it, so it persists across measure passes.
     */
    private int countAll = -1;
    /**
     * The count label child; null until addCountLabel runs.
     */
    private TextView countLabel;
    private List<Tag> tags;
    private int horizontalSpacing;
    private int verticalSpacing;

    public ClipLabels(Context context) {
        super(context);
        init(context);
    }

    public ClipLabels(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipLabels(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        extraWidth = SystemHelper.dpToPx(context, 100);
        countAll = -1;
        countLabel = null;
        verticalSpacing = SystemHelper.dpToPx(context, 6);
        horizontalSpacing = SystemHelper.dpToPx(context, 6);
    }

    /**
     * Replaces all children and resets the overflow state, so labels hidden by an earlier measure
     * come back.
     */
    public void setLabels(final Context context, List<Tag> tags) {
        removeAllViews();
        this.tags = tags;
        countAll = -1;
        countLabel = null;
        int h_padding = SystemHelper.dpToPx(context, 6);
        int v_padding = SystemHelper.dpToPx(context, 3);
        for (int i = 0; i < tags.size(); i++) {
            AppCompatTextView textView = new AppCompatTextView(context);
            textView.setBackgroundResource(R.drawable.file_label_bg);
            // Fixed 18dp height. onMeasure passes it to getChildMeasureSpec, so every label gets
            // the same height.
            textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SystemHelper.dpToPx(context, 18)));
            textView.setPadding(h_padding, 0, h_padding, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setMaxLines(1);
            textView.setTextAppearance(this.context, R.style.adapterLabel_fileTag);
            textView.setText(tags.get(i).name);
            addView(textView);
        }
        // Must be added last, because onMeasure treats the final child as the count label.
        addCountLabel(context);
    }

    /**
     * Reads tags.size(), so tags must already be set, as setLabels does before calling this.
     */
    public void addCountLabel(final Context context) {
        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setSingleLine();
        textView.setMaxLines(1);
        textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SystemHelper.dpToPx(context, 18)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(this.context, R.style.adapterLabel_fileTag);
        textView.setText(getResources().getString(R.string.labels_count, tags.size()));
        addView(textView);
        countLabel = textView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int parentLeft = this.getPaddingLeft();
        int parentTop = this.getPaddingTop();
        // Right edge in the view's own coordinates.
        int parentRight = r - l;
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                maxChildHeight = Math.max(childHeight, maxChildHeight);
                // A child fits if, with the right padding, it ends within the width. Unlike
                // onMeasure, no extraWidth is reserved here.
                int childRight = parentLeft + childWidth + this.getPaddingRight();
                if (childRight > parentRight) {
                    parentLeft = this.getPaddingLeft();
                    // The next row starts below the tallest child seen so far, plus
                    // verticalSpacing.
                    parentTop = parentTop + maxChildHeight + verticalSpacing;
                    // The wrapped child starts the new row's height.
                    maxChildHeight = childHeight;
                }
                child.layout(parentLeft, parentTop, parentLeft + childWidth, parentTop + childHeight);
                parentLeft += childWidth + horizontalSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentLeft = this.getPaddingLeft();
        int parentTop = this.getPaddingTop();
        // resolveSize gives the spec size for EXACTLY, min(100, size) for AT_MOST and 100 for
        // UNSPECIFIED; 95% of that is the usable width. For example, an exact 1000px spec gives
        // 950.
        int widthSize = (int) (resolveSize(100, widthMeasureSpec) * 0.95);

        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width), getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
                int childWidth = child.getMeasuredWidth();
                maxChildHeight = Math.max(child.getMeasuredHeight(), maxChildHeight);
                // Example at widthSize 950, with extraWidth 300px, no padding and 200px tags. The
                // first three tags end at 200, 400 and 600, each plus 300, so all stay under 950.
                // A fourth gives 600 + 200 + 300 = 1100 ≥ 950, so countAll becomes 3.
                int childRight = parentLeft + childWidth + this.getPaddingRight() + extraWidth;
                if (childRight >= widthSize) {
                    // Only the first overflow is recorded; later overflowing children keep the
                    // earlier index.
                    if (countAll < 0) {
                        countAll = i;
                    }
                    // Hides every tag from the first overflow up to, but not including, the last
                    // child. GONE children are skipped by both passes until setLabels rebuilds
                    // them.
                    for (int k = countAll; k < getChildCount() - 1; k++) {
                        if (getChildAt(k) != countLabel) {
                            getChildAt(k).setVisibility(GONE);
                        }
                    }
                    // The last child is the count label, made visible whenever something
                    // overflowed.
                    getChildAt(getChildCount() - 1).setVisibility(VISIBLE);
                } else {
                    // If a tag before the last child has already overflowed, the count label stays
                    // as it is. Otherwise nothing was hidden, so the label is hidden.
                    if (countAll < getChildCount() - 1 && countAll != -1) {
                    } else {
                        countLabel.setVisibility(GONE);
                    }
                }
                // countAll 0 means even the first tag did not fit, so every tag is hidden and the
                // label switches to the text for that case.
                if (countAll == 0) {
                    countLabel.setText(getResources().getString(R.string.include_labels_by_count, tags.size()));
                }
                // No horizontalSpacing is added here, although onLayout adds it between children.
                parentLeft += childWidth;
            }
        }
        // parentTop never advances while measuring, so the height covers a single row.
        int height = resolveSize(parentTop + maxChildHeight + getPaddingBottom() + 0, heightMeasureSpec);
        setMeasuredDimension(widthSize, height);
    }
}
