/*
 * Lays out an optional header label and contact name items in a left-to-right flow that wraps onto
 * rows of one shared height. setContacts rebuilds the children. In clip mode with more than three
 * contacts it shows only the first three plus a tappable remainder label; tapping it rebuilds the
 * full list and reports onExpand. Any unclipped build reports onContactsBound. onMeasure computes
 * rowHeight by walking the children, and onLayout repeats that walk using rowHeight and the
 * headerWidth recorded by setContacts.
 */
package com.cybezo.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.user.Contact;
import com.cybezo.pousheng.R;

public class ClipContactView extends ViewGroup {
    public String tag = "ClipContactView";
    Context context;
    /**
     * Tallest child height plus the 2-pixel gap. It is set in onMeasure and reused by onLayout as
     * the step between rows, so layout relies on a prior measure pass.
     */
    private int rowHeight;

    public ClipContactView(Context context) {
        super(context);
        setContext(context);
    }

    public ClipContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public ClipContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    String headerText;
    /**
     * Reserved on every row: each child's width is capped at the available width minus this value.
     */
    private int headerWidth = 0;
    ExpandedListener expandedListener;

    private void setContext(Context context) {
        this.context = context;
    }

    Contact[] contacts;

    /**
     * Tapping the label re-runs setContacts with isClip false on the stored header and contacts,
     * which shows all of them, and only then calls onExpand.
     */
    private void updateClipText(TextView tv, int count) {
        String text = String.format(getResources().getString(R.string.cliptext), count);
        tv.setTextAppearance(context, R.style.Large_Name_WrapContent);
        tv.setTextColor(context.getResources().getColor(R.color.title_color));
        tv.setText(text);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setContacts(headerText, contacts, false);
                if (expandedListener != null)
                    expandedListener.onExpand();
            }
        });
    }

    /**
     * Used for the first contact only, indented by contact_name_item_span. When unclipped, a tap
     * marks the contact active and opens its detail page, which needs the context to be a
     * BaseActivity for the cast.
     */
    private void addContactItem(final Contact item, boolean isClip) {
        UserItemView itemView = new UserItemView(context, item);

        if (!isClip) {
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.set_active(true);
                    CybezoRedirector.openUserDetail((BaseActivity) context, item);
                }
            });
        }
        itemView.setPadding((int) context.getResources().getDimension(R.dimen.contact_name_item_span), 0, 0, 0);

        itemView.bind(item, isClip, false);
        addView(itemView);
    }

    /**
     * Used for every contact after the first, without padding. lastItem only matters when isClip
     * is true; in that case bind leaves off the comma suffix.
     */
    private void addContactItemStyled(final Contact contact, boolean lastItem, boolean isClip) {
        UserItemView itemView = new UserItemView(context, contact);
        if (!isClip) {
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CybezoRedirector.openUserDetail((BaseActivity) context, contact);
                }
            });
        }

        itemView.setPadding(0, 0, 0, 0);

        itemView.bind(contact, isClip, lastItem);
        addView(itemView);
    }

    /**
     * Replaces all children on each call, and contacts must be non-null. With isClip true but
     * three or fewer contacts, everything is shown and onContactsBound still fires, also for an
     * empty array.
     */
    public void setContacts(String header, Contact[] contacts, boolean isClip) {
        this.contacts = contacts;
        this.headerText = header;
        removeAllViews();
        if (header != null) {
            TextView headerView = new TextView(context);
            headerView.setTextAppearance(context, R.style.Large_Name_Form_Title);
            headerView.setText(header);
            addView(headerView);
            headerWidth = (int) (headerView.getPaint().measureText(header));
        }
        // Example: 5 contacts with isClip true give three clipped items, each with the comma
        // suffix since lastItem is false, then a label for the remaining 2.
        if (contacts.length > 3 && isClip) {
            for (int i = 0; i < 3; i++) {
                if (i == 0)
                    addContactItem(contacts[i], true);
                else
                    addContactItemStyled(contacts[i], false, true);
            }
            TextView clip = new TextView(context);
            clip.setSingleLine();
            updateClipText(clip, contacts.length - 3);
            addView(clip);
        } else {
            for (int i = 0; i < contacts.length; i++) {
                if (i == 0)
                    addContactItem(contacts[i], false);
                else if (i < contacts.length - 1)
                    addContactItemStyled(contacts[i], false, false);
                else
                    addContactItemStyled(contacts[i], true, false);
            }
            if (expandedListener != null)
                expandedListener.onContactsBound();
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int padding = 2;

        int xStart = getPaddingLeft();
        int yStart = getPaddingTop();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = Math.min(child.getMeasuredWidth(), width - headerWidth - padding);
                int childHeight = child.getMeasuredHeight();
                // Example with width 300, a header measuring 60 and no left padding: the header
                // spans 0 to 60 and the next 100-wide item 60 to 160. The one after spans 162 to
                // 262. A fourth would end at 364, so it wraps to x 0 one rowHeight lower.
                if (xStart + childWidth > width) {
                    xStart = getPaddingLeft();
                    yStart += rowHeight;
                }

                child.layout(xStart, yStart, xStart + childWidth, yStart + childHeight);
                // The header gets no gap after it, so the first contact sits against it; every
                // other child is followed by the 2-pixel gap.
                if (headerText != null && i == 0)
                    xStart += childWidth;
                else
                    xStart += childWidth + padding;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int padding = 2;
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        final int count = getChildCount();
        int xStart = getPaddingLeft();
        int yStart = getPaddingTop();
        int childHeightMeasureSpec;
        // Children are height-limited only when this view is AT_MOST; under EXACTLY and
        // UNSPECIFIED they are measured without a height limit.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        rowHeight = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(width - headerWidth, MeasureSpec
                                .AT_MOST),
                        childHeightMeasureSpec);
                int childWidth = Math.min(child.getMeasuredWidth(), width - headerWidth - padding);

                // This is a running maximum, so a wrap here advances by the tallest height seen so
                // far, which can be less than the final rowHeight.
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + padding);

                if (xStart + childWidth > width) {
                    xStart = getPaddingLeft();
                    yStart += rowHeight;
                }
                if (headerText != null && i == 0)
                    xStart += childWidth;
                else
                    xStart += childWidth + padding;

            }

        }
        // Height is the last row's top plus rowHeight. Under AT_MOST it is capped at the given
        // height, and under EXACTLY it is replaced by it. 5 pixels are then added in every mode,
        // and the width reported excludes horizontal padding.
        int realHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            realHeight = yStart + rowHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (yStart + rowHeight < height) {
                realHeight = yStart + rowHeight;
            } else {
                realHeight = height;
            }
        } else {
            realHeight = height;
        }

        realHeight += 5;
        setMeasuredDimension(width, realHeight);
    }

    public void setExpandedListener(ExpandedListener listener) {
        this.expandedListener = listener;
    }

    public interface ExpandedListener {
        public void onExpand();

        public void onContactsBound();
    }

}
