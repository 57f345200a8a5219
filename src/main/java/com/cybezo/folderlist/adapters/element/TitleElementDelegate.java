/*
 * Shows a section-title row in a RecyclerView list and lets callers react to taps on its optional
 * action area. The delegate loads the default divider drawable once, inflates the row layout, and
 * for each TitleElement has FolderTitleHolder copy the text, colours, action label and arrow
 * direction onto its views. The holder also keeps the divider it was last given and hands it back
 * to ListDividerItemDecoration through getDividerDrawable. The click listener is read when a tap
 * happens, not when the row is bound, so setting it after rows are bound still takes effect.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

public class TitleElementDelegate extends ListAdapterDelegate<TitleElement> {

    /**
     * Used both to inflate rows and to load the divider, so it must stay valid for as long as the
     * adapter does.
     */
    private Context context;
    private Drawable dividerDrawable;
    /**
     * May be null; clicks on the action area are then ignored.
     */
    ItemClickListener<TitleElement> itemClickListener;

    public void setItemClickListener(ItemClickListener<TitleElement> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public TitleElementDelegate(Context context) {
        this.context = context;
        // Loaded once here and shared by every row whose element asks for a divider.
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
    }

    @Override
    protected Class<TitleElement> getItemClass() {
        return TitleElement.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.folder_home_title, parent, false);
        return new FolderTitleHolder(view);
    }

    @Override
    protected void onBindViewHolder(final TitleElement

                                       items, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // onCreateViewHolder always builds a FolderTitleHolder, so this cast holds for holders this
        // delegate created.
        FolderTitleHolder titleHolder = (FolderTitleHolder) holder;
        titleHolder.bind(items);
        // A new listener is set on each bind, so a recycled holder reports the element and
        // position it was last bound with.
        titleHolder.setOperateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, items, position);
            }
        });
        // A null divider makes getDividerDrawable return null for this row, so a hidden divider is
        // expressed by clearing the drawable.
        titleHolder.setDivider(items.dividerVisible ? dividerDrawable : null);
    }

    public static class FolderTitleHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface, ListDividerItemDecoration.PreviousDividerInterface {
        /**
         * The annotated fields are filled by ViewBinder.injectViews in the constructor and are
         * null before it runs.
         */
        @ViewBind(viewId = R.id.title)
        private TextView titleView;
        @ViewBind(viewId = R.id.operate_text)
        private TextView operateTextView;
        @ViewBind(viewId = R.id.operate_area)
        private View operateArea;
        @ViewBind(viewId = R.id.operate_icon)
        private ImageView operateIcon;
        private Context context;

        /**
         * Null means no divider under this row; getDividerDrawable returns this value for every
         * divider position.
         */
        private Drawable divider;

        public FolderTitleHolder(View itemView) {
            super(itemView);
            // operateArea is used on the next line, so view injection has to happen first.
            ViewBinder.injectViews(this, itemView);
            // Starts hidden; setOperateText shows it only when there is action text.
            operateArea.setVisibility(View.GONE);
            context = itemView.getContext();
        }

        @Override
        public boolean showPreviousDivider() {
            return false;
        }

        @Override
        public Drawable getDividerDrawable(int dividerPosition) {
            return divider;
        }

        public FolderTitleHolder setBackgroundColor(int colorResId) {
            itemView.setBackgroundColor(colorResId);
            return this;
        }

        public FolderTitleHolder setOperateClickListener(View.OnClickListener listener) {
            operateArea.setOnClickListener(listener);
            return this;
        }

        public FolderTitleHolder setTitle(String text) {
            titleView.setText(text);
            return this;
        }

        public FolderTitleHolder setTitleColor(int colors) {
            titleView.setTextColor(colors);
            return this;
        }

        /**
         * Null or empty text hides the whole action area and skips the colour, so the label and
         * its colour only change when there is text to show. A null colour keeps the text view's
         * current colour.
         */
        public FolderTitleHolder setOperateText(String text, Integer colorResId) {
            if (TextUtils.isEmpty(text)) {
                operateArea.setVisibility(View.GONE);
            } else {
                operateArea.setVisibility(View.VISIBLE);
                operateTextView.setText(text);
                if (colorResId != null)
                    operateTextView.setTextColor(colorResId);
            }
            return this;
        }

        public void setDivider(Drawable divider) {
            this.divider = divider;
        }

        /**
         * A value of -1 for bgcolor or titleColor means "not set", and that view keeps its current
         * colour. For example, bgcolor -1 with titleColor 0xFF000000 changes only the title
         * colour.
         */
        public void bind(TitleElement element) {
            setTitle(element.text);
            if (element.bgcolor != -1) {
                setBackgroundColor(element.bgcolor);
            }
            if (element.titleColor != -1) {
                setTitleColor(element.titleColor);
            }
            setOperateText(element.actionText, element.actionTextColor);
            // A right arrow uses the icon unrotated and down turns it 90 degrees; any other
            // direction leaves the rotation from the previous bind.
            if (element.arrowDirection == TitleElement.ArrowDirection.right) {
                operateIcon.setRotation(0);
            } else if (element.arrowDirection == TitleElement.ArrowDirection.down) {
                operateIcon.setRotation(90);
            }
        }

    }
}
