/*
 * Renders a breadcrumb path as a horizontal row of title views inside a scrollable strip, and
 * serves its divider to a list divider decoration. The constructor sizes the strip, sets the
 * colours and hides the row; bindPath then shows it and reuses, trims or inflates one child per
 * path item, colouring ancestors differently from the last, current item and making only ancestors
 * clickable through the listener given to setItemClickListener. Subclasses supply each item's text
 * through getTitle.
 */
package com.cybezo.contacts.departmentlist;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.config.ScreenParams;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;

import java.util.List;

public abstract class BasePathTitleHolder<T> extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

    /**
     * Null until setDivider is called, and then getDividerDrawable returns null.
     */
    private Drawable divider;

    protected Context context;

    LinearLayout titleContent;

    private int arrowResource;
    private int ancestorColor;
    private int currentColor;

    ItemClickListener<T> itemClickListener;

    HorizontalScrollView titleScroll;

    public BasePathTitleHolder(View itemView, int titleHeight, int backgroundColor, int ancestorColor, int currentColor, int arrowResource) {
        super(itemView);
        context = itemView.getContext();
        titleScroll = (HorizontalScrollView) itemView.findViewById(R.id.depart_title_scroll);
        ViewGroup.LayoutParams layoutParams = titleScroll.getLayoutParams();
        layoutParams.height = titleHeight;
        titleScroll.setLayoutParams(layoutParams);
        itemView.setBackgroundColor(backgroundColor);
        titleContent = (LinearLayout) itemView.findViewById(R.id.depart_title_content);
        this.ancestorColor = ancestorColor;
        this.currentColor = currentColor;
        this.arrowResource = arrowResource;
        // Stays hidden until bindPath receives a non-null current item and path.
        itemView.setVisibility(View.GONE);
    }

    @Override
    public Drawable getDividerDrawable(int parent) {
        return divider;
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void bindPath(T currentItem, List<T> pathItems) {
        // A null current item hides the whole row.
        if (currentItem == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        if (pathItems == null || pathItems.size() < 0) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        int size = pathItems.size();
        // Children are recycled across binds: with 5 existing children and 3 items the loop
        // removes index 4 then 3, leaving 3 to reuse; if there are fewer children than items, the
        // missing ones are inflated below.
        int oldChildCount = titleContent.getChildCount();
        for (int i = oldChildCount; i > size; i--) {
            titleContent.removeViewAt(i - 1);
        }
        for (int i = 0; i < size; i++) {
            final T item = pathItems.get(i);
            View contentItem = titleContent.getChildAt(i);
            if (contentItem == null) {
                // Inflated without a parent, so the layout params are built here: wrap width, full
                // height, centred vertically.
                contentItem = LayoutInflater.from(context).inflate(R.layout.department_contact_list_title, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                titleContent.addView(contentItem, params);
            }
            TextView name = (TextView) contentItem.findViewById(R.id.name);
            // Later items are capped at three quarters of the screen width; the first may use the
            // full width less 15 dp on each side.
            if (i > 0) {
                name.setMaxWidth(ScreenParams.screenWidth * 3 / 4);
            } else {
                name.setMaxWidth(ScreenParams.screenWidth - SystemHelper.dpToPx(context, 15) * 2);
            }
            ImageView arrow = (ImageView) contentItem.findViewById(R.id.arrow);
            arrow.setImageResource(arrowResource);
            // The tag keeps the bound item on its view.
            contentItem.setTag(item);
            final int position = i;
            name.setText(getTitle(item));
            // Only the last item counts as current: it gets currentColor, no arrow and a null
            // click listener, which also clears any listener a reused view had.
            name.setTextColor(i < size - 1 ? ancestorColor : currentColor);
            arrow.setVisibility(i < size - 1 ? View.VISIBLE : View.GONE);
            contentItem.setOnClickListener(i < size - 1 ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so one set after binding still
                    // takes effect; with none set the tap is ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, item, position);
                    }
                }
            } : null);
        }

        // Delayed so the row has been measured after children change; scrolling to the content
        // width brings the current item into view at the right end, since the scroll view clamps
        // the offset.
        titleScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleScroll.scrollTo(titleContent.getMeasuredWidth(), 0);
            }
        }, 300);

    }

    /**
     * Supplies the text shown for each path item.
     */
    protected abstract String getTitle(T item);

}
